/*
 * Hosts two pagers for the user's seats: a card pager with one card per current reading room,
 * group study room or carrel reservation, and a tabbed pager of three history lists. onResume asks
 * NetworkController for the seat status and refreshes the visible history tab. The activity is
 * registered as a response listener, and onResponseSuccess turns the status reply into card
 * fragments. The return, extension and cancel actions started from cards or history lists reload
 * status on success. Each request method shows loading first, and the matching response branch
 * hides it, either directly or after the reload it triggers.
 */
package mmm.slpck.chungbuk.ui.myseat;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.common.Constants;
import mmm.slpck.chungbuk.data.MySeatData;
import mmm.slpck.chungbuk.data.MySeatHistoryData;
import mmm.slpck.chungbuk.data.ResultData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.parser.XmlParser;
import mmm.slpck.chungbuk.ui.common.ActionBarView;
import mmm.slpck.chungbuk.ui.common.BaseActivity;
import mmm.slpck.chungbuk.ui.common.TabPagerAdapter;
import mmm.slpck.chungbuk.ui.dialog.BaseDialog;
import mmm.slpck.chungbuk.ui.dialog.OnDialogEventListener;

public class MySeatActivity extends BaseActivity implements ResponseListener, MySeatHistoryAdapter.MySeatHistoryAdapterListener {

    /**
     * One indicator per card page in page order, so index i matches pager position i.
     * addNavigationView rebuilds it and leaves it empty when there is at most one card.
     */
    private List<ImageView> navigationList = new ArrayList<>();
    private LinearLayout vNavigation;

    private ViewPager cardViewPager;
    private TabLayout tabLayout;

