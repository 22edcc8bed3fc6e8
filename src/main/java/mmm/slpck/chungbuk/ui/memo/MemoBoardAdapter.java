package mmm.slpck.chungbuk.ui.memo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.data.MemoMainData;
import mmm.slpck.chungbuk.ui.common.BaseListAdapter;

/**
 * 메모게시판 메인: the fixed board rows (자유, 분실물, 그룹), each with its title and a "N" mark shown
 * while the board has new memos.
 */
public class MemoBoardAdapter extends BaseListAdapter<MemoMainData.Item> {

    public MemoBoardAdapter(Context context) {
        super(context, new ArrayList<MemoMainData.Item>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_memo_board, parent, false);
            holder = new ViewHolder();
            holder.tv_board_name = (TextView) convertView.findViewById(R.id.tv_board_name);
            holder.tv_new_mark = (TextView) convertView.findViewById(R.id.tv_new_mark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MemoMainData.Item item = getItem(position);
        holder.tv_board_name.setText(item.getGroupNm());
        // Only "Y" shows the mark; any other value, including "" or null, hides it, and GONE also
        // frees its space.
        holder.tv_new_mark.setVisibility("Y".equals(item.getNewYN()) ? View.VISIBLE : View.GONE);

        return convertView;
    }

    /**
     * Copies the new-memo state of the memoMain.do items onto the fixed rows and redraws them.
     * A server item belongs to a row when its code equals the row's board code or board type, so
     * the lost board row ("F", "L") takes both of its tabs' items; a row is marked new when any of
     * its items says "Y". Rows with no matching item lose their mark.
     *
     * @param list the items of the memoMain.do reply
     */
    public void refreshNewMark(List<MemoMainData.Item> list) {
        // Example: the lost board row has code "F" and type "L". Server items "F"="N" and "L"="Y"
        // make that row "Y", and an item "X"="Y" matches no row.
        for (int i = 0; i < getCount(); i++) {
            MemoMainData.Item row = getItem(i);
            // Reset for every row before the search, so no mark is left over from an earlier
            // refresh.
            String newYN = "N";
            // A null list leaves every row at "N", which clears all marks.
            if (list != null) {
                for (MemoMainData.Item board : list) {
                    String code = board.getGroupId();
                    // Items without a code are skipped, so they never match a row whose code or
                    // type is empty.
                    if (TextUtils.isEmpty(code)) {
                        continue;
                    }
                    if ((code.equals(row.getGroupId()) || code.equals(row.getMemoGb()))
                            && "Y".equals(board.getNewYN())) {
                        // There is no break. Once "Y" is set it stays, because later items can
                        // only set "Y" again.
                        newYN = "Y";
                    }
                }
            }
            row.setNewYN(newYN);
        }
        // The list is redrawn once, after every row has been updated.
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView tv_board_name;
        TextView tv_new_mark;
    }
}
