/*
 * Shows the user's current loan count, a yearly loan-history list and loan-extension actions
 * inside a tab. It registers with the shared NetworkController in onCreate and unregisters in
 * onDestroy, so every reply arrives through onResponseSuccess or onResponseError and is routed by
 * its RestApi tag. When the tab becomes visible it sends the lending-count and history requests
 * together. mRequestCount counts the unanswered ones, so the loading indicator stays up until both
 * reply. Picking a year reloads only the history, and the list rows call back into moveWriteReview
 * and bookLoanExtend.
 */
package mmm.slpck.chungbuk.ui.mypage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.common.Constants;
import mmm.slpck.chungbuk.data.json.GetLendHistoryData;
import mmm.slpck.chungbuk.data.json.GetLendInfoData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.ui.common.BaseFragment;
import mmm.slpck.chungbuk.ui.dialog.BaseDialog;
import mmm.slpck.chungbuk.ui.dialog.DialogFactory;
import mmm.slpck.chungbuk.ui.dialog.ListDialog;
import mmm.slpck.chungbuk.ui.dialog.OnDialogEventListener;
import mmm.slpck.chungbuk.ui.search.ReviewWriteActivity;
import mmm.slpck.chungbuk.util.CLog;
import mmm.slpck.chungbuk.util.Utils;

