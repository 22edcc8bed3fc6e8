package mmm.slpck.chungbuk.ui.common;

import android.os.Bundle;

import mmm.slpck.chungbuk.R;

/**
 * 위젯에서 연 모바일 이용증 화면
 * - IdCardFragment 를 위젯용으로 띄운다. 닫기(iv_close)는 IdCardFragment 가 이 화면을 finish 한다.
 */
public class WidgetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget);

        // 화면이 다시 만들어질 때는 FragmentManager 가 이용증을 복원하므로 처음에만 넣는다
        if (savedInstanceState == null) {
            // commit is asynchronous, so the fragment is not attached yet when onCreate returns.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_widget_id_card, IdCardFragment.newInstance(true))
                    .commit();
        }
    }
}