    private TabPagerAdapter tabAdapter;
    private TabPagerAdapter cardAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myseat);

        vNavigation = (LinearLayout) findViewById(R.id.rl_navigation);

        cardViewPager = (ViewPager) findViewById(R.id.card_pager);
        // The adapter starts empty, so addNavigationView(0) adds no indicators until the first
        // status reply fills the pager.
        setupCardViewPager(cardViewPager);
        cardViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Navigation 이미지 변경
                if(navigationList != null) {
                    int index = 0;
                    // For example, selecting position 2 of three pages marks only the third
                    // indicator as selected and clears the other two.
                    for(ImageView iv : navigationList) {
                        iv.setSelected(index == position);
                        index++;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.tab_pager);
        setupListViewPager(mViewPager);
        tabLayout.setupWithViewPager(mViewPager);

        // Paired with removeResponseListener in onDestroy, so the shared controller stops calling
        // back into this activity once it is destroyed.
        NetworkController.getInstance().addResponseListener(this);
    }

    private void requestMySeatStatus() {
        showLoading();
        NetworkController.getInstance().getMySeatStatus();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.my_seat);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the cards and the selected history tab are
        // reloaded after the user comes back from another screen.
        requestMySeatStatus();
        setRefreshHistory();
    }

    private void setupCardViewPager(ViewPager viewPager) {
        cardAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(cardAdapter);
        addNavigationView(cardAdapter.getCount());
    }

    /**
     * Replaces all card pages. The adapter is cleared and notified before refilling, and a null or
     * empty list becomes a single EmptyCardFragment so the pager is never empty. The indicators
     * are then rebuilt for the new count, and the pager jumps back to the first page.
     */
    private void addCardFragment(List<Fragment> fragments) {
        if(cardAdapter != null) {
            cardAdapter.clear();
            cardAdapter.notifyDataSetChanged();

            if(fragments == null || fragments.isEmpty()) {
                cardAdapter.addFragment(EmptyCardFragment.newInstance(null));
            } else {
                for (Fragment f : fragments) {
                    cardAdapter.addFragment(f);
                }
            }
            cardAdapter.notifyDataSetChanged();
            addNavigationView(cardAdapter.getCount());
            cardViewPager.setCurrentItem(0);
        }
    }

    private void addNavigationView(int count) {
        navigationList.clear();
        vNavigation.removeAllViews();
        // Indicators are added only for two or more pages: three cards give three dots with the
        // first selected, while one card gives none.
        if(count >  1) {
            for (int i = 0; i < count; i++) {
                View view = LayoutInflater.from(MySeatActivity.this).inflate(R.layout.view_navigation, null);
                ImageView ivNavigation = (ImageView) view.findViewById(R.id.iv_navigation);
                ivNavigation.setSelected(i == 0);
                vNavigation.addView(view);
                navigationList.add(ivNavigation);
            }
        }
    }

    private void setupListViewPager(ViewPager viewPager) {
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // The reading room tab gets a null listener; only the study room and carrel tabs receive
        // this activity, whose cancelGroupRoom and cancelCarrlRoom they can call.
        tabAdapter.addFragment(MySeatHistoryFragment.newInstance(Constants.VALUE_READING_ROOM, null), getString(R.string.normal_reading_room));
        tabAdapter.addFragment(MySeatHistoryFragment.newInstance(Constants.VALUE_STUDY_ROOM, this), getString(R.string.group_study_room));
        tabAdapter.addFragment(MySeatHistoryFragment.newInstance(Constants.VALUE_CARREL_ROOM, this), getString(R.string.carrel_room));
        viewPager.setAdapter(tabAdapter);
        // The limit equals the tab count of three, so all history pages stay alive while the user
        // swipes between tabs.
        viewPager.setOffscreenPageLimit(tabAdapter.getCount());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onResponseSuccess(String tag, String response) {
        // Replies that arrive while the activity is finishing are dropped.
        if (isFinishing()) {
            return;
        }

        if(RestApi.MY_SEAT_STATUS.equals(tag)) {
            MySeatData data = XmlParser.getParsingData(tag, response, MySeatData.class);
            // A result code of "0" is success. Cards are built in a fixed order: reading room
            // first, then group study rooms, then carrels, skipping items whose isEmpty() is true.
            // For example, one reading seat and one carrel give two pages, with the reading seat
            // first.
            if ("0".equals(data.getResultCd())) {
                List<Fragment> fragmentList = new ArrayList<>();

                List<MySeatData.NormalItem> normalList = data.getLibraryList();
                List<MySeatData.GroupItem> groupList = data.getStudyRoomList();
                List<MySeatData.GroupItem> carrelList = data.getCarrelRoomList();

                if(normalList != null && !normalList.isEmpty()) {
                    for( MySeatData.NormalItem item : normalList ) {
                        if(!item.isEmpty()) {
                            fragmentList.add(NormalCardFragment.newInstance(item.getBundle()));
                        }
                    }
                }

                if(groupList != null && !groupList.isEmpty()) {
                    for( MySeatData.GroupItem item : groupList ) {
                        if(!item.isEmpty()) {
                            fragmentList.add(GroupCardFragment.newInstance(item.getBundle()));
                        }
                    }
                }

                if(carrelList != null && !carrelList.isEmpty()) {
                    for( MySeatData.GroupItem item : carrelList ) {
                        if(!item.isEmpty()) {
                            fragmentList.add(CarrelCardFragment.newInstance(item.getBundle()));
                        }
                    }
                }

                addCardFragment(fragmentList);
            } else {
                showOneBtnDialog(R.string.error_connect_network);
            }
            // This hide also ends the loading that a successful action left running when it called
            // requestMySeatStatus.
            hideLoading();

        } else if( RestApi.RETURN_SEAT.equals(tag) || RestApi.RETURN_CARREL.equals(tag) ) {
            ResultData data = XmlParser.getParsingData(tag, response, ResultData.class);
            // On success, loading stays up because requestMySeatStatus starts a reload whose reply
            // hides it. The history tab is refreshed too, and the server's message is shown.
            if("0".equals(data.getResultCd())) {
                requestMySeatStatus();
                setRefreshHistory();
                showOneBtnDialog(data.getResultMsg());
            } else {
                showOneBtnDialog(R.string.error_connect_network);
                hideLoading();
            }
        } else if( RestApi.CONTINUATION_SEAT.equals(tag) ) {
            ResultData data = XmlParser.getParsingData(tag, response, ResultData.class);
            // An extension refreshes only the cards, not the history tab. Code "1" is a
            // server-side refusal whose message goes through getResultErrorMsg; any other code
            // shows the generic network error.
            if("0".equals(data.getResultCd())) {
                requestMySeatStatus();
                showOneBtnDialog(data.getResultMsg());
            } else if("1".equals(data.getResultCd())) {
                showOneBtnDialog(getResultErrorMsg(data.getResultMsg()));
                hideLoading();
            }else {
                showOneBtnDialog(R.string.error_connect_network);
                hideLoading();
            }
        } else if( RestApi.CANCEL_SROOM.equals(tag) || RestApi.CANCEL_CARREL.equals(tag) ) {
            ResultData data = XmlParser.getParsingData(tag, response, ResultData.class);
            // Cancels refresh both the cards and the selected history tab. They handle code "1"
            // and other failures the same way the extension branch does.
            if("0".equals(data.getResultCd())) {
                requestMySeatStatus();
                setRefreshHistory();
                showOneBtnDialog(data.getResultMsg());
            } else if("1".equals(data.getResultCd())) {
                showOneBtnDialog(getResultErrorMsg(data.getResultMsg()));
                hideLoading();
            }else {
                showOneBtnDialog(R.string.error_connect_network);
                hideLoading();
            }
        }
    }

    @Override
    public void onResponseError(String tag, VolleyError error) {
        if (isFinishing()) {
            return;
        }
        // A failed action only reports the error and hides loading; the cards already shown stay.
        if( RestApi.RETURN_SEAT.equals(tag) || RestApi.RETURN_CARREL.equals(tag) || RestApi.CONTINUATION_SEAT.equals(tag) || RestApi.CANCEL_SROOM.equals(tag) || RestApi.CANCEL_CARREL.equals(tag)) {
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
        } else if( RestApi.MY_SEAT_STATUS.equals(tag) ) {
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
            addCardFragment(null);
        }
    }

    @Override
    public void cancelCarrlRoom(final MySeatHistoryData.Item item) {
        // Cancels from the history list use the same confirmations and BUTTON_RIGHT as the cards,
        // so both paths send the same requests.
        showTwoBtnDialog(R.string.would_you_reservation_cancel_3, new OnDialogEventListener() {
            @Override
            public void onDialogButtonClick(int tagId, int buttonId, Object obj) {
                if (buttonId == BaseDialog.BUTTON_RIGHT) {
                    requestCancelCarrel(item.getsRoomRerveNoj());
                }
            }
        });
    }

    @Override
    public void cancelGroupRoom(final MySeatHistoryData.Item item) {
        // Same message choice as GroupCardFragment: "Y" in the main-check flag selects the first
        // cancel message.
        int resId = "Y".equals(item.getsRooomMainChkj()) ? R.string.would_you_reservation_cancel_1 : R.string.would_you_reservation_cancel_2;
        showTwoBtnDialog(resId, new OnDialogEventListener() {
            @Override
            public void onDialogButtonClick(int tagId, int buttonId, Object obj) {
                if (buttonId == BaseDialog.BUTTON_RIGHT) {
                    requestCancelSeat(item.getsRoomRerveNoj());
                }
            }
        });
    }

    /**
     * Each request method shows loading before sending; the branch for its reply in
     * onResponseSuccess or onResponseError is what hides it.
     */
    public void requestReturnSeat(String roomNo, String seatNo) {
        showLoading();
        NetworkController.getInstance().setReturnSeat(roomNo, seatNo);
    }

    public void requestReturnCarrel(String sRoomReserveNO) {
        showLoading();
        NetworkController.getInstance().reqReturnCarrel(sRoomReserveNO);
    }

    public void requestContinuationSeat(String roomNo, String seatNo) {
        showLoading();
        NetworkController.getInstance().setContinuationSeat(roomNo, seatNo);
    }

    public void requestCancelSeat(String sRoomReserveNO) {
        showLoading();
        NetworkController.getInstance().setCancelSeat(sRoomReserveNO);
    }

    public void requestCancelCarrel(String sRoomReserveNO) {
        showLoading();
        NetworkController.getInstance().reqCancelCarrel(sRoomReserveNO);
    }

    /**
     * Only the selected tab's history fragment is refreshed. tabLayout and tabAdapter must already
     * be set by onCreate, which holds for calls from onResume and the response handlers.
     */
    private void setRefreshHistory( ) {
        int position = tabLayout.getSelectedTabPosition();
        Fragment fragment = tabAdapter.getItem(position);
        if( fragment != null && fragment instanceof MySeatHistoryFragment ) {
            ((MySeatHistoryFragment)fragment).onRefresh();
        }
    }
}
