/*
 * Adapter that shows one help title string per row, inflating row_help only when no recycled row
 * is given and keeping that row's TextView in a ViewHolder tag, so later binds reuse it without
 * another findViewById.
 */
package mmm.slpck.chungbuk.ui.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.ui.common.BaseListAdapter;

/**
 * 도움말 목록: the help titles the screen hands in, one per row, in the given order.
 */
public class HelpAdapter extends BaseListAdapter<String> {

    /**
     * Starts with an empty list; rows appear only once titles are handed to the base adapter's
     * list.
     */
    public HelpAdapter(Context context) {
        super(context, new ArrayList<String>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.row_help, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_help_title = (TextView) convertView.findViewById(R.id.tv_help_title);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row always comes from the inflate branch above, so its tag is already
            // this row's holder.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 도움말 제목
        viewHolder.tv_help_title.setText(getItem(position));

        return convertView;
    }

    private class ViewHolder {
        TextView tv_help_title;
    }
}
