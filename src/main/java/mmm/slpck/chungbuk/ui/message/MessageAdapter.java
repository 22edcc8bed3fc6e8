package mmm.slpck.chungbuk.ui.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.data.MessageData;
import mmm.slpck.chungbuk.ui.common.BaseListAdapter;

/**
 * 메시지 목록: 분류, 일자와 메시지 내용. The category name comes from the item's pushGB, with the
 * same codes and titles as the screen's category filter (S 좌석, G 그룹스터디룸, C 캐럴실, L 공지사항).
 */
public class MessageAdapter extends BaseListAdapter<MessageData.Item> {

    /**
     * Starts with an empty list. Rows are added later through the base adapter.
     */
    public MessageAdapter(Context context) {
        super(context, new ArrayList<MessageData.Item>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row inflates the layout and looks up its three views. A recycled row reuses
        // the holder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_message, parent, false);
            holder = new ViewHolder();
            holder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field below is set on each bind, so a recycled row shows nothing from the item it
        // held before.
        MessageData.Item item = getItem(position);

        // An unknown code hides the category so a recycled row never keeps another row's name.
        int categoryResId = getCategoryResId(item.getPushGb());
        if (categoryResId != 0) {
            holder.tv_category.setText(categoryResId);
            holder.tv_category.setVisibility(View.VISIBLE);
        } else {
            holder.tv_category.setVisibility(View.GONE);
        }
        // 일자: the server's string as it is
        holder.tv_date.setText(item.getPushDt());
        holder.tv_message.setText(item.getMsg());

        return convertView;
    }

    /**
     * @return the title of a push category code, or 0 for a code with no title
     */
    private int getCategoryResId(String pushGb) {
        // Comparing from the literal keeps a null pushGB safe: it falls through to 0 and the
        // category is hidden.
        if ("S".equals(pushGb)) {
            return R.string.seat;
        } else if ("G".equals(pushGb)) {
            return R.string.group_study_room;
        } else if ("C".equals(pushGb)) {
            return R.string.carrel_room;
        } else if ("L".equals(pushGb)) {
            return R.string.notice;
        }
        // 0 is never a resource id, so getView reads it as "no title".
        return 0;
    }

    private class ViewHolder {
        TextView tv_category;
        TextView tv_date;
        TextView tv_message;
    }
}
