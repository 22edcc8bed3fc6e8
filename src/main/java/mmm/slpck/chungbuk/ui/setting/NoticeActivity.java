/*
 * Notice list screen. onCreate registers this activity as a network response listener and requests
 * page mPage of the notice list. Each NOTICE_LIST reply either replaces the rows (page 1) or
 * appends them. It then advances mPage and sets mTotalCnt so that only a full page leaves one more
 * page to fetch. The private adapter draws the title, date and contents of each row, and hides the
 * contents unless a tap has toggled that row's position. The listener added in onCreate is removed
 * in onDestroy, and replies that arrive while the screen is finishing are ignored.
 */
package mmm.slpck.chungbuk.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.data.NoticeData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.parser.XmlParser;
import mmm.slpck.chungbuk.ui.common.ActionBarView;
import mmm.slpck.chungbuk.ui.common.BaseListActivity;
import mmm.slpck.chungbuk.ui.common.BaseListAdapter;

/**
 * 공지사항 목록
 * - 제목과 작성일을 보여 주고, 누르면 내용을 펼친다. 목록 끝까지 내리면 다음 쪽을 불러온다.
 */
public class NoticeActivity extends BaseListActivity implements ResponseListener {

    /**
     * NetworkController.getNoticeList 가 한 쪽에 요청하는 개수 (rows).
     * 응답에 전체 개수가 없으므로, 한 쪽이 가득 차서 오면 다음 쪽이 더 있다고 본다.
     */
    private static final int PAGE_ROWS = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        ListView listView = (ListView) findViewById(R.id.list_view);
        setEmptyView(findViewById(R.id.v_empty));
        setupFooterView(listView);
        addScrollListener(listView);

        setAdapter(listView, new NoticeAdapter(this));

        // Registered before the first request so its reply has a listener to reach.
        NetworkController.getInstance().addResponseListener(this);

        // The spinner shown here is hidden by either response handler once a NOTICE_LIST reply or
        // error arrives.
        showLoading();
        requestList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.notice);
        }
    }

    @Override
    protected void requestList() {
        NetworkController.getInstance().getNoticeList(mPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // 더 불러오기 줄(footer)은 목록 항목이 아니다
        if (position < mAdapter.getCount()) {
            ((NoticeAdapter) mAdapter).toggle(position);
        }
    }

    @Override
    public void onResponseSuccess(String tag, String response) {
        // A reply can arrive after the screen has started closing; dialogs and views are left
        // alone then.
        if (isFinishing()) {
            return;
        }
        // Only notice list replies are handled; any other tag passes through untouched.
        if (RestApi.NOTICE_LIST.equals(tag)) {
            NoticeData result = XmlParser.getParsingData(tag, response, NoticeData.class);
            // Result code "0" counts as success. Any other code shows the server's message and
            // leaves the rows, mPage and mTotalCnt as they were.
            if ("0".equals(result.getResultCd())) {
                List<NoticeData.Item> items = result.getList();
                if (items != null && !items.isEmpty()) {
                    // 1쪽은 목록을 바꾸고, 다음 쪽부터는 뒤에 붙인다
                    if (mPage == 1) {
                        mAdapter.clear();
                    }
                    mAdapter.addList(items);
                    // mPage now names the next page to ask for. Example: a page 1 of 100 items
                    // gives count 100, mTotalCnt 101 and mPage 2. A following page of 40 gives
                    // count 140 and mTotalCnt 140, so no further page is due.
                    mPage++;
                    // 가득 찬 쪽이면 하나 더 있다고 두어 스크롤 끝에서 다음 쪽을 요청하게 한다
                    mTotalCnt = mAdapter.getCount() + (items.size() >= PAGE_ROWS ? 1 : 0);
                } else {
                    // 빈 쪽: 더 불러올 것이 없다
                    mTotalCnt = mAdapter.getCount();
                }
            } else {
                showOneBtnDialog(getResultErrorMsg(result.getResultMsg()));
            }
            // mPage is still 1 only while no page has added rows. The empty view therefore shows
            // after an empty or failed first page and stays hidden once any page has loaded.
            showEmptyView(mPage == 1);
            // The load-more footer is hidden after every reply, whether or not another page
            // remains.
            showMore(false);
            hideLoading();
        }
    }

    @Override
    public void onResponseError(String tag, VolleyError error) {
        if (isFinishing()) {
            return;
        }
        if (RestApi.NOTICE_LIST.equals(tag)) {
            // A network failure leaves mPage unchanged, so a later request asks for the same page
            // again.
            showOneBtnDialog(R.string.error_connect_network);
            showEmptyView(mPage == 1);
            showMore(false);
            hideLoading();
        }
    }

    /**
     * 공지 한 줄: 제목, 작성일, (펼치면) 내용
     */
    private static class NoticeAdapter extends BaseListAdapter<NoticeData.Item> {
        /** 내용을 펼친 공지의 위치 (목록은 뒤에 붙기만 하므로 위치가 바뀌지 않는다) */
        private final Set<Integer> mExpandedPositions = new HashSet<>();

        NoticeAdapter(Context context) {
            super(context, new ArrayList<NoticeData.Item>());
        }

        /**
         * Set.remove returns false when the position was collapsed, so one tap expands a row and
         * the next collapses it. notifyDataSetChanged makes getView apply the new visibility.
         */
        void toggle(int position) {
            if (!mExpandedPositions.remove(position)) {
                mExpandedPositions.add(position);
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // The row layout is inflated only when there is no recycled view; otherwise the holder
            // cached in the tag is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_notice, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                viewHolder.tv_contents = (TextView) convertView.findViewById(R.id.tv_contents);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            NoticeData.Item item = getItem(position);
            viewHolder.tv_title.setText(item.getTitle());
            viewHolder.tv_date.setText(item.getNoticeDt());
            viewHolder.tv_contents.setText(item.getContents());
            // Visibility is set on every bind, because a recycled row may still show the contents
            // of the position it drew before.
            viewHolder.tv_contents.setVisibility(mExpandedPositions.contains(position) ? View.VISIBLE : View.GONE);

            return convertView;
        }

        private static class ViewHolder {
            TextView tv_title;
            TextView tv_date;
            TextView tv_contents;
        }
    }
}
