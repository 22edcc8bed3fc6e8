/*
 * Renders one reading-room seat card from strings in its arguments Bundle and turns its three
 * buttons into confirmed requests to the host activity. onCreateView reads the display values
 * once; the click handlers reread roomNo and seatNo from the same Bundle when a dialog is
 * confirmed. Extending calls MySeatActivity.requestContinuationSeat, while both returning and
 * cancelling a reservation call requestReturnSeat. Nothing is sent unless the host is a
 * MySeatActivity.
 */
package mmm.slpck.chungbuk.ui.myseat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.ui.common.BaseFragment;
import mmm.slpck.chungbuk.ui.dialog.BaseDialog;
import mmm.slpck.chungbuk.ui.dialog.OnDialogEventListener;
import mmm.slpck.chungbuk.util.Utils;

/**
 * mmm.slpck.chungbuk.ui.myseat.NormalCardFragment.java
 * 내좌석 > 재실(일반열람실) Card Fragment
 * - 내좌석 재실(일반열람실) 화면 표시
 * - 연장, 반납, 예약 취소 버튼 처리
 */
public class NormalCardFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The caller's Bundle becomes the arguments directly, so it must hold the keys read below,
     * including roomNo, which is read only on a confirmed click.
     */
    public static Fragment newInstance(Bundle extras) {
        NormalCardFragment fragment = new NormalCardFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_normal_card, container, false);

        TextView tv_remain_time = (TextView) view.findViewById(R.id.tv_remain_time);
        TextView tv_reading_room = (TextView) view.findViewById(R.id.tv_reading_room);
        TextView tv_seat_no = (TextView) view.findViewById(R.id.tv_seat_no);
        TextView tv_use_time = (TextView) view.findViewById(R.id.tv_use_time);
        TextView tv_exten = (TextView) view.findViewById(R.id.tv_subtitle_3);
        TextView tv_exten_cnt = (TextView) view.findViewById(R.id.tv_extension_cnt_1);
        TextView tv_limit_exten_cnt = (TextView) view.findViewById(R.id.tv_extension_cnt_2);
        LinearLayout wrapper_7 = (LinearLayout)view.findViewById(R.id.wrapper_7);
        LinearLayout wrapper_5 = (LinearLayout)view.findViewById(R.id.wrapper_5);

        // 반납하기
        view.findViewById(R.id.btn_repayment).setOnClickListener(this);

        // 연장하기
        view.findViewById(R.id.btn_extension).setOnClickListener(this);

        // 예약 취소하기
        view.findViewById(R.id.btn_reservation_cancel).setOnClickListener(this);

        // Values are shown as supplied strings; only contCnt and remTm are parsed here.
        Bundle extras = getArguments();
        String roomNm = extras.getString("roomNm");
        String seatNo = extras.getString("seatNo");
        String startTm = extras.getString("startTm");
        String endTm = extras.getString("endTm");
        String remTm = extras.getString("remTm");
        String contCnt = extras.getString("contCnt");
        String inLimitTm = extras.getString("inLimitTm");
        String outYn = extras.getString("outYn");
        String reserveYN = extras.getString("reserveYn");
        String reserveTm = extras.getString("reserveTm");
        Log.i("MyTag", "reserveYN: "+reserveYN);
        // 열람실명
        tv_reading_room.setText(roomNm);

        // 좌석번호
        tv_seat_no.setText(String.format(getContext().getString(R.string.no_num), seatNo));

        // 이용시간
        tv_use_time.setText(startTm + "~" + endTm);

        // 연장하기
        boolean hasExtension = false;
            // contCnt is split on "/". Example: "1 / 3" gives "1 " and " 3"; the first loses its
            // spaces and shows as 1, the second goes as is into the extension_limit_num format. An
            // empty value or one without a slash leaves hasExtension false.
            if(!TextUtils.isEmpty(contCnt)) {
                String[] array = contCnt.split("/");
                if(array.length >= 2) {
                    hasExtension = true;

                    String contCntString = array[0].replaceAll(" ", "");
                    if(contCntString != null) {
                        tv_exten_cnt.setText(contCntString);
                    }

                    String remCntString = array[1];
                    if(remCntString != null) {
                        tv_limit_exten_cnt.setText(getString(R.string.extension_limit_num, remCntString));
                    }
                }
            }

            // Hides the label together with both counts, so no half-filled extension line is
            // shown.
            if(!hasExtension) {
                tv_exten.setVisibility(View.GONE);
                tv_exten_cnt.setVisibility(View.GONE);
                tv_limit_exten_cnt.setVisibility(View.GONE);
            }
        // 잔여시간
        if(reserveYN.equals("Y")){
            wrapper_7.setVisibility(View.GONE);
            wrapper_5.setVisibility(View.VISIBLE);
            tv_remain_time.setText(reserveTm);
        }else {
            wrapper_7.setVisibility(View.VISIBLE);
            wrapper_5.setVisibility(View.GONE);
            if (outYn.equals("Y")) {
                // With outYn "Y" the inLimitTm value replaces the remaining-time text.
                tv_remain_time.setText(inLimitTm);
            } else {
                // The first two entries from parsingStudyTime are formatted by getStudyTimeString,
                // and the remain string is appended.
                String[] hoursMins = Utils.parsingStudyTime(remTm);
                String remainTime = Utils.getStudyTimeString(getContext(), hoursMins[0], hoursMins[1]) + getContext().getString(R.string.remain);
                tv_remain_time.setText(remainTime);
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Each button only opens a confirm dialog; the request is made in the dialog callback, and
        // the getActivity() checks there skip it when the fragment has no activity at that point.
        switch (view.getId()) {
            case R.id.btn_extension:
                    // 좌석 연장 확인
                    showTwoBtnDialog(R.string.would_you_extension, new OnDialogEventListener() {
                        @Override
                        public void onDialogButtonClick(int requestCode, int btnId, Object extras) {
                            // BUTTON_RIGHT is the confirming button; the request goes to the host
                            // activity only when it is a MySeatActivity.
                            if (btnId == BaseDialog.BUTTON_RIGHT && getActivity() != null && getActivity() instanceof MySeatActivity) {
                                // The arguments are reread at click time; roomNo is not shown on
                                // the card and is read only here.
                                Bundle bundle = getArguments();
                                String roomNo = bundle.getString("roomNo");
                                String seatNo = bundle.getString("seatNo");

                                ((MySeatActivity) getActivity()).requestContinuationSeat(roomNo, seatNo);
                            }
                        }
                    });
                break;
            case R.id.btn_repayment:
                // 좌석 반납 확인
                showTwoBtnDialog(R.string.would_you_repayment, new OnDialogEventListener() {
                    @Override
                    public void onDialogButtonClick(int requestCode, int btnId, Object extras) {
                        // Same gate as extension: the confirming button, an attached activity, and
                        // a MySeatActivity host.
                        if(btnId == BaseDialog.BUTTON_RIGHT && getActivity() != null && getActivity() instanceof MySeatActivity) {
                            Bundle bundle = getArguments();
                            String roomNo = bundle.getString("roomNo");
                            String seatNo = bundle.getString("seatNo");

                            ((MySeatActivity)getActivity()).requestReturnSeat(roomNo, seatNo);
                        }
                    }
                });
                break;
            case R.id.btn_reservation_cancel:
                // 예약 취소 확인 (좌석 반납으로 처리)
                showTwoBtnDialog(R.string.would_you_reservation_cancel_3, new OnDialogEventListener() {
                    @Override
                    public void onDialogButtonClick(int requestCode, int btnId, Object extras) {
                        if(btnId == BaseDialog.BUTTON_RIGHT && getActivity() != null && getActivity() instanceof MySeatActivity) {
                            Bundle bundle = getArguments();
                            String roomNo = bundle.getString("roomNo");
                            String seatNo = bundle.getString("seatNo");

                            ((MySeatActivity)getActivity()).requestReturnSeat(roomNo, seatNo);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }
}
