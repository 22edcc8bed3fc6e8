/*
 * Shows two buttons, and each one opens WebViewActivity on a fixed web address with its own title
 * string. The window is drawn with hardware acceleration. Both buttons use this activity as their
 * click listener. onClick picks the address and title by view id and hands them to goPage in a
 * Bundle.
 */
package mmm.slpck.chungbuk.ui.edu;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.common.Constants;
import mmm.slpck.chungbuk.ui.common.ActionBarView;
import mmm.slpck.chungbuk.ui.common.BaseActivity;
import mmm.slpck.chungbuk.ui.common.WebViewActivity;
import mmm.slpck.chungbuk.util.CLog;

public class UseEdu extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_edu);
        findViewById(R.id.go_use_edu_btn).setOnClickListener(this);
        findViewById(R.id.go_online_edu_btn).setOnClickListener(this);
        final Window window = getWindow();

        // 하드웨어 가속 사용
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // mActionbar comes from BaseActivity and can be null. The back-button title mode with
        // use_edu is applied only when it exists.
        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.use_edu);
        }
    }

    @Override
    public void onClick(View view) {
        // Every click id is logged at error level, before the clickable check runs.
        CLog.error("view.getId() : " + view.getId());

        // A click goes through only when BaseActivity's isButtonClickable allows it. Otherwise the
        // tap does nothing and no page opens.
        if (isButtonClickable()) {
            switch (view.getId()) {
                case R.id.go_use_edu_btn: {
                    Bundle bundle = new Bundle();
                    // The bundle keys "url" and KEY_TITLE must match the names WebViewActivity
                    // reads, or the page opens with no address or title.
                    bundle.putString("url", "https://cbnul.chungbuk.ac.kr/education/Edu.Main.ax");
                    bundle.putString(Constants.KEY_TITLE, getString(R.string.use_edu_title));
                    // The bundle travels as the extras of the new WebViewActivity.
                    goPage(WebViewActivity.class, bundle);

                }
                break;

                case R.id.go_online_edu_btn: {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "https://cbnuledu.chungbuk.ac.kr/ko/index.html");
                    bundle.putString(Constants.KEY_TITLE, getString(R.string.online_use_edu_title));
                    goPage(WebViewActivity.class, bundle);
                }
                break;

                default:
                    break;
            }
        }
    }
}
