/*
 * Binds book search results to two-line rows. The title goes in as received, and the second line
 * joins the author and publication with the shared divider, leaving out empty parts. Row views are
 * recycled through a ViewHolder.
 */
package mmm.slpck.chungbuk.ui.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.data.json.BookSearchData;
import mmm.slpck.chungbuk.ui.common.BaseListAdapter;
import mmm.slpck.chungbuk.util.Utils;

/**
 * 도서 검색 결과: 서명, 그리고 저자와 발행사항. Items come straight from the JSON search reply, so
 * any field may be null.
 */
public class BookSearchAdapter extends BaseListAdapter<BookSearchData.ListItem> {

    public BookSearchAdapter(Context context) {
        super(context, new ArrayList<BookSearchData.ListItem>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_book_search, parent, false);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_descr = (TextView) convertView.findViewById(R.id.tv_descr);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BookSearchData.ListItem item = getItem(position);
        holder.tv_title.setText(item.titleStatement);

        // 저자 | 발행사항: an empty part is left out together with its divider.
        String divider = getContext().getString(R.string.loan_divider);
        // Example: with an author and a publication the line is the author, the divider and then
        // the publication. With only a publication there is no leading divider, and with neither
        // the line is empty.
        StringBuilder descr = new StringBuilder();
        if (!TextUtils.isEmpty(item.author)) {
            descr.append(item.author);
        }
        if (!TextUtils.isEmpty(item.publication)) {
            if (descr.length() > 0) {
                descr.append(divider);
            }
            descr.append(item.publication);
        }
        // The joined text is rendered through Utils.fromHtml rather than set as plain text.
        holder.tv_descr.setText(Utils.fromHtml(descr.toString()));

        return convertView;
    }

    private class ViewHolder {
        TextView tv_title;
        TextView tv_descr;
    }
}
