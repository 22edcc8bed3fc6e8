/*
 * A custom action bar that inflates its own layout, changes which child views show for a chosen
 * ActionBarMode, and reports taps on its buttons to one registered listener as integer event
 * codes. The setTitleMode overloads combine a mode, a title and an optional background color, and
 * setModeIcon records the mode that getMode returns. Every click passes a 500 ms debounce shared
 * by all buttons. onClick then maps the view id to an ACTION_ constant, and setActionEvent hands
 * it to the listener if one is set.
 */
package mmm.slpck.chungbuk.ui.common;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mmm.slpck.chungbuk.R;

public class ActionBarView extends RelativeLayout implements View.OnClickListener {
    /**
     * Event codes sent to OnActionBarListener; the left and right codes each come from two views,
     * the button and the text label on that side.
     */
    public static final int ACTION_EVENT_LEFT = 0;
    public static final int ACTION_EVENT_RIGHT = 1;
    public static final int ACTION_REFRESH = 2;
    public static final int ACTION_SETTING = 3;

    public enum ActionBarMode {
        LOGO_ID, BACK_TITLE_ID, CANCEL_TITLE_COMPLETE, CLOSE_TITLE_ID, MAIN_LOGO,
        ID_CARD
    }

    /**
     * Minimum gap in milliseconds between accepted clicks, measured with
     * SystemClock.elapsedRealtime, which wall clock changes do not affect.
     */
    private final int SHORTTIME_CLICK_INTERVAL = 500;
    /**
     * Time of the last accepted click; 0 means none yet, so the first click always passes.
     */
    private long mLastClickTime = 0;

    private View mainPanel;
    private View ivLogo, btnLeft, btnRight, ivRefresh, ivSetting;
    private TextView tvTitle, tvLeft, tvRight, tvRefreshCaption;
    private ActionBarMode mode = ActionBarMode.LOGO_ID;
    private OnActionBarListener listener;

