/*
 * Feeds a RecyclerView with seat-usage history rows drawn as a vertical timeline, plus an optional
 * footer row after them. Rows live in mValues, which grows through addValues and empties through
 * clear. The isShowFooter flag adds one position after the last row, and getItemCount,
 * getItemViewType and getLastPosition all derive from it. A row can show a cancel control whose
 * click goes to the listener given at construction, chosen by the row's room code.
 */
package mmm.slpck.chungbuk.ui.myseat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.common.Constants;
import mmm.slpck.chungbuk.data.MySeatHistoryData;

/**
 * mmm.slpck.chungbuk.ui.myseat.MySeatHistoryAdapter.java
 */
public class MySeatHistoryAdapter extends RecyclerView.Adapter<MySeatHistoryAdapter.ViewHolder> {
    /**
     * The two view types only need to differ from each other; getItemViewType returns only these
     * two, and both view-holder code paths branch on them.
     */
    private static final int TYPE_NORMAL = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = -2147483647;

    /**
     * Data rows in display order: positions 0 to size-1 map straight onto this list, and the
     * footer, when shown, sits at position size.
     */
    private List<MySeatHistoryData.Item> mValues;
    /**
     * Starts true, so a new adapter with no rows still reports one item, the footer.
     */
    private boolean isShowFooter;
    private Context context;
    /**
     * May be null, in which case no row shows a cancel control.
     */
    public MySeatHistoryAdapterListener listener;
    public interface MySeatHistoryAdapterListener {
        void cancelGroupRoom(MySeatHistoryData.Item selectItem);
        void cancelCarrlRoom(MySeatHistoryData.Item selectItem);
    }

    public MySeatHistoryAdapter(Context context, MySeatHistoryAdapterListener listener) {
        this.mValues = new ArrayList<MySeatHistoryData.Item>();
        this.isShowFooter = true;
        this.listener = null;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        if(viewType == TYPE_FOOTER) {
            layoutId = R.layout.footer_show_more;
        } else {
            layoutId = R.layout.row_my_seat_history;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if(holder.holderId == TYPE_NORMAL) {
            // Only data positions reach here, and they are below mValues.size(), so get() stays in
            // range.
            final MySeatHistoryData.Item item = mValues.get(position);

            holder.tv_date.setText(item.getUseDt());
            holder.tv_time.setText(item.getStartTm() + "~" + item.getEndTm());
            // VALUE_READING_ROOM rows show a seat number; every other code shows the status name
            // in the second line.
            if(Constants.VALUE_READING_ROOM.equals(item.getRoomGb())) {
                holder.tv_contents_1.setText(item.getRoomNm());
                holder.tv_contents_2.setText(String.format(context.getString(R.string.no_num), item.getSeatNo()));
            } else {
                holder.tv_contents_1.setText(item.getRoomNm());
                holder.tv_contents_2.setText(item.getStatNm());
            }

            holder.iv_time_dot.setBackgroundResource(R.drawable.img_time_dot);
            // Timeline connectors: the first row hides the line above its dot and the last data
            // row hides the line below. Example: 3 rows with the footer on gives data positions 0
            // to 2, so row 2 loses its lower line.
            if(position == 0) {
                holder.v_up_line.setVisibility(View.GONE);
            } else {
                holder.v_up_line.setVisibility(View.VISIBLE);
            }
            if(position == getLastPosition()) {
                holder.v_down_line.setVisibility(View.GONE);
            } else {
                holder.v_down_line.setVisibility(View.VISIBLE);
            }

            // Each hidden case sets GONE explicitly because a recycled holder keeps the visibility
            // from the row it showed before.
            if(listener != null) {
                if("5".equals(item.getStatus())) {
                    holder.ll_cancel_carrel.setVisibility(View.VISIBLE);
                    holder.ll_cancel_carrel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(listener != null) {
                                // Only study room and carrel rows send a cancel; other codes make
                                // the click do nothing.
                                if(Constants.VALUE_STUDY_ROOM.equals(item.getRoomGb())) {
                                    listener.cancelGroupRoom(item);
                                } else if(Constants.VALUE_CARREL_ROOM.equals(item.getRoomGb())) {
                                    listener.cancelCarrlRoom(item);
                                }
                            }
                        }
                    });
                } else {
                    holder.ll_cancel_carrel.setVisibility(View.GONE);
                }
            } else {
                holder.ll_cancel_carrel.setVisibility(View.GONE);
            }
        } else if(holder.holderId == TYPE_FOOTER) {
            holder.v_footer.setVisibility(isShowFooter ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionFooter(position) ? TYPE_FOOTER : TYPE_NORMAL;
    }

    private boolean isPositionFooter(int position) {
        // With the footer on, the last adapter position is the footer; with it off, no position
        // is.
        return isShowFooter && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        // Example: 4 rows with the footer on gives 5 positions, footer at 4; with it off, 4
        // positions.
        return isShowFooter ? mValues.size() + 1 : mValues.size();
    }

    /**
     * return 이전 아이템 중 마지막 아이템 위치
     */
    public int getLastPosition() {
        // Index of the last data row: 4 rows give 3 either way, because the footer's extra count
        // is taken back off; no rows give -1.
        return isShowFooter ? getItemCount() - 2 : getItemCount() - 1;
    }

    public int getValueCount() {
        return mValues.size();
    }

    public MySeatHistoryData.Item getValueAt(int position) {
        return mValues.get(position);
    }

    public void addValues(List<MySeatHistoryData.Item> addList) {
        // Redraws the whole list, so the row that was last has its lower line re-evaluated against
        // the new last position.
        mValues.addAll(addList);
        notifyDataSetChanged();
    }

    public void clear() {
        mValues.clear();
        notifyDataSetChanged();
    }

    public void setShowFooter(boolean isShowFooter) {
        // Redraws only on a real change.
        if(this.isShowFooter != isShowFooter) {
            this.isShowFooter = isShowFooter;
            notifyDataSetChanged();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The view type this holder was built for; onBindViewHolder branches on it, and fields for
         * the other type stay null.
         */
        public int holderId;

        // normal view
        public TextView tv_date;
        public TextView tv_time;
        public TextView tv_contents_1;
        public TextView tv_contents_2;
        public ImageView iv_time_dot;
        public View v_up_line;
        public View v_down_line;
        public View ll_cancel_carrel;

        // footer view
        public View v_footer;

        public ViewHolder(View v, int viewType) {
            super(v);
            if (viewType == TYPE_NORMAL) {
                tv_date = (TextView)v.findViewById(R.id.tv_date);
                tv_time = (TextView)v.findViewById(R.id.tv_time);
                tv_contents_1 = (TextView)v.findViewById(R.id.tv_contents_1);
                tv_contents_2 = (TextView)v.findViewById(R.id.tv_contents_2);
                iv_time_dot = (ImageView)v.findViewById(R.id.iv_time_dot);
                v_up_line = v.findViewById(R.id.v_up_line);
                v_down_line = v.findViewById(R.id.v_down_line);
                ll_cancel_carrel = v.findViewById(R.id.ll_cancel_carrel);
                holderId = TYPE_NORMAL;
            } else if(viewType == TYPE_FOOTER) {
                v_footer = v;
                holderId = TYPE_FOOTER;
            }
        }
    }
}
