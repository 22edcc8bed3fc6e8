/*
 * Binds XML loan-history items into list rows: title, an author/publisher/year line, and the
 * loan-to-return date range. Row views are reused through a ViewHolder kept in the view's tag.
 * Each row's review button opens the book detail screen on its review tab, with the same book
 * fields the activity passes on a row tap.
 */
package mmm.slpck.chungbuk.ui.mypage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.common.Constants;
import mmm.slpck.chungbuk.data.MyLibHistoryData;
import mmm.slpck.chungbuk.ui.common.BaseListAdapter;
import mmm.slpck.chungbuk.ui.search.BookDetailActivity;
import mmm.slpck.chungbuk.util.Utils;

public class LoanHistoryAdapter extends BaseListAdapter<MyLibHistoryData.Item> {

    public LoanHistoryAdapter(Context context) {
        super(context, new ArrayList<MyLibHistoryData.Item>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is passed in; otherwise the cached holder
        // saves repeated findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_my_loan_history, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_descr = (TextView) convertView.findViewById(R.id.tv_descr);
            viewHolder.tv_loan_day = (TextView) convertView.findViewById(R.id.tv_loan_day);
            viewHolder.btn_review = convertView.findViewById(R.id.btn_review);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final MyLibHistoryData.Item item = getItem(position);

        viewHolder.tv_title.setText(item.getBookTitle());

        String divider = getContext().getString(R.string.loan_divider);
        // Author, publisher and year are joined by the loan_divider string, e.g. "A" + divider +
        // "P" + divider + "Y".
        String descr = item.getAuthor() + divider + item.getPublisher() + divider + item.getPubYear();
        viewHolder.tv_descr.setText(Utils.fromHtml(descr));

        // A loan date A and a return date B show as A~B. Because of string concatenation, a null
        // date shows as the text null.
        String loanDay = item.getLoanDt()+"~"+item.getReturnDt();
        viewHolder.tv_loan_day.setText(loanDay);

        // A fresh listener is set on every bind, so a recycled row opens the book it now shows and
        // not an earlier one.
        viewHolder.btn_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), BookDetailActivity.class);

                Bundle bundle = new Bundle();
                bundle.putBoolean(Constants.KEY_REVIEW_TAB, true);
                bundle.putString("bookTitle", item.getBookTitle());
                bundle.putString("author", item.getAuthor());
                bundle.putString("publisher", item.getPublisher());
                bundle.putString("pubYear", item.getPubYear());
                bundle.putString("bookId", item.getRegNo());

                intent.putExtras(bundle);

                getContext().startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches the row's views so getView looks them up once per inflated row.
     */
    private class ViewHolder {
        TextView tv_title;
        TextView tv_descr;
        TextView tv_loan_day;
        View btn_review;
    }

}
