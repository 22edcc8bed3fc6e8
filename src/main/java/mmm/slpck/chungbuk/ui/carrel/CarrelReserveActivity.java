/*
 * Lets the user confirm a carrel booking. The launching intent supplies the start time, a room
 * label and the maximum reservable minutes; these fill a header line and decide which of six
 * duration buttons are enabled. Picking a duration shows the header plus the computed end time.
 * Applying asks for confirmation, then sends reqReserveCarrel with the room, date and start time
 * from separate intent extras and the chosen minutes. The activity is registered with the shared
 * NetworkController from onCreate until onDestroy; a result code of "0" shows the server message
 * and finishes with RESULT_OK.
 */
package mmm.slpck.chungbuk.ui.carrel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.data.BookSearchData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.parser.XmlParser;
import mmm.slpck.chungbuk.preference.Preference;
import mmm.slpck.chungbuk.ui.common.ActionBarView;
import mmm.slpck.chungbuk.ui.common.BaseActivity;
import mmm.slpck.chungbuk.ui.dialog.BaseDialog;
import mmm.slpck.chungbuk.ui.dialog.DialogFactory;
import mmm.slpck.chungbuk.ui.dialog.OnDialogEventListener;
import mmm.slpck.chungbuk.util.CLog;

public class CarrelReserveActivity extends BaseActivity implements ResponseListener, View.OnClickListener {
    /**
     * One EditText per user row built by setupUserIdView; row 0 holds the logged-in user's id.
     */
    private List<EditText> mUserIdEtList = new ArrayList<>();
    private List<EditText> mUserNameEtList = new ArrayList<>();
    /**
     * The six duration buttons in order from one to six hours; a button's selected state is the
     * user's current choice.
     */
    private List<View> mUseTimeBtnList = new ArrayList<>();

