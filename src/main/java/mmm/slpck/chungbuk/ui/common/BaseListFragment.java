/*
 * Fragment version of the paged list base. The header and footer helpers take the caller's
 * LayoutInflater, and addScrollListener calls the abstract requestList when the list is scrolled
 * to its last item. isRefresh, set by showMore, blocks a second request while one runs. mPage and
 * mTotalCnt are only read in this class, so they must be updated wherever pages are loaded.
 */
package mmm.slpck.chungbuk.ui.common;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import mmm.slpck.chungbuk.R;

public abstract class BaseListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    protected View vEmpty, vShowMore;
    protected BaseListAdapter mAdapter;
    
    protected boolean isRefresh;
    protected int mPage = 1;
    protected int mTotalCnt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected View setupHeaderView(LayoutInflater inflater, ListView listView, int layoutResId) {
        View headerView = inflater.inflate(layoutResId, null, false);
        listView.addHeaderView(headerView);

        return headerView;
    }

    /**
     * The footer is added in its inflated visibility, and isRefresh is left as it was.
     */
    protected void setupFooterView(LayoutInflater inflater, ListView listView) {
        // Show More footer view 추가
        vShowMore = inflater.inflate(R.layout.footer_show_more, null, false);
        listView.addFooterView(vShowMore);
    }

    // 어답터 셋팅 및 ClickListener 정의
    protected void setAdapter(ListView listView, BaseListAdapter adapter) {
        // The adapter is kept so the scroll check can compare its row count with mTotalCnt.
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

                // Example: firstVisibleItem 6 plus visibleItemCount 4 gives 10; if totalItemCount
                // is 10, the last row, header and footer included, is on screen.
                int lastItem = firstVisibleItem + visibleItemCount;
                // Requires the bottom, no load running (isRefresh false) and mPage above 1, so
                // nothing fires while mPage is still at its start.
                if(lastItem == totalItemCount &&
                   isRefresh == false &&
                   mPage > 1) {
                    // More rows exist on the server side than the adapter holds, e.g. 30 against
                    // 10; once they are equal the footer is taken off.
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

        // Cleared only through showMore(false), which a finished request has to call before the
        // next page can load.
        isRefresh = show;
    }

    /**
     * The change is queued on the current thread's Handler rather than made during the scroll
     * callback, and the count check prevents a second copy of vShowMore.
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
     * Removes vShowMore only while a footer is attached, posted in the same way as the add.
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
