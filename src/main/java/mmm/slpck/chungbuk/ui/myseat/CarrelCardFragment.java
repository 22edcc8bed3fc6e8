/*
 * Shows one carrel reservation as a card in MySeatActivity's card pager and lets the user cancel
 * or return it. newInstance stores the reservation bundle as the fragment arguments. onCreateView
 * copies its strings into the text views and uses the status code to pick which action button to
 * show. onClick asks for confirmation, then hands the reservation number to MySeatActivity, which
 * sends the request and reloads the cards when the result comes back.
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

public class CarrelCardFragment extends BaseFragment implements View.OnClickListener{

    private String sRoomMainChk;

    /**
     * The bundle is kept as arguments rather than in fields, so onCreateView and the dialog
     * callbacks can read it again after the fragment is recreated.
     */
    public static Fragment newInstance(Bundle bundle) {
        CarrelCardFragment fragment = new CarrelCardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_carrel_card, container, false);

        TextView tvDay = (TextView) rootView.findViewById(R.id.tv_day);
        TextView tvRoomNo = (TextView) rootView.findViewById(R.id.tv_room_no);
        TextView tvLocation = (TextView) rootView.findViewById(R.id.tv_location);
        TextView tvUseTime = (TextView) rootView.findViewById(R.id.tv_use_time);
        TextView tvStatus = (TextView) rootView.findViewById(R.id.tv_status);

        View btnCancel = rootView.findViewById(R.id.btn_reservation_cancel);
        btnCancel.setOnClickListener(this);
        View btnReturn = rootView.findViewById(R.id.btn_reservation_return);
        btnReturn.setOnClickListener(this);

        // newInstance must be given a non-null bundle, because the getString calls below read it
        // without a null check.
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
        // Start and end times are joined with "~", so "09:00" and "12:00" become "09:00~12:00"; a
        // missing key is concatenated as the text "null".
        tvUseTime.setText(sRoomUseStm + "~" + sRoomUseEtm);
        tvStatus.setText(sRoomStatNm);

        // Status "5" shows only the cancel button and "7" only the return button. Any other status
        // hides both with GONE, so they take no layout space.
        btnCancel.setVisibility("5".equals(sRoomStat) ? View.VISIBLE : View.GONE);
        btnReturn.setVisibility("7".equals(sRoomStat) ? View.VISIBLE : View.GONE);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this listener and are told apart by view id; each path opens a
        // two-button confirmation before anything is sent.
        switch (view.getId()) {
            case R.id.btn_reservation_cancel:
                showTwoBtnDialog(R.string.would_you_reservation_cancel_3, new OnDialogEventListener() {
                    @Override
                    public void onDialogButtonClick(int tagId, int buttonId, Object obj) {
                        // Only BUTTON_RIGHT triggers the request; any other button closes the
                        // dialog with no action.
                        if (buttonId == BaseDialog.BUTTON_RIGHT) {
                            // If the fragment has been detached, or is hosted by another activity,
                            // by the time the dialog answers, the confirmation does nothing.
                            if( getActivity() != null && getActivity() instanceof MySeatActivity) {
                                // The reservation number is read from the arguments again at click
                                // time, because onCreateView kept it only in a local variable.
                                String reserveNo = getArguments().getString("sRoomReserveNO");
                                ((MySeatActivity)getActivity()).requestCancelCarrel(reserveNo);
                            }
                        }
                    }
                });
                break;
            case R.id.btn_reservation_return:
                showTwoBtnDialog(R.string.would_you_repayment, new OnDialogEventListener() {
                    @Override
                    public void onDialogButtonClick(int tagId, int buttonId, Object obj) {
                        if (buttonId == BaseDialog.BUTTON_RIGHT) {
                            // Same guard as the cancel path. MySeatActivity.requestReturnCarrel
                            // shows loading, and its response handler reloads the cards and
                            // history when the result code is "0".
                            if( getActivity() != null && getActivity() instanceof MySeatActivity) {
                                String reserveNo = getArguments().getString("sRoomReserveNO");
                                ((MySeatActivity)getActivity()).requestReturnCarrel(reserveNo);
                            }
                        }
                    }
                });
                break;
        }
    }
}
