/*
 * Base for list screens that load pages on demand. setAdapter binds the adapter and item clicks,
 * and setupFooterView adds a hidden "show more" footer. addScrollListener calls the subclass's
 * requestList when the user reaches the bottom. isRefresh marks a load in progress: showMore(true)
 * sets it and showMore(false) clears it. This class only reads mPage and mTotalCnt, so page
 * loading code must advance mPage and set mTotalCnt for paging to start.
 */
package mmm.slpck.chungbuk.ui.common;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import mmm.slpck.chungbuk.R;

public abstract class BaseListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    protected View vEmpty, vShowMore;
    protected BaseListAdapter mAdapter;
    
    protected boolean isRefresh;
    protected int mPage = 1;
    protected int mTotalCnt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected View setupHeaderView(ListView listView, int layoutResId) {
        View headerView = getLayoutInflater().inflate(layoutResId, null, false);
        listView.addHeaderView(headerView);

        return headerView;
    }

    protected void setupFooterView(ListView listView) {
        // Show More footer view 추가
        vShowMore = getLayoutInflater().inflate(R.layout.footer_show_more, null, false);
        listView.addFooterView(vShowMore);
        // Hides the footer and clears isRefresh, so the first scroll to the bottom can trigger a
        // load.
        showMore(false);
    }

    // 어답터 셋팅 및 ClickListener 정의
    protected void setAdapter(ListView listView, BaseListAdapter adapter) {
        mAdapter = adapter;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    protected void setEmptyView(View vEmpty) {
        this.vEmpty = vEmpty;
    }

    protected void showEmptyView(boolean show) {
        if(vEmpty != null) {
            vEmpty.setVisibility(show? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    protected void addScrollListener(final ListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(mAdapter == null) {
                    return;
                }

                // Example: first visible 10 plus 5 visible gives lastItem 15, which matches
                // totalItemCount 15, so the bottom is reached; ListView counts header and footer
                // views in that total.
                int lastItem = firstVisibleItem + visibleItemCount;
                // A load starts only at the bottom, when no load is running and mPage has moved
                // past its starting value 1.
                if(lastItem == totalItemCount &&
                   isRefresh == false &&
                   mPage > 1) {
                    // Example: with mTotalCnt 45 and 20 adapter rows, the next page is requested;
                    // at 45 rows the footer is removed instead.
                    if(mTotalCnt > mAdapter.getCount()) {
                        addFooterView(listView);
                        showMore(true);
                        requestList();
                    } else {
                        removeFooterView(listView);
                    }
                }
            }
        });
    }

    // 더 가져오기 메시지  보이기/숨기기
    protected void showMore(boolean show) {
        if(vShowMore != null) {
            vShowMore.setVisibility(show? View.VISIBLE : View.GONE);
        }

        // isRefresh follows the footer's visibility, so showMore(false) must run when a request
        // ends, or no further pages load.
        isRefresh = show;
    }

    /**
     * The add is posted to the current thread's queue instead of running inside the scroll
     * callback; the footer count check stops vShowMore from being added twice.
     */
    private void addFooterView(final ListView listView) {
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(listView != null && listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(vShowMore);
                }
            }
        });
    }

    /**
     * Posted the same way; removal happens only while at least one footer is attached.
     */
    private void removeFooterView(final ListView listView) {
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(listView != null && listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(vShowMore);
                }
            }
        });
    }

    // 리스트 요청
    protected abstract void requestList();
}
