/*
 * Drives manual sign-in as three chained requests through the shared NetworkController. Once the
 * id and password are both non-empty, it fetches a per-user key, sends the password AES-encoded
 * with that key, then registers the Firebase push token if it differs from the one last stored.
 * Replies arrive in onResponseSuccess and onResponseError, routed by RestApi tag, and each stage
 * starts the next. So the fields filled between stages (requestId, requestPwd, mSecKey,
 * requestPushToken) must be set before the following request goes out. Finishing saves the
 * auto-login choice and opens MainActivity with any push extras this screen was started with.
 */
package mmm.slpck.chungbuk.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.data.LoginData;
import mmm.slpck.chungbuk.data.ResultData;
import mmm.slpck.chungbuk.data.UserKeyData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.parser.XmlParser;
import mmm.slpck.chungbuk.preference.Preference;
import mmm.slpck.chungbuk.ui.common.BaseActivity;
import mmm.slpck.chungbuk.ui.main.MainActivity;
import mmm.slpck.chungbuk.util.Utils;

public class LoginActivity extends BaseActivity implements ResponseListener, View.OnClickListener {

    private EditText etLoginId;
    private EditText etLoginPwd;
    private CheckBox cbAutoLogin;
    private String requestId;
    private String requestPwd;
    /**
     * Key returned by the user-key request; requestLogin and saveAutoLoginInfo both encode the
     * password with it, so neither may run before the USER_KEY reply has set it.
     */
    private String mSecKey;
    /**
     * Token sent in the push-key request, kept so it is stored as the registered token only after
     * the server accepts it.
     */
    private String requestPushToken;
    /**
     * Extras from the launching intent, passed on unchanged to MainActivity so a push that opened
     * this screen still reaches it.
     */
    private Bundle pushData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Pans the window instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        etLoginId = (EditText) findViewById(R.id.et_login_id);
        etLoginPwd = (EditText) findViewById(R.id.et_login_pwd);
        cbAutoLogin = (CheckBox) findViewById(R.id.cb_auto_login);
        View btnRemoveLogin = findViewById(R.id.btn_id_remove);
        View btnRemovePwd = findViewById(R.id.btn_pwd_remove);
        btnRemoveLogin.setOnClickListener(this);
        btnRemovePwd.setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.rl_cb_auto_login).setOnClickListener(this);

        addTextChangeListener(etLoginId, btnRemoveLogin);
        addTextChangeListener(etLoginPwd, btnRemovePwd);

        // Registers for network replies; the matching removal is in onDestroy, and the callbacks
        // ignore tags this screen never requested.
        NetworkController.getInstance().addResponseListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            pushData = intent.getExtras();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent replaces the stored extras, so only the latest push is forwarded.
        if (intent != null) {
            pushData = intent.getExtras();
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
            case R.id.btn_id_remove:
                etLoginId.setText("");
                break;
            case R.id.btn_pwd_remove:
                etLoginPwd.setText("");
                break;
            case R.id.btn_login:
                checkLoginValidate();
                break;
            case R.id.rl_cb_auto_login:
                // The whole row toggles the checkbox, not only the box itself.
                cbAutoLogin.setChecked(!cbAutoLogin.isChecked());
                break;
        }
    }

    /**
     * Shows the clear button only while the field holds text; typing "a" makes it visible,
     * deleting back to an empty field hides it again.
     */
    private void addTextChangeListener(final EditText editText, final View btnRemove) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (btnRemove != null) {
                    btnRemove.setVisibility(charSequence.length() == 0 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void checkLoginValidate() {
        final String id = etLoginId.getText().toString();
        final String pw = etLoginPwd.getText().toString();

        // The id is checked first, so with both fields empty only the id dialog appears; spaces
        // count as input because only empty strings are rejected.
        if (TextUtils.isEmpty(id)) {
            showOneBtnDialog(R.string.no_input_id);
        } else if (TextUtils.isEmpty(pw)) {
            showOneBtnDialog(R.string.no_input_pwd);
        } else {
            // Kept in fields because the later steps run in the reply callbacks, not here.
            requestId = id;
            requestPwd = pw;

            requestSeqKey();
        }
    }

    private void requestSeqKey() {
        // The loading indicator stays up through all three requests and is hidden only on a
        // failure or after the push-key step.
        showLoading();
        NetworkController.getInstance().getUserKey(requestId);
    }

    private void requestLogin() {
        // The password goes out encoded with the key from the previous step, never as typed.
        NetworkController.getInstance().login(requestId, Utils.encodeAES256(requestPwd, mSecKey));
    }

    private void finishLogin() {
        saveAutoLoginInfo();
        goPage(MainActivity.class, pushData);
        finish();
    }

    /**
     * Sends the token only when it is non-empty and differs from the last registered one; an
     * unchanged or missing token goes straight to finishLogin.
     */
    private void requestRegisterPushKey() {
        Preference preference = Preference.getInstance(getApplicationContext());
        requestPushToken = FirebaseInstanceId.getInstance().getToken();
        String registerToken = preference.getRegisterPushToken();

        if (!TextUtils.isEmpty(requestPushToken) && !TextUtils.equals(requestPushToken, registerToken)) {
            NetworkController.getInstance().registerPushKey(requestId, requestPushToken);
        } else {
            finishLogin();
        }
    }

    @Override
    public void onResponseSuccess(String tag, String response) {
        // Replies that arrive after finish() has been called are dropped.
        if (!isFinishing()) {
            if (RestApi.USER_KEY.equals(tag)) {
                UserKeyData result = XmlParser.getParsingData(tag, response, UserKeyData.class);
                if ("0".equals(result.getResultCd())) {
                    mSecKey = result.getSecKey();
                    requestLogin();
                } else {
                    showOneBtnDialog(R.string.error_connect_network);
                    hideLoading();
                }
            } else if (RestApi.LOGIN.equals(tag)) {
                LoginData result = XmlParser.getParsingData(tag, response, LoginData.class);
                if ("0".equals(result.getResultCd())) {
                    // The server names a previous and a current code for each kind, so the device
                    // leaves the old topics and joins the new ones.
                    requestRegisterPushKey();
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(result.getBeforePatCode());
                    FirebaseMessaging.getInstance().subscribeToTopic(result.getAfterPatCode());
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(result.getBeforeDeptCode());
                    FirebaseMessaging.getInstance().subscribeToTopic(result.getAfterDeptCode());

                } else {
                    // Unlike the key step, this dialog shows the server's own message.
                    showOneBtnDialog(result.getResultMsg());
                    hideLoading();
                }

            } else if (RestApi.PUSH_KEY_INSERT.equals(tag)) {
                ResultData result = XmlParser.getParsingData(tag, response, ResultData.class);
                String resultCode = result.getResultCd();

                // The token is stored only on code "0", but login finishes either way; after a
                // failed registration the stored token still differs, so the next login sends it
                // again.
                if ("0".equals(resultCode)) {
                    Preference preference = Preference.getInstance(getApplicationContext());
                    preference.setRegisterPushToken(requestPushToken);
                }
                finishLogin();
                hideLoading();
            }
        }
    }

    @Override
    public void onResponseError(String tag, VolleyError error) {
        if (!isFinishing()) {
            if (RestApi.USER_KEY.equals(tag) || RestApi.LOGIN.equals(tag)) {
                showOneBtnDialog(R.string.error_connect_network);
                hideLoading();
            } else if (RestApi.PUSH_KEY_INSERT.equals(tag)) {
                // A failed push-key request does not block login.
                finishLogin();
                hideLoading();
            } else {
                hideLoading();
            }
        }
    }

    private void saveAutoLoginInfo() {
        // The checkbox decides whether the encoded password is kept; the user id is saved in both
        // cases.
        CheckBox cbAutoLogin = (CheckBox) findViewById(R.id.cb_auto_login);
        boolean isAutoLogin = cbAutoLogin.isChecked();
        Preference preference = Preference.getInstance(getApplicationContext());
        preference.setAutoLoginStatus(isAutoLogin);
        preference.setUserId(requestId);

        if (isAutoLogin) {
            String pwd = etLoginPwd.getText().toString();
            // Stored in the same encoded form the login request sends, so IntroActivity can resend
            // it unchanged for auto-login.
            preference.setUserPwd(Utils.encodeAES256(pwd, mSecKey));
        }
    }
}
