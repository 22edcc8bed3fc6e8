/*
 * Shows the paged list of group memo boards and lets the user create a new group. onCreate sets up
 * the list with a header button, footer and scroll listener, registers with the shared
 * NetworkController and requests page mPage. Responses come back through onResponseSuccess or
 * onResponseError and are matched by request tag. A list response fills the adapter and advances
 * mPage, while a successful creation resets mPage to 1 and reloads the list.
 */
package mmm.slpck.chungbuk.ui.memo;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.List;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.common.Constants;
import mmm.slpck.chungbuk.data.GroupBoardData;
import mmm.slpck.chungbuk.data.ResultData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.parser.XmlParser;
import mmm.slpck.chungbuk.ui.common.ActionBarView;
import mmm.slpck.chungbuk.ui.common.BaseListActivity;
import mmm.slpck.chungbuk.ui.dialog.BaseDialog;
import mmm.slpck.chungbuk.ui.dialog.DialogFactory;
import mmm.slpck.chungbuk.ui.dialog.OnDialogEventListener;
import mmm.slpck.chungbuk.util.Utils;

/**
 *
 * 그룹 메모 게시판 목록
 * 
 */
public class GroupBoardActivity extends BaseListActivity implements ResponseListener, View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memo_board);
		
		ListView mListView = (ListView) findViewById(R.id.list_view);
		setEmptyView(findViewById(R.id.v_empty));
		View addBtnView = setupHeaderView(mListView, R.layout.header_btn_view);
		TextView tv_btn = (TextView) addBtnView.findViewById(R.id.tv_btn);
		tv_btn.setText(R.string.create_group_board);
		tv_btn.setOnClickListener(this);

		setupFooterView(mListView);
		addScrollListener(mListView);
		
		setAdapter(mListView, new GroupBoardAdapter(this));
		
		// Registration happens before requestList below so the first page's response reaches this
		// activity; onDestroy removes it again.
		NetworkController.getInstance().addResponseListener(this);
		
		showLoading();
		requestList();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(mActionbar != null) {
			mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.group_board);
		}
	}

	@Override
	protected void requestList() {
		// Requests the page number held in mPage; onResponseSuccess advances it only after a
		// non-empty page arrives, so a failed or empty load asks for the same page again.
		NetworkController.getInstance().getGroupBoardList(mPage);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetworkController.getInstance().removeResponseListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_btn:
			DialogFactory.newInputBoxDialog(this, getString(R.string.create_group_board_popup), new OnDialogEventListener() {
				@Override
				public void onDialogButtonClick(int tagId, int buttonId, Object obj) {
					// BUTTON_RIGHT is taken as the confirm button of the input dialog; any other
					// button only closes it.
					if (buttonId == BaseDialog.BUTTON_RIGHT) {
						showLoading();
						String groupName = String.valueOf(obj);
						NetworkController.getInstance().makeGroup(groupName); 
					}
				}
			}).show();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The opened NormalBoardActivity receives the group memo type, the group's name as its
		// title and its sequence as the group id.
		GroupBoardData.Item boardData = (GroupBoardData.Item) parent.getItemAtPosition(position);
		Bundle bundle = new Bundle();
		bundle.putString(Constants.KEY_MEMO_TYPE, Constants.VALUE_GROUP_MEMO);
		bundle.putString(Constants.KEY_TITLE, boardData.getGroupMemoName());
		bundle.putString(Constants.KEY_GROUP_ID, boardData.getGroupMemoSeq());
		goPage(NormalBoardActivity.class, bundle);
	}

	@Override
	public void onResponseSuccess(String tag, String response) {
		if (isFinishing()) return;

		if(RestApi.GROUP_MEMO_LIST.equals(tag)) {
			GroupBoardData data = XmlParser.getParsingData(tag, response, GroupBoardData.class);
			// A result code of "0" is treated as success; any other code shows the network error
			// dialog.
			if("0".equals(data.getResultCd())) {
				mTotalCnt = Utils.convertStrToInt(data.getTotCnt());
				List<GroupBoardData.Item> lt = data.getList();
				if(lt != null && !lt.isEmpty()) {
					// Page 1 replaces the current rows, as after a group is created, while later
					// pages append.
					if(mPage == 1) {
						mAdapter.clear();
					}
					mAdapter.addList(lt);
					
					mPage++;
				}
			} else {
				showOneBtnDialog(R.string.error_connect_network);
			}
			
			
			// mPage is still 1 only when no rows have loaded yet, so the empty view shows; after a
			// first page with rows mPage is 2 and the empty view hides.
			showEmptyView(mPage == 1);
			showMore(false);
			hideLoading();
		} else if (RestApi.GROUP_CREATE_MEMO.equals(tag)) {
			ResultData memoRst = XmlParser.getParsingData(tag, response, ResultData.class);
			if("0".equals(memoRst.getResultCd())) {
				// Resetting to page 1 makes the reload replace the list; the loading indicator
				// shown from the dialog stays up until that list response hides it.
				mPage = 1;
				requestList();
			} else {
				showOneBtnDialog(getResultErrorMsg(memoRst.getResultMsg()));
				hideLoading();
			}
		}
		
	}

	@Override
	public void onResponseError(String tag, VolleyError error) {
		if (isFinishing()) return;

		// Only the two requests this screen sends are handled; tags from other screens that share
		// the controller are ignored.
		if(RestApi.GROUP_MEMO_LIST.equals(tag) || RestApi.GROUP_CREATE_MEMO.equals(tag)) {
			showOneBtnDialog(R.string.error_connect_network);
			hideLoading();
			if(RestApi.GROUP_MEMO_LIST.equals(tag)) {
				showEmptyView(mPage == 1);
				showMore(false);
			}
		}
	}
}
