/*
 * Shows one library's reading rooms with their seat counts, under a header of up to three
 * preferred-seat buttons. Each onResume sends two requests through the shared NetworkController
 * singleton: the preferred seats and the room status list. Their answers come back through
 * onResponseSuccess and onResponseError, which pick a branch by request tag. Tapping a room opens
 * SeatTicketingActivity for a result. Tapping a preferred seat asks for confirmation, then sends
 * an assignment request; on success a dialog leads to MySeatActivity and this screen finishes. The
 * listener is registered in onCreate and removed in onDestroy.
 */
package mmm.slpck.chungbuk.ui.room;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.common.Constants;
import mmm.slpck.chungbuk.data.NormalRoomData;
import mmm.slpck.chungbuk.data.PreferSeatData;
import mmm.slpck.chungbuk.data.ResultData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.parser.XmlParser;
import mmm.slpck.chungbuk.ui.common.ActionBarView;
import mmm.slpck.chungbuk.ui.common.BaseActivity;
import mmm.slpck.chungbuk.ui.dialog.BaseDialog;
import mmm.slpck.chungbuk.ui.dialog.DialogFactory;
import mmm.slpck.chungbuk.ui.dialog.OnDialogEventListener;
import mmm.slpck.chungbuk.ui.myseat.MySeatActivity;
import mmm.slpck.chungbuk.util.CLog;

