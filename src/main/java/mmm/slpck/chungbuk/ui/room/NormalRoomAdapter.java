/*
 * Builds one row per reading room: a progress bar of used against total seats, the two counts, the
 * room name, and a remaining-seat line shown in a lighter color when the room is full. Recycled
 * row views keep a ViewHolder in their tag, so findViewById runs only when a row is first
 * inflated. Items come through BaseListAdapter, starting from an empty list.
 */
package mmm.slpck.chungbuk.ui.room;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.data.NormalRoomData;
import mmm.slpck.chungbuk.ui.common.BaseListAdapter;
import mmm.slpck.chungbuk.util.Utils;

public class NormalRoomAdapter extends BaseListAdapter<NormalRoomData.Item> {

    public NormalRoomAdapter(Context context) {
        super(context, new ArrayList<NormalRoomData.Item>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when the list has no recycled view to reuse.
        if(null == convertView) {
            convertView = inflater.inflate(R.layout.row_normal_room, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.pb_room = (ProgressBar) convertView.findViewById(R.id.pb_room);
            viewHolder.tv_use_seat_num = (TextView) convertView.findViewById(R.id.tv_use_seat_num);
            viewHolder.tv_total_seat_num = (TextView) convertView.findViewById(R.id.tv_total_seat_num);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_descr = (TextView) convertView.findViewById(R.id.tv_descr);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        NormalRoomData.Item item = getItem(position);


        // 최대좌석수
        String totalCnt = item.getTotalSeat();
        // 사용좌석수
        String useCnt = item.getUseSeat();

        // Counts arrive as strings; the integer forms drive the progress bar and the
        // remaining-seat count.
        int totalCntNum = Utils.convertStrToInt(totalCnt);
        int useCntNum = Utils.convertStrToInt(useCnt);

        // Max is set before progress, because setProgress clamps to the current max, which a
        // recycled row may still hold from an earlier room.
        viewHolder.pb_room.setMax(totalCntNum);
        viewHolder.pb_room.setProgress(useCntNum);

        // The raw strings are displayed exactly as received.
        viewHolder.tv_use_seat_num.setText(useCnt);
        viewHolder.tv_total_seat_num.setText("/" + totalCnt);

        viewHolder.tv_title.setText(item.getRoomName());

        // Holds a resolved color value from ContextCompat.getColor, not a resource id.
        int colorResId;
        // Remaining seats are total minus used: 50 and 50 give 0 and the no_remain_seat text; 50
        // and 32 give 18, formatted into remain_seat.
        if(totalCntNum - useCntNum <= 0) {
            colorResId = ContextCompat.getColor(getContext(), R.color.color_cccccc);
            viewHolder.tv_descr.setText(R.string.no_remain_seat);
        } else {
            colorResId = ContextCompat.getColor(getContext(), R.color.color_8f8f8f);
            String remainSeat = String.format(getContext().getString(R.string.remain_seat), totalCntNum - useCntNum);
            viewHolder.tv_descr.setText(remainSeat);
        }
        viewHolder.tv_descr.setTextColor(colorResId);

        return convertView;
    }

    /**
     * Caches a row's five views in its tag.
     */
    private class ViewHolder {
        ProgressBar pb_room;
        TextView tv_use_seat_num;
        TextView tv_total_seat_num;
        TextView tv_title;
        TextView tv_descr;
    }
}
