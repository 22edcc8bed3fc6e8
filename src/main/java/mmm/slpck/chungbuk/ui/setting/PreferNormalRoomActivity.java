/*
 * Lists the reading rooms of one library so the user can pick a room for a preferred seat. The
 * library code comes from the extras and is sent through the shared NetworkController, and the
 * parsed room list fills the adapter. Tapping a room opens the seat screen for a result. A
 * successful result is passed back and this screen closes, so the screens return together to
 * whichever one started this.
 */
package mmm.slpck.chungbuk.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;

import java.util.List;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.common.Constants;
import mmm.slpck.chungbuk.data.NormalRoomData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.parser.XmlParser;
import mmm.slpck.chungbuk.ui.common.ActionBarView;
import mmm.slpck.chungbuk.ui.common.BaseActivity;
import mmm.slpck.chungbuk.util.CLog;

/**
 * 선호좌석> 열람실 리스트
 */

public class PreferNormalRoomActivity extends BaseActivity implements ResponseListener, AdapterView.OnItemClickListener {

    /**
     * Filled by onResponseSuccess and read by position in onItemClick.
     */
    private PreferNormalRoomAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefer_normal_room);

        ListView listView = (ListView) findViewById(R.id.list_view);

        mAdapter = new PreferNormalRoomAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        // Registering before the request makes sure the reply reaches this screen.
        NetworkController.getInstance().addResponseListener(this);
        requestNormalRoomList();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.prefer_seat_select);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /*
     * 열람실 목록 요청
     */
    private void requestNormalRoomList() {
        // The request is sent only when the extras carry a non-empty library code.
        showLoading();

        String libGB = null;

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                libGB = bundle.getString(Constants.KEY_LIBRARY_GB);
            }
        }

        if (!TextUtils.isEmpty(libGB)) {
            NetworkController.getInstance().getSeatStatusList(libGB);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the singleton from calling back into a destroyed screen.
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    //----------------------------------------------
    //-- AdapterView.OnItemClickListener
    //----------------------------------------------
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
        NormalRoomData.Item item = mAdapter.getItem(position);

        // 선택한 열람실 정보
        Bundle bundle = new Bundle();
        bundle.putString("room_no", item.getRoomNo());
        // The seat screen always gets room type "W" from this list, along with the room number.
        bundle.putString("room_gb", "W");

        // 좌석 목록으로 이동
        goPageForResult(PreferSeatTicketingActivity.class, bundle, Constants.REQUEST_PREFER_SEAT);
    }

    //----------------------------------------------
    //-- ResponseListener
    //----------------------------------------------
    @Override
    public void onResponseSuccess(String url, String result) {
        // Replies that arrive after the user has left are dropped, and other URLs are ignored.
        if (isFinishing()) return;

        if (RestApi.SEAT_STATUS_LIST_NEW.equals(url)) {
            NormalRoomData data = XmlParser.getParsingData(url, result, NormalRoomData.class);

            if ("0".equals(data.getResultCd())) {
                final List<NormalRoomData.Item> libraryList = data.getList();

                // An empty or missing list leaves the current rows unchanged; a non-zero result
                // code shows a network error instead.
                if (libraryList != null && !libraryList.isEmpty()) {
                    mAdapter.clear();
                    mAdapter.addList(libraryList);
                }
            } else {
                showOneBtnDialog(R.string.error_connect_network);
            }

            // Loading is hidden on both the success branch and the error-code branch.
            hideLoading();
        }
    }

    @Override
    public void onResponseError(String url, VolleyError error) {
        if (isFinishing()) return;

        if (RestApi.SEAT_STATUS_LIST_NEW.equals(url)) {
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        CLog.debug("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);

        switch (requestCode) {
            case Constants.REQUEST_PREFER_SEAT:
                // Only RESULT_OK is passed up; a cancelled seat screen leaves this list open for
                // another pick.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

}
