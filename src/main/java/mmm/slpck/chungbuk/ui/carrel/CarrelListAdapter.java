package mmm.slpck.chungbuk.ui.carrel;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.data.CarrelListData;
import mmm.slpck.chungbuk.ui.common.BaseListAdapter;

/**
 * 캐럴실 목록: 캐럴실 이름과 사용 상태(useYN). A row tap is handled by the list's item click
 * listener in the screen, not by this adapter.
 */
public class CarrelListAdapter extends BaseListAdapter<CarrelListData.Item> {

    /**
     * @param listener the screen hosting the list; {@link CarrelListAdapterListener} has no
     *                 callbacks, so nothing is called on it.
     */
    public CarrelListAdapter(Context context, CarrelListAdapterListener listener) {
        // The adapter owns an empty list that rows enter through addList and leave through clear.
        // The listener argument is not stored.
        super(context, new ArrayList<CarrelListData.Item>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A view is inflated only when none is recycled. A recycled view carries its ViewHolder in
        // the tag set just below.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.row_carrel_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_room_name = (TextView) convertView.findViewById(R.id.tv_room_name);
            viewHolder.tv_use_state = (TextView) convertView.findViewById(R.id.tv_use_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CarrelListData.Item item = getItem(position);
        viewHolder.tv_room_name.setText(item.getRoomName());

        // useYN "Y" = 예약할 수 있는 캐럴실, 그 밖의 값은 예약불가로 보인다.
        if ("Y".equals(item.getUseYN())) {
            // Both branches set the text and the color, so a recycled row never keeps the state of
            // the item it showed before.
            viewHolder.tv_use_state.setText(R.string.reserve_able);
            viewHolder.tv_use_state.setTextColor(ContextCompat.getColor(getContext(), R.color.color_23be77));
        } else {
            viewHolder.tv_use_state.setText(R.string.reserve_disable);
            viewHolder.tv_use_state.setTextColor(ContextCompat.getColor(getContext(), R.color.color_8f8f8f));
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tv_room_name;
        TextView tv_use_state;
    }

    /**
     * Implemented by the carrel list screen; it declares no callbacks.
     */
    public interface CarrelListAdapterListener {
    }
}
