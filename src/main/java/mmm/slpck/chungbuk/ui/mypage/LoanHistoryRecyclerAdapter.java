/*
 * Binds JSON loan-history items to recycler rows and styles each one by its status string. One
 * status shows the actual return date and the others show the due date, and only one status shows
 * the extend button. Row clicks go to a LoanHistoryRecyclerAdapterListener, which BookFragment
 * implements, so the adapter sends no requests itself. setList replaces the whole list, and a null
 * list counts as empty.
 */
package mmm.slpck.chungbuk.ui.mypage;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.data.json.GetLendHistoryData;
import mmm.slpck.chungbuk.data.json.GetLendInfoData;

class LoanHistoryRecyclerAdapter extends RecyclerView.Adapter<LoanHistoryRecyclerAdapter.LoanHistoryRecyclerViewHolder> {

    /**
     * Receives row actions; set once in the constructor.
     */
    private LoanHistoryRecyclerAdapterListener listener = null;

    private List<GetLendInfoData.ListItem> lendInfos;
    /**
     * The caller's list, held by reference. It is null before the first setList and after
     * setList(null).
     */
    private List<GetLendHistoryData.ListItem> mDataList;

    /**
     * Callbacks for the review area and the extend button, each given the row's item.
     */
    public interface LoanHistoryRecyclerAdapterListener{
        void moveWriteReview(GetLendHistoryData.ListItem item);
        void bookLoanExtend(GetLendHistoryData.ListItem item);
    }

    public LoanHistoryRecyclerAdapter(LoanHistoryRecyclerAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public LoanHistoryRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.row_my_loan_history_recycler, parent, false);
        return new LoanHistoryRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LoanHistoryRecyclerViewHolder holder, int position) {
        // position is always below getItemCount, so mDataList is not null here.
        final GetLendHistoryData.ListItem item = mDataList.get(position);
        holder.status.setText(item.status);
        holder.titleText.setText(item.title);
        holder.author.setText(item.author);
        holder.loanDayText.setText(item.chargeDate + "");

        // Every branch sets the label, the date, the colours and the extend button's visibility,
        // because a holder keeps whatever the previous row it showed had set.
        if("반납".equals(item.status)){
            holder.status.setBackgroundResource(R.drawable.rect_round_164078);
            holder.status.setTextColor(ContextCompat.getColor(holder.status.getContext(), R.color.color_164078));
            holder.returnDateText.setTextColor(ContextCompat.getColor(holder.returnDateText.getContext(), R.color.color_164078));

            // This status labels the date as the return date and shows returnDate; extension is
            // hidden.
            holder.tv_title_descr.setText("반납일 : ");
            holder.returnDateText.setText(item.returnDate + "");
            holder.bt_extend.setVisibility(View.GONE);
        }
        else {
            // All other statuses show returnDueDate under the due-date label.
            holder.tv_title_descr.setText("반납예정일 : ");
            holder.returnDateText.setText(item.returnDueDate + "");

            // Only this status shows the extend button.
            if("대출".equals(item.status)){
                holder.status.setBackgroundResource(R.drawable.rect_round_23be77);
                holder.status.setTextColor(ContextCompat.getColor(holder.status.getContext(), R.color.color_23be77));
                holder.returnDateText.setTextColor(ContextCompat.getColor(holder.returnDateText.getContext(), R.color.color_23be77));

                holder.bt_extend.setVisibility(View.VISIBLE);
            }
            else if("연체".equals(item.status)){
                holder.status.setBackgroundResource(R.drawable.rect_round_ef561a);
                holder.status.setTextColor(ContextCompat.getColor(holder.status.getContext(), R.color.color_ef561a));
                holder.returnDateText.setTextColor(ContextCompat.getColor(holder.returnDateText.getContext(), R.color.color_ef561a));

                holder.bt_extend.setVisibility(View.GONE);
            }
            else {
                // An unknown status gets the row's plain look, not a recycled row's colours.
                holder.status.setBackgroundResource(0);
                holder.status.setTextColor(ContextCompat.getColor(holder.status.getContext(), R.color.color_164078));
                holder.returnDateText.setTextColor(ContextCompat.getColor(holder.returnDateText.getContext(), R.color.color_5b5c60));
                holder.bt_extend.setVisibility(View.GONE);
            }
        }

        // Listeners are bound again on every bind so the captured item is the row now shown.
        holder.layoutReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.moveWriteReview(item);
            }
        });

        holder.bt_extend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.bookLoanExtend(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, which is how setList(null) empties the view.
        return mDataList == null ? 0 : mDataList.size() ;
    }

    /**
     * Redraws every row with no per-item diff. Later changes to the same list show only after
     * another notify.
     */
    public void setList(List<GetLendHistoryData.ListItem> dataList){
        mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Field names do not match the view ids: status is tv_loan_day_box and returnDateText is
     * tv_descr.
     */
    class LoanHistoryRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView status;
        TextView titleText;
        TextView author;
        TextView loanDayText;
        TextView tv_title_descr;
        TextView returnDateText;
        Button bt_extend;
        LinearLayout layoutReview;

        LoanHistoryRecyclerViewHolder(View itemView) {
            super(itemView);

            status = (TextView)itemView.findViewById(R.id.tv_loan_day_box);
            author = (TextView)itemView.findViewById(R.id.tv_author);
            titleText = (TextView)itemView.findViewById(R.id.tv_title);
            loanDayText = (TextView)itemView.findViewById(R.id.tv_loan_day);
            returnDateText = (TextView)itemView.findViewById(R.id.tv_descr);
            tv_title_descr = (TextView)itemView.findViewById(R.id.tv_title_descr);
            layoutReview = (LinearLayout)itemView.findViewById(R.id.ll_review);
            bt_extend = (Button)itemView.findViewById(R.id.btn_book_loan_ext);

        }
    }
}
