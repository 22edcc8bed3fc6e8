/*
 * Turns each holding of a book, a BookSearchDetailData.ListItem, into a list row with barcode,
 * location, call number, preservation number, loan status and due date. Rows are recycled through
 * a ViewHolder stored as the view's tag. A recycled row keeps its old texts and visibilities, so
 * getView sets every field and visibility on each call. The location button hands the row's item
 * to the OnBookInfoListener given by the owner.
 */
package mmm.slpck.chungbuk.ui.search;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.data.json.BookSearchDetailData;
import mmm.slpck.chungbuk.ui.common.BaseListAdapter;

/**
 * Starts with an empty list; the owner fills and clears it through the BaseListAdapter methods.
 */
public class BookInfoAdapter extends BaseListAdapter<BookSearchDetailData.ListItem> {
    private OnBookInfoListener listener;
    private Context context;

    public BookInfoAdapter(Context context, OnBookInfoListener listener) {
        super(context, new ArrayList<BookSearchDetailData.ListItem>());

        // Sets the inflater field that getView uses to create new rows.
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its child views are looked up once into the holder; a recycled
        // row reuses its holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_book_info, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.tv_barcode = (TextView) convertView.findViewById(R.id.tv_barcode);
            viewHolder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
            viewHolder.tv_mark_no = (TextView) convertView.findViewById(R.id.tv_mark_no);
            viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.tv_repayment_day = (TextView) convertView.findViewById(R.id.tv_repayment_day);
            viewHolder.ll_repayment_day = convertView.findViewById(R.id.ll_repayment_day);
            viewHolder.btn_location = (ImageButton) convertView.findViewById(R.id.btn_location);
            viewHolder.tv_preservation_no = (TextView) convertView.findViewById(R.id.tv_preservation_no);
            viewHolder.ll_preservation_no = convertView.findViewById(R.id.ll_preservation_no);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final BookSearchDetailData.ListItem item = getItem(position);

        viewHolder.tv_barcode.setText(item.barcode);

        // For example, branch "Main" and location "2F" give "Main 2F"; with only one of them set,
        // that name appears alone with no space, and with neither the text is empty.
        String location = "";
        if (item.branch != null) {
            location += item.branch.name;
        }
        if (item.location != null) {
            if (location.length() > 0) {
                location += " ";
            }
            location += item.location.name;
        }
        viewHolder.tv_location.setText(location);
        viewHolder.tv_mark_no.setText(item.callNo);

        // The due-date row is hidden first because a recycled row may have shown it; the status
        // branch below then decides.
        viewHolder.ll_repayment_day.setVisibility(View.GONE);

        // The preservation row shows only for a non-null, non-empty value.
        if (item.preservationNo != null && !item.preservationNo.equals("")) {
            viewHolder.ll_preservation_no.setVisibility(View.VISIBLE);
            viewHolder.tv_preservation_no.setText(item.preservationNo);
        } else {
            viewHolder.ll_preservation_no.setVisibility(View.GONE);
        }

        if (item.circulationState != null) {
            // Only a circulation state whose name equals this literal gets the first colour and
            // hides the due-date row; any other circulation state shows the due-date row in the
            // second colour.
            if ("대출가능".equals(item.circulationState.name)) {
                viewHolder.ll_repayment_day.setVisibility(View.GONE);
                viewHolder.tv_status.setTextColor(ContextCompat.getColor(viewHolder.tv_status.getContext(), R.color.color_23be77));
            } else {
                viewHolder.ll_repayment_day.setVisibility(View.VISIBLE);
                viewHolder.tv_status.setTextColor(ContextCompat.getColor(viewHolder.tv_status.getContext(), R.color.color_ef561a));
            }

            viewHolder.tv_status.setText(item.circulationState.name);
        } else {
            // Without a circulation state the status falls back to the item state's name, in the
            // second colour, or to blank text when there is no name.
            viewHolder.ll_repayment_day.setVisibility(View.GONE);
            if (item.itemState != null) {
                if (item.itemState.name != null && !item.itemState.name.equals("")) {
                    viewHolder.tv_status.setText(item.itemState.name);
                    viewHolder.tv_status.setTextColor(ContextCompat.getColor(viewHolder.tv_status.getContext(), R.color.color_ef561a));
                } else {
                    viewHolder.tv_status.setText("");
                }
            } else {
                viewHolder.tv_status.setText("");
            }
        }

        if (item.dueDate != null) {
            // Only the text before the first space is kept, and a value with no space is shown
            // whole.
            String[] dueArray = item.dueDate.split(" ");
            viewHolder.tv_repayment_day.setText(dueArray[0]);
        } else {
            viewHolder.tv_repayment_day.setText("");
        }

        // The listener is set again on each bind so the button refers to this position's item and
        // not to the item the recycled row showed before.
        viewHolder.btn_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShowLocation(item);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView tv_barcode;
        TextView tv_location;
        TextView tv_mark_no;
        TextView tv_status;
        TextView tv_repayment_day;
        View ll_repayment_day;
        ImageButton btn_location;
        View ll_preservation_no;
        TextView tv_preservation_no;
    }

    /**
     * Implemented by the owner to open the location of the tapped holding.
     */
    public interface OnBookInfoListener {
        void onShowLocation(BookSearchDetailData.ListItem data);
    }
}
