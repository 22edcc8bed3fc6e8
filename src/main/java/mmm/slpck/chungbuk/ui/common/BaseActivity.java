/*
 * Base for screens that share an action bar, one tracked dialog, one reused loading dialog,
 * helpers for starting activities and a 500 ms click debounce. onStart finds the view with id
 * action_bar, if the layout has one, and registers this activity as its listener, so
 * onActionBarClick receives the bar's event codes. Each dialog helper dismisses the previous
 * dialog before showing a new one, and onDestroy dismisses both the dialog and the loading
 * indicator.
 */
package mmm.slpck.chungbuk.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.ui.dialog.BaseDialog;
import mmm.slpck.chungbuk.ui.dialog.DialogFactory;
import mmm.slpck.chungbuk.ui.dialog.OnDialogEventListener;
import mmm.slpck.chungbuk.ui.idcard.IdCard;
import mmm.slpck.chungbuk.ui.setting.SettingActivity;

public abstract class BaseActivity extends AppCompatActivity implements ActionBarView.OnActionBarListener {
    protected ActionBarView mActionbar;
    private BaseDialog dialog;
    private BaseDialog mLoading;

    private final int SHORTTIME_CLICK_INTERVAL = 500;
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Looked up in onStart, after a subclass onCreate has set its content view; a layout
        // without this id gets no listener and mActionbar stays null.
        mActionbar = (ActionBarView) findViewById(R.id.action_bar);
        if (mActionbar != null) {
            mActionbar.setActionBarListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialogs from outliving the window they were shown in.
        hideLoading();
        hideDialog();
    }

    /**
     * Left finishes the activity, right opens IdCard, and setting opens SettingActivity;
     * ACTION_REFRESH has no case, so it does nothing unless a subclass overrides this method.
     */
    public void onActionBarClick(int actionEvent) {
        switch (actionEvent) {
            case ActionBarView.ACTION_EVENT_LEFT:
                finish();
                break;

            case ActionBarView.ACTION_EVENT_RIGHT:
                // 단말ID 화면 이동
                addIdCardPage();
                break;

            case ActionBarView.ACTION_SETTING:
                // 설정화면 이동
                addSettingPage();
                break;
        }
    }

    /**
     * While a fragment sits in the fl_id_card container, back calls removeIdCardPage instead of
     * the default. That method is empty here, so back has no effect in that state unless a
     * subclass fills it in.
     */
    public void onBackPressed() {
        // 단말ID 화면이 있으면 먼저 제거한다
        Fragment idCardFragment = getIdCardFragment();
        if (idCardFragment != null) {
            removeIdCardPage();
        } else {
            super.onBackPressed();
        }
    }

    protected Fragment getIdCardFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fl_id_card);
    }

    protected void addIdCardPage() {
        goPage(IdCard.class);
    }

    protected void addSettingPage() {
        goPage(SettingActivity.class);
    }

    // 단말ID 없애기 - 자식에서 구현
    protected void removeIdCardPage() {

    }

    private void setStatusBarColor(int colorResId) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), colorResId));
        }
    }

    // Loader 다이얼로그 표시
    protected void showLoading() {
        // Created on first use and reused by later calls, so repeated showLoading calls do not
        // stack new dialogs.
        if (mLoading == null) {
            mLoading = DialogFactory.newLoadingDialog(this, false);
        }

        mLoading.show();
    }

    /**
     * Does nothing if showLoading was never called; the instance is kept for the next show.
     */
    protected void hideLoading() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    // 사진 다이얼로그
    protected void showPhotoDialog(String title, String path) {
        // 기존 다이얼로그를 닫고 다시 생성한다
        hideDialog();
        dialog = DialogFactory.newPhotoDialog(this, title, path, null);
        dialog.show();
    }

    protected void showOneBtnDialog(int strId) {
        showOneBtnDialog(getString(strId));
    }

    protected void showOneBtnDialog(String str) {
        hideDialog();
        dialog = DialogFactory.newOneButtonDialog(this, str, null);
        dialog.show();
    }


    protected void showOneBtnDialog(String str, OnDialogEventListener listener) {
        // 기존 다이얼로그를 닫고 다시 생성한다
        hideDialog();
        dialog = DialogFactory.newOneButtonDialog(this, str, listener);
        dialog.show();
    }

    protected void showTwoBtnDialog(int strId, OnDialogEventListener listener) {
        showTwoBtnDialog(getString(strId), listener);
    }

    protected void showTwoBtnDialog(String str, OnDialogEventListener listener) {
        // 기존 다이얼로그를 닫고 다시 생성한다
        hideDialog();
        dialog = DialogFactory.newTwoButtonDialog(this, str, listener);
        dialog.show();
    }

    /**
     * Only the most recent dialog is held in the field, so each show method calls this before
     * replacing it.
     */
    private void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    protected void goPage(Class<?> cls) {
        goPage(cls, null, -1);
    }

    protected void goPage(Class<?> cls, Bundle bundle) {
        goPage(cls, bundle, -1);
    }

    /**
     * A flag of -1 means no intent flags; any other value goes to addFlags. Extras are copied only
     * when a bundle is given.
     */
    protected void goPage(Class<?> cls, Bundle bundle, int flag) {
        Intent intent = new Intent(this, cls);
        if (flag != -1) {
            intent.addFlags(flag);
        }

        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void goPageForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if(bundle != null) {
            intent.putExtras(bundle);
        }

        startActivityForResult(intent, requestCode);
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the root view's window token, so the keyboard is closed whichever view has focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    // Toast 버젼
    protected void showToast(int strId)
    {
        Toast.makeText(this, strId, Toast.LENGTH_SHORT).show();
    }

    // 결과 메시지가 없으면 네트웍 에러 메시지를 돌려준다
    protected String getResultErrorMsg(String resultMsg) {
        // Both null and an empty string count as missing, per TextUtils.isEmpty.
        return TextUtils.isEmpty(resultMsg) ? getString(R.string.error_connect_network) : resultMsg;
    }

    // 연타 방지용
    protected boolean isButtonClickable() {
        // Same 500 ms rule as the action bar but with its own timestamp, so a bar tap does not
        // block a call here and vice versa.
        if(mLastClickTime > 0 && (SystemClock.elapsedRealtime() - mLastClickTime < SHORTTIME_CLICK_INTERVAL)) {
            return false;
        }

        mLastClickTime = SystemClock.elapsedRealtime();
        return true;
    }
}
