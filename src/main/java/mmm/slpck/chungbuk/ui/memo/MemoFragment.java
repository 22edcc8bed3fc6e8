/*
 * Shows a paged, searchable list of memos of one type, optionally limited to one group, loaded
 * through the shared NetworkController. newInstance supplies the arguments (type, group, whether
 * to load at once), and onRefresh or a visibility change resets to page 1 and calls requestList.
 * requestList picks the group call or the plain call. Replies come back through onResponseSuccess
 * and onResponseError, which filter by tag, append pages to the adapter and advance mPage. A
 * successful delete reloads from page 1, and the listener stays registered from onCreate until
 * onDestroy.
 */
package mmm.slpck.chungbuk.ui.memo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.List;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.common.Constants;
import mmm.slpck.chungbuk.data.MemoData;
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

public class MemoFragment extends BaseListFragment implements ResponseListener, MemoAdapter.OnMemoListener {
    /**
     * Reply tags are matched against this as a suffix, so list and delete replies meant for
     * another memo type are ignored.
     */
    private String mMemoType;
    /**
     * Empty means no search; it is sent with every list request and decides which empty message is
     * shown.
     */
    private String mKeyword = "";
    private TextView tvEmptyMsg;
    /**
     * A non-empty value sends both list and delete requests to the group calls; it defaults to ""
     * when the argument is absent.
     */
    private String mGroupId = "";

    /**
     * The bundle must carry KEY_MEMO_TYPE; KEY_GROUP_ID and KEY_IS_REQUEST are optional.
     */
    public static Fragment newInstance(Bundle param) {
        MemoFragment fragment = new MemoFragment();
        fragment.setArguments(param);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the arguments bundle is set, which newInstance guarantees.
        mMemoType = getArguments().getString(Constants.KEY_MEMO_TYPE);
        mGroupId = getArguments().getString(Constants.KEY_GROUP_ID, "");
        CLog.debug("mMemoType : " + mMemoType);
        CLog.debug("mGroupId : " + mGroupId);

        // Every reply on the shared controller is delivered here, so the response handlers must
        // filter by tag.
        NetworkController.getInstance().addResponseListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_memo, container, false);

        ListView listView = layout.findViewById(R.id.list_view);
        setEmptyView(layout.findViewById(R.id.v_empty));
        tvEmptyMsg = layout.findViewById(R.id.tv_search_empty_msg);
        setupFooterView(inflater, listView);
        addScrollListener(listView);
        // The boolean is true only when this fragment shows the VALUE_FIND_MEMO type.
        setAdapter(listView, new MemoAdapter(getContext(), this, Constants.VALUE_FIND_MEMO.equals(mMemoType)));

