/*
 * Lists the group study rooms of one library and opens a room's reservation schedule when it is
 * tapped. onCreate registers as a network listener, then requests the room list for the library
 * code from the extras. The SROOM_LIST reply fills the private adapter. A tapped room's name, seat
 * count and library code go to GroupScheduleActivity as a for-result request. When that returns
 * RESULT_OK, the screen moves My Seat to the front and closes itself.
 */
package mmm.slpck.chungbuk.ui.room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.common.Constants;
import mmm.slpck.chungbuk.data.GroupRoomData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.parser.XmlParser;
import mmm.slpck.chungbuk.ui.common.ActionBarView;
import mmm.slpck.chungbuk.ui.common.BaseActivity;
import mmm.slpck.chungbuk.ui.common.BaseListAdapter;
import mmm.slpck.chungbuk.ui.myseat.MySeatActivity;
import mmm.slpck.chungbuk.util.CLog;

/**
 * 그룹스터디룸 목록
 * - libGB 도서관의 스터디룸(수용 인원별)을 보여주고, 고르면 예약 현황(GroupScheduleActivity)으로 간다.
 */
public class GroupRoomActivity extends BaseActivity implements ResponseListener, AdapterView.OnItemClickListener {

    /**
     * Starts empty and is filled only by a successful SROOM_LIST reply.
     */
    private GroupRoomAdapter mAdapter;
    /**
     * Library code from the extras. It is also forwarded to the schedule screen.
     */
    private String mLibGB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_room);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Stays null when the extra is missing, and getStudyRoom receives it as it is.
                mLibGB = bundle.getString(Constants.KEY_LIBRARY_GB);
            }
        }

        ListView listView = (ListView) findViewById(R.id.list_view);
        mAdapter = new GroupRoomAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        // 요청 전에 등록해야 응답을 놓치지 않는다. onDestroy 에서 해제한다.
        NetworkController.getInstance().addResponseListener(this);
        requestGroupRoomList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.group_study_room);
        }
    }

    /**
     * 스터디룸 목록 요청
     */
    private void requestGroupRoomList() {
        showLoading();
        // The reply arrives in onResponseSuccess or onResponseError, tagged SROOM_LIST.
        NetworkController.getInstance().getStudyRoom(mLibGB);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupRoomData.Item item = mAdapter.getItem(position);

        Bundle bundle = new Bundle();
        // A room with an empty name gets the generic group study room title.
        bundle.putString(Constants.KEY_TITLE, TextUtils.isEmpty(item.getRoomName())
                ? getString(R.string.group_study_room) : item.getRoomName());
        // 예약 현황 화면은 수용 인원(seatCnt)을 그룹 id 키로 받아 조회에 쓴다
        bundle.putString(Constants.KEY_GROUP_ID, item.getSeatCnt());
        bundle.putString(Constants.KEY_LIBRARY_GB, mLibGB);
        // 예약에 성공하면 RESULT_OK 로 돌아온다 (onActivityResult)
        goPageForResult(GroupScheduleActivity.class, bundle, Constants.REQUEST_MY_SEAT);
    }

    @Override
    public void onResponseSuccess(String tag, String response) {
        // 응답은 모든 리스너에 가므로 이 화면의 요청만 처리한다
        if (!isFinishing() && RestApi.SROOM_LIST.equals(tag)) {
            GroupRoomData data = XmlParser.getParsingData(tag, response, GroupRoomData.class);
            // A null or empty list leaves the rows already shown untouched.
            if ("0".equals(data.getResultCd())) {
                List<GroupRoomData.Item> list = data.getList();
                if (list != null && !list.isEmpty()) {
                    mAdapter.clear();
                    mAdapter.addList(list);
                }
            } else {
                showOneBtnDialog(getResultErrorMsg(data.getResultMsg()));
            }
            // Loading is hidden whether the result code signals success or an error.
            hideLoading();
        }
    }

    @Override
    public void onResponseError(String tag, VolleyError error) {
        if (!isFinishing() && RestApi.SROOM_LIST.equals(tag)) {
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        CLog.debug("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);

        switch (requestCode) {
            // Any other request code, or any result other than RESULT_OK, is ignored.
            case Constants.REQUEST_MY_SEAT:
                // 예약 완료: 나의 좌석으로 가고 이 목록은 닫는다
                if (resultCode == RESULT_OK) {
                    // REORDER_TO_FRONT brings an already running MySeatActivity forward instead of
                    // stacking a new one.
                    goPage(MySeatActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    finish();
                }
                break;
        }
    }

    /**
     * 스터디룸 한 줄: 사진(있을 때만), 이름
     */
    private static class GroupRoomAdapter extends BaseListAdapter<GroupRoomData.Item> {

        GroupRoomAdapter(Context context) {
            super(context, new ArrayList<GroupRoomData.Item>());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_group_room, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            GroupRoomData.Item item = getItem(position);
            viewHolder.tv_title.setText(item.getRoomName());

            // 재사용된 줄의 이전 사진 요청은 먼저 지운다
            Glide.clear(viewHolder.iv_photo);
            // Without a URL the old drawable is cleared and the image is hidden, so a recycled row
            // shows no stale photo.
            if (TextUtils.isEmpty(item.getPhotoUrl())) {
                viewHolder.iv_photo.setImageDrawable(null);
                viewHolder.iv_photo.setVisibility(View.GONE);
            } else {
                viewHolder.iv_photo.setVisibility(View.VISIBLE);
                // The image is center-cropped, and the default rectangle image is shown if loading
                // fails.
                Glide.with(getContext())
                        .load(item.getPhotoUrl())
                        .centerCrop()
                        .error(R.drawable.img_photo_default_rect)
                        .into(viewHolder.iv_photo);
            }

            return convertView;
        }

        private static class ViewHolder {
            ImageView iv_photo;
            TextView tv_title;
        }
    }
}
