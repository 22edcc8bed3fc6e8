package mmm.slpck.chungbuk.ui.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.data.MyBookData;
import mmm.slpck.chungbuk.ui.common.BaseListAdapter;
import mmm.slpck.chungbuk.util.Utils;

/**
 * 내 서재 목록: 서명, 저자/출판사/출판연도, 청구기호와 삭제 버튼. The delete button hands the row's
 * book id to the listener.
 */
public class MyBookAdapter extends BaseListAdapter<MyBookData.Item> {

    /**
     * May be null. The delete click then does nothing.
     */
    private OnMyBookListener listener;

    public MyBookAdapter(Context context, OnMyBookListener listener) {
        super(context, new ArrayList<MyBookData.Item>());
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_my_book, parent, false);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_descr = (TextView) convertView.findViewById(R.id.tv_descr);
            holder.tv_mark_no = (TextView) convertView.findViewById(R.id.tv_mark_no);
            // Kept as a plain View because only a click listener is attached.
            holder.btn_delete = convertView.findViewById(R.id.btn_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The item is final so the click listener below captures this bind's item.
        final MyBookData.Item item = getItem(position);
        holder.tv_title.setText(item.getBookTitle());

        // 저자 | 출판사 | 출판연도: empty parts are left out together with their dividers.
        String divider = getContext().getString(R.string.loan_divider);
        StringBuilder descr = new StringBuilder();
        // The order is fixed as author, publisher, year. With author empty, publisher P and year Y
        // give P, divider, Y, with no leading divider.
        for (String part : new String[] { item.getAuthor(), item.getPublisher(), item.getPubYear() }) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            if (descr.length() > 0) {
                descr.append(divider);
            }
            descr.append(part);
        }
        holder.tv_descr.setText(Utils.fromHtml(descr.toString()));

        // 청구기호: hidden when the server sent none, so a recycled row never shows a stale one.
        if (TextUtils.isEmpty(item.getMarkNo())) {
            holder.tv_mark_no.setVisibility(View.GONE);
        } else {
            holder.tv_mark_no.setText(item.getMarkNo());
            holder.tv_mark_no.setVisibility(View.VISIBLE);
        }

        // Set on every bind so a recycled row deletes its current book, not the one it showed
        // before.
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getBookId is passed as is. The listener receives whatever id the server
                    // sent, null included.
                    listener.onDelete(item.getBookId());
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView tv_title;
        TextView tv_descr;
        TextView tv_mark_no;
        View btn_delete;
    }

    public interface OnMyBookListener {

        /**
         * 내 서재에서 도서 삭제
         * @param id book id of the row whose delete button was pressed
         */
        public void onDelete(String id);
    }
}
