/*
 * Shows one history type's seat-usage list, loading it page by page from the server and appending
 * each page to a MySeatHistoryAdapter. The fragment registers with the shared NetworkController in
 * onCreate and leaves in onDestroy. Each handler keeps only replies whose service URL starts with
 * the history endpoint and ends with this fragment's type. mPage is the next page to ask for,
 * mTotalCnt the server's total, and isRefresh marks a next-page request in flight.
 */
package mmm.slpck.chungbuk.ui.myseat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;

import java.util.List;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.common.Constants;
import mmm.slpck.chungbuk.data.MySeatHistoryData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.parser.XmlParser;
import mmm.slpck.chungbuk.ui.common.BaseFragment;
import mmm.slpck.chungbuk.util.CLog;
import mmm.slpck.chungbuk.util.Utils;

/**
 * mmm.slpck.chungbuk.ui.myseat.MySeatHistoryFragment.java
 * 내좌석 > 이용 내역 Fragment
 * - 이용 내역 유형별 목록 표시
 */
public class MySeatHistoryFragment extends BaseFragment implements ResponseListener {
    private String mHistoryType;

    private MySeatHistoryAdapter.MySeatHistoryAdapterListener listener;
    private MySeatHistoryAdapter mAdapter;
    private RecyclerView recyclerView;
    private View vEmpty;

    /**
     * Advances only after a non-empty page arrives, so it stays 1 while nothing has been loaded,
     * which the empty-view check relies on.
     */
    private int mPage = 1;
    private int mTotalCnt;
    private boolean isRefresh;

    public static Fragment newInstance(String historyType, MySeatHistoryAdapter.MySeatHistoryAdapterListener listener) {
        MySeatHistoryFragment fragment = new MySeatHistoryFragment();
        // The listener is kept only in this field; the arguments Bundle carries just the history
        // type.
        fragment.listener = listener;

        Bundle args = new Bundle();
        args.putString(Constants.KEY_HISTORY_TYPE, historyType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHistoryType = getArguments().getString(Constants.KEY_HISTORY_TYPE);
        NetworkController.getInstance().addResponseListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seat_history, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new MySeatHistoryAdapter(getContext(), listener);
        recyclerView.setAdapter(mAdapter);
        vEmpty = view.findViewById(R.id.v_empty);

        addScrollListener(recyclerView);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        CLog.debug("[" + mHistoryType + "]isVisibleToUser : " + isVisibleToUser);
        if(isVisibleToUser) {
            // Becoming visible always reloads from page 1; the old rows stay until page 1 arrives
            // and clears them. A next page still pending is dropped, or it would be taken for page 1.
            mPage = 1;
            // The tag is the endpoint, "_", then the type, the same shape the reply handlers test
            // with startsWith and endsWith.
            NetworkController.getInstance().cancel(RestApi.MY_SEAT_HISTORY + "_" + mHistoryType);

            showLoading();
            requestMySeatHistory();
        } else {
            // Leaving the tab resets its scroll so it reopens at the top.
            recyclerView.scrollToPosition(0);
        }
    }

    private void showEmptyView(boolean isShow) {
        vEmpty.setVisibility(isShow ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    private void requestMySeatHistory() {
        CLog.debug("[" + mHistoryType + "]requestMySeatHistory()");
        // Sends the page in mPage; the reply arrives later through onResponseSuccess or
        // onResponseError.
        NetworkController.getInstance().getMySeatHistory(mPage, mHistoryType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onResponseSuccess(String serviceUrl, String response) {
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if(serviceUrl.startsWith(RestApi.MY_SEAT_HISTORY) && serviceUrl.endsWith(mHistoryType)) {
            MySeatHistoryData mySeatHistoryData = XmlParser.getParsingData(
                    serviceUrl, response, MySeatHistoryData.class);

            if("0".equals(mySeatHistoryData.getResultCd())) {
                // Read on every successful page; the scroll listener compares it with the rows
                // held to decide whether to ask for more.
                mTotalCnt = Utils.convertStrToInt(mySeatHistoryData.getTotCnt());

                List<MySeatHistoryData.Item> list = mySeatHistoryData.getList();
                if(list != null && !list.isEmpty()) {
                    for(MySeatHistoryData.Item item : list) {
                        // Stamps each row with this tab's type, because the adapter's
                        // reading-room, study-room and carrel checks read the room code from the
                        // row.
                        item.setRoomGb(mHistoryType);
                    }

                    // Page 1 replaces the current rows only once rows actually came back; an empty
                    // page 1 keeps the old rows and the empty view covers them.
                    if(mPage == 1) {
                        mAdapter.clear();
                    }

                    mAdapter.addValues(list);
                    mPage++;
                }
            } else {
                showOneBtnDialog(R.string.error_connect_network);
            }

            // Example: a first reply with 0 rows leaves mPage at 1 and shows the empty view; 10
            // rows move it to 2 and show the list. showMore(false) then hides the footer and lets
            // scrolling request again.
            showEmptyView(mPage == 1);
            hideLoading();
            showMore(false);
        }
    }

    @Override
    public void onResponseError(String serviceUrl, VolleyError error) {
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if(serviceUrl.startsWith(RestApi.MY_SEAT_HISTORY) && serviceUrl.endsWith(mHistoryType)) {
            showOneBtnDialog(R.string.error_connect_network);

            // A failed next page keeps the loaded rows on screen; only a failure before any page
            // loads shows the empty view.
            showEmptyView(mPage == 1);
            hideLoading();
            showMore(false);
        }
    }

    private void addScrollListener(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int visibleItemCount, totalItemCount, pastVisiblesItems;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                // True once the last adapter position is on screen; the total includes the footer
                // when shown. Example: 5 children, first visible 16, 21 items gives 21 >= 21.
                if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                    // Scroll events keep firing while a page loads; isRefresh stays true until a
                    // reply runs showMore(false), so only one request goes out.
                    if(!isRefresh) {
                        // More pages exist only while the server total exceeds the rows held, e.g.
                        // 30 against 20.
                        if(mTotalCnt > mAdapter.getValueCount()) {
                            showMore(true);
                            requestMySeatHistory();
                        } else {
                            showMore(false);
                        }
                    }
                }
            }
        });
    }

    private void showMore(boolean isShow) {
        if (mAdapter != null) {
            mAdapter.setShowFooter(isShow);
        }

        // The footer and the in-flight flag always change together.
        isRefresh = isShow;
    }

    public void onRefresh() {
        if(TextUtils.isEmpty(mHistoryType)) {
            mHistoryType = getArguments().getString(Constants.KEY_HISTORY_TYPE);
        }

        // Unlike becoming visible, this path clears the rows at once and neither cancels a pending
        // request nor shows the loading indicator.
        mPage = 1;

        if(mAdapter != null) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }

        requestMySeatHistory();
    }
}
