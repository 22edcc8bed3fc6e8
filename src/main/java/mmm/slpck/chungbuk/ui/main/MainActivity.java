/*
 * Home screen that shows today's study time on two animated rings, along with loan and visit
 * counts, and has tiles that open the other screens. Each onResume reloads the counts through the
 * shared NetworkController. The TODAY_ACT reply fills the labels and rings and saves the study
 * time to preferences. Push extras, whether from onCreate or onNewIntent, open MessageActivity
 * when they carry a push type. Back removes the ID-card page if one is showing; otherwise it takes
 * two presses within 1500 ms to exit.
 */
package mmm.slpck.chungbuk.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.common.Constants;
import mmm.slpck.chungbuk.data.TodayActData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.parser.XmlParser;
import mmm.slpck.chungbuk.preference.Preference;
import mmm.slpck.chungbuk.ui.common.ActionBarView;
import mmm.slpck.chungbuk.ui.common.BaseActivity;
import mmm.slpck.chungbuk.ui.edu.UseEdu;
import mmm.slpck.chungbuk.ui.idcard.IdCard;
import mmm.slpck.chungbuk.ui.memo.MemoBoardActivity;
import mmm.slpck.chungbuk.ui.message.MessageActivity;
import mmm.slpck.chungbuk.ui.mypage.MyPageActivity;
import mmm.slpck.chungbuk.ui.myseat.MySeatActivity;
import mmm.slpck.chungbuk.ui.room.PickLibraryActivity;
import mmm.slpck.chungbuk.ui.search.BookSearchActivity;
import mmm.slpck.chungbuk.util.Utils;

public class MainActivity extends BaseActivity implements ResponseListener, View.OnClickListener {

    private TextView tvStudyTime;
    private TextView tvLoanNum;
    private TextView tvVisitNum;
    private DecoView arcViewHour;
    private DecoView arcViewMin;
    /**
     * Foreground ring series, built once in initArcView and added to the views each time
     * setArcViewEvent runs.
     */
    private SeriesItem seriesItemHour;
    private SeriesItem seriesItemMin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tvStudyTime = (TextView) findViewById(R.id.tv_study_time_num);
        tvLoanNum = (TextView) findViewById(R.id.tv_loan_num);
        tvVisitNum = (TextView) findViewById(R.id.tv_visit_num);

        initArcView();

        findViewById(R.id.ll_my_page).setOnClickListener(this);
        findViewById(R.id.ll_my_seat).setOnClickListener(this);
        findViewById(R.id.ll_normal_reading_room).setOnClickListener(this);
        findViewById(R.id.ll_idcard).setOnClickListener(this);
        findViewById(R.id.ll_carrel_room).setOnClickListener(this);
        findViewById(R.id.ll_group_study_room).setOnClickListener(this);
        findViewById(R.id.ll_book_search).setOnClickListener(this);
        findViewById(R.id.ll_memo_board).setOnClickListener(this);
        findViewById(R.id.ll_message).setOnClickListener(this);
        findViewById(R.id.ll_use_edu).setOnClickListener(this);
        findViewById(R.id.ll_book_loan).setOnClickListener(this);

        // Fills the labels and rings with a starting state before the first reply arrives.
        setStudyTime(null);
        setTodayAct("0", "0");

        NetworkController.getInstance().addResponseListener(this);

        // Handles extras forwarded from IntroActivity or LoginActivity, which pass their launch
        // bundle on to this screen.
        checkPushData(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkPushData(intent);
    }

