/*
 * Builds a dialog with a title and a ListView of text items. The constructor fills the ListView
 * through ItemAdapter, and a tap on a row goes through BaseDialog.onButtonClick, which closes the
 * dialog and then hands the listener the row's position. Rows whose item is not selectable are
 * drawn disabled and, because the adapter reports them as not enabled, produce no tap at all. No
 * cancel listener is set here, so closing the dialog with back sends nothing to the listener.
 */
package mmm.slpck.chungbuk.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import mmm.slpck.chungbuk.R;

/**
 * 제목과 항목 리스트를 보여주는 다이얼로그.
 * 항목을 선택하면 BUTTON_LIST_ITEM(2)과 선택한 위치(Integer)를 전달하고 닫힌다.
 */
public class ListDialog extends BaseDialog {

    public ListDialog(Context context, String title, final List<Item> items, OnDialogEventListener listener) {
        super(context, R.layout.dialog_list, listener);

        TextView tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        tvTitle.setText(title);

        ListView listView = (ListView) findViewById(R.id.lv_dialog_list);
        listView.setAdapter(new ItemAdapter(context, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is boxed as the event data; for items A, B (not selectable) and C,
                // tapping C sends position 2, and B can never be sent.
                onButtonClick(BUTTON_LIST_ITEM, Integer.valueOf(position));
            }
        });
    }

    /**
     * 리스트 항목
     */
    public static class Item {
        private final String text;
        // 선택 가능 여부 (false 이면 흐리게 보이고 선택되지 않는다)
        private final boolean selectable;

        public Item(String text, boolean selectable) {
            this.text = text;
            this.selectable = selectable;
        }
    }

    private static class ItemAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final List<Item> items;

        ItemAdapter(Context context, List<Item> items) {
            this.inflater = LayoutInflater.from(context);
            // Keeps the caller's list itself, without a copy.
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Item getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Read by ListView for each row, so an item's selectable flag decides whether its row
            // reports a click.
            return items.get(position).selectable;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dialog_list_item, parent, false);
            }

            Item item = getItem(position);
            TextView tvItem = (TextView) convertView.findViewById(R.id.tv_dialog_item);
            tvItem.setText(item.text);
            tvItem.setEnabled(item.selectable);

            return convertView;
        }
    }
}
