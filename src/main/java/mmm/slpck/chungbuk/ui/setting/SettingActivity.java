/*
 * Settings screen: keeps push notification check boxes in step with the server and local
 * preferences, toggles a beacon scanning service, and logs out. On creation the boxes are filled
 * from stored preferences, then replaced by the server's list when it arrives. Each push toggle
 * sends the full set of enabled push IDs; success stores the boxes locally, while failure reverts
 * them from the stored values. Replies arrive through the shared NetworkController and are told
 * apart by request tag. The smart entry toggle needs location permission and starts or stops the
 * scan service only when its running state differs.
 */
package mmm.slpck.chungbuk.ui.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.chungbuk.MyApplication;
import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.common.Constants;
import mmm.slpck.chungbuk.data.AppSettingData;
import mmm.slpck.chungbuk.data.ResultData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.parser.XmlParser;
import mmm.slpck.chungbuk.preference.Preference;
import mmm.slpck.chungbuk.service.iBeaconScanService;
import mmm.slpck.chungbuk.ui.common.ActionBarView;
import mmm.slpck.chungbuk.ui.common.BaseActivity;
import mmm.slpck.chungbuk.ui.dialog.BaseDialog;
import mmm.slpck.chungbuk.ui.dialog.DialogFactory;
import mmm.slpck.chungbuk.ui.dialog.OnDialogEventListener;
import mmm.slpck.chungbuk.ui.login.LoginActivity;
import mmm.slpck.chungbuk.util.Utils;

public class SettingActivity  extends BaseActivity implements ResponseListener, View.OnClickListener {

    /**
     * Separator placed between push IDs in the string sent to the server.
     */
    private static final String PREFIX_PUSH_ID = "|";
    /**
     * Request code passed to the system permission prompt.
     */
    private static final int REQUEST_CODE_PERMISSTION = 500;

    private CheckBox cbPushAll;
    private CheckBox cbPreferSeatPush;
    private CheckBox cbReturnSeatPush;
    private CheckBox cbNoticePush;
    private CheckBox cbSmartOpen;

    /**
     * Holds only the prefer-seat and return-seat boxes: push-all is derived from these two and
     * sets both, while the notice and smart entry boxes are left out.
     */
    private List<CheckBox> mCheckBoxes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        cbPushAll = (CheckBox)findViewById(R.id.cb_push_all);
        cbPreferSeatPush = (CheckBox)findViewById(R.id.cb_prefer_seat_push);
        cbReturnSeatPush = (CheckBox)findViewById(R.id.cb_cancel_seat_push);
        cbNoticePush = (CheckBox)findViewById(R.id.cb_notice_push);
        cbSmartOpen = (CheckBox)findViewById(R.id.cb_smart_open);

        mCheckBoxes.add(cbPreferSeatPush);
        mCheckBoxes.add(cbReturnSeatPush);

        findViewById(R.id.rl_cb_push_all).setOnClickListener(this);
        findViewById(R.id.rl_cb_prefer_seat_push).setOnClickListener(this);
        findViewById(R.id.rl_cb_return_seat_push).setOnClickListener(this);
        findViewById(R.id.rl_cb_notice_push).setOnClickListener(this);
        findViewById(R.id.rl_cb_smart_open).setOnClickListener(this);

