/*
 * Binds book-review rows for a list. Each row shows the review text and a line with the writer
 * name and date. Rows whose item has delYN "Y" also show edit and delete buttons, which report
 * that row's item to an OnReviewListener. Views are reused through a ViewHolder kept in the row's
 * tag, and the list starts empty for the owner to fill through BaseListAdapter.
 */
package mmm.slpck.chungbuk.ui.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.data.BookReviewData;
import mmm.slpck.chungbuk.ui.common.BaseListAdapter;
import mmm.slpck.chungbuk.util.Utils;

public class BookReviewAdapter extends BaseListAdapter<BookReviewData.Item> {
    /**
     * Can be null; the button handlers then do nothing.
     */
    private OnReviewListener listener;
    public BookReviewAdapter(Context context, OnReviewListener listener) {
        super(context, new ArrayList<BookReviewData.Item>());
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Inflates a row only when none is recycled and caches its child views in the tag, so
        // reused rows skip the lookups.
        if( convertView == null ) {
            convertView = inflater.inflate( R.layout.row_book_review, parent, false );
            holder = new ViewHolder();
            holder.tv_review = (TextView) convertView.findViewById(R.id.tv_review);
            holder.tv_descr = (TextView) convertView.findViewById(R.id.tv_descr);
            holder.ll_group_edit = convertView.findViewById(R.id.ll_group_edit);
            holder.btn_review_edit = convertView.findViewById(R.id.btn_review_edit);
            holder.btn_review_delete = convertView.findViewById(R.id.btn_review_delete);
            convertView.setTag( holder );
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BookReviewData.Item item = getItem( position );
        holder.tv_review.setText(item.getReview());
        String divider = getContext().getString(R.string.loan_divider);
        // Name and date are joined with the loan_divider string and passed through Utils.fromHtml,
        // so markup in that resource is rendered rather than shown as text.
        String date = item.getUserNm()+divider+item.getWriteDt();
        holder.tv_descr.setText( Utils.fromHtml(date) );
        // The edit group is shown only for delYN "Y". Both handlers are set anew on each bind, so
        // a recycled row reports its current item, not the one it was first built for.
        if("Y".equals(item.getDelYN())){
            holder.ll_group_edit.setVisibility(View.VISIBLE);

            holder.btn_review_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onEdit(item);
                    }
                }
            });
            holder.btn_review_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onDelete(item);
                    }
                }
            });
        }else{
            // A hidden group may keep handlers from an earlier bind, but while GONE its buttons
            // cannot be tapped.
            holder.ll_group_edit.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_review;
        TextView tv_descr;
        View ll_group_edit;
        View btn_review_edit;
        View btn_review_delete;
    }

    /**
     * Implemented by the screen holding the list; onEdit and onDelete receive the item of the
     * tapped row.
     */
    public interface OnReviewListener {
        public void onEdit(BookReviewData.Item data);
        public void onDelete(BookReviewData.Item data);
    }
}
