/*
 * Covers the settings screen and what it leads to (push switches, logout, help, notices), plus the
 * ID card widget, the education page, push messages, token registration and beacon-based smart
 * open. Android parts the app reaches through system services are driven or inspected with
 * Robolectric shadows: the widget manager, notification manager, Bluetooth adapter and activity
 * manager. Native graphics mode makes images decode with their real pixel sizes, which the help
 * test checks. Smart-open tests share one setup, smartOpenOn, which switches the feature on,
 * starts the scan service by hand and marks the app as running in the background; scan then feeds
 * a beacon record to the scan callback the service registered.
 */
package mmm.slpck.chungbuk;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import mmm.slpck.chungbuk.gcm.MyFirebaseInstanceIDService;
import mmm.slpck.chungbuk.gcm.MyFirebaseMessagingService;
import mmm.slpck.chungbuk.preference.Preference;
import mmm.slpck.chungbuk.service.iBeaconScanService;
import mmm.slpck.chungbuk.ui.common.WebViewActivity;
import mmm.slpck.chungbuk.ui.common.WidgetActivity;
import mmm.slpck.chungbuk.ui.edu.UseEdu;
import mmm.slpck.chungbuk.ui.login.LoginActivity;
import mmm.slpck.chungbuk.ui.main.IntroActivity;
import mmm.slpck.chungbuk.ui.main.MainActivity;
import mmm.slpck.chungbuk.ui.message.MessageActivity;
import mmm.slpck.chungbuk.ui.setting.HelpActivity;
import mmm.slpck.chungbuk.ui.setting.HelpDetailActivity;
import mmm.slpck.chungbuk.ui.setting.NoticeActivity;
import mmm.slpck.chungbuk.ui.setting.SettingActivity;
import mmm.slpck.chungbuk.ui.widget.WidgetProvider;
import mmm.slpck.chungbuk.util.Utils;
import stubhost.AppHost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, help, notices, the ID card widget, education pages, push and smart open. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingTest extends AppTest {

    /**
     * The same application context the app uses, so Preference here reads and writes the app's own
     * stored values.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The main screen's setting button, then the server's push settings loaded. */
    private SettingActivity openSettings(MainActivity main) {
        main.findViewById(R.id.iv_setting_btn).performClick();
        SettingActivity setting = host.waitFor(SettingActivity.class, 10000);
        // Settings shows a dialog while it loads the push settings from the server; once it is
        // gone the checkboxes hold the server's values.
        host.waitUntil(() -> AppHost.dialog() == null, 10000);
        return setting;
    }

    private static boolean checked(SettingActivity setting, int id) {
        return ((CheckBox) setting.findViewById(id)).isChecked();
    }

    @Test
    public void pushSwitchTurnedOffIsOffAfterReopening() throws Exception {
        startServer();
        MainActivity main = login();
        SettingActivity setting = openSettings(main);
        assertTrue(checked(setting, R.id.cb_prefer_seat_push));
        // The switch is changed by clicking its row; the change goes to the server, and the test
        // waits for that request's dialog to close.
        setting.findViewById(R.id.rl_cb_prefer_seat_push).performClick();
        host.waitUntil(() -> AppHost.dialog() == null, 10000);
        setting.onBackPressed();
        // 기기에 남은 값이 아니라 서버의 값을 읽어 오는지: 기기 값을 다시 켜 둔다
        Preference.getInstance(app).setPreferSeatPushSetting(true);

        SettingActivity again = openSettings(main);
        host.waitUntil(() -> !checked(again, R.id.cb_prefer_seat_push), 10000);
        // The other switches keep the server's values: cancel-seat push on, push-all off.
        assertTrue(checked(again, R.id.cb_cancel_seat_push));
        assertFalse(checked(again, R.id.cb_push_all));
        assertEquals(Utils.getAppVersion(app), text(again, R.id.tv_version));
    }

    @Test
    public void logoutOpensLoginAndIntroNoLongerLogsIn() throws Exception {
        startServer();
        // The third argument turns auto-login on, so logout must also clear what a restart would
        // use.
        MainActivity main = login("2017123456", "test1234", true);
        openSettings(main).findViewById(R.id.tv_logout).performClick();
        host.waitFor(LoginActivity.class, 10000);
        assertTrue(main.isFinishing());
        // Logout empties the stored user ID.
        assertEquals("", Preference.getInstance(app).getUserId());

        // A fresh host stands in for restarting the app; with no stored user the intro goes to
        // login, so the longer timeout covers the intro's own wait.
        AppHost again = new AppHost();
        again.launch(IntroActivity.class);
        again.waitFor(LoginActivity.class, 20000);
    }

    @Test
    public void helpDetailShowsServerImages() throws Exception {
        startServer();
        openSettings(login()).findViewById(R.id.rl_help).performClick();
        ListView list = (ListView) host.waitFor(HelpActivity.class, 10000).findViewById(R.id.list_view);
        // The help list has 12 entries from the server.
        assertEquals(12, list.getAdapter().getCount());
        // performItemClick needs a row view, so one is built from the adapter for position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // data.txt: help 1 (로그인) has two images
        LinearLayout images = (LinearLayout) host.waitFor(HelpDetailActivity.class, 10000).findViewById(R.id.help_image_layout);
        // Passes only when both images have arrived and decoded into bitmaps; downloads get up to
        // 15 seconds.
        host.waitUntil(() -> images.getChildCount() == 2
                && ((ImageView) images.getChildAt(0)).getDrawable() instanceof BitmapDrawable
                && ((ImageView) images.getChildAt(1)).getDrawable() instanceof BitmapDrawable, 15000);
        // With native graphics the bitmap keeps the image's real height of 160 pixels.
        assertEquals(160, ((BitmapDrawable) ((ImageView) images.getChildAt(0)).getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void noticesListServerNotices() throws Exception {
        startServer();
        openSettings(login()).findViewById(R.id.rl_notice_setting).performClick();
        host.waitFor(NoticeActivity.class, 10000);
        host.waitUntil(() -> host.visibleTexts().contains("모바일 이용증 서비스 개시"), 10000);
        String texts = screen();
        // The notices keep the server's order: the check-up notice is listed above the exam-period
        // one.
        assertTrue(texts, texts.indexOf("열람실 좌석 배정 시스템 점검 안내") < texts.indexOf("시험기간 열람실 연장 운영"));
    }

    @Test
    public void widgetTapWithAutoLoginShowsIdCard() throws Exception {
        startServer();
        login("2017123456", "test1234", true);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Places one widget with the app's provider and layout; its view can then be clicked like
        // a home-screen widget.
        int widgetId = shadowOf(manager).createWidget(WidgetProvider.class, R.layout.widget);
        shadowOf(manager).getViewFor(widgetId).findViewById(R.id.iv_widget).performClick();
        WidgetActivity widget = host.waitFor(WidgetActivity.class, 10000);
        TextView name = (TextView) widget.findViewById(R.id.tv_name);
        ImageView qr = (ImageView) widget.findViewById(R.id.iv_qr_code);
        // Waits for both the user's name from the server and a decoded QR code bitmap.
        host.waitUntil(() -> "김민준".equals(name.getText().toString()) && qr.getDrawable() instanceof BitmapDrawable, 10000);
        widget.findViewById(R.id.iv_close).performClick();
        // The close button finishes the ID card screen.
        assertTrue(widget.isFinishing());
    }

    @Test
    public void widgetTapWithoutAutoLoginOpensIntro() throws Exception {
        startServer();
        login();
        // login() here leaves auto-login off, so the widget's broadcast makes the provider open
        // the intro instead of the ID card.
        app.sendBroadcast(new Intent("mmm.slpck.jjnu.action.ID_CARD_WIDGET").setClass(app, WidgetProvider.class));
        host.waitFor(IntroActivity.class, 10000);
    }

    @Test
    public void educationButtonOpensItsPage() throws Exception {
        startServer();
        login().findViewById(R.id.ll_use_edu).performClick();
        host.waitFor(UseEdu.class, 10000).findViewById(R.id.go_online_edu_btn).performClick();
        WebViewActivity web = host.waitFor(WebViewActivity.class, 10000);
        // The online education button must load its page in the in-app WebView.
        assertEquals("https://cbnuledu.chungbuk.ac.kr/ko/index.html",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(host.visibleTexts().contains(web.getString(R.string.online_use_edu_title)));
    }

    @Test
    public void pushNotificationTapOpensMessages() throws Exception {
        startServer();
        login("2017123456", "test1234", true);
        Map<String, String> data = new HashMap<>();
        // A push with pushGB "S" must end up listed under the seat category, as the last assertion
        // checks.
        data.put("pushGB", "S");
        data.put("msg", "선호좌석 10번이 비었습니다.");
        // Calls the messaging service the way a received push would, without a real delivery.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage("/topics/notiReceiveChungBuk", data));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted, carrying the push's msg as its text.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("선호좌석 10번이 비었습니다.", shadowOf(n).getContentText().toString());
        // Sending the notification's content intent is what tapping it does; it must open the
        // message screen.
        n.contentIntent.send();
        MessageActivity messages = host.waitFor(MessageActivity.class, 10000);
        assertEquals(messages.getString(R.string.seat), text(messages, R.id.tv_category));
    }

    @Test
    public void refreshedTokenIsRegisteredForStoredUser() throws Exception {
        startServer();
        Preference preference = Preference.getInstance(app);
        // A stored user ID with no registered token is the case a token refresh has to handle on
        // its own.
        preference.setUserId("2017123456");   // logged in earlier, no token registered yet
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        // The token the instance reports now; registration is done once the stored registered
        // token equals it.
        String token = FirebaseInstanceId.getInstance().getToken();
        host.waitUntil(() -> token.equals(preference.getRegisterPushToken()), 10000);
    }

    // ------------------------------------------------------------------ 스마트 출입

    /**
     * Smart open turned on in the settings: the first tap only asks for the location permission,
     * which the user grants; plays Android: runs the service the app started.
     */
    private ServiceController<iBeaconScanService> smartOpenOn() throws Exception {
        // Auto-login is on because the ID card a beacon opens needs the stored login.
        startServer();
        SettingActivity setting = openSettings(login("2017123456", "test1234", true));
        setting.findViewById(R.id.rl_cb_smart_open).performClick();
        assertArrayEquals(new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(setting).getLastRequestedPermission().requestedPermissions);
        assertFalse(checked(setting, R.id.cb_smart_open));
        assertFalse(Preference.getInstance(app).isIdcardSmartOpenSetting());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Granting the permission and clicking again is the user accepting the request; this time
        // the switch turns on and the scan service is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        setting.findViewById(R.id.rl_cb_smart_open).performClick();
        assertTrue(checked(setting, R.id.cb_smart_open));
        assertTrue(Preference.getInstance(app).isIdcardSmartOpenSetting());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(iBeaconScanService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so the service is built from the
        // started intent and given its create and start calls, start ID 1.
        ServiceController<iBeaconScanService> service = Robolectric.buildService(iBeaconScanService.class, started).create().startCommand(0, 1);
        // 사용자가 앱을 나가 스캔 서비스만 남은 상태
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        // Marks the app's process as service-level, as if only the scan service were left running.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // Returned so a test can destroy the service later.
        return service;
    }

    private BluetoothAdapter adapter() {
        // The adapter whose shadow holds the LE scan callback the service registers.
        return ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** An iBeacon advertisement (Apple prefix 4C 00 02 15) with the given proximity UUID. */
    private void scan(String uuid) {
        // A 30-byte scan record: the fixed header, the 16 UUID bytes, zeros, and the final byte.
        byte[] record = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        String hex = uuid.replace("-", "");
        for (int i = 0; i < 16; i++) {
            // Two hex digits make one byte, e.g. "74" becomes 0x74; the 32 digits fill bytes 9 to
            // 24.
            record[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        record[29] = (byte) 0xc5;
        // Delivers the record to the single registered scan callback as one scan result with RSSI
        // -60.
        shadowOf(adapter()).getSingleLeScanCallback().onLeScan(adapter().getRemoteDevice("00:11:22:33:44:55"), -60, record);
    }

    @Test
    public void knownBeaconOpensIdCard() throws Exception {
        smartOpenOn();
        // A UUID the server knows must open the ID card with the user's name.
        scan("74278bda-b644-4520-8f0c-720eaf059935");
        WidgetActivity widget = host.waitFor(WidgetActivity.class, 10000);
        TextView name = (TextView) widget.findViewById(R.id.tv_name);
        host.waitUntil(() -> "김민준".equals(name.getText().toString()), 10000);
    }

    @Test
    public void unknownBeaconOpensNothingAndSmartOpenOffStopsTheService() throws Exception {
        ServiceController<iBeaconScanService> service = smartOpenOn();
        scan("11111111-2222-3333-4444-555555555555");
        // An unknown UUID must open nothing, so after things settle the settings screen is still
        // on top.
        host.settle(1500, 5000);
        assertTrue(host.top() instanceof SettingActivity);

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new android.content.ComponentName(app, iBeaconScanService.class);
        // The service is reported as running so that switching smart open off stops it rather than
        // starting another.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));
        host.top().findViewById(R.id.rl_cb_smart_open).performClick();
        assertEquals(iBeaconScanService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // Destroying the stopped service removes its scan callback from the adapter.
        assertTrue(shadowOf(adapter()).getLeScanCallbacks().isEmpty());

        // on again: a new service; the stopped one no longer takes the beacon check's reply, so one ID card opens
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.emptyList());
        host.top().findViewById(R.id.rl_cb_smart_open).performClick();
        // Runs the newly started service as the setup did the first one.
        Robolectric.buildService(iBeaconScanService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        scan("74278bda-b644-4520-8f0c-720eaf059935");
        host.waitFor(WidgetActivity.class, 10000).findViewById(R.id.iv_close).performClick();
        // After the one ID card closes, settings is on top again, so no second ID card was opened.
        host.settle(1500, 5000);
        assertTrue(host.top() instanceof SettingActivity);
    }
}
