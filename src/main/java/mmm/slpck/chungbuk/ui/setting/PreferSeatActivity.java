/*
 * Shows and edits up to three preferred seats. Each slot is a PreferSeatView that binds a row, a
 * remove button, an add button and a label by resource id. A filled slot shows its seat and a
 * remove button; an empty slot shows a placeholder and an add button. On each successful list
 * reply every slot is reset, then filled in order from the returned items. Add starts the library
 * picker for a result, remove sends a delete, and an OK result or a successful insert reply
 * triggers a fresh list request.
 */
package mmm.slpck.chungbuk.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.common.Constants;
import mmm.slpck.chungbuk.data.PreferSeatData;
import mmm.slpck.chungbuk.data.ResultData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.parser.XmlParser;
import mmm.slpck.chungbuk.ui.common.ActionBarView;
import mmm.slpck.chungbuk.ui.common.BaseActivity;
import mmm.slpck.chungbuk.ui.room.PickLibraryActivity;
import mmm.slpck.chungbuk.util.CLog;

/**
 * 선호좌석 화면
 */

public class PreferSeatActivity extends BaseActivity implements ResponseListener {

    /**
     * Slot n is paired with item n of mPreferSeatItems, and the remove listeners depend on that
     * index match.
     */
    private List<PreferSeatView> mPreferSeatViews = new ArrayList<>();
    /**
     * Starts as an empty list so a remove tap before the first reply does nothing; a reply may
     * replace it with null.
     */
    private List<PreferSeatData.Item> mPreferSeatItems = new ArrayList<PreferSeatData.Item>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefer_seat);

        // PreferSeatView looks up its views through the activity, so the slots are built only
        // after setContentView.
        mPreferSeatViews.add(new PreferSeatView(R.id.ll_seat_1, R.id.btn_remove_1, R.id.btn_add_1, R.id.tv_seat_1));
        mPreferSeatViews.add(new PreferSeatView(R.id.ll_seat_2, R.id.btn_remove_2, R.id.btn_add_2, R.id.tv_seat_2));
        mPreferSeatViews.add(new PreferSeatView(R.id.ll_seat_3, R.id.btn_remove_3, R.id.btn_add_3, R.id.tv_seat_3));

        int index = 0;
        for (PreferSeatView preferSeatView : mPreferSeatViews) {
            // Each remove listener captures its slot index, which is 0, 1 or 2.
            preferSeatView.setRemoveClickListener(index);
            preferSeatView.setAddClickListener();
            preferSeatView.setDisable();

            index++;
        }

        NetworkController.getInstance().addResponseListener(this);

        // requestPreferSeat does not show the loading itself, so each caller shows it first.
        showLoading();
        requestPreferSeat();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.prefer_seat_setting);
        }
    }

    private void requestPreferSeat() {
        NetworkController.getInstance().getPreferSeat();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    /**
     * 선호좌석 뷰 초기화
     **/
    private void initPreferSeatViews() {
        for (PreferSeatView preferSeatView : mPreferSeatViews) {
            preferSeatView.setDisable();
        }
    }

    //----------------------------------------------
    //-- ResponseListener
    //----------------------------------------------
    @Override
    public void onResponseSuccess(String url, String result) {
        if (isFinishing()) return;

        if (RestApi.MY_SELECT_SEAT.equals(url)) {
            PreferSeatData data = XmlParser.getParsingData(url, result, PreferSeatData.class);

            if ("0".equals(data.getResultCd())) {
                // Resetting all slots first clears any slot whose seat has been removed since the
                // last load.
                initPreferSeatViews();

                mPreferSeatItems = data.getList();
                if (mPreferSeatItems != null && !mPreferSeatItems.isEmpty()) {
                    int index = 0;
                    for (PreferSeatData.Item item : mPreferSeatItems) {
                        // Items past the third are not shown; with 4 items only the first 3 fill
                        // slots.
                        if (index < mPreferSeatViews.size()) {

                            // The label joins the room name, the seat number and the number-suffix
                            // string.
                            String seatInfo = item.getRoomNm() + " " + item.getSeatNo() + getString(R.string.num);
                            mPreferSeatViews.get(index).setEnable(seatInfo);

                            index++;
                        }
                    }
                }
            } else {
                showOneBtnDialog(R.string.error_connect_network);
            }

            hideLoading();
        } else if (RestApi.INSERT_MY_SELECT_SEAT.equals(url)) {
            final ResultData data = XmlParser.getParsingData(url, result, ResultData.class);

            if ("0".equals(data.getResultCd())) {
                // Reloads the list instead of hiding the loading here; the list reply hides it.
                requestPreferSeat();
            } else {
                showOneBtnDialog(getResultErrorMsg(data.getResultMsg()));
                hideLoading();
            }
        }
    }

    @Override
    public void onResponseError(String url, VolleyError error) {
        if (isFinishing()) return;

        // Both requests share one error path: a dialog and a hidden loading indicator.
        if (RestApi.MY_SELECT_SEAT.equals(url) || RestApi.INSERT_MY_SELECT_SEAT.equals(url)) {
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
                // A cancelled pick changes nothing, so only RESULT_OK reloads.
                if (resultCode == RESULT_OK) {
                    showLoading();
                    requestPreferSeat();
                }
                break;
        }
    }

    //----------------------------------------------
    //-- Inner Class
    //----------------------------------------------
    public class PreferSeatView {

        private View viewSeat;
        private View btnRemove;
        private View btnAdd;
        private TextView tvSeat;

        public PreferSeatView(int rootViewId, int removeViewId, int addViewId, int tvSeatId) {
            viewSeat = findViewById(rootViewId);
            btnRemove = findViewById(removeViewId);
            btnAdd = findViewById(addViewId);
            tvSeat = (TextView) findViewById(tvSeatId);
        }

        public void setEnable(String seatInfo) {
            setEnableView(true, seatInfo);
        }

        public void setDisable() {
            setEnableView(false, getString(R.string.select_prefer_seat));
        }

        /**
         * A slot is either filled (row enabled, remove shown, add hidden) or empty (the reverse),
         * never showing both buttons.
         */
        private void setEnableView(boolean isEnable, String seatInfo) {
            // 좌석 클릭 활성화 여부
            viewSeat.setEnabled(isEnable);

            // 뺌 버튼
            btnRemove.setVisibility(isEnable ? View.VISIBLE : View.GONE);

            // 추가 버튼
            btnAdd.setVisibility(isEnable ? View.GONE : View.VISIBLE);

            // 좌석정보
            tvSeat.setText(seatInfo);
        }

        public void setRemoveClickListener(final int index) {
            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The size check covers a null list or one shorter than this slot's index.
                    if (mPreferSeatItems != null && mPreferSeatItems.size() > index) {

                        showLoading();

                        PreferSeatData.Item item = mPreferSeatItems.get(index);
                        // Deletes by the room number and seat number of this slot's item; the
                        // loading stays up until a reply arrives.
                        NetworkController.getInstance().deletePreferSeat(item.getRoomNo(), item.getSeatNo());
                    }
                }
            });
        }

        public void setAddClickListener() {
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // REQUEST_PREFER_SEAT is also used by the room screen, which passes RESULT_OK back
                    // so this screen reloads.
                    bundle.putString("gb", "L");
                    bundle.putString(Constants.TYPE, "PreferNormalRoom");
                    goPageForResult(PickLibraryActivity.class, bundle, Constants.REQUEST_PREFER_SEAT);
                }
            });
        }

    }

}
