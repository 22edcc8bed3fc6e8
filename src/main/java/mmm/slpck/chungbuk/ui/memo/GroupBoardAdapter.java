/*
 * Binds each group board item to a one-line row showing its group name; rows start empty and are
 * filled through the addList and clear methods of BaseListAdapter.
 */
package mmm.slpck.chungbuk.ui.memo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.data.GroupBoardData;
import mmm.slpck.chungbuk.ui.common.BaseListAdapter;

/**
 * 그룹 게시판 목록: 한 줄에 그룹 이름 하나. A row tap opens that group's memos from the screen.
 */
public class GroupBoardAdapter extends BaseListAdapter<GroupBoardData.Item> {

    public GroupBoardAdapter(Context context) {
        super(context, new ArrayList<GroupBoardData.Item>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and given a holder; a recycled row reuses the holder stored
        // in its tag, so the name view is looked up once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_group_board, parent, false);
            holder = new ViewHolder();
            holder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GroupBoardData.Item item = getItem(position);
        // 그룹 이름
        holder.tv_group_name.setText(item.getGroupMemoName());

        return convertView;
    }

    private class ViewHolder {
        TextView tv_group_name;
    }
}
