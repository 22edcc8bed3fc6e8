package mmm.slpck.chungbuk.ui.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.data.NormalRoomData;
import mmm.slpck.chungbuk.ui.common.BaseListAdapter;

/**
 * 선호좌석 > 열람실 목록: 한 줄에 열람실 이름 하나. Occupancy is not shown here, since the room is
 * picked for a preferred seat, not for ticketing now.
 */
public class PreferNormalRoomAdapter extends BaseListAdapter<NormalRoomData.Item> {

    public PreferNormalRoomAdapter(Context context) {
        super(context, new ArrayList<NormalRoomData.Item>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.row_prefer_normal_room, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_room_name = (TextView) convertView.findViewById(R.id.tv_room_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        NormalRoomData.Item item = getItem(position);
        // 열람실 이름
        viewHolder.tv_room_name.setText(item.getRoomName());

        return convertView;
    }

    private class ViewHolder {
        TextView tv_room_name;
    }
}