    private void checkPushData(Intent intent) {
        if (intent != null) {
            Bundle pushData = intent.getExtras();
            if (pushData != null) {
                String pushGB = pushData.getString(Constants.KEY_PUSH_GB);

                // Only a non-empty push type opens the message screen, and the whole bundle goes
                // along with it.
                if (!TextUtils.isEmpty(pushGB)) {
                    goPage(MessageActivity.class, pushData);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Puts the action bar into logo mode on every start; this is skipped when no action bar is
        // set.
        if (mActionbar != null) {
            mActionbar.setMode(ActionBarView.ActionBarMode.MAIN_LOGO);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every return to this screen so the counts stay current; hideLoading runs in
        // both reply callbacks.
        showLoading();
        NetworkController.getInstance().getTodayActivation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped while isButtonClickable returns false.
        if (isButtonClickable()) {
            switch (view.getId()) {
                case R.id.ll_my_page:
                    goPage(MyPageActivity.class);
                    break;
                case R.id.ll_my_seat:
                    goPage(MySeatActivity.class);
                    break;
                case R.id.ll_normal_reading_room:
                    // The three room tiles open the same library picker and differ only in the
                    // "gb" code they pass.
                    Bundle bundle = new Bundle();
                    bundle.putString("gb", "L");
                    goPage(PickLibraryActivity.class, bundle);
                    break;
                case R.id.ll_idcard:
                    goPage(IdCard.class);
                    break;
                case R.id.ll_carrel_room:
                    bundle = new Bundle();
                    bundle.putString("gb", "C");
                    goPage(PickLibraryActivity.class, bundle);
                    break;
                case R.id.ll_group_study_room:
                    bundle = new Bundle();
                    bundle.putString("gb", "G");
                    goPage(PickLibraryActivity.class, bundle);
                    break;
                case R.id.ll_book_search:
                    goPage(BookSearchActivity.class);
                    break;
                case R.id.ll_memo_board:
                    goPage(MemoBoardActivity.class);
                    break;
                case R.id.ll_message:
                    goPage(MessageActivity.class);
                    break;
                case R.id.ll_use_edu:
                    goPage(UseEdu.class);
                    break;
                case R.id.ll_book_loan:
                    goPage(mmm.slpck.chungbuk.ui.loan.BookLoanActivity.class);
                    break;
            }
        }
    }

    private void initArcView() {
        arcViewHour = (DecoView) findViewById(R.id.dv_hour);
        arcViewMin = (DecoView) findViewById(R.id.dv_min);
        // Background rings have a range of 0 to 100 and are filled to 100, so they draw as full
        // circles at alpha 77 and 38 out of 255.
        arcViewHour.addSeries(getSeriesItem(Color.argb(77, 255, 255, 255), 0f, 100f, 100f));
        arcViewMin.addSeries(getSeriesItem(Color.argb(38, 255, 255, 255), 0f, 100f, 100f));

        // The hour ring spans 0 to 24 and the minute ring 0 to 60, both starting empty; for
        // example, 6 hours fills a quarter of the hour ring.
        seriesItemHour = getSeriesItem(Color.argb(255, 255, 255, 255), 0f, 24f, 0f);
        seriesItemMin = getSeriesItem(Color.argb(255, 255, 255, 255), 0f, 60f, 0f);
    }

    private SeriesItem getSeriesItem(int color, float minValue, float maxValue, float initialValue) {
        // Every ring uses the same stroke width.
        int lineWidth = getResources().getDimensionPixelSize(R.dimen.dimen_6dp);

        return new SeriesItem.Builder(color)
                .setRange(minValue, maxValue, initialValue)
                .setInitialVisibility(true).setLineWidth(lineWidth)
                .build();
    }

    private void setStudyTime(String time) {
        // times[0] holds the hours and times[1] the minutes, both as strings; each is converted to
        // an int for the rings.
        String[] times = Utils.parsingStudyTime(time);
        String todayHour = times[0];
        String todayMin = times[1];
        tvStudyTime.setText(Utils.getStudyTimeString(this, todayHour, todayMin));

        setArcViewEvent(Utils.convertStrToInt(todayHour), Utils.convertStrToInt(todayMin));
    }

    private void setArcViewEvent(int hour, int min) {
        // Each call adds the foreground series again and keeps the returned index, so the event
        // animates the series just added.
        int series1IndexHour = arcViewHour.addSeries(seriesItemHour);
        int series1IndexMin = arcViewMin.addSeries(seriesItemMin);

        // The event moves that series to the given value after a 100 ms delay.
        arcViewHour.addEvent(new DecoEvent.Builder(hour).setIndex(series1IndexHour).setDelay(100).build());
        arcViewMin.addEvent(new DecoEvent.Builder(min).setIndex(series1IndexMin).setDelay(100).build());
    }

    private void setTodayAct(String loanCnt, String visitCnt) {
        // The counts are inserted into the format strings as given, without numeric conversion.
        tvLoanNum.setText(String.format(getString(R.string.loan_num), loanCnt));
        tvVisitNum.setText(String.format(getString(R.string.no_num), visitCnt));
    }

    @Override
    public void onResponseSuccess(String tag, String response) {
        if (!isFinishing()) {
            if (RestApi.TODAY_ACT.equals(tag)) {
                TodayActData result = XmlParser.getParsingData(tag, response, TodayActData.class);
                // Only code "0" updates the screen; any other code shows the network error dialog,
                // and the loader is hidden in both cases.
                if ("0".equals(result.getResultCd())) {
                    setTodayAct(result.getLoanCnt(), result.getVisitCnt());
                    setStudyTime(result.getStudyTm());

                    final Preference preference = Preference.getInstance(getApplicationContext());
                    // Keeps the raw study-time string in preferences.
                    preference.setTodayStudyTime(result.getStudyTm());
                } else {
                    showOneBtnDialog(R.string.error_connect_network);
                }
                hideLoading();
            }
        }
    }

    @Override
    public void onResponseError(String tag, VolleyError error) {
        if (!isFinishing()) {
            if (RestApi.TODAY_ACT.equals(tag)) {
                showOneBtnDialog(R.string.error_connect_network);
                hideLoading();

            }
        }
    }

    /**
     * Time of the last back press that showed the exit toast; 0 means there has been none yet.
     */
    protected long closeTime;

    @Override
    public void onBackPressed() {
        // An open ID-card page takes the back press before any exit logic runs.
        if (getIdCardFragment() != null) {
            removeIdCardPage();
        } else {
            // Example: a press at t shows the toast; a second press at t+1000 exits, while one at
            // t+2000 is past 1500 ms and only starts a new window.
            if (closeTime == 0 || (System.currentTimeMillis() - closeTime) > 1500) {
                setCloseTime();
            } else {
                finish();
            }
        }
    }

    private void setCloseTime() {
        // Starts the window that the next back press is measured against.
        closeTime = System.currentTimeMillis();
        Toast.makeText(this, getString(R.string.confirm_finish), Toast.LENGTH_SHORT).show();
    }
}