    /**
     * Display start time in "yyyy-MM-dd HH:mm:ss" form, used for the header and for end-time
     * arithmetic, not for the request.
     */
    private String mStartTime;
    private String mRoomNo;
    private TextView tvReserve;
    /**
     * Upper bound from the schedule screen; a missing extra reads as 0, which disables every
     * duration button.
     */
    private int mReservableMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carrel_reserve);
        tvReserve = (TextView) findViewById(R.id.tv_reserve);
        final TextView tvReserveConfirm = (TextView) findViewById(R.id.tv_reserve_confirm);

        LinearLayout vParentUserId = (LinearLayout) findViewById(R.id.ll_parent_user_id);

        Intent intent = getIntent();
        if(intent != null) {
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                mStartTime = bundle.getString("titleDate");
                mRoomNo = bundle.getString("titleRoomNo");
                // The request values ("reserveDate", "roomNo", "startTime") are read separately in
                // requestReserve; these three extras only drive what is shown.
                mReservableMinute = bundle.getInt("reservableMinute");


                CLog.debug("start time : "+mStartTime);


                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Calendar calendar = Calendar.getInstance();
                    // On a ParseException the header keeps its layout text, but the user row is
                    // still built below.
                    calendar.setTime(sdf.parse(mStartTime));

                    int month = calendar.get(Calendar.MONTH) + 1;	// 월(1월이 0이므로 1을 더해줘야함)
                    int day = calendar.get(Calendar.DATE);			// 일

                    String dateStr = String.format(getString(R.string.month_day),String.valueOf(month), String.valueOf(day));
                    // Header format is the localized month/day, then the room label, then the
                    // start time, e.g. a 9:05 start gives "... 9:05"; the duration listener later
                    // appends " ~ end" to this text.
                    tvReserve.setText(dateStr +" "+mRoomNo +" " + getTimeFromCalendar(calendar));

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Only one row is built, so the request carries just the logged-in user's id.
                setupUserIdView(vParentUserId, 1);
            }
        }

        // Must run after mReservableMinute is read, because isReservable uses it to enable each
        // button.
        setupUseTimeBtn(tvReserveConfirm);

        findViewById(R.id.btn_reserve_apply).setOnClickListener(this);

        // Paired with removeResponseListener in onDestroy so replies stop reaching a destroyed
        // screen.
        NetworkController.getInstance().addResponseListener(this);
    }

    /**
     * Builds userCnt rows, clearing the lists first so they match the rows that are added.
     */
    private void setupUserIdView(LinearLayout parentView, int userCnt) {
        mUserIdEtList.clear();
        mUserNameEtList.clear();
        Preference preference = Preference.getInstance(getApplicationContext());
        final String userId = preference.getUserId();

        for(int i=0; i<userCnt; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_reserve_user_id, parentView, false);
            final EditText etUserId = (EditText) view.findViewById(R.id.et_user_id);
            final View ivUser = view.findViewById(R.id.iv_user);
            final View btnRemove = view.findViewById(R.id.btn_user_id_remove);

            // The first row is the logged-in user: filled in, locked and highlighted so it can't
            // be edited away.
            if(i == 0) {
                etUserId.setText(userId);
                etUserId.setEnabled(false);
                etUserId.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_00b4f1));
                ivUser.setSelected(true);
            }

            // The watcher is attached after the first row's setText, so that setText does not
            // change the remove button's visibility; only later edits toggle it.
            addTextChangeListener(etUserId, btnRemove);

            parentView.addView(view);
            mUserIdEtList.add(etUserId);

            // Clearing the text fires the watcher, which then hides this remove button.
            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(etUserId != null) {
                        etUserId.setText("");
                    }
                }
            });
        }
    }

    /**
     * Buttons are looked up by id, so the layout must contain all six btn_hour views.
     */
    private void setupUseTimeBtn(final TextView tvReserveConfirm) {
        mUseTimeBtnList.clear();
        mUseTimeBtnList.add(findViewById(R.id.btn_hour1));
        mUseTimeBtnList.add(findViewById(R.id.btn_hour2));
        mUseTimeBtnList.add(findViewById(R.id.btn_hour3));
        mUseTimeBtnList.add(findViewById(R.id.btn_hour4));
        mUseTimeBtnList.add(findViewById(R.id.btn_hour5));
        mUseTimeBtnList.add(findViewById(R.id.btn_hour6));

        for(View btn : mUseTimeBtnList) {
            // Enabled state is fixed once here; with 150 reservable minutes only the 60 and 120
            // minute buttons stay enabled.
            btn.setEnabled(isReservable(btn));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selection acts as a radio group: the clicked button is marked selected and
                    // every other button is cleared.
                    if(view.isEnabled()) {
                        view.setSelected(true);
                    }
                    for(View btn : mUseTimeBtnList) {
                        if(view.isEnabled()) {
                            if(view.getId() != btn.getId()) {
                                btn.setSelected(false);
                            }
                        }
                    }

                    //선택한 값에 따른 처리
                    tvReserveConfirm.setText( tvReserve.getText()+" ~ "+getEndTime(view.getId()) );

                }
            });
        }
    }

    //3. 선택한 이용시간이 예약 가능한 시간 이내인지 확인
    private  boolean isReservable(View button) {
        // Compares minutes: btn_hour3 needs 180, so it is reservable only when at least 180
        // minutes remain.
        return mReservableMinute >= getUseTimeMin(button);
    }

    /* 선택한 버튼에 따른 예약 종료시간 */
    private String getEndTime(int viewResId) {
        // Stays empty if mStartTime can't be parsed, so the header then ends with " ~ ".
        String time= "";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(mStartTime));

            // Adds whole hours to the start; a 22:30 start with btn_hour2 gives 0:30, because
            // Calendar rolls into the next day and only the time is shown.
            switch (viewResId) {
                case R.id.btn_hour1:
                    calendar.add(Calendar.HOUR, 1);	// 1시간 더하기
                    break;
                case R.id.btn_hour2:
                    calendar.add(Calendar.HOUR, 2);	// 2시간 더하기
                    break;
                case R.id.btn_hour3:
                    calendar.add(Calendar.HOUR, 3);	// 3시간 더하기
                    break;
                case R.id.btn_hour4:
                    calendar.add(Calendar.HOUR, 4);	// 4시간 더하기
                    break;
                case R.id.btn_hour5:
                    calendar.add(Calendar.HOUR, 5);	// 5시간 더하기
                    break;
                case R.id.btn_hour6:
                    calendar.add(Calendar.HOUR, 6);	// 6시간 더하기
                    break;
                default:
                    break;
            }
            // Any other id leaves the start time unchanged.
            time = getTimeFromCalendar(calendar);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.reserve_now);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reserve_apply:
                applyReserveAction();
                break;
        }
    }

    /**
     * Hides the keyboard before any dialog, then requires a chosen duration before asking for
     * confirmation.
     */
    private void applyReserveAction() {
        hideKeyboard();
        if(!isSelectedUseTime()) {
            showOneBtnDialog(R.string.please_select_use_time);
        } else {
            showTwoBtnDialog(R.string.would_you_reserve, new OnDialogEventListener() {
                @Override
                public void onDialogButtonClick(int tagId, int buttonId, Object obj) {
                    // Only BUTTON_RIGHT sends the request; any other button just closes the dialog.
                    if(buttonId == BaseDialog.BUTTON_RIGHT) {
                        requestReserve();
                    }
                }
            });
        }
    }

    //1. 사용자가 예약하기 버튼을 누르면, 매핑 서버로 해당 자리 예약 요청을 보낸다.
    private void requestReserve() {
        // The loading indicator is cleared in onResponseSuccess or onResponseError for the
        // RESERVE_CARREL tag.
        showLoading();

        String reserved = getIntent().getStringExtra("reserveDate");
        String roomNo = getIntent().getStringExtra("roomNo");
        String startTm = getIntent().getStringExtra("startTime");

        // The duration is sent as a minute string such as "120"; it is non-null here because
        // applyReserveAction checked a selection first.
        NetworkController.getInstance().reqReserveCarrel (roomNo, reserved, startTm, getSelectedUseTimeMin() );
    }

    private boolean isSelectedUseTime() {
        for(View btn : mUseTimeBtnList) {
            if(btn.isSelected()) {
                return true;
            }
        }
        return false;
    }
    //2.내가 선택한 예약시간
    private int getUseTimeMin(View btn) {
        int useTimeMin = 0;
        if(btn != null) {
            switch (btn.getId()) {
                case R.id.btn_hour1:
                    useTimeMin = 60;
                    break;
                case R.id.btn_hour2:
                    useTimeMin = 120;
                    break;
                case R.id.btn_hour3:
                    useTimeMin = 180;
                    break;
                case R.id.btn_hour4:
                    useTimeMin = 240;
                    break;
                case R.id.btn_hour5:
                    useTimeMin = 300;
                    break;
                case R.id.btn_hour6:
                    useTimeMin = 360;
                    break;
            }
        }
        return useTimeMin;
    }

    /**
     * Returns the first selected button's minutes as text, or null when nothing is selected.
     */
    private String getSelectedUseTimeMin() {
        String useTime = null;

        for (View btn : mUseTimeBtnList) {
            if (btn.isSelected()) {
                useTime = String.valueOf(getUseTimeMin(btn));
                break;
            }
        }
        return useTime;
    }

    private boolean isInputUserId() {
        for(EditText edt : mUserIdEtList) {
            if(edt.isEnabled()) {
                if(!TextUtils.isEmpty(edt.getText())) {
                    return  true;
                }
            }
        }

        return false;
    }

    /**
     * Joins non-empty ids with "|", choosing the separator by row position: rows "a", "" and "b"
     * give "a|b".
     */
    private String getUserIds() {
        String userIds = "";
        int index = 0;
        for(EditText et : mUserIdEtList) {
            if(!TextUtils.isEmpty(et.getText())) {
                userIds += (index == 0 ? et.getText() : "|" + et.getText());
            }
            index++;
        }

        return userIds;
    }

    private String getUserNames() {
        String userIds = "";
        int index = 0;
        for(EditText et : mUserNameEtList) {
            if(!TextUtils.isEmpty(et.getText())) {
                userIds += (index == 0 ? et.getText() : "|" + et.getText());
            }
            index++;
        }

        return userIds;
    }

    @Override
    public void onResponseSuccess(String tag, String response) {
        // Replies can arrive after the user leaves; skipping them avoids showing dialogs on a
        // closing screen.
        if(isFinishing()) {
            return;
        }
        // The controller is shared, so only replies for this screen's reservation tag are handled.
        if(RestApi.RESERVE_CARREL.equals(tag)) {
            BookSearchData result = XmlParser.getParsingData(tag, response, BookSearchData.class);
            // "0" is the success code; the dialog for it finishes the screen, any other code shows
            // the server message.
            if("0".equals(result.getResultCd())) {
                showCompleteReserve(result.getResultMsg());
            } else {
                showOneBtnDialog(getResultErrorMsg(result.getResultMsg()));
            }
            hideLoading();
        }
    }

    @Override
    public void onResponseError(String tag, VolleyError error) {
        if(isFinishing()) {
            return;
        }
        if(RestApi.RESERVE_CARREL.equals(tag)) {
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
        }
    }

    private void addTextChangeListener(final EditText editText, final View btnRemove) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if(btnRemove != null) {
                    // The remove button is shown only while the field holds text.
                    btnRemove.setVisibility((charSequence.length() == 0) ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Pads to two digits: 5 becomes "05", 12 stays "12".
     */
    private String convertFormat(int date) {
        String str = String.valueOf(date);
        if (str.length() == 1) {
            str = "0" + str;
        }
        return str;
    }

    private String getTimeFromCalendar(Calendar calendar) {
        // Only minutes are padded, so 9:05 gives "9:05" and 14:30 gives "14:30".
        return calendar.get(Calendar.HOUR_OF_DAY) +":"+ convertFormat(calendar.get(Calendar.MINUTE));
    }

    private void showCompleteReserve(String result_msg) {
        // Whichever button closes the dialog, RESULT_OK is returned; CarrelScheduleActivity then
        // finishes too.
        BaseDialog dialog = DialogFactory.newOneButtonDialog(this, result_msg, new OnDialogEventListener() {
            @Override
            public void onDialogButtonClick(int tagId, int buttonId, Object obj) {
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog.show();
    }
}
