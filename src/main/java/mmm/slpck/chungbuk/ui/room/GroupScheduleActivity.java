/*
 * Shows a seven-day strip starting today and a grid of group study room time slots, with room
 * columns shown three at a time. On create it builds the day views and the room title views,
 * registers with the shared NetworkController and requests today's room map. Picking another day
 * repeats the request for that date. A successful response supplies comma-separated room names for
 * the title strip and time rows for GroupScheduleAdapter. The arrow buttons move the room page,
 * which is kept in step between the titles (mRoomNoPage) and the adapter (setRoomNoIndexs).
 * Tapping a reservable cell opens GroupReserveActivity for a result, and RESULT_OK from it is
 * passed back to this screen's caller as this screen closes.
 */
package mmm.slpck.chungbuk.ui.room;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import mmm.slpck.chungbuk.util.CLog;

/**
 * 조별열람실 예약 화면
 */
public class GroupScheduleActivity extends BaseActivity implements ResponseListener, View.OnClickListener,
		GroupScheduleAdapter.OnReserveListener {
	/** 요일 view **/
	private List<View> mDayViewList = new ArrayList<>();
	/** 요일 선택 위치 **/
	private int mDateSelectedPosition;
	/** 조별 열람실 노출 개수 **/
	private static final int ROOM_CNT = 3;
	/** 조별 열람실 타이틀 view **/
	private List<View> mRoomTitleViewList = new ArrayList<>();

	/**
	 * Arrow buttons that page through the rooms ROOM_CNT at a time; their enabled state comes only
	 * from setEnabledArrowBtn.
	 */
	private View btn_back;
	private View btn_next;
	/** 현재 페이지 하단의 조별열람실 index **/
	private int mRoomNoPage;

	/**
	 * Room names from the last successful response, empty until one arrives; a room at column c on
	 * page p is at index p * ROOM_CNT + c.
	 */
	private List<String> roomNoList = new ArrayList<>();
	/** 요일 선택 날짜 **/
	private List<String> mDateList = new ArrayList<>();
	/**
	 * Value of the KEY_GROUP_ID extra, sent as the first argument of every room map request and
	 * parsed as an int when a reservation is started.
	 */
	private String mSeatCnt;
	/**
	 * Value of the KEY_LIBRARY_GB extra, sent with every room map request.
	 */
	private String mLibGB;
	/** 요일 개수 **/
	private static final int DAY_CNT = 7;

	private GroupScheduleAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_schedule);

		// 요일 선택 view setting
		LinearLayout ll_parent_day = (LinearLayout) findViewById(R.id.ll_parent_day);
		setupDayView(ll_parent_day);

		// 상단 조별 열람실 정보 view setting
		LinearLayout ll_parent_room_title = (LinearLayout) findViewById(R.id.ll_parent_room_title);
		setupRoomTitleView(ll_parent_room_title);

		// Both buttons must be found before setEnabledArrowBtn runs, because it calls setEnabled
		// on them.
		btn_back = findViewById(R.id.btn_back);
		btn_next = findViewById(R.id.btn_next);
		ListView listView = (ListView) findViewById(R.id.list_view);
		mAdapter = new GroupScheduleAdapter(this, ROOM_CNT, this);
		listView.setAdapter(mAdapter);

		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		// Both arrows stay off until room names arrive.
		setEnabledArrowBtn();

		// The extras are read before the first request because requestGroupMap sends mSeatCnt and
		// mLibGB; without extras both stay null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mSeatCnt = extras.getString(Constants.KEY_GROUP_ID);
			mLibGB = extras.getString(Constants.KEY_LIBRARY_GB);
		}
		// Registered before the first request so its response reaches this screen; onDestroy
		// removes the registration.
		NetworkController.getInstance().addResponseListener(this);

		// 조별열람실 정보 요청
		requestGroupMap(getDayText(Calendar.getInstance()));
	}

	/**
	 * 요일 선택 view setting
	 *
	 * @param parent_view
	 */
	private void setupDayView(LinearLayout parent_view) {
		mDateList.clear();
		mDayViewList.clear();

		Calendar calendar = Calendar.getInstance();
		mDateSelectedPosition = 0;
		for (int i = 0; i < DAY_CNT; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.view_reserve_day, parent_view, false);
			TextView tv_week_day = (TextView) view.findViewById(R.id.tv_week_day);
			TextView tv_month_day = (TextView) view.findViewById(R.id.tv_month_day);

			// The same calendar keeps moving: the first pass adds 0 days (today), and each later
			// pass adds 1 to the previous day, giving today through today + 6. On the 30th of a
			// 30-day month, the second view shows the 1st of the next month.
			calendar.add(Calendar.DAY_OF_MONTH, i == 0 ? 0 : 1);
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			tv_week_day.setText(getWeekStr(calendar.get(Calendar.DAY_OF_WEEK)));
			tv_month_day.setText(String.valueOf(day));

			view.setSelected(i == mDateSelectedPosition);
			view.setTag(R.id.position, i);
			// The tag holds the request form yyyyMMdd (March 5 gives "...0305"). mDateList holds
			// the unpadded display form (March 5 gives "...-3-5").
			view.setTag(R.id.date, getDayText(calendar));
			parent_view.addView(view);
			mDayViewList.add(view);
			mDateList.add(year + "-" + month + "-" + day);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reselects by position in mDayViewList and then reloads the map for the
					// tapped date; the room page is left as it is.
					mDateSelectedPosition = (int) v.getTag(R.id.position);

					int index = 0;
					for (View view : mDayViewList) {
						view.setSelected(index == mDateSelectedPosition);
						++index;
					}

					// 날짜 변경시 해당 요일로 정보 재조회 요청
					requestGroupMap(v.getTag(R.id.date).toString());
				}
			});
		}
	}

	/**
	 * roomName String 변환 후 setting
	 *
	 * @param roomName
	 */
	private void setRoomName(String roomName) {
		if (!TextUtils.isEmpty(roomName)) {
			// Splits on commas with any surrounding whitespace, so "A, B ,C" gives [A, B, C]. A
			// null or empty name keeps the previous list and titles.
			roomNoList = Arrays.asList(roomName.split("\\s*,\\s*"));
			setEnabledArrowBtn();
			changeRoomNoTitle();
		}
	}

	/**
	 * 상단 조열열람실 정보 view setting
	 *
	 * @param parent_view
	 */
	private void setupRoomTitleView(LinearLayout parent_view) {
		// Adds a spacer before every title except the first, so three titles get two spacers, the
		// same layout as each adapter row, and the columns line up.
		mRoomTitleViewList.clear();
		for (int i = 0; i < ROOM_CNT; i++) {
			View vTitle = LayoutInflater.from(this).inflate(R.layout.view_reserve_room_title, parent_view, false);

			if (i > 0) {
				View vSpace = LayoutInflater.from(this).inflate(R.layout.view_reserve_room_space, parent_view, false);
				parent_view.addView(vSpace);
			}
			parent_view.addView(vTitle);
			mRoomTitleViewList.add(vTitle);
		}
	}

	/**
	 * 상단 좌/우 화살표 버튼 활성화/비활성화 결정
	 */
	private void setEnabledArrowBtn() {
		// Example with 7 rooms: page 0 enables next (7 > 3), page 1 enables both (7 > 6), page 2
		// disables next (7 > 9 is false).
		btn_back.setEnabled(mRoomNoPage > 0);
		btn_next.setEnabled(roomNoList.size() > (mRoomNoPage + 1) * ROOM_CNT);
	}

	/**
	 * 상단 조별 열람실 번호 타이틀 변경
	 */
	private void changeRoomNoTitle() {
		int index = 0;
		int roomListCnt = roomNoList.size();
		for (View view : mRoomTitleViewList) {
			// Absolute room index for this title column. Titles past the end of the list are made
			// INVISIBLE, not GONE, so the remaining columns keep their width.
			int pos = mRoomNoPage * ROOM_CNT + index;
			View view_room_no = view.findViewById(R.id.rl_room_no);
			TextView tv_room_no = (TextView) view.findViewById(R.id.tv_room_no);
			if (roomListCnt > pos) {
				view_room_no.setVisibility(View.VISIBLE);
				tv_room_no.setText(roomNoList.get(pos));
			} else {
				view_room_no.setVisibility(View.INVISIBLE);
			}
			++index;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// 액션바 타이틀 변경
		String title = getString(R.string.group_study_room);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// The KEY_TITLE extra replaces the default group study room title when present.
			title = bundle.getString(Constants.KEY_TITLE, title);
		}

		if (mActionbar != null) {
			mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, title);
		}
	}

	/**
	 * 조별열람실 정보 요청
	 *
	 * @param date
	 */
	private void requestGroupMap(String date) {
		// The loading indicator is hidden only in the SROOM_MAP branches of the two response
		// callbacks.
		showLoading();
		NetworkController.getInstance().getStudyRoomMap(mSeatCnt, date, mLibGB);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetworkController.getInstance().removeResponseListener(this);
	}

	@Override
	public void onSelectedReserve(String timeText, int roomPos, String startTime, String roomNo, int selectSum) {
		// 이벤트발생 row time 데이터
		Bundle bundle = new Bundle();
		// Combines the display date with the row time, so a "09:30" row gives a title date ending
		// in "-3-5 09:30:00".
		bundle.putString("titleDate", getSelectedDate() + " " + timeText + ":00");
		// roomPos already includes the page offset added by the adapter, so it indexes roomNoList
		// directly.
		bundle.putString("titleRoomNo", roomNoList.get(roomPos));
		bundle.putString("reserveDate", mDayViewList.get(mDateSelectedPosition).getTag(R.id.date).toString());
		bundle.putString("roomNo", roomNo);
		bundle.putString("startTime", startTime);
		bundle.putInt("reservableMinute", selectSum);
		// This throws NumberFormatException if the KEY_GROUP_ID extra was missing or not
		// numeric.
		bundle.putInt(Constants.KEY_GROUP_ID, Integer.parseInt(mSeatCnt));
		// REQUEST_MY_SEAT is matched in onActivityResult. A successful reservation closes this
		// screen with RESULT_OK as well.
		goPageForResult(GroupReserveActivity.class, bundle, Constants.REQUEST_MY_SEAT);
	}

	private String getDayText(Calendar cal) {
		// Produces the yyyyMMdd form the room map request and the reserveDate extra use.
		return new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
	}

	/**
	 * Returns the display date of the first selected day view, or "" when none is selected.
	 */
	private String getSelectedDate() {
		String date = "";
		int index = 0;
		for (View view : mDayViewList) {
			if (view.isSelected()) {
				date = mDateList.get(index);
				break;
			}

			++index;
		}

		return date;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
			case R.id.btn_next:
				if (v.getId() == R.id.btn_back) {
					// There is no bounds check here; setEnabledArrowBtn disables the arrow at each
					// end. The titles, the arrows and the adapter are then updated together so the
					// header and the cells show the same rooms.
					mRoomNoPage--;
				} else {
					mRoomNoPage++;
				}

				changeRoomNoTitle();
				setEnabledArrowBtn();
				mAdapter.setRoomNoIndexs(mRoomNoPage);
				break;
		}
	}

	@Override
	public void onResponseSuccess(String url, String response) {
		// Responses can arrive after the screen starts closing; they are then ignored.
		if (isFinishing()) {
			return;
		}

		// The shared controller can deliver results of other requests, so only the room map URL is
		// handled.
		if (RestApi.SROOM_MAP.equals(url)) {
			GroupRoomMapData mMapData = XmlParser.getParsingData(url, response, GroupRoomMapData.class);
			// A result code of "0" counts as success. Rows are replaced only when a time list is
			// present; otherwise the old rows stay on screen.
			if ("0".equals(mMapData.getResultCd())) {
				setRoomName(mMapData.getRoomName());
				if (mMapData.getTimeList() != null) {
					mAdapter.clear();
					mAdapter.addList(mMapData.getTimeList());
				}
			} else {
				showOneBtnDialog(R.string.error_connect_network);
			}
			hideLoading();
		}
	}

	@Override
	public void onResponseError(String url, VolleyError error) {
		if (isFinishing()) {
			return;
		}

		if (RestApi.SROOM_MAP.equals(url)) {
			showOneBtnDialog(R.string.error_connect_network);
			hideLoading();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CLog.debug("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);

		switch (requestCode) {
			case Constants.REQUEST_MY_SEAT:
				// A completed reservation closes this screen too and passes RESULT_OK to the
				// screen that opened it.
				if (resultCode == RESULT_OK) {
					setResult(RESULT_OK);
					finish();
				}
				break;
		}
	}

	private String getWeekStr(int week) {
		// Each Calendar.DAY_OF_WEEK value (SUNDAY to SATURDAY) has a case, so every value the
		// calendar returns sets a real string resource.
		int weekRes = 0;
		switch (week) {
			case Calendar.SUNDAY:
				weekRes = R.string.sunday;
				break;
			case Calendar.MONDAY:
				weekRes = R.string.monday;
				break;
			case Calendar.TUESDAY:
				weekRes = R.string.tuesday;
				break;
			case Calendar.WEDNESDAY:
				weekRes = R.string.wednesday;
				break;
			case Calendar.THURSDAY:
				weekRes = R.string.thursday;
				break;
			case Calendar.FRIDAY:
				weekRes = R.string.friday;
				break;
			case Calendar.SATURDAY:
				weekRes = R.string.saturday;
				break;
		}

		return getString(weekRes);
	}

}