public class BookFragment extends BaseFragment
        implements ResponseListener, View.OnClickListener, LoanHistoryRecyclerAdapter.LoanHistoryRecyclerAdapterListener {

    private View vEmpty;

    private TextView tvMyLoanNum;
    private TextView tvTotalLoanNum;
    private TextView tvYear;

    private LoanHistoryRecyclerAdapter mAdapter;
    /**
     * Lending and history requests sent but not yet answered. Each request method adds one, and
     * both response callbacks subtract one for those two tags. Extension requests never change it.
     */
    private int mRequestCount;

    private GetLendInfoData resultGetLendInfo;
    private RecyclerView loanHistoryRecycler;

    /**
     * How far back from currentYear the shown history year is: 0 is the current year, and the year
     * dialog allows up to 3. With currentYear Y and yearIdx 2, both the label and the request use
     * Y-2.
     */
    private int yearIdx;
    private int currentYear;

    public static Fragment newInstance() {
        return new BookFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NetworkController.getInstance().addResponseListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_book, container, false);

        vEmpty = rootView.findViewById(R.id.v_empty);

        tvMyLoanNum = (TextView) rootView.findViewById(R.id.tv_my_loan_num);
        tvTotalLoanNum = (TextView) rootView.findViewById(R.id.tv_total_loan_num);
        tvYear = (TextView) rootView.findViewById(R.id.tv_year);
        loanHistoryRecycler = (RecyclerView) rootView.findViewById(R.id.my_book_list_recycler);

        rootView.findViewById(R.id.group_year).setOnClickListener(this);

        // Each new view starts on the current year, so a recreated view does not keep an earlier
        // selection.
        yearIdx = 0;
        currentYear = Utils.getCurrentYear();

        tvYear.setText((currentYear - yearIdx) + "년");

        initLoanHistoryList();

        // Zero placeholders until the two responses fill in the real counts.
        setMyLoanInfo("0", "0");

        return rootView;
    }

    /**
     * Can run while the fragment has no activity, so the check returns early then. Each time the
     * tab becomes visible, both requests are sent again, so returning to the tab refreshes the
     * data.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        CLog.debug("setUserVisibleHint() isVisibleToUser : " + isVisibleToUser);

        if (isVisibleToUser) {
            showLoading();
            requestLendingList();
            requestLendHistoryList();
        }
    }

    /**
     * Callers dismiss loading after every response; this keeps it showing while the other request
     * is pending. For example, after the lending reply the count goes from 2 to 1 and nothing is
     * hidden; after the history reply it reaches 0 and the indicator goes away.
     */
    @Override
    protected void hideLoading() {
        if (mRequestCount <= 0) {
            super.hideLoading();
        }
    }

    /**
     * Auto-measure lets the list size itself from its rows, and nested scrolling is off so it does
     * not scroll apart from its parent. Without a RecyclerView the adapter stays null.
     */
    private void initLoanHistoryList() {
        if (loanHistoryRecycler != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            layoutManager.setAutoMeasureEnabled(true);
            loanHistoryRecycler.setLayoutManager(layoutManager);
            loanHistoryRecycler.setNestedScrollingEnabled(false);
            loanHistoryRecycler.setHasFixedSize(false);

            mAdapter = new LoanHistoryRecyclerAdapter(this);
            loanHistoryRecycler.setAdapter(mAdapter);
        }
    }

    private void requestLendingList() {
        mRequestCount++;
        NetworkController.getInstance().getMyLendingList();
    }

    private void requestLendHistoryList() {
        mRequestCount++;
        // Clears the previous year's rows before asking, so old rows are not left under the new
        // year label while the reply is pending.
        mAdapter.setList(null);
        NetworkController.getInstance().getMyLoanHistory(currentYear - yearIdx + "");
    }

    private void showEmptyView(boolean show) {
        vEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setMyLoanInfo(String myLoan, String totalLoan) {
        tvMyLoanNum.setText(String.format(getString(R.string.loan_num), myLoan));
        tvTotalLoanNum.setText(String.format(getString(R.string.loan_num), totalLoan));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onResponseSuccess(String tag, String response) {
        // Responses for every registered listener arrive here. Other tags fall through untouched,
        // and replies that come after the host started finishing are dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (RestApi.MY_LENDING_LIST.equals(tag)) {
            mRequestCount--;

            // Only a successful result changes the count, with null data showing 0. A failed or
            // unparsable body leaves the previous text.
            GetLendInfoData result = new Gson().fromJson(response, GetLendInfoData.class);
            if (result != null && result.success) {
                if (result.data != null) {
                    tvMyLoanNum.setText(String.format(getString(R.string.loan_num), result.data.totalCount + ""));
                } else {
                    tvMyLoanNum.setText(String.format(getString(R.string.loan_num), "0"));
                }
            }

            hideLoading();
        } else if (RestApi.MY_LOAN_HISTORY.equals(tag)) {
            mRequestCount--;

            // Stays true unless a non-empty list arrives, so a failure, null data or an empty list
            // all show the empty view.
            boolean isDataEmpty = true;

            GetLendHistoryData result = new Gson().fromJson(response, GetLendHistoryData.class);
            if (result != null && result.success) {
                if (result.data != null) {
                    tvTotalLoanNum.setText(String.format(getString(R.string.loan_num), result.data.totalCount + ""));

                    List<GetLendHistoryData.ListItem> list = result.data.list;
                    if (mAdapter != null) {
                        if (list != null && !list.isEmpty()) {
                            isDataEmpty = false;

                            mAdapter.setList(list);
                        }
                    }
                } else {
                    tvTotalLoanNum.setText(String.format(getString(R.string.loan_num), "0"));
                }
            }

            showEmptyView(isDataEmpty);

            hideLoading();

            showEmptyView(isDataEmpty);

        } else if (RestApi.BOOK_LOAN_EXT.equals(tag)) {
            // Of the extension reply, only success and message are read, and the server message is
            // shown either way.
            GetLendHistoryData result = new Gson().fromJson(response, GetLendHistoryData.class);
            if (result != null) {
                if (result.success) {
                    showOneBtnDialog(result.message);
                } else {
                    showOneBtnDialog(result.message);
                }
            }

            hideLoading();
        }
    }

    @Override
    public void onResponseError(String tag, VolleyError error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Errors lower the same counter as successes, so a failed request cannot keep the loading
        // indicator up forever.
        if (RestApi.MY_LENDING_LIST.equals(tag)) {
            mRequestCount--;

            showOneBtnDialog(R.string.error_connect_network);

            hideLoading();
        } else if (RestApi.MY_LOAN_HISTORY.equals(tag)) {
            mRequestCount--;

            showOneBtnDialog(R.string.error_connect_network);

            hideLoading();

            // The rows were already cleared when the request went out, so a failed history load
            // shows the empty view.
            showEmptyView(true);
        } else if (RestApi.BOOK_LOAN_EXT.equals(tag)) {
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_year:
                showYearPopup();

                break;
        }
    }

    @Override
    public void moveWriteReview(GetLendHistoryData.ListItem item) {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.KEY_REVIEW_ID, item.biblio_id);
        bundle.putString(Constants.KEY_WRITE_TYPE, Constants.VALUE_WRITE_REVIEW);

        goPage(ReviewWriteActivity.class, bundle);
    }

    @Override
    public void bookLoanExtend(final GetLendHistoryData.ListItem item) {
        showTwoBtnDialog(R.string.would_you_extension, new OnDialogEventListener() {
            @Override
            public void onDialogButtonClick(int tagId, int buttonId, Object obj) {
                // BUTTON_RIGHT is the confirm choice of the two-button dialog. The
                // extension response is handled by the BOOK_LOAN_EXT branch.
                if (buttonId == BaseDialog.BUTTON_RIGHT) {
                    NetworkController.getInstance().getBookLoanExtend(item.barcode);
                }
            }
        });

    }

    /**
     * Offers the current year and the three before it. The picked position becomes yearIdx as it
     * is, so position 0 is the current year and position 3 is three years back. The lending
     * request takes no year, so only the history is requested again.
     */
    private void showYearPopup() {
        List<ListDialog.Item> list = new ArrayList<ListDialog.Item>();
        for (int i = 0; i < 4; i++) {
            list.add(new ListDialog.Item((currentYear - i) + "년", true));
        }

        DialogFactory.newListDialog(getActivity(), getString(R.string.reserve_year), list,
                new OnDialogEventListener() {
                    @Override
                    public void onDialogButtonClick(int tagId, int buttonId, Object obj) {
                        // BUTTON_LIST_ITEM is what the list dialog reports for a selection, and obj
                        // holds the chosen index.
                        if (buttonId == BaseDialog.BUTTON_LIST_ITEM) {
                            yearIdx = (Integer) obj;
                            tvYear.setText((currentYear - yearIdx) + "년");

                            requestLendHistoryList();
                        }
                    }
                }).show();
    }

}
