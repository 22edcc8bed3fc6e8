/*
 * Shows one group study room reservation as a card in MySeatActivity's card pager, with a single
 * cancel action. onCreateView fills the card from the bundle given to newInstance. It keeps the
 * main-check flag in a field so onClick can choose the confirmation text, and a confirmed cancel
 * passes the reservation number to MySeatActivity.requestCancelSeat.
 */
package mmm.slpck.chungbuk.ui.myseat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.ui.common.BaseFragment;
import mmm.slpck.chungbuk.ui.dialog.BaseDialog;
import mmm.slpck.chungbuk.ui.dialog.OnDialogEventListener;

public class GroupCardFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onCreateView from the bundle and read in onClick; "Y" selects the first cancel
     * message, and any other value, including null, selects the second.
     */
    private String sRoomMainChk;

    public static Fragment newInstance(Bundle bundle) {
        GroupCardFragment fragment = new GroupCardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_group_card, container, false);

        TextView tvDay = (TextView) rootView.findViewById(R.id.tv_day);
        TextView tvRoomNo = (TextView) rootView.findViewById(R.id.tv_room_no);
        TextView tvLocation = (TextView) rootView.findViewById(R.id.tv_location);
        TextView tvUseTime = (TextView) rootView.findViewById(R.id.tv_use_time);
        TextView tvStatus = (TextView) rootView.findViewById(R.id.tv_status);

        View btnCancel = rootView.findViewById(R.id.btn_reservation_cancel);
        btnCancel.setOnClickListener(this);

        // As in the carrel card, newInstance must be given a non-null bundle, because it is read
        // here without a check.
        Bundle bundle = getArguments();

        String sRoomReserveNO = bundle.getString("sRoomReserveNO");
        sRoomMainChk = bundle.getString("sRoomMainChk");
        String sRoomNm = bundle.getString("sRoomNm");
        String sRoomLoc = bundle.getString("sRoomLoc");
        String sRoomUseDt = bundle.getString("sRoomUseDt");
        String sRoomUseStm = bundle.getString("sRoomUseStm");
        String sRoomUseEtm = bundle.getString("sRoomUseEtm");
        String sRoomStat = bundle.getString("sRoomStat");
        String sRoomStatNm = bundle.getString("sRoomStatNm");

        tvDay.setText(sRoomUseDt);
        tvRoomNo.setText(sRoomNm);
        tvLocation.setText(sRoomLoc);
        // Shown as start and end joined by "~"; for example, "13:00" and "15:00" give
        // "13:00~15:00".
        tvUseTime.setText(sRoomUseStm + "~" + sRoomUseEtm);
        tvStatus.setText(sRoomStatNm);

        // Only status "5" shows the cancel button. Otherwise it is INVISIBLE, so it keeps its
        // space in the card layout, unlike the GONE used on the carrel card.
        btnCancel.setVisibility("5".equals(sRoomStat) ? View.VISIBLE : View.INVISIBLE);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reservation_cancel:
                // MySeatActivity.cancelGroupRoom uses the same flag test, so a cancel from the
                // card and one from the history list show the same message.
                int id = "Y".equals(sRoomMainChk) ? R.string.would_you_reservation_cancel_1 : R.string.would_you_reservation_cancel_2;
                showTwoBtnDialog(id, new OnDialogEventListener() {
                    @Override
                    public void onDialogButtonClick(int tagId, int buttonId, Object obj) {
                        // Only BUTTON_RIGHT confirms; the group cancel goes through
                        // requestCancelSeat, not the carrel endpoint.
                        if (buttonId == BaseDialog.BUTTON_RIGHT) {
                            // Skipped when the fragment is no longer attached to a MySeatActivity.
                            // The reservation number is re-read from the arguments, since
                            // onCreateView kept it only as a local.
                            if( getActivity() != null && getActivity() instanceof MySeatActivity) {
                                String reserveNo = getArguments().getString("sRoomReserveNO");
                                ((MySeatActivity)getActivity()).requestCancelSeat(reserveNo);
                            }
                        }
                    }
                });
                break;
        }
    }
}
