/*
 * Shows the memo board menu with three fixed entries, the normal, lost and group boards, and opens
 * the matching screen when one is tapped. The entries are added to the adapter locally in
 * onCreate, so the menu does not wait for the network. The memo main request sent at the same time
 * is used only to update the new marks on those entries. The activity registers with the shared
 * NetworkController in onCreate and unregisters in onDestroy.
 */
package mmm.slpck.chungbuk.ui.memo;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.common.Constants;
import mmm.slpck.chungbuk.data.MemoMainData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.parser.XmlParser;
import mmm.slpck.chungbuk.ui.common.ActionBarView;
import mmm.slpck.chungbuk.ui.common.BaseActivity;

/**
 *
 * 메모 목록 화면
 *
 */
public class MemoBoardActivity extends BaseActivity implements ResponseListener, AdapterView.OnItemClickListener {
    /**
     * Memo type codes in the same order as the menu rows; onItemClick reads it by position, though
     * only position 0 uses it.
     */
    private static final String[] MEMO_BOARD_GB = {Constants.VALUE_NORMAL_MEMO, Constants.VALUE_LOST_MEMO, Constants.VALUE_GROUP_MEMO};

    private MemoBoardAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memo_board);

        ListView mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new MemoBoardAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        NetworkController.getInstance().addResponseListener(this);

        requestMemoBoard();

        List<MemoMainData.Item> list = new ArrayList<>();
        list.add(new MemoMainData.Item(MEMO_BOARD_GB[0], Constants.VALUE_NORMAL_MEMO, getString(R.string.normal_board)));
        list.add(new MemoMainData.Item("F", Constants.VALUE_LOST_MEMO, getString(R.string.lost_board)));
        list.add(new MemoMainData.Item(MEMO_BOARD_GB[2], Constants.VALUE_GROUP_MEMO, getString(R.string.group_board)));

        mAdapter.addList(list);

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.memo_board_title);
        }
    }

    private void requestMemoBoard() {
        NetworkController.getInstance().getMemoMain();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the order the rows were added in onCreate: 0 is the normal board, 1 the
        // lost board and 2 the group board. Only the normal board is given a memo type and title
        // here; the other two screens are opened without extras.
        switch (position) {
            case 0:
                Bundle b = new Bundle();
                b.putString(Constants.KEY_MEMO_TYPE, MEMO_BOARD_GB[position]);
                b.putString(Constants.KEY_TITLE, mAdapter.getItem(position).getGroupNm());
                goPage(NormalBoardActivity.class, b);
                break;
            case 1:
                goPage(LostBoardActivity.class);
                break;
            case 2:
                goPage(GroupBoardActivity.class);
                break;
        }
    }

    @Override
    public void onResponseSuccess(String tag, String response) {
        if (isFinishing()) return;

        if (RestApi.MEMO_MAIN.equals(tag)) {
            MemoMainData data = XmlParser.getParsingData(tag, response, MemoMainData.class);
            // Marks are refreshed only on a "0" result code; otherwise the fixed rows stay as they
            // are.
            if ("0".equals(data.getResultCd())) {
                List<MemoMainData.Item> lt = data.getList();
                mAdapter.refreshNewMark(lt);

            }
            // The loading indicator is hidden whether or not the result succeeded.
            hideLoading();
        }
    }

    @Override
    public void onResponseError(String tag, VolleyError error) {
        if (isFinishing()) return;

        if (RestApi.MEMO_MAIN.equals(tag)) {
            // A network error leaves the menu usable with its fixed rows and no new marks.
            hideLoading();
        }
    }
}
