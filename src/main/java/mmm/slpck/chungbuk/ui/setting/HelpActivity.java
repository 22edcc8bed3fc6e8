/*
 * Shows a fixed list of help topics and opens the detail screen for the one tapped. onCreate sets
 * the layout and hands the list view and a HelpAdapter to the base class. requestList then fills
 * the adapter from local string resources, with no network call. A tap passes the item text as the
 * detail title and its one-based position as the topic code.
 */
package mmm.slpck.chungbuk.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.ui.common.ActionBarView;
import mmm.slpck.chungbuk.ui.common.BaseListActivity;

/**
 * 도움말
 */

public class HelpActivity extends BaseListActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        ListView listView = (ListView) findViewById(R.id.list_view);

        addScrollListener(listView);

        setAdapter(listView, new HelpAdapter(this));
        requestList();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.help);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> list, View view, int position, long id) {
        super.onItemClick(list, view, position, id);

        // The topic code is position + 1, so the first entry (login) sends 1 and the twelfth sends
        // 12. The detail screen treats 0 or less as unavailable, and the order in getList decides
        // which code each topic sends.
        Bundle bundle = new Bundle();
        bundle.putString("helpTitle", mAdapter.getItem(position).toString());
        bundle.putInt("helpGB", position + 1);
        goPage(HelpDetailActivity.class, bundle);
    }

    @Override
    protected void requestList() {
        setHelpList();
    }

    private void setHelpList() {
        // Clearing first keeps a repeated call from appending the topics twice.
        mAdapter.clear();
        mAdapter.addList(getList());
    }

    private ArrayList<String> getList(){
        ArrayList<String> arr = new ArrayList<String>();
        arr.add( getString( R.string.help_login ));
        arr.add( getString( R.string.help_main ));
        arr.add( getString( R.string.help_my_seat ));
        arr.add( getString( R.string.help_normal_room ));
        arr.add( getString( R.string.help_group_room ));
        arr.add( getString( R.string.help_book_search ));
        arr.add( getString( R.string.help_memo_board ));
        arr.add( getString( R.string.help_message ));
        arr.add( getString( R.string.help_prefer_seat ));
        arr.add( getString( R.string.help_widget ));
        arr.add( getString( R.string.help_carrel ));
        arr.add( getString( R.string.help_userinfo ));
        return arr;
    }
}