        findViewById(R.id.rl_prefer_seat_setting).setOnClickListener(this);
        findViewById(R.id.rl_notice_setting).setOnClickListener(this);
        findViewById(R.id.rl_help).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);

        // Shows the last stored state at once; getAppSettings below replaces it when the server
        // replies.
        initCheckSetting();

        TextView tvVersion = (TextView)findViewById(R.id.tv_version);
        tvVersion.setText(Utils.getAppVersion(getApplicationContext()));

        NetworkController.getInstance().addResponseListener(this);

        // Shows the base loading indicator, which the PUSH_SETTING_LIST branch hides.
        getAppSettings();
    }

    /**
     * Also used to roll the boxes back after a failed save, since preferences keep the last values
     * the server accepted.
     */
    private void initCheckSetting() {
        Preference preference = Preference.getInstance(getApplicationContext());

        cbPreferSeatPush.setChecked(preference.isPreferSeatPushSetting());
        cbReturnSeatPush.setChecked(preference.isReturnSeatPushSetting());
        cbNoticePush.setChecked(preference.isNormalNoticePushSetting());
        cbSmartOpen.setChecked(preference.isIdcardSmartOpenSetting());

        // Push-all is derived after the boxes are set, so it matches the two seat boxes.
        changeCheckPushAll();
    }

    /**
     * Smart entry is not stored here; its click handler writes it directly.
     */
    private void saveCheckSetting() {
        Preference preference = Preference.getInstance(getApplicationContext());

        preference.setPreferSeatPushSetting(cbPreferSeatPush.isChecked());
        preference.setReturnSeatPushSetting(cbReturnSeatPush.isChecked());
        preference.setNormalNoticePushSetting(cbNoticePush.isChecked());
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (null != mActionbar) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.setting);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getAppSettings() {
        showLoading();
        NetworkController.getInstance().getAppSettings();
    }

    /**
     * Sends the enabled IDs as one string: both seat boxes checked give ID_PUSH_PREFER_SEAT + "|"
     * + ID_PUSH_RETURN_SEAT, only return-seat gives ID_PUSH_RETURN_SEAT alone, and neither gives
     * an empty string.
     */
    private void setPushSettings() {
        showLoading();

        boolean isPreferSeatPush = cbPreferSeatPush.isChecked();
        boolean isReturnSeatPush = cbReturnSeatPush.isChecked();
        cbNoticePush.isChecked();
        String pushIds = "";

        if (isPreferSeatPush) {
            pushIds = Constants.ID_PUSH_PREFER_SEAT;
        }

        if (isReturnSeatPush) {
            // The separator is added only when an ID is already present, so the string never
            // starts with "|".
            pushIds += addPrefixPushId(pushIds) + Constants.ID_PUSH_RETURN_SEAT;
        }

        // 푸시 아이디 구분이 불가능한 관계로 외부의 의도를 막고자 일반 공지 PUSH 도 생략한다.
        NetworkController.getInstance().setAppSetting(pushIds);
    }

    /**
     * Returns the separator for a non-empty string and an empty string otherwise.
     */
    private String addPrefixPushId(String pushIds) {
        String prefix = "";

        if (!TextUtils.isEmpty(pushIds)) {
            prefix = PREFIX_PUSH_ID;
        }

        return prefix;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each push case flips its box first and then sends the whole set, so the server gets the
        // new state of every box.
        switch (view.getId()) {
            case R.id.rl_cb_notice_push:
                setCheckPushItem(cbNoticePush);
                setPushSettings();
                break;
                

            case R.id.rl_cb_prefer_seat_push:
                setCheckPushItem(cbPreferSeatPush);
                setPushSettings();
                break;


            case R.id.rl_cb_push_all:
                // Push-all is flipped first, then both seat boxes copy it before the set is sent.
                cbPushAll.setChecked(!cbPushAll.isChecked());
                changeCheckPushItem();
                setPushSettings();
                break;

            case R.id.rl_cb_return_seat_push:
                setCheckPushItem(cbReturnSeatPush);
                setPushSettings();
                break;

            // 스마트 출입: 켜면 비콘 스캔 서비스를 시작하고, 끄면 멈춘다
            case R.id.rl_cb_smart_open:
                // checkPermission has already prompted or shown its dialog when it returns false;
                // the user taps again once the permission is granted.
                if (!checkPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
                    break; // BLE scan results need location: nothing changes until it is granted
                }
                cbSmartOpen.setChecked(!cbSmartOpen.isChecked());
                Preference.getInstance(getApplicationContext()).setIdcardSmartOpenSetting(cbSmartOpen.isChecked());
                // Acts only when the new setting differs from the service's running state, so the
                // service is not started twice or stopped when already stopped.
                if (cbSmartOpen.isChecked() != MyApplication.isServiceRunningCheck()) {
                    Intent beaconService = new Intent(this, iBeaconScanService.class);
                    if (cbSmartOpen.isChecked()) startService(beaconService); else stopService(beaconService);
                }
                break;

            case R.id.rl_help:
                goPage(HelpActivity.class);
                break;

            case R.id.rl_notice_setting:
                goPage(NoticeActivity.class);
                break;

            case R.id.rl_prefer_seat_setting:
                goPage(PreferSeatActivity.class);
                break;

            case R.id.tv_logout:
                logout();
                break;
        }
    }


    /**
     * Sends an empty push key for the stored user; local login data is cleared only when the
     * PUSH_KEY_INSERT reply reports success.
     */
    private void logout() {
        showLoading();

        Preference preference = Preference.getInstance(getApplicationContext());
        String userId = preference.getUserId();

        NetworkController.getInstance().registerPushKey(userId, "");
    }

    /**
     * Flips one box and then recomputes push-all so it follows the two seat boxes.
     */
    private void setCheckPushItem(CheckBox checkBox) {
        checkBox.setChecked(!checkBox.isChecked());
        changeCheckPushAll();
    }

    private void changeCheckPushItem() {
        for(CheckBox checkBox : mCheckBoxes) {
            checkBox.setChecked(cbPushAll.isChecked());
        }
    }

    /**
     * Push-all ends checked only when every box in mCheckBoxes is checked: both checked gives
     * checked, and one unchecked gives unchecked.
     */
    private void changeCheckPushAll() {
        boolean isCheckPushAll = true;

        for (CheckBox cb : mCheckBoxes) {
            if (!cb.isChecked()) {
                isCheckPushAll = false;
                break;
            }
        }

        cbPushAll.setChecked(isCheckPushAll);
    }

    @Override
    public void onResponseSuccess(String tag, String response) {
        if (isFinishing()) {
            return;
        }

        if (RestApi.PUSH_SETTING_LIST.equals(tag)) {
            final AppSettingData result = XmlParser.getParsingData(tag, response, AppSettingData.class);

            if ("0".equals(result.getResultCd())) {
                List<AppSettingData.Item> list = result.getList();

                // An empty or missing list leaves the boxes and stored preferences as they were.
                if (null != list && !list.isEmpty()) {
                    boolean isOnPreferSeatPush = false;
                    boolean isOnReturnSeatPush = false;
                    boolean isNormalNoticePush = false;

                    // IDs the server leaves out stay off; unknown IDs are skipped, and for a
                    // repeated ID the last item wins. Only "Y", in any case, means on.
                    for (AppSettingData.Item item : list) {
                        switch (item.getPushID()) {
                            case Constants.ID_PUSH_PREFER_SEAT:
                                isOnPreferSeatPush = "Y".equalsIgnoreCase(item.getPushUse());
                                break;

                            case Constants.ID_PUSH_RETURN_SEAT:
                                isOnReturnSeatPush = "Y".equalsIgnoreCase(item.getPushUse());
                                break;

                            case Constants.ID_PUSH_NORMAL_NOTICE:
                                isNormalNoticePush = "Y".equalsIgnoreCase(item.getPushUse());
                                break;
                        }
                    }

                    cbPreferSeatPush.setChecked(isOnPreferSeatPush);
                    cbReturnSeatPush.setChecked(isOnReturnSeatPush);
                    cbNoticePush.setChecked(isNormalNoticePush);
                    changeCheckPushAll();

                    // Stores the server's values so later rollbacks return to them.
                    saveCheckSetting();
                }
            } else {
                showOneBtnDialog(R.string.error_connect_network);
            }

            hideLoading();

        } else if (tag.startsWith(RestApi.PUSH_SETTING)) {
            final ResultData result = XmlParser.getParsingData(tag, response, ResultData.class);

            if ("0".equals(result.getResultCd())) {
                saveCheckSetting();
            } else {
                showOneBtnDialog(R.string.error_connect_network);
                // Puts the boxes back to the last stored values, undoing the click that started
                // this save.
                initCheckSetting();
            }

            hideLoading();

        } else if (RestApi.PUSH_KEY_INSERT.equals(tag)) {
            final ResultData result = XmlParser.getParsingData(tag, response, ResultData.class);

            // Hidden before the result check so the indicator is gone in both outcomes.
            hideLoading();

            if ("0".equals(result.getResultCd())) {
                Preference preference = Preference.getInstance(getApplicationContext());
                preference.setAutoLoginStatus(false);
                // Clears auto login, user ID and the stored push token so the next start needs a
                // new login.
                preference.setUserId("");
                preference.setRegisterPushToken("");

                // NEW_TASK with CLEAR_TASK removes the whole back stack, so Back cannot return to
                // this screen.
                goPage(LoginActivity.class, null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
            } else {
                showOneBtnDialog(R.string.error_connect_network);
            }
        }
    }

    @Override
    public void onResponseError(String tag, VolleyError error) {
        if (isFinishing()) {
            return;
        }

        // Network failures for the same three requests get the same message, and a failed save
        // also reverts the boxes.
        if (RestApi.PUSH_SETTING_LIST.equals(tag) ||
            tag.startsWith(RestApi.PUSH_SETTING) ||
            RestApi.PUSH_KEY_INSERT.equals(tag)) {

            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();

            if (tag.startsWith(RestApi.PUSH_SETTING)) {
                initCheckSetting();
            }
        }
    }

    /**
     * Returns true below Android M or when every permission is held. Otherwise it returns false
     * after showing either the rationale dialog, when the user has refused before, or the system
     * prompt.
     */
    protected boolean checkPermission(String[] requestPermissions) {
        if (null == requestPermissions) {
            // invalid param setting
            throw new IllegalArgumentException();
        }

        // 마시멜로 버전 이상만 런타임 퍼미션이 필요
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            boolean hasAllPermissions = true;

            for (String requestPermission : requestPermissions) {
                // 권한을 보유한 체크해서 모든 권한이 허용되었는지 여부 판단
                if (ActivityCompat.checkSelfPermission(this, requestPermission) != PackageManager.PERMISSION_GRANTED) {
                    hasAllPermissions = false;
                    break;
                }
            }

            if (!hasAllPermissions) {
                // Only the first permission picks the dialog message; the location message is also
                // the default for any other permission.
                String representationRequestPerission = requestPermissions[0];
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, representationRequestPerission)) {
                    // 권한 설정 요청 거절한 적이 있는 경우
                    int msgResId = R.string.common_check_permission_location;

                    switch (representationRequestPerission) {
                        case Manifest.permission.ACCESS_FINE_LOCATION:
                            msgResId = R.string.common_check_permission_location;
                            break;
                    }

                    // Only the right button acts: it opens this app's system details page, where
                    // the permission can be granted by hand.
                    BaseDialog dialog = DialogFactory.newTwoButtonDialog(this, getString(msgResId), R.string.cancel, R.string.confirm, new OnDialogEventListener() {
                        @Override
                        public void onDialogButtonClick(int tagId, int buttonId, Object obj) {
                            // 확인 버튼
                            if (buttonId == BaseDialog.BUTTON_RIGHT) {
                                // 설정 페이지로 이동
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                            }
                        }
                    });

                    dialog.show();
                } else {
                    // 처음 권한을 요청하는 경우
                    ActivityCompat.requestPermissions(this, requestPermissions, REQUEST_CODE_PERMISSTION);
                }

                return false;
            }
        }

        return true;
    }
}