        // With KEY_IS_REQUEST true, the first page loads with no keyword as soon as the view
        // exists.
        if (getArguments().getBoolean(Constants.KEY_IS_REQUEST, false)) {
            onRefresh("");
        }
        return layout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Ignores visibility changes before the fragment is attached or while its activity is
        // finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        CLog.debug("setUserVisibleHint() isVisibleToUser : " + isVisibleToUser);
        // Reloads page 1 with the current keyword but does not clear the adapter; the page-1 reply
        // clears it.
        if (isVisibleToUser) {
            mPage = 1;
            showLoading();
            requestList();
        }
    }

    @Override
    protected void showEmptyView(boolean show) {
        super.showEmptyView(show);

        if (show) {
            // With no keyword the "no memo" text is used; otherwise the search-result text is
            // formatted with the keyword and rendered as HTML.
            if (TextUtils.isEmpty(mKeyword)) {
                tvEmptyMsg.setText(R.string.no_write_memo);
            } else {
                String defaultText = String.format(getString(R.string.no_search_result), mKeyword);
                tvEmptyMsg.setText(Utils.fromHtml(defaultText));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    /**
     * Unlike a visibility change, this clears the rows immediately and replaces the keyword before
     * requesting.
     */
    public void onRefresh(String keyword) {
        CLog.debug("[" + mMemoType + "]onRefresh()");
        mPage = 1;
        mAdapter.clear();
        showLoading();
        mKeyword = keyword;
        requestList();
    }

    /**
     * Only stores the keyword; it takes effect on the next request.
     */
    public void setSearchKeyword(String keyword) {
        mKeyword = keyword;
    }

    @Override
    protected void requestList() {
        hideKeyboard();
        if (!TextUtils.isEmpty(mGroupId)) {
            NetworkController.getInstance().getGroupMemoList(mMemoType, mGroupId, mKeyword, mPage);
        } else {
            NetworkController.getInstance().getMemoList(mMemoType, mKeyword, mPage);
        }
    }

    @Override
    public void onResponseSuccess(String tag, String response) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The group list tag must match exactly, while plain list tags must start with MEMO_LIST
        // and end with this fragment's type; && binds tighter than ||.
        if (tag.equals(RestApi.GROUP_MEMO_CONTENT_LIST)
                || tag.startsWith(RestApi.MEMO_LIST) && tag.endsWith(mMemoType)) {
            MemoData result = XmlParser.getParsingData(tag, response, MemoData.class);
            if ("0".equals(result.getResultCd())) {
                mTotalCnt = Utils.convertStrToInt(result.getTotCnt());

                List<MemoData.Item> items = result.getList();
                if (items != null && !items.isEmpty()) {
                    // On page 1, stale rows are dropped before adding. For example, a refresh made
                    // while on page 3 sets mPage back to 1, so its reply replaces the list.
                    if (mPage == 1) {
                        mAdapter.clear();
                    }
                    mAdapter.addList(items);
                    ((MemoAdapter) mAdapter).setSearchKeyword(mKeyword);
                    // mPage advances only when rows arrive, so mPage still at 1 afterwards means
                    // nothing has been loaded.
                    mPage++;
                } else if (mPage == 1) {
                    mTotalCnt = 0;
                    mAdapter.clear();
                }
            } else {
                showOneBtnDialog(R.string.error_connect_network);
            }

            // Shows the empty view when no page has loaded, including after a non-zero result code
            // on the first request.
            showEmptyView(mPage == 1);
            showMore(false);
            hideLoading();
        } else if (tag.equals(RestApi.DEL_GROUP_MEMO)
                || (tag.startsWith(RestApi.DELETE_MEMO) && tag.endsWith(mMemoType))) {
            ResultData result = XmlParser.getParsingData(tag, response, ResultData.class);
            if ("0".equals(result.getResultCd())) {
                // On a successful delete, the list reloads from page 1 and the loading indicator
                // stays up until that reply arrives.
                mPage = 1;
                requestList();
            } else {
                showOneBtnDialog(R.string.error_connect_network);
                hideLoading();
            }
        }
    }

    @Override
    public void onResponseError(String tag, VolleyError error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (tag.equals(RestApi.GROUP_MEMO_CONTENT_LIST)
                || tag.equals(RestApi.DEL_GROUP_MEMO)
                || (tag.startsWith(RestApi.MEMO_LIST) && tag.endsWith(mMemoType))
                || (tag.startsWith(RestApi.DELETE_MEMO) && tag.endsWith(mMemoType))) {
            showOneBtnDialog(R.string.error_connect_network);

            // A failed list request (type-suffixed or group tag) shows the empty view when no page has loaded.
            if (tag.startsWith(RestApi.MEMO_LIST) || tag.equals(RestApi.GROUP_MEMO_CONTENT_LIST)) {
                showEmptyView(mPage == 1);
            }
            showMore(false);
            hideLoading();
        }
    }

    @Override
    public void onDelete(final String memoId) {
        showTwoBtnDialog(R.string.delete_review, new OnDialogEventListener() {
            @Override
            public void onDialogButtonClick(int tagId, int button, Object obj) {
                // BUTTON_RIGHT is the confirm button of the two-button dialog
                if (button == BaseDialog.BUTTON_RIGHT) {
                    showLoading();
                    if (!TextUtils.isEmpty(mGroupId)) {
                        NetworkController.getInstance().deleteGroupMemo(mGroupId, memoId);
                    } else {
                        NetworkController.getInstance().deleteMemo(mMemoType, mGroupId, memoId);
                    }
                }
            }
        });
    }

    @Override
    public void onSendMsg(String userId) {

    }
}
