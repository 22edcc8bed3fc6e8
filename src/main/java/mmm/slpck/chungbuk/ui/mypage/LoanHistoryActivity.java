/*
 * Shows a paged list of the user's loan history for the current year, parsed from an XML reply.
 * The paging fields mPage and mTotalCnt and the adapter come from BaseListActivity. requestList
 * overrides its hook and is also called here for the first load. Responses fill the adapter, move
 * to the next page, and switch the empty view and the more footer. Tapping a row opens the book
 * detail screen.
 */
package mmm.slpck.chungbuk.ui.mypage;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;

import java.util.List;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.data.MyLibHistoryData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.parser.XmlParser;
import mmm.slpck.chungbuk.ui.common.ActionBarView;
import mmm.slpck.chungbuk.ui.common.BaseListActivity;
import mmm.slpck.chungbuk.ui.search.BookDetailActivity;
import mmm.slpck.chungbuk.util.Utils;

public class LoanHistoryActivity extends BaseListActivity implements ResponseListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_history);

		ListView listView = (ListView) findViewById(R.id.list_view);
		setEmptyView(findViewById(R.id.v_empty));
		setupFooterView(listView);
		addScrollListener(listView);
		setAdapter(listView, new LoanHistoryAdapter(this));

		// Registered before the first request so its reply cannot be missed; onDestroy removes it
		// again.
		NetworkController.getInstance().addResponseListener(this);

		showLoading();
		requestList();
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (mActionbar != null) {
			mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.book_loan_history);
		}
	}

	@Override
	protected void requestList() {
		NetworkController.getInstance().getMyLoanHistory(Utils.getCurrentYear()+"");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetworkController.getInstance().removeResponseListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		MyLibHistoryData.Item item = (MyLibHistoryData.Item) mAdapter.getItem(position);

		Bundle bundle = new Bundle();
		bundle.putString("bookTitle", item.getBookTitle());
		bundle.putString("author", item.getAuthor());
		bundle.putString("publisher", item.getPublisher());
		bundle.putString("pubYear", item.getPubYear());
		// The detail screen gets the registration number from getRegNo under the key bookId.
		bundle.putString("bookId", item.getRegNo());

		goPage(BookDetailActivity.class, bundle);
	}

	@Override
	public void onResponseSuccess(String tag, String response) {
		if (isFinishing() == false) {
			if (RestApi.MY_LOAN_HISTORY.equals(tag)) {
				MyLibHistoryData result = XmlParser.getParsingData(tag, response, MyLibHistoryData.class);
				// Any result code other than OK is treated as a connection error.
				if ("OK".equals(result.getResultCd())) {
					mTotalCnt = Utils.convertStrToInt(result.getTotCnt());

					List<MyLibHistoryData.Item> list = result.getList();
					if (list != null && list.isEmpty() == false) {
						// Page 1 replaces the list and later pages append to it. mPage only moves
						// on when rows arrive, so mPage == 1 afterwards means nothing has been
						// shown yet, which is what drives the empty view below.
						if (mPage == 1) {
							mAdapter.clear();
						}
						mAdapter.addList(list);
						mPage++;
					}
				} else {
					showOneBtnDialog(R.string.error_connect_network);
				}

				showEmptyView(mPage == 1);
				showMore(false);
				hideLoading();
			}
		}
	}

	@Override
	public void onResponseError(String tag, VolleyError error) {
		if (isFinishing() == false) {
			if (RestApi.MY_LOAN_HISTORY.equals(tag)) {
				showOneBtnDialog(R.string.error_connect_network);
				showEmptyView(mPage == 1);
				showMore(false);
				hideLoading();
			}
		}
	}
	
}
