package mmm.slpck.chungbuk.ui.myseat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.ui.common.BaseFragment;

/**
 * 나의 좌석 카드 자리에 보이는 빈 카드: 이용 중인 좌석도, 스터디룸/캐럴실 예약도 없을 때
 * (MySeatActivity 가 카드가 하나도 없거나 조회에 실패했을 때 넣는다)
 */
public class EmptyCardFragment extends BaseFragment {

    /**
     * 다른 카드와 같은 모양으로 만든다. 빈 카드는 보여 줄 값이 없어 MySeatActivity 는 null 을 넘긴다.
     */
    public static Fragment newInstance(Bundle bundle) {
        EmptyCardFragment fragment = new EmptyCardFragment();
        // The bundle may be null. This fragment reads no arguments, so a null bundle changes
        // nothing.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a fixed layout, with no state to restore or values to bind.
        return inflater.inflate(R.layout.fragment_empty_card, container, false);
    }
}
