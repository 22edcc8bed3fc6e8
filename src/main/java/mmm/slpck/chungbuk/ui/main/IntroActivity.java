/*
 * Splash screen that decides where the app starts. It first asks the server for a version check: a
 * "1" result shows an update prompt, while any other result or an error moves on to auto-login.
 * With auto-login on, it resends the stored id and encoded password, then registers a changed push
 * token and lands on MainActivity; a login failure lands on LoginActivity instead. Every exit goes
 * through goNext, which keeps the splash visible for at least MIN_STAY_TIME ms and forwards the
 * launch extras.
 */
package mmm.slpck.chungbuk.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Set;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.data.LoginData;
import mmm.slpck.chungbuk.data.ResultData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.parser.XmlParser;
import mmm.slpck.chungbuk.preference.Preference;
import mmm.slpck.chungbuk.ui.common.BaseActivity;
import mmm.slpck.chungbuk.ui.dialog.BaseDialog;
import mmm.slpck.chungbuk.ui.dialog.DialogFactory;
import mmm.slpck.chungbuk.ui.dialog.OnDialogEventListener;
import mmm.slpck.chungbuk.ui.login.LoginActivity;
import mmm.slpck.chungbuk.util.CLog;
import mmm.slpck.chungbuk.util.Utils;

public class IntroActivity extends BaseActivity implements ResponseListener {

    /**
     * Minimum splash time in milliseconds, measured from onCreate.
     */
    private static final int MIN_STAY_TIME = 2000;

    private long startTime;
    private Bundle pushData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        NetworkController.getInstance().addResponseListener(this);

        // Set before checkUpdateVersion so the request's own time counts toward the minimum stay.
        startTime = System.currentTimeMillis();

        checkUpdateVersion();

        Intent intent = getIntent();
        CLog.debug("intent : " + intent);
        if (intent != null) {
            pushData = intent.getExtras();
            CLog.debug("pushData : " + pushData);
            // Logs each extra for debugging; the bundle itself is kept for forwarding.
            if (pushData != null) {
                Set<String> set = pushData.keySet();

                for (String key : set) {
                    CLog.debug("key : " + key);
                    CLog.debug("data : " + pushData.get(key));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    private void checkUpdateVersion() {
        NetworkController.getInstance().checkUpdateVersion(Utils.getAppVersion(getApplicationContext()));
    }

    private void checkAutoLogin() {
        Preference preference = Preference.getInstance(getApplicationContext());
        boolean isAutoLogin = preference.isAutoLoginStatus();

        if (isAutoLogin) {
            // The stored password is already in encoded form, so it is sent exactly as saved.
            NetworkController.getInstance().login(preference.getUserId(), preference.getUserPwd());
        } else {
            goNext(LoginActivity.class);
        }
    }

    private void checkRegisterPushKey() {
        final Preference preference = Preference.getInstance(getApplicationContext());
        String currentToken = FirebaseInstanceId.getInstance().getToken();
        String registerToken = preference.getRegisterPushToken();

        // Same rule as in LoginActivity: only a non-empty token that differs from the stored one
        // is sent, otherwise startup goes straight to MainActivity.
        if (!TextUtils.isEmpty(currentToken) && !TextUtils.equals(currentToken, registerToken)) {
            NetworkController.getInstance().registerPushKey(preference.getUserId(), currentToken);
        } else {
            goNext(MainActivity.class);
        }
    }

    protected void goNext(final Class<?> cls) {
        // Waits only for what remains of the minimum time; after 700 ms the delay is 2000 - 700 =
        // 1300 ms, and after 2500 ms it is 0.
        long elapseTime = System.currentTimeMillis() - startTime;
        final long delayTime = (elapseTime >= MIN_STAY_TIME) ? 0L : (MIN_STAY_TIME - elapseTime);

        CLog.debug("delayTime : " + delayTime);

        // The page change and finish() run together once the delay ends, so the splash closes only
        // after the next screen has been started.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                goPage(cls, pushData);
                finish();
            }
        }, delayTime);
    }

    /**
     * Either button closes the splash, and no other navigation follows, so startup stops at this
     * prompt.
     */
    private void showUpdatePopup() {
        BaseDialog dialog = DialogFactory.newTwoButtonDialog(this, getString(R.string.update_version_descr)
                , R.string.cancel, R.string.confirm, new OnDialogEventListener() {
                    @Override
                    public void onDialogButtonClick(int tagId, int buttonId, Object data) {
                        // Either button closes the app; BUTTON_RIGHT also opens the store page
                        // first.
                        if (buttonId == BaseDialog.BUTTON_RIGHT) {
                            goToDownloadMarket();
                        }

                        finish();
                    }
                }, false);
        dialog.show();
    }

    private void goToDownloadMarket() {
        // The market scheme opens the store listing for this app's own package name.
        String marketUrl = "market://details?id=" + getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
        startActivity(intent);
    }

    @Override
    public void onResponseSuccess(String tag, String response) {
        if (!isFinishing()) {
            if (RestApi.VERSION_CHECK.equals(tag)) {
                ResultData resultData = XmlParser.getParsingData(tag, response, ResultData.class);
                String resultCode = resultData.getResultCd();

                // Only "1" triggers the update prompt; any other code continues to auto-login.
                if ("1".equals(resultCode)) {
                    showUpdatePopup();
                } else {
                    checkAutoLogin();
                }
            } else if (RestApi.LOGIN.equals(tag)) {
                LoginData resultData = XmlParser.getParsingData(tag, response, LoginData.class);
                String resultCode = resultData.getResultCd();
                if ("0".equals(resultCode)) {
                    // Same topic swap as in LoginActivity: leave the previous codes' topics and
                    // join the current ones.
                    checkRegisterPushKey();
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(resultData.getBeforePatCode());
                    FirebaseMessaging.getInstance().subscribeToTopic(resultData.getAfterPatCode());
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(resultData.getBeforeDeptCode());
                    FirebaseMessaging.getInstance().subscribeToTopic(resultData.getAfterDeptCode());
                } else {
                    goNext(LoginActivity.class);
                }


            } else if (RestApi.PUSH_KEY_INSERT.equals(tag)) {
                ResultData resultData = XmlParser.getParsingData(tag, response, ResultData.class);
                String resultCode = resultData.getResultCd();

                if ("0".equals(resultCode)) {
                    // Reads the token again here instead of keeping the one sent in the request.
                    String currentToken = FirebaseInstanceId.getInstance().getToken();
                    Preference preference = Preference.getInstance(getApplicationContext());
                    preference.setRegisterPushToken(currentToken);
                }
                goNext(MainActivity.class);
            }
        }
    }

    @Override
    public void onResponseError(String tag, VolleyError error) {
        if (!isFinishing()) {
            // A failed version check does not block startup.
            if (RestApi.VERSION_CHECK.equals(tag)) {
                checkAutoLogin();
            } else if (RestApi.LOGIN.equals(tag)) {
                goNext(LoginActivity.class);
            } else if (RestApi.PUSH_KEY_INSERT.equals(tag)) {
                goNext(MainActivity.class);
            }
        }
    }
}
