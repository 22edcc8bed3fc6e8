package mmm.slpck.chungbuk.ui.push;

import android.content.Intent;
import android.os.Bundle;

import mmm.slpck.chungbuk.preference.Preference;
import mmm.slpck.chungbuk.ui.common.BaseActivity;
import mmm.slpck.chungbuk.ui.main.IntroActivity;
import mmm.slpck.chungbuk.ui.main.MainActivity;
import mmm.slpck.chungbuk.util.CLog;

/**
 * 푸시 알림을 눌렀을 때 열리는 중계 화면 (화면 없음)
 * - 푸시 extras(pushGB, msg ...)를 그대로 다음 화면에 넘기고 바로 닫는다.
 * - 로그인 상태면 MainActivity 로 (onCreate/onNewIntent 의 checkPushData 가 메시지함을 연다),
 *   아니면 IntroActivity 로 (로그인을 거친 뒤 MainActivity 까지 extras 를 넘긴다).
 */
public class PushDummyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A notification without extras gives null here. The null is passed on to the next screen
        // as is.
        Bundle pushData = (intent != null) ? intent.getExtras() : null;
        CLog.debug("pushData : " + pushData);

        // 로그인 상태는 자동 로그인 설정으로 판단한다 (IntroActivity, WidgetProvider 와 같은 기준).
        // 로그아웃하면 SettingActivity 가 이 값을 끈다.
        Preference preference = Preference.getInstance(getApplicationContext());
        if (preference.isAutoLoginStatus()) {
            // 떠 있는 MainActivity 가 있으면 그 위 화면을 닫고 onNewIntent 로 extras 를 받는다
            goPage(MainActivity.class, pushData,
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            // 처음부터 시작해 로그인 후 MainActivity 로 extras 가 넘어간다
            goPage(IntroActivity.class, pushData,
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // Finishing straight away keeps this viewless screen off the back stack. Back from the
        // next screen then does not return here.
        finish();
    }
}
