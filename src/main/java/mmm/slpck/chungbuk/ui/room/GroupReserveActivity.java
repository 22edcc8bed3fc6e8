/*
 * Reserves a group study room for a room and start time chosen on the previous screen. onCreate
 * reads the extras, shows the date, room and start time, builds one user-ID row per seat, and
 * enables only the duration buttons that fit the reservable minutes. Picking a duration appends
 * the end time to the confirmation line. The apply button checks that a duration is picked and,
 * when there are several rows, that at least one companion ID is filled in. After the user
 * confirms, the request goes through NetworkController, and the reply comes back through the
 * ResponseListener methods, filtered by tag.
 */
package mmm.slpck.chungbuk.ui.room;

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
import mmm.slpck.chungbuk.common.Constants;
import mmm.slpck.chungbuk.data.ResultData;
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

/**
 * 그룹스터디룸 예약
 * - 예약 현황에서 고른 방/시작 시간으로, 이용 시간(1~6시간)과 함께 이용할 이용자 학번을 받아
 *   "/reserveSroomNew.do" 로 예약한다.
 */
public class GroupReserveActivity extends BaseActivity implements ResponseListener, View.OnClickListener {
    /**
     * One EditText per user row, in display order. Index 0 is the signed-in user's own locked
     * field, and getUserIds and isInputUserId both walk this list.
     */
    private List<EditText> mUserIdEtList = new ArrayList<>();
    /**
     * The six duration buttons. At most one is selected at a time, and that selection is the only
     * record of the chosen duration.
     */
    private List<View> mUseTimeBtnList = new ArrayList<>();

