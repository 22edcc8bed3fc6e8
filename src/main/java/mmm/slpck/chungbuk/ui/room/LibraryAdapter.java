/*
 * Binds library items to single-line rows showing each library's name, reusing recycled row views
 * through a ViewHolder.
 */
package mmm.slpck.chungbuk.ui.room;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.data.LibraryData;
import mmm.slpck.chungbuk.ui.common.BaseListAdapter;

/**
 * 도서관 선택 목록: 한 줄에 도서관 이름 하나. Row taps are handled by the picker's list.
 */
public class LibraryAdapter extends BaseListAdapter<LibraryData.Item> {

    /**
     * Starts with an empty list that callers fill through the base adapter.
     */
    public LibraryAdapter(Context context) {
        super(context, new ArrayList<LibraryData.Item>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is no recycled view, and its TextView is cached in
        // the tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.row_library, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_lib_name = (TextView) convertView.findViewById(R.id.tv_lib_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each bind overwrites the name, so a recycled row never keeps another library's name.
        LibraryData.Item item = getItem(position);
        // 도서관 이름
        viewHolder.tv_lib_name.setText(item.getLibName());

        return convertView;
    }

    private class ViewHolder {
        TextView tv_lib_name;
    }
}
