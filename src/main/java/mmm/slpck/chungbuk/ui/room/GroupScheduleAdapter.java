/*
 * Renders one list row per time slot, with one status cell for each visible room column. A cell's
 * column maps to a room through the page offset mRoomNoPage * mRoomCnt, which the activity sets
 * with setRoomNoIndexs. A cell shows status text for its room and is enabled only for status "0".
 * A click reports the row time, the absolute room position, the 4-character start time, the room
 * number, and the run of consecutive reservable minutes to OnReserveListener.
 */
package mmm.slpck.chungbuk.ui.room;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.data.GroupRoomMapData;
import mmm.slpck.chungbuk.ui.common.BaseListAdapter;

public class GroupScheduleAdapter extends BaseListAdapter<GroupRoomMapData.TimeList> {
	/**
	 * Number of room columns per row, fixed at construction and equal to the activity's ROOM_CNT.
	 */
	private final int mRoomCnt;
	/**
	 * Current room page, 0 until setRoomNoIndexs is called.
	 */
	private int mRoomNoPage;
	private OnReserveListener listener;

	public interface OnReserveListener {
		void onSelectedReserve(String time, int roomPos, String startTime, String roomNo, int reservableMinute);
	}

	public GroupScheduleAdapter(Context context, int roomCnt, OnReserveListener listener) {
		super(context, new ArrayList<GroupRoomMapData.TimeList>());
		this.mRoomCnt = roomCnt;
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row view gets mRoomCnt status cells with a spacer before each one after the first,
		// the same layout as the activity's title strip. Recycled views reuse the cells cached in
		// the ViewHolder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_group_schedule, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.ll_parent_status = (LinearLayout) convertView.findViewById(R.id.ll_parent_status);

			viewHolder.mRoomStatusViewList.clear();
			for (int i = 0; i < mRoomCnt; i++) {
				View vStatus = inflater.inflate(R.layout.view_reserve_room_status, viewHolder.ll_parent_status, false);
				if (i > 0) {
					View vSpace = inflater.inflate(R.layout.view_reserve_room_space, viewHolder.ll_parent_status, false);
					viewHolder.ll_parent_status.addView(vSpace);
				}
				viewHolder.ll_parent_status.addView(vStatus);
				viewHolder.mRoomStatusViewList.add(vStatus);
			}

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final GroupRoomMapData.TimeList item = getItem(position);
		final String time = getTimeText(item.getTimePeriod());
		// The first four characters of the time period, so a period starting "0930" gives
		// startTime "0930" and time "09:30"; shorter or null values give "".
		final String startTime = (item.getTimePeriod() != null && item.getTimePeriod().length() >= 4) ? item.getTimePeriod().substring(0, 4)
				: "";
		viewHolder.tv_time.setText(time);

		List<GroupRoomMapData.TimeInfo> statusList = item.getTimeInfoList();
		int roomCnt = statusList.size();
		for (int i = 0; i < viewHolder.mRoomStatusViewList.size(); i++) {
			View view = viewHolder.mRoomStatusViewList.get(i);

			final int roomPos = getRoomPosition(i);
			View viewStatus = view.findViewById(R.id.rl_status);
			TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
			// Columns past the number of rooms in this row are hidden but keep their space.
			if (roomCnt > roomPos) {
				String status = statusList.get(roomPos).getTimeStatus();
				viewStatus.setVisibility(View.VISIBLE);
				tv_status.setText(getReserveStr(status));
				// Cells with any status other than "0" are disabled, and a disabled view does not
				// deliver clicks, so only reservable cells reach the listener.
				tv_status.setEnabled(isAbleReserve(status));

				final String roomNo = statusList.get(roomPos).getTimeRoomNo();
				// 현재 시간부터 연속으로 예약 가능한 시간(분) 합산
				int selectSum = 0;
				// Counts 30 minutes for each row, starting at this one, in which the same room
				// stays reservable. Example: this row and the next reservable and the third not
				// gives 60. A cell that is not reservable itself gives 0.
				for (int k_num = position; k_num < getCount(); k_num++) {
					if (isAbleReserve(k_num, i)) {
						selectSum += 30;
					} else {
						break;
					}
				}

				final int finalSelectSum = selectSum;
				tv_status.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onSelectedReserve(time, roomPos, startTime, roomNo, finalSelectSum);
						}
					}
				});
			} else {
				viewStatus.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	private int getRoomPosition(int statusPos) {
		// Example: page 1 with 3 columns maps column 2 to room index 5.
		return mRoomNoPage * mRoomCnt + statusPos;
	}

	private boolean isAbleReserve(String status) {

		return TextUtils.equals("0", status);

	}

	/**
	 * Checks the room shown in column rowStatPos at row pos, applying the current page offset; a
	 * null item counts as not reservable.
	 */
	private boolean isAbleReserve(int pos, int rowStatPos) {
		boolean abelReserve = false;
		final GroupRoomMapData.TimeList item = getItem(pos);
		if (item != null) {
			int roomPos = getRoomPosition(rowStatPos);
			String status = item.getTimeInfoList().get(roomPos).getTimeStatus();

			abelReserve = isAbleReserve(status);
		}

		return abelReserve;
	}

	/**
	 * Formats the first four characters as HH:mm, so "0930..." gives "09:30"; null or shorter
	 * input gives "".
	 */
	private String getTimeText(String dateRange) {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(dateRange) && dateRange.length() >= 4) {
			sb.append(dateRange.substring(0, 2));
			sb.append(":");
			sb.append(dateRange.substring(2, 4));
		}

		return sb.toString();
	}

	/**
	 * Maps status codes 0, 5, 7 and 10 to text; any other or non-numeric code gives an empty
	 * label.
	 */
	private String getReserveStr(String status) {
		int reservableStatusRes = 0;
		if (!TextUtils.isEmpty(status) && TextUtils.isDigitsOnly(status)) {
			int reservableStatus = Integer.parseInt(status);
			switch (reservableStatus) {
				case 0:
					reservableStatusRes = R.string.reserve_able;
					break;
				case 5:
					reservableStatusRes = R.string.reserve_while;
					break;
				case 7:
					reservableStatusRes = R.string.reserve_using;
					break;
				case 10:
					reservableStatusRes = R.string.reserve_disable;
					break;
			}
		}

		return reservableStatusRes == 0 ? "" : getContext().getString(reservableStatusRes);
	}

	private class ViewHolder {
		TextView tv_time;
		LinearLayout ll_parent_status;
		List<View> mRoomStatusViewList = new ArrayList<>();
	}

	/**
	 * 변경된 조별열람실 index 지정
	 *
	 * @param roomNoPage
	 */
	public void setRoomNoIndexs(int roomNoPage) {
		// Redraws every row so all cells switch to the rooms of the new page.
		mRoomNoPage = roomNoPage;
		notifyDataSetChanged();
	}
}