    public interface OnActionBarListener {
        void onActionBarClick(int actionEvent);
    }
    public ActionBarView(Context context) {
        super(context);
        init();
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActionBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * All three constructors end here. Inflating with attachToRoot true adds the layout as a child
     * of this view and returns this view, so the lookups search the new children. Every id listed
     * must exist in view_action_bar, or the click listener calls fail.
     */
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_action_bar, this, true);
        mainPanel = view.findViewById(R.id.rl_actionbar);
        tvTitle = (TextView) view.findViewById(R.id.tv_actionbar_title);
        ivLogo = view.findViewById(R.id.iv_actionbar_logo);
        btnLeft = view.findViewById(R.id.btn_actionbar_left);
        btnRight = view.findViewById(R.id.btn_actionbar_right);
        tvLeft = (TextView)view.findViewById(R.id.tv_actionbar_left);
        tvRight = (TextView)view.findViewById(R.id.tv_actionbar_right);
        ivRefresh = view.findViewById(R.id.iv_refresh);
        tvRefreshCaption = (TextView) view.findViewById(R.id.tv_actionbar_idcard_caption);
        ivSetting = view.findViewById(R.id.iv_setting_btn);

        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
    }

    public void setTitleMode(ActionBarMode mode, int title) {
        setTitleMode(mode, title, -1);
    }

    public void setTitleMode(ActionBarMode mode, String title) {
        setTitleMode(mode, title, -1);
    }

    /**
     * color is a color resource id resolved through ContextCompat.getColor; 0 or below, including
     * the -1 from the shorter overloads, leaves the background unchanged.
     */
    public void setTitleMode(ActionBarMode mode, int title, int color) {
        setModeIcon(mode);
        setTitle(title);
        if(color > 0) {
            setPanelBackgroundColor(color);
        }
    }

    public void setTitleMode(ActionBarMode mode, String title, int color) {
        setModeIcon(mode);
        setTitle(title);
        if(color > 0) {
            setPanelBackgroundColor(color);
        }
    }

    public void setMode(ActionBarMode mode) {
        setModeIcon(mode);
    }

    public ActionBarMode getMode() {
        return mode;
    }

    /**
     * Only the inner panel is hidden, so this view itself stays in its parent's layout.
     */
    public void showActionBar(boolean isShow) {
        mainPanel.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setActionBarListener(OnActionBarListener listener) {
        this.listener = listener;
    }

    /**
     * A tap within 500 ms of the last accepted one is dropped before its id is read; views not
     * given this listener, such as the title, never reach here.
     */
    @Override
    public void onClick(View v) {
        if(!isButtonClickable()) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_actionbar_left:
            case R.id.tv_actionbar_left:
                setActionEvent(ACTION_EVENT_LEFT);
                break;
            case R.id.btn_actionbar_right:
            case R.id.tv_actionbar_right:
                setActionEvent(ACTION_EVENT_RIGHT);
                break;
            case R.id.iv_refresh:
                setActionEvent(ACTION_REFRESH);
                break;
            case R.id.iv_setting_btn:
                setActionEvent(ACTION_SETTING);
                break;
        }
    }

    private void setActionEvent(int actionEvent) {
        if(listener != null) {
            listener.onActionBarClick(actionEvent);
        }
    }

    /**
     * Each case sets only some views, and the rest keep the visibility an earlier mode or the
     * layout gave them. For example, tvLeft and tvRight shown by CANCEL_TITLE_COMPLETE stay shown
     * after a switch to LOGO_ID, and title gravity stays CENTER once set.
     */
    private void setModeIcon(ActionBarMode mode) {
        switch (mode) {
            case LOGO_ID:
                ivLogo.setVisibility(View.VISIBLE);
                btnLeft.setVisibility(View.GONE);
                ivRefresh.setVisibility(GONE);
                tvRefreshCaption.setVisibility(GONE);
                ivSetting.setVisibility(GONE);
                break;

            case BACK_TITLE_ID:
                ivLogo.setVisibility(View.GONE);
                btnLeft.setVisibility(View.VISIBLE);
                ivRefresh.setVisibility(GONE);
                tvRefreshCaption.setVisibility(GONE);
                ivSetting.setVisibility(GONE);
                break;

            case CANCEL_TITLE_COMPLETE:
                ivLogo.setVisibility(View.GONE);
                btnLeft.setVisibility(GONE);
                btnRight.setVisibility(GONE);
                tvLeft.setVisibility(VISIBLE);
                tvRight.setVisibility(VISIBLE);
                tvTitle.setGravity(Gravity.CENTER);
                ivRefresh.setVisibility(GONE);
                tvRefreshCaption.setVisibility(GONE);
                ivSetting.setVisibility(GONE);
                break;

            case CLOSE_TITLE_ID:
                ivLogo.setVisibility(View.GONE);
                btnLeft.setVisibility(View.VISIBLE);
                btnRight.setVisibility(View.INVISIBLE);
                tvRight.setVisibility(View.GONE);
                tvTitle.setGravity(Gravity.CENTER);
                ivRefresh.setVisibility(GONE);
                tvRefreshCaption.setVisibility(GONE);
                ivSetting.setVisibility(GONE);
                break;

            case MAIN_LOGO:
                ivLogo.setVisibility(View.VISIBLE);
                btnLeft.setVisibility(GONE);
                btnRight.setVisibility(GONE);
                ivRefresh.setVisibility(GONE);
                tvRefreshCaption.setVisibility(GONE);
                ivSetting.setVisibility(View.VISIBLE);
                break;

            case ID_CARD:
                ivLogo.setVisibility(View.GONE);
                btnLeft.setVisibility(VISIBLE);
                btnRight.setVisibility(View.GONE);
                tvRefreshCaption.setVisibility(VISIBLE);
                ivRefresh.setVisibility(VISIBLE);
                ivSetting.setVisibility(GONE);
                break;

        }

        // Stored after the views change, so getMode reports the last mode applied.
        this.mode = mode;
    }

    /**
     * Ids of 0 or below keep the current title; the String overload has no such check.
     */
    public void setTitle(int titleStrId) {
        if (titleStrId > 0) {
            tvTitle.setText(getResources().getString(titleStrId));
        }
    }

    public void setTitle(String stg) {
        tvTitle.setText(stg);
    }

    public String getTitle() {
        return tvTitle.getText().toString();
    }

    private void setPanelBackgroundColor(int color) {
        mainPanel.setBackgroundColor(ContextCompat.getColor(getContext() , color));
    }

    // 연타 방지용 - 버튼 여러번 연달아 누름방지
    private boolean isButtonClickable() {
        // Example: an accepted click at 10,000 ms and a next one at 10,300 ms gives 300 < 500.
        // That click is rejected and the stored time stays 10,000, so a click at 10,600 passes.
        if(mLastClickTime > 0 && (SystemClock.elapsedRealtime() - mLastClickTime < SHORTTIME_CLICK_INTERVAL)) {
            return false;
        }

        mLastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

}