    /**
     * Start of the slot as text. getEndTime parses it again each time a duration is picked.
     */
    private String mStartTime;
    private String mRoomNo;
    /**
     * Its text (date, room and start time) is reused as the prefix of the confirmation line.
     */
    private TextView tvReserve;
    /**
     * 시작 시간부터 연속으로 예약 가능한 시간(분), "reservableMinute" 로 넘어온다.
     * 이보다 긴 이용 시간 버튼은 비활성화된다.
     */
    private int mReservableMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carrel_reserve);
        tvReserve = (TextView) findViewById(R.id.tv_reserve);
        final TextView tvReserveConfirm = (TextView) findViewById(R.id.tv_reserve_confirm);

        LinearLayout vParentUserId = (LinearLayout) findViewById(R.id.ll_parent_user_id);

        // If the intent or its extras are missing, mReservableMinute stays 0, so every duration
        // button ends up disabled and no user rows are built.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // "titleDate" 는 표시와 종료 시간 계산에만 쓴다 ("yyyy-M-d HH:mm:ss").
                // 서버로는 "reserveDate", "roomNo", "startTime" extras 를 보낸다.
                mStartTime = bundle.getString("titleDate");
                mRoomNo = bundle.getString("titleRoomNo");
                mReservableMinute = bundle.getInt("reservableMinute");

                CLog.debug("start time : " + mStartTime);

                // If parsing fails, tvReserve keeps its layout text. getEndTime then fails the
                // same way and returns "", so the confirmation line ends in " ~ ".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(sdf.parse(mStartTime));

                    int month = calendar.get(Calendar.MONTH) + 1;	// 월(1월이 0이므로 1을 더해줘야함)
                    int day = calendar.get(Calendar.DATE);			// 일

                    // The month and day are passed as strings (for example 3 and 5). The start
                    // time is appended in H:mm form, so 9:05 has no leading zero on the hour.
                    String dateStr = String.format(getString(R.string.month_day), String.valueOf(month), String.valueOf(day));
                    tvReserve.setText(dateStr + " " + mRoomNo + " " + getTimeFromCalendar(calendar));

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // 예약 현황 화면이 스터디룸 수용 인원을 KEY_GROUP_ID 로 넘긴다: 그만큼 이용자 줄을 만든다
                // (첫 줄은 본인)
                setupUserIdView(vParentUserId, bundle.getInt(Constants.KEY_GROUP_ID, 1));
            }
        }

        // 버튼 활성화가 mReservableMinute 에 따라 정해지므로 extras 를 읽은 뒤에 만든다
        setupUseTimeBtn(tvReserveConfirm);

        findViewById(R.id.btn_reserve_apply).setOnClickListener(this);

        NetworkController.getInstance().addResponseListener(this);
    }

    /**
     * 이용자 학번 입력 줄: 0번 줄은 로그인한 본인 아이디로 잠기고, 나머지는 함께 이용할 이용자
     */
    private void setupUserIdView(LinearLayout parentView, int userCnt) {
        mUserIdEtList.clear();
        Preference preference = Preference.getInstance(getApplicationContext());
        final String userId = preference.getUserId();

        // With a count of 1 only the user's own row exists, and applyReserveAction then skips the
        // companion check.
        for (int i = 0; i < userCnt; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_reserve_user_id, parentView, false);
            final EditText etUserId = (EditText) view.findViewById(R.id.et_user_id);
            final View ivUser = view.findViewById(R.id.iv_user);
            final View btnRemove = view.findViewById(R.id.btn_user_id_remove);

            // Row 0 gets its text here, before the watcher is attached below, so the watcher never
            // runs for this initial ID. Its remove button keeps whatever visibility the layout
            // gives it.
            if (i == 0) {
                etUserId.setText(userId);
                etUserId.setEnabled(false);
                etUserId.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_00b4f1));
                ivUser.setSelected(true);
            }

            addTextChangeListener(etUserId, btnRemove);

            parentView.addView(view);
            mUserIdEtList.add(etUserId);

            // Clearing the field fires the watcher, which then hides this remove button.
            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    etUserId.setText("");
                }
            });
        }
    }

    /**
     * 여섯 버튼이 차례로 60 ~ 360분: 고른 버튼으로 종료 시간을 보여 주고 이용 시간을 보낸다
     */
    private void setupUseTimeBtn(final TextView tvReserveConfirm) {
        // Cleared first so the list holds exactly these six buttons in hour order.
        mUseTimeBtnList.clear();
        mUseTimeBtnList.add(findViewById(R.id.btn_hour1));
        mUseTimeBtnList.add(findViewById(R.id.btn_hour2));
        mUseTimeBtnList.add(findViewById(R.id.btn_hour3));
        mUseTimeBtnList.add(findViewById(R.id.btn_hour4));
        mUseTimeBtnList.add(findViewById(R.id.btn_hour5));
        mUseTimeBtnList.add(findViewById(R.id.btn_hour6));

        for (View btn : mUseTimeBtnList) {
            // 예: mReservableMinute = 150 이면 1시간, 2시간 버튼만 활성화
            btn.setEnabled(isReservable(btn));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guards against a disabled button ever becoming the selected one.
                    if (!view.isEnabled()) {
                        return;
                    }
                    // Selects by id, so picking a new button deselects the previous one.
                    for (View btn : mUseTimeBtnList) {
                        btn.setSelected(btn.getId() == view.getId());
                    }

                    //선택한 값에 따른 처리
                    tvReserveConfirm.setText(tvReserve.getText() + " ~ " + getEndTime(getUseTimeMin(view)));
                }
            });
        }
    }

    // 선택한 이용시간이 예약 가능한 시간 이내인지 확인
    private boolean isReservable(View button) {
        // A reservable time of 0 disables all six buttons, and 360 or more enables all of them.
        return mReservableMinute >= getUseTimeMin(button);
    }

    /* 이용 시간(분)에 따른 예약 종료시간 */
    private String getEndTime(int useTimeMin) {
        String time = "";

        // Example: a start of 14:00 plus 120 minutes shows 16:00. A start of 23:00 plus 120 shows
        // 1:00, because Calendar rolls into the next day and only the hour and minute are printed.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(mStartTime));
            calendar.add(Calendar.MINUTE, useTimeMin);
            time = getTimeFromCalendar(calendar);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // mActionbar may be null. The title is set again each time the screen starts.
        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.reserve_now);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration at the end of onCreate, so this screen stops receiving replies
        // once it is gone.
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
     * The checks run in a fixed order: duration first, then companions, then the confirmation
     * dialog. Only the right-hand button sends the request.
     */
    private void applyReserveAction() {
        hideKeyboard();
        if (!isSelectedUseTime()) {
            showOneBtnDialog(R.string.please_select_use_time);
        } else if (mUserIdEtList.size() > 1 && !isInputUserId()) {
            // 그룹 이용이므로 본인 외에 적어도 한 명은 입력해야 한다
            showOneBtnDialog("함께 이용할 이용자의 학번을 입력해 주세요.");
        } else {
            showTwoBtnDialog(R.string.would_you_reserve, new OnDialogEventListener() {
                @Override
                public void onDialogButtonClick(int tagId, int buttonId, Object obj) {
                    if (buttonId == BaseDialog.BUTTON_RIGHT) {
                        requestReserve();
                    }
                }
            });
        }
    }

    // 예약 요청: 이용자 학번은 "|" 로 이어 보낸다 (첫 번째가 대표 예약자인 본인)
    private void requestReserve() {
        // Paired with hideLoading in both response handlers.
        showLoading();

        // These values come from the launching intent's extras and not from the parsed titleDate.
        String reserveDate = getIntent().getStringExtra("reserveDate");
        String roomNo = getIntent().getStringExtra("roomNo");
        String startTm = getIntent().getStringExtra("startTime");

        // 이름 입력 칸은 없다: 이용자는 학번으로만 구분한다
        NetworkController.getInstance().applyReserveGroup(getUserIds(), "", reserveDate,
                roomNo, startTm, getSelectedUseTimeMin());
    }

    private boolean isSelectedUseTime() {
        for (View btn : mUseTimeBtnList) {
            if (btn.isSelected()) {
                return true;
            }
        }
        return false;
    }

    // 버튼별 이용 시간(분)
    private int getUseTimeMin(View btn) {
        // Returns 0 for a null or unknown button. isReservable then passes it whenever
        // mReservableMinute is not negative.
        int useTimeMin = 0;
        if (btn != null) {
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
     * 선택한 버튼의 이용 시간(분), 선택이 없으면 null
     */
    private String getSelectedUseTimeMin() {
        // Returns a string such as "180" for btn_hour3. requestReserve runs only after
        // isSelectedUseTime has passed, so it gets a value there.
        String useTime = null;

        for (View btn : mUseTimeBtnList) {
            if (btn.isSelected()) {
                useTime = String.valueOf(getUseTimeMin(btn));
                break;
            }
        }
        return useTime;
    }

    /**
     * 함께 이용할 이용자(입력 가능한 줄)가 한 명이라도 입력됐는지
     */
    private boolean isInputUserId() {
        for (EditText edt : mUserIdEtList) {
            // The disabled row 0 is skipped, so the user's own ID never counts as a companion. A
            // field holding only whitespace counts as empty.
            if (edt.isEnabled()) {
                if (!TextUtils.isEmpty(edt.getText().toString().trim())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 입력된 학번을 "|" 로 잇는다. 예: "2019001|2019002|2019003"
     */
    private String getUserIds() {
        // Blank rows are skipped, so no empty slots appear. For example, "2019001", "" and "
        // 2019003 " give "2019001|2019003".
        StringBuilder userIds = new StringBuilder();
        for (EditText et : mUserIdEtList) {
            String id = et.getText().toString().trim();
            if (!TextUtils.isEmpty(id)) {
                if (userIds.length() > 0) {
                    userIds.append("|");
                }
                userIds.append(id);
            }
        }

        return userIds.toString();
    }

    @Override
    public void onResponseSuccess(String tag, String response) {
        // Replies reach every registered listener, and a closing screen ignores them.
        if (isFinishing()) {
            return;
        }
        if (RestApi.RESERVE_SROOM_NAME.equals(tag)) {
            ResultData result = XmlParser.getParsingData(tag, response, ResultData.class);
            // A result code of "0" means success. Any other code shows the server's message.
            if ("0".equals(result.getResultCd())) {
                showCompleteReserve(result.getResultMsg());
            } else {
                showOneBtnDialog(getResultErrorMsg(result.getResultMsg()));
            }
            // Loading is hidden after either dialog is shown.
            hideLoading();
        }
    }

    @Override
    public void onResponseError(String tag, VolleyError error) {
        if (isFinishing()) {
            return;
        }
        if (RestApi.RESERVE_SROOM_NAME.equals(tag)) {
            // A transport failure on the same tag shows the generic network error.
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
                // The remove button appears only while the field has text.
                btnRemove.setVisibility((charSequence.length() == 0) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 두 자리로 맞춘다: 5 -> "05"
     */
    private String convertFormat(int date) {
        // Used only for minutes, which are 0 to 59: 5 becomes "05", and 30 stays "30".
        String str = String.valueOf(date);
        if (str.length() == 1) {
            str = "0" + str;
        }
        return str;
    }

    private String getTimeFromCalendar(Calendar calendar) {
        // Example: 9:05 or 14:30. The hour is not zero-padded.
        return calendar.get(Calendar.HOUR_OF_DAY) + ":" + convertFormat(calendar.get(Calendar.MINUTE));
    }

    private void showCompleteReserve(String resultMsg) {
        // 확인을 누르면 RESULT_OK 로 닫고, 예약 현황과 스터디룸 목록도 닫혀 나의 좌석으로 간다
        String msg = TextUtils.isEmpty(resultMsg) ? "예약이 완료되었습니다." : resultMsg;
        BaseDialog dialog = DialogFactory.newOneButtonDialog(this, msg, new OnDialogEventListener() {
            @Override
            public void onDialogButtonClick(int tagId, int buttonId, Object obj) {
                // The result is set before finish so the caller's onActivityResult sees RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog.show();
    }
}
