/*
 * Lists the reviews of one book page by page and lets the user write, edit or delete them. The
 * paging state mPage, mTotalCnt and mAdapter comes from BaseListFragment: each list reply adds its
 * rows and moves mPage forward, and a page-1 reply clears old rows first. Loading starts in
 * onCreateView when the KEY_REVIEW_TAB argument is set, and again each time the fragment is
 * reported visible. Writing and editing go through ReviewWriteActivity and reload page 1 on
 * RESULT_OK. A delete is sent to the server and, once confirmed, also reloads page 1.
 */
package mmm.slpck.chungbuk.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.List;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.common.Constants;
import mmm.slpck.chungbuk.data.BookReviewData;
import mmm.slpck.chungbuk.data.ResultData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.parser.XmlParser;
import mmm.slpck.chungbuk.ui.common.BaseListFragment;
import mmm.slpck.chungbuk.ui.dialog.BaseDialog;
import mmm.slpck.chungbuk.ui.dialog.OnDialogEventListener;
import mmm.slpck.chungbuk.util.CLog;
import mmm.slpck.chungbuk.util.Utils;

public class BookReviewFragment extends BaseListFragment implements ResponseListener, View.OnClickListener,
        BookReviewAdapter.OnReviewListener {

    /**
     * Book id from the "bookId" argument; it is the key of the list request and the target of a
     * new review.
     */
    private String mBookId;

    /**
     * Arguments must hold "bookId" and may set KEY_REVIEW_TAB; onCreateView reads them through
     * getArguments, so a fragment made any other way needs them set too.
     */
    public static Fragment newInstance(Bundle arguments) {
        BookReviewFragment fragment = new BookReviewFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole life of the fragment, across view re-creation, and removed in
        // onDestroy.
        NetworkController.getInstance().addResponseListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_book_review, container, false);
        ListView listView = (ListView)rootView.findViewById( R.id.list_view );
        setEmptyView(rootView.findViewById( R.id.v_empty ));
        // The header's button opens the review editor through onClick.
        View v = setupHeaderView(inflater, listView, R.layout.header_btn_view);
        TextView headerTextView = (TextView)v.findViewById(R.id.tv_btn);
        headerTextView.setOnClickListener(this);
        setupFooterView(inflater, listView);
        addScrollListener(listView);

        BookReviewAdapter adapter = new BookReviewAdapter(getContext(), this);
        setAdapter(listView, adapter);

        mBookId = getArguments().getString("bookId");
        // Loads at once only when opened directly on the review tab; otherwise the first load
        // waits for setUserVisibleHint.
        if(getArguments().getBoolean(Constants.KEY_REVIEW_TAB, false)) {
            showLoading();
            requestList();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive while no activity is attached; then nothing is requested.
        if(getActivity() != null && !getActivity().isFinishing()) {
            CLog.debug("setUserVisibleHint() isVisibleToUser : " + isVisibleToUser);
            if (isVisibleToUser) {
                // Each time the tab becomes visible, the list restarts at page 1, so returning to
                // it refreshes the reviews.
                mPage = 1;
                showLoading();
                requestList();
            }
        }
    }

    @Override
    protected void requestList() {
        // Requests page mPage; the reply is handled in onResponseSuccess under BOOK_REVIEW_LIST.
        NetworkController.getInstance().getReviewList(mBookId, mPage);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.tv_btn:
                Bundle bundle = new Bundle();
                // For a new review the book id travels under KEY_REVIEW_ID, the same key an edit
                // uses for the review id; KEY_WRITE_TYPE tells ReviewWriteActivity which one it
                // got.
                bundle.putString(Constants.KEY_REVIEW_ID, mBookId);
                bundle.putString(Constants.KEY_WRITE_TYPE, Constants.VALUE_WRITE_REVIEW);
                // REQUEST_WRITE_REVIEW is shared with the edit flow, so either one returning RESULT_OK
                // reloads the list.
                goPageForResult(ReviewWriteActivity.class, bundle, Constants.REQUEST_WRITE_REVIEW);
                break;
        }
    }

    /**
     * 응답 수신 (성공시)
     */
    @Override
    public void onResponseSuccess(String tag, String response) {
        if( getActivity() == null || getActivity().isFinishing() )
            return;
        if( RestApi.BOOK_REVIEW_LIST.equals( tag ) ) {
            BookReviewData tmpData = XmlParser.getParsingData(tag, response, BookReviewData.class);
            if ("0".equals(tmpData.getResultCd())) {
                mTotalCnt = Utils.convertStrToInt(tmpData.getTotCnt());

                List<BookReviewData.Item> list = tmpData.getList();
                // A first page clears the old rows, so an empty reply after a delete leaves none.
                if( mPage == 1 ) {
                    mAdapter.clear();
                }
                // mPage advances only when rows arrive, so it points at the next page to fetch:
                // page 1 returning 10 rows leaves mPage at 2.
                if( list != null && !list.isEmpty() ) {
                    mAdapter.addList( list );
                    mPage++;
                }
            } else {
                showOneBtnDialog( R.string.error_connect_network );
            }
            // An mPage still at 1 here means the first page brought no rows, so the empty view is
            // shown; after any rows it is hidden.
            showEmptyView( mPage == 1 );
            hideLoading();
            showMore(false);
        } else if( RestApi.DELETE_BOOK_REVIEW.equals( tag ) ) {
            ResultData tmpData = XmlParser.getParsingData(tag, response, ResultData.class);
            if ("0".equals(tmpData.getResultCd())) {
                // The loading indicator shown for the delete stays up, since the list reply that
                // follows hides it.
                mPage = 1;
                requestList();
            }else{
                showOneBtnDialog( R.string.error_connect_network );
                hideLoading();
            }
        }
    }

    /**
     * 응답 수신 (에러)
     */
    @Override
    public void onResponseError(String tag, VolleyError error) {
        if( getActivity() == null || getActivity().isFinishing() )
            return;
        if( RestApi.BOOK_REVIEW_LIST.equals( tag ) || RestApi.DELETE_BOOK_REVIEW.equals( tag )) {
            showOneBtnDialog(R.string.error_connect_network);
            if( RestApi.BOOK_REVIEW_LIST.equals( tag )) {
                // Only a failed list request updates the empty view; a failed delete leaves the
                // rows as they were.
                showEmptyView(mPage == 1);
            }

            hideLoading();
            showMore(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CLog.debug("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);
        switch (requestCode) {
            case Constants.REQUEST_WRITE_REVIEW:
                if (resultCode == Activity.RESULT_OK) {
                    // A successful write or edit reloads from page 1 so the changed text appears;
                    // any other result code changes nothing.
                    mPage = 1;
                    showLoading();
                    requestList();
                }
                break;
        }
    }

    @Override
    public void onEdit(final BookReviewData.Item data) {
        // Asks for confirmation before opening the editor with the review's id and text.
        showTwoBtnDialog(R.string.edit_review, new OnDialogEventListener() {
            @Override
            public void onDialogButtonClick(int dialogId, int buttonId, Object clickData) {
                // BUTTON_RIGHT is taken as the confirming button of the two-button dialog; any
                // other button does nothing.
                if (buttonId == BaseDialog.BUTTON_RIGHT) {
                    Bundle bundle = new Bundle();
                    bundle.putString(Constants.KEY_REVIEW_ID, data.getReviewId());
                    bundle.putString(Constants.KEY_REVIEW_TEXT, data.getReview());
                    bundle.putString(Constants.KEY_WRITE_TYPE, Constants.VALUE_EDIT_REVIEW);
                    goPageForResult(ReviewWriteActivity.class, bundle, Constants.REQUEST_WRITE_REVIEW);
                }
            }
        });
    }

    @Override
    public void onDelete(final BookReviewData.Item data) {
        showTwoBtnDialog(R.string.delete_review, new OnDialogEventListener() {
            @Override
            public void onDialogButtonClick(int dialogId, int buttonId, Object clickData) {
                if (buttonId == BaseDialog.BUTTON_RIGHT) {
                    showLoading();
                    // The row stays until the server answers; a DELETE_BOOK_REVIEW success then
                    // reloads the list from page 1.
                    NetworkController.getInstance().deleteReview(data.getReviewId());
                }
            }
        });
    }
}