public class NormalRoomActivity extends BaseActivity implements ResponseListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Library code read from the KEY_LIBRARY_GB extra and passed to getSeatStatusList; it stays
     * null when the intent has no extras.
     */
    private String mLibGB;
    private String title;
    private View fabMy;
    private View vPreferSeat;
    private View vNoPreferSeat;
    /**
     * The three header buttons in layout order; a button's position here is its tag and the index
     * of the item it shows.
     */
    private List<Button> mPreferSeatButtons = new ArrayList<Button>();
    /**
     * Replaced as a whole by each successful MY_SELECT_SEAT response; click handlers read the
     * field at click time, so they always see the latest list.
     */
    private List<PreferSeatData.Item> mPreferSeatItems = new ArrayList<PreferSeatData.Item>();
    private NormalRoomAdapter mAdapter;
    /**
     * True while SeatTicketingActivity (REQUEST_MY_SEAT) is open; assignment responses arriving
     * then are ignored so the room screen does not show its own dialog.
     */
    private boolean isShowingWebView;
    private Bundle mBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_room);

        isShowingWebView = false;

        // The empty Bundle is replaced by the intent's extras, which may be null, so the reads
        // below are guarded.
        mBundle = new Bundle();
        // 인텐트 받아오기
        Intent intent = getIntent();
        if(intent != null) {
            mBundle = intent.getExtras();
            if(mBundle != null){
                mLibGB = mBundle.getString(Constants.KEY_LIBRARY_GB);
                title = mBundle.getString(Constants.KEY_LIBRARY_NAME);
            }
        }

        fabMy = findViewById(R.id.fab_my);

        ListView listView = (ListView) findViewById(R.id.list_view);

        // The header occupies list position 0, so adapter rows are shifted by one; onItemClick
        // relies on getItemAtPosition to account for that.
        View header = getLayoutInflater().inflate(R.layout.header_reading_room, null, false);
        vPreferSeat = header.findViewById(R.id.ll_prefer_seats);
        vNoPreferSeat = header.findViewById(R.id.tv_no_seat);

        mPreferSeatButtons.add((Button) header.findViewById(R.id.btn_prefer_seat_1));
        mPreferSeatButtons.add((Button) header.findViewById(R.id.btn_prefer_seat_2));
        mPreferSeatButtons.add((Button) header.findViewById(R.id.btn_prefer_seat_3));
        // The header is added before setAdapter, which older Android versions require for header
        // views.
        listView.addHeaderView(header);

        mAdapter = new NormalRoomAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        fabMy.setOnClickListener(this);
        setupPreferSeatClickListener();

        // The singleton delivers responses for every request it handles, so both response methods
        // filter by tag.
        NetworkController.getInstance().addResponseListener(this);

        // Buttons start INVISIBLE, keeping their layout space, until the preferred-seat response
        // fills them.
        initPreferSeatViews();
    }

    private void setupPreferSeatClickListener() {
        int index = 0;
        for(Button btn : mPreferSeatButtons) {
            // The tag carries the loop index into the listener; e.g. the second button gets tag 1
            // and opens mPreferSeatItems.get(1).
            btn.setTag(index);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the index from the tag rather than the loop variable, which has moved
                    // on by click time.
                    int index = (Integer)v.getTag();
                    PreferSeatData.Item item = mPreferSeatItems.get(index);
                    showSeatTicketing(item.getRoomNm(), item.getRoomNo(), item.getSeatNo());
                }
            });
            index++;
        }
    }

    /**
     * Called before each refill, so a shorter list leaves no stale buttons: with three old items
     * and one new one, buttons 2 and 3 become INVISIBLE again.
     */
    private void initPreferSeatViews() {
        vPreferSeat.setVisibility(View.VISIBLE);
        vNoPreferSeat.setVisibility(View.GONE);
        for(Button button : mPreferSeatButtons) {
            button.setVisibility(View.INVISIBLE);
        }
    }

    private void setEmptyPreferSeat() {
        vPreferSeat.setVisibility(View.GONE);
        vNoPreferSeat.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(null != mActionbar) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.normal_reading_room);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on first display and on every return, e.g. from SeatTicketingActivity, so both
        // lists refresh; whichever response arrives first hides the loading view.
        showLoading();
        requestList();
    }

    private void requestList() {
        // Both requests go out together, and their responses may arrive in either order.
        NetworkController.getInstance().getPreferSeat();
        NetworkController.getInstance().getSeatStatusList(mLibGB);
    }

    private void requestSeatTicketing(String roomNo, String seatNo) {
        showLoading();
        NetworkController.getInstance().setSeatTicketing(roomNo, seatNo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on the header yields something other than a NormalRoomData.Item, so the instanceof
        // check skips it.
        Object object = parent.getItemAtPosition(position);
        if(null != object && object instanceof NormalRoomData.Item) {
            NormalRoomData.Item item = (NormalRoomData.Item) object;
            Bundle bundle = new Bundle();
            bundle.putString("room_no", item.getRoomNo());
            bundle.putString("room_gb", "S");
            // REQUEST_MY_SEAT ties this launch to its branch in onActivityResult.
            goPageForResult(SeatTicketingActivity.class, bundle, Constants.REQUEST_MY_SEAT);
            // Cleared again in onActivityResult.
            isShowingWebView = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_my:
                // REORDER_TO_FRONT brings an existing MySeatActivity instance forward instead of
                // stacking a new one.
                goPage(MySeatActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
        }
    }

    private void showSeatTicketing(String roomNm, final String roomNo, final String seatNo) {
        CLog.debug("setSeat() 열람실명 : "+ roomNm + " 열람실번호 : " + roomNo + " 좌석번호 : " + seatNo);
        // The message is formatted with the room name and the seat number, in that order.
        String msg = String.format(getString(R.string.would_you_seat_ticketing), roomNm, seatNo);
        showTwoBtnDialog(msg, new OnDialogEventListener() {
            @Override
            public void onDialogButtonClick(int dialogTagId, int buttonId, Object data) {
                // BUTTON_RIGHT is the dialog's confirm button; any other button sends no
                // request.
                if (buttonId == BaseDialog.BUTTON_RIGHT) {
                    requestSeatTicketing(roomNo, seatNo);
                }
            }
        });
    }

    @Override
    public void onResponseSuccess(String tag, String response) {
        // Responses can arrive after finish() has been called; no dialogs or view updates are made
        // then.
        if(!isFinishing()) {

            if(RestApi.SEAT_STATUS_LIST_NEW.equals(tag)) {
                NormalRoomData result = XmlParser.getParsingData(tag, response, NormalRoomData.class);

                // A result code of "0" is success for each of the three tags.
                if ("0".equals(result.getResultCd())) {
                    List<NormalRoomData.Item> list = result.getList();
                    Log.i("MyTag", "list.size: " + (list != null ? list.size() : 0));
                    // A null or empty list leaves the rows already in the adapter as they were.
                    if (null != list && !list.isEmpty()) {
                        mAdapter.clear();
                        mAdapter.addList(list);
                    }
                } else {
                    showOneBtnDialog(R.string.error_connect_network);
                }
                hideLoading();

            } else if(RestApi.MY_SELECT_SEAT.equals(tag)) {
                PreferSeatData result = XmlParser.getParsingData(tag, response, PreferSeatData.class);
                if("0".equals(result.getResultCd())) {
                    mPreferSeatItems = result.getList();

                    initPreferSeatViews();
                    if(mPreferSeatItems != null && !mPreferSeatItems.isEmpty()) {
                        int index = 0;
                        for(PreferSeatData.Item item : mPreferSeatItems) {
                            // Only as many items as there are buttons are shown; with five items,
                            // the first three fill the buttons and the rest are dropped.
                            if((mPreferSeatButtons.size() <= index))
                                break;

                            Button button = mPreferSeatButtons.get(index);
                            button.setVisibility(View.VISIBLE);
                            button.setText(item.getRoomNm() + "\n" + String.format(getString(R.string.no_num), item.getSeatNo()));
                            // A seat whose isAssign is not "Y" is shown but its button cannot be
                            // tapped.
                            button.setEnabled("Y".equals(item.getIsAssign()));
                            index++;
                        }
                    } else {
                        // Swaps the button row for the no-seat text.
                        setEmptyPreferSeat();
                    }
                } else {
                    showOneBtnDialog(R.string.error_connect_network);
                    setEmptyPreferSeat();
                }
                hideLoading();

            } else if(RestApi.ASSIGN_SEAT.equals(tag)) {
                // While SeatTicketingActivity is open, the response is dropped without being
                // parsed.
                if(isShowingWebView) {
                    return;
                }
                ResultData result = XmlParser.getParsingData(tag, response, ResultData.class);
                if("0".equals(result.getResultCd())) {
                    // The dialog's button moves on to MySeatActivity; see showCompleteReserve.
                    showCompleteReserve(result.getResultMsg());
                    hideLoading();
                } else {
                    // On failure the server message goes through getResultErrorMsg, then both
                    // lists are requested again; the responses to that refresh hide the loading
                    // view.
                    showOneBtnDialog(getResultErrorMsg(result.getResultMsg()));
                    requestList();
                }
            }
        }
    }


    @Override
    public void onResponseError(String tag, VolleyError error) {
        if(!isFinishing()) {
            // Only the three tags this screen sends are handled. Errors for other tags, which the
            // singleton also delivers here, are ignored.
            if(RestApi.ASSIGN_SEAT.equals(tag) || RestApi.SEAT_STATUS_LIST_NEW.equals(tag) || RestApi.MY_SELECT_SEAT.equals(tag)) {
                showOneBtnDialog(R.string.error_connect_network);
                hideLoading();
                // A failed preferred-seat request shows the no-seat text instead of blank buttons.
                if(RestApi.MY_SELECT_SEAT.equals(tag)) {
                    setEmptyPreferSeat();
                }
            }
        }
    }

    @Override
    protected void addIdCardPage() {
        // The floating button is hidden while the ID-card page is shown and restored in
        // removeIdCardPage.
        fabMy.setVisibility(View.GONE);
        super.addIdCardPage();
    }

    @Override
    protected void removeIdCardPage() {
        fabMy.setVisibility(View.VISIBLE);
        super.removeIdCardPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CLog.debug("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);

        switch(requestCode) {
            case Constants.REQUEST_MY_SEAT:
                // Reset for every result code, so assignment responses are handled again.
                isShowingWebView = false;
                // RESULT_OK from the seat screen sends the user to MySeatActivity and closes this
                // room list.
                if (resultCode == Activity.RESULT_OK) {
                    goPage(MySeatActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    finish();
                }
                break;
            default:
                break;
        }
    }
    private void showCompleteReserve(String result_msg) {
        // The single button moves on to MySeatActivity and finishes this screen.
        BaseDialog dialog = DialogFactory.newOneButtonDialog(this, result_msg , (new OnDialogEventListener() {
            @Override
            public void onDialogButtonClick(int dialogTagId, int resultCode, Object data) {
                NormalRoomActivity.this.goPage(MySeatActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                finish();
            }
        }));
        dialog.show();
    }
}
