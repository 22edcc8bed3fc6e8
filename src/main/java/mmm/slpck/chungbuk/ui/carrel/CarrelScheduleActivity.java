/*
 * Shows carrel availability for a run of days and lets the user pick a slot to book. onCreate
 * builds three room title slots and requests today's map in yyyyMMdd form; the first successful
 * reply builds the day strip, using the server's day count, then sets room names and hands the
 * time rows to GroupScheduleAdapter. Tapping a day re-requests the map for that date, and the
 * arrows page the room columns three at a time, moving titles, arrow states and adapter together.
 * Choosing a slot opens CarrelReserveActivity; a RESULT_OK from it closes this screen as well.
 */
package mmm.slpck.chungbuk.ui.carrel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.common.Constants;
import mmm.slpck.chungbuk.data.GroupRoomMapData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.parser.XmlParser;
import mmm.slpck.chungbuk.ui.common.ActionBarView;
import mmm.slpck.chungbuk.ui.common.BaseActivity;
import mmm.slpck.chungbuk.ui.room.GroupScheduleAdapter;
import mmm.slpck.chungbuk.util.CLog;

public class CarrelScheduleActivity extends BaseActivity implements ResponseListener, View.OnClickListener
        , GroupScheduleAdapter.OnReserveListener {
    /**
     * Room columns visible per page; also sets the adapter's column count and the paging step.
     */
    private static final int ROOM_CNT = 3;
    /**
     * Default day count when the server's selectDay is not a number.
     */
    private static final int DAY_CNT = 7;

    private GroupScheduleAdapter mAdapter;
    private List<View> mDayViewList = new ArrayList<>();
    private List<View> mRoomTitleViewList = new ArrayList<>();

    /**
     * Per-day dates in unpadded "yyyy-M-d" form for the reserve screen's header; the yyyyMMdd form
     * used in requests lives in each day view's tag.
     */
    private List<String> mDateList = new ArrayList<>();
    /**
     * Holds the KEY_GROUP_ID extra, sent to getCarrelMap and later parsed as an int.
     */
    private String mSeatCnt;

    private String mLibGB;

    private int mDateSelectedPosition;
    /**
     * Zero-based page of room columns; page p shows rooms p*3 to p*3+2.
     */
    private int mRoomNoPage;
    private View btn_back;
    private View btn_next;

    /**
     * Room names from the latest reply, in server order.
     */
    private List<String> roomNoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_schedule);

        setupRoomTitleView((LinearLayout) findViewById(R.id.ll_parent_room_title));  //열람실 이름 표시
        btn_back = findViewById(R.id.btn_back);
        btn_next = findViewById(R.id.btn_next);

        // Lets the first successful reply build the day strip, which later replies then leave in
        // place.
        IsDayViewSet = false;
        ListView listView = (ListView) findViewById(R.id.list_view);
        mAdapter = new GroupScheduleAdapter(this, ROOM_CNT, this);
        listView.setAdapter(mAdapter);

        btn_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            mSeatCnt = bundle.getString(Constants.KEY_GROUP_ID);
            mLibGB =  bundle.getString(Constants.KEY_LIBRARY_GB);
        }

        NetworkController.getInstance().addResponseListener(this);
        // The first request is for today's date.
        requestGroupMap(getDayText(Calendar.getInstance()));
    }

    /**
     * Builds one view per day starting today; the selected day resets to the first.
     */
    private void setupDayView(LinearLayout parentView, int dayCount) {
        IsDayViewSet= true;
        mDateList.clear();
        mDayViewList.clear();

        Calendar calendar = Calendar.getInstance();
        mDateSelectedPosition = 0;
        for(int i=0; i<dayCount; i++) {
    Log.i("MyTag", "count");
            View view = LayoutInflater.from(this).inflate(R.layout.view_reserve_day, parentView, false);
            TextView tvWeekDay = (TextView) view.findViewById(R.id.tv_week_day);
            TextView tvMonthDay = (TextView) view.findViewById(R.id.tv_month_day);

            // The shared calendar advances by one day after the first, so day i is today plus i;
            // three days starting on a Friday show Friday, Saturday and Sunday.
            calendar.add(Calendar.DATE, (i == 0) ? 0 : 1);  // 1일씩 더하기

            int month = calendar.get(Calendar.MONTH) + 1;  // 월(1월이 0이므로 1을 더해줘야함)
            int day = calendar.get(Calendar.DATE);          // 일
            tvWeekDay.setText(getWeekStr(calendar.get(Calendar.DAY_OF_WEEK)));
            tvMonthDay.setText(String.valueOf(day));

            view.setSelected((i == mDateSelectedPosition));
            view.setTag(R.id.position, i);
            view.setTag(R.id.date, getDayText(calendar));
            parentView.addView(view);
            mDayViewList.add(view);
            // Index i here matches mDayViewList index i, which getSelectedDate relies on.
            mDateList.add(calendar.get(Calendar.YEAR) + "-" + month + "-" + day);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marks only the tapped day as selected, then requests that day's map using
                    // its yyyyMMdd tag.
                    mDateSelectedPosition = (int) view.getTag(R.id.position);
                    int index = 0;
                    for (View v : mDayViewList) {
                        v.setSelected( (index == mDateSelectedPosition) );
                        index++;
                    }
                    requestGroupMap(view.getTag(R.id.date).toString());
                }
            });
        }
    }

    /**
     * Splits on commas, trimming spaces around them, so "101, 102,103" gives three names; an empty
     * or null value keeps the previous list.
     */
    private void setRoomName(String roomName) {
        if(!TextUtils.isEmpty(roomName)) {
            roomNoList = Arrays.asList(roomName.split("\\s*,\\s*"));
            setEnabledArrowBtn();
            changeRoomNoTitle();
        }
    }

    /**
     * Builds ROOM_CNT title slots with spacer views between them, so three slots add two spacers.
     */
    private void setupRoomTitleView(LinearLayout parentView) {
        mRoomTitleViewList.clear();
        for(int i=0; i<ROOM_CNT; i++) {
            View vTitle = LayoutInflater.from(this).inflate(R.layout.view_reserve_room_title, parentView, false);
            if(i > 0) {
                View vSpace = LayoutInflater.from(this).inflate(R.layout.view_reserve_room_space, parentView, false);
                parentView.addView(vSpace);
            }
            parentView.addView(vTitle);
            mRoomTitleViewList.add(vTitle);
        }
    }

    /**
     * With 7 rooms, page 0 enables next (7 > 3) and page 2 disables it (7 > 9 is false); back is
     * enabled above page 0.
     */
    private void setEnabledArrowBtn() {
        btn_back.setEnabled(mRoomNoPage > 0);
        btn_next.setEnabled(roomNoList.size()  > (mRoomNoPage +1) * ROOM_CNT);
    }

    /**
     * Fills each slot with the name at page*3 plus its index; with 7 rooms on page 2 only the
     * first slot shows a name.
     */
    private void changeRoomNoTitle() {
        int index = 0;
        int roomNoCnt = roomNoList.size();
        for(View view : mRoomTitleViewList) {
            int position = mRoomNoPage * ROOM_CNT + index;
            View vRoomNo = view.findViewById(R.id.rl_room_no);
            TextView tvRoomNo = (TextView) view.findViewById(R.id.tv_room_no);

            if(roomNoCnt > position) {
                vRoomNo.setVisibility(View.VISIBLE);
                tvRoomNo.setText(roomNoList.get(position));
            } else {
                // INVISIBLE rather than GONE keeps the empty slots' width so columns stay aligned.
                vRoomNo.setVisibility(View.INVISIBLE);
            }
            index++;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        String title = getString(R.string.group_study_room);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
            // Uses the KEY_TITLE extra when given, otherwise the group study room string.
            title = bundle.getString(Constants.KEY_TITLE, getString(R.string.group_study_room));
        }

        if(mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, title);
        }
    }

    private void requestGroupMap(String date) {
        // Cleared when the CARREL_MAP reply or error arrives.
        showLoading();
        NetworkController.getInstance().getCarrelMap(mSeatCnt, date, mLibGB);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onSelectedReserve(String time, int roomPos, String startTime, String roomNo, int reservableMinute) {
        Bundle bundle = new Bundle();
        // Combines the unpadded date with the slot time and ":00" for the "yyyy-MM-dd HH:mm:ss"
        // pattern that CarrelReserveActivity parses.
        bundle.putString("titleDate", getSelectedDate() +" "+ time+":00");
        bundle.putString("titleRoomNo", roomNoList.get(roomPos));
        // The request date is the selected day view's yyyyMMdd tag.
        bundle.putString("reserveDate", mDayViewList.get(mDateSelectedPosition).getTag(R.id.date).toString());
        bundle.putString("roomNo", roomNo);
        bundle.putString("startTime", startTime);
        bundle.putInt("reservableMinute", reservableMinute);
        // Throws NumberFormatException if KEY_GROUP_ID is missing or not numeric.
        bundle.putInt(Constants.KEY_GROUP_ID,Integer.parseInt(mSeatCnt));


        // The request code matches the REQUEST_MY_SEAT case in onActivityResult.
        goPageForResult(CarrelReserveActivity.class, bundle, Constants.REQUEST_MY_SEAT);
    }

    private String getDayText(Calendar calendar) {
        return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
    }

    /**
     * Returns the selected day's "yyyy-M-d" string, or an empty string if the strip holds no
     * selected view.
     */
    private String getSelectedDate() {
        int index = 0;
        String date = "";
        for (View v : mDayViewList) {
            if(v.isSelected()) {
                date = mDateList.get(index);
                break;
            }
            index++;
        }
        return date;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
            case R.id.btn_next:
                // Arrow enablement from setEnabledArrowBtn keeps the page within the room list.
                if(view.getId() == R.id.btn_back) {
                    mRoomNoPage--;
                } else {
                    mRoomNoPage++;
                }
                // The titles, arrow states and adapter all read the new page, so they stay in
                // step.
                changeRoomNoTitle();
                setEnabledArrowBtn();
                mAdapter.setRoomNoIndexs(mRoomNoPage);
                break;
        }
    }

    @Override
    public void onResponseSuccess(String tag, String response) {
        if(isFinishing()) {
            return;
        }
        // The controller is shared, so only the map reply for this screen is handled.
        if(RestApi.CARREL_MAP.equals(tag)) {
            GroupRoomMapData result = XmlParser.getParsingData(tag, response, GroupRoomMapData.class);
            if("0".equals(result.getResultCd())) {
                Log.i("MyTag", "room_name: " +   result.getRoomName());

                Log.i("MyTag", "selectDay: " +   result.getSelectDay());


                // Falls back to DAY_CNT days when selectDay is missing or not a number.
                int dayCnt = DAY_CNT;
                // Any value that isn't a number leaves dayCnt at DAY_CNT.
                try {
                    Integer.parseInt(result.getSelectDay());
                    dayCnt = Integer.parseInt(result.getSelectDay());
                }
                catch (NumberFormatException nfe){}

                if(!IsDayViewSet ) {setupDayView((LinearLayout) findViewById(R.id.ll_parent_day), dayCnt )  ; }        //요일 정보 셋팅

                // Room names are set on every successful reply, after the day strip is built.
                setRoomName(result.getRoomName());

                // A reply without a time list keeps the rows already shown.
                if(result.getTimeList() != null) {
                    mAdapter.clear();
                    mAdapter.addList(result.getTimeList());
                }
            } else {
                showOneBtnDialog(result.getResultMsg());
            }
            hideLoading();
        }
    }

    @Override
    public void onResponseError(String tag, VolleyError error) {
        if(isFinishing()) {
            return;
        }
        if(RestApi.CARREL_MAP.equals(tag)) {
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CLog.debug("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);
        switch (requestCode) {
            // REQUEST_MY_SEAT matches goPageForResult in onSelectedReserve; a completed booking
            // closes this screen too.
            case Constants.REQUEST_MY_SEAT:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }


    /**
     * Maps a Calendar weekday constant to its localized name.
     */
    private String getWeekStr(int weekDay) {
        int strId = 0;
        switch (weekDay) {
            case Calendar.SUNDAY:
                strId = R.string.sunday;
                break;
            case Calendar.MONDAY:
                strId = R.string.monday;
                break;
            case Calendar.TUESDAY:
                strId = R.string.tuesday;
                break;
            case Calendar.WEDNESDAY:
                strId = R.string.wednesday;
                break;
            case Calendar.THURSDAY:
                strId = R.string.thursday;
                break;
            case Calendar.FRIDAY:
                strId = R.string.friday;
                break;
            case Calendar.SATURDAY:
                strId = R.string.saturday;
                break;
        }
        return getString(strId);
    }

    /**
     * Set in setupDayView and reset in onCreate; see its use in onResponseSuccess.
     */
    boolean IsDayViewSet = false;
}
