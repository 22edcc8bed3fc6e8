/*
 * Shows the user's saved book list page by page and lets entries be deleted, parsing XML replies
 * with XmlParser. onCreate requests page 1 at once. A list reply clears the adapter when mPage is
 * 1, then appends items and advances mPage. onDelete sends the delete request, and a successful
 * MY_BOOK_REG reply resets mPage to 1 and reloads so the list is rebuilt. Callbacks act only on
 * these two urls.
 */
package mmm.slpck.chungbuk.ui.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;

import java.util.List;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.data.MyBookData;
import mmm.slpck.chungbuk.data.ResultData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.parser.XmlParser;
import mmm.slpck.chungbuk.ui.common.ActionBarView;
import mmm.slpck.chungbuk.ui.common.BaseListActivity;
import mmm.slpck.chungbuk.util.Utils;

public class MyBookActivity extends BaseListActivity implements ResponseListener, MyBookAdapter.OnMyBookListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_book);

		ListView listView = (ListView) findViewById(R.id.list_view);

		setEmptyView(findViewById(R.id.v_empty));
		setupFooterView(listView);
		addScrollListener(listView);

		// The activity also implements MyBookAdapter.OnMyBookListener, whose onDelete below starts
		// a delete.
		setAdapter(listView, new MyBookAdapter(this, this));

		NetworkController.getInstance().addResponseListener(this);

		showLoading();
		requestList();

	}

	@Override
	protected void onStart() {
		super.onStart();

		if (mActionbar != null)
			mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.my_book_list);
	}

	// request to book list
	@Override
	protected void requestList() {
		NetworkController.getInstance().getMyBookList(mPage);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetworkController.getInstance().removeResponseListener(this);
	}

	@Override
	public void onResponseSuccess(String url, String result) {
		if (isFinishing())
			return;

		boolean isFirst = false;
		if (RestApi.MY_BOOK_LIST.equals(url)) {
			MyBookData data = XmlParser.getParsingData(url, result, MyBookData.class);

			// Result code "0" means success; any other code shows the network error dialog.
			if ("0".equals(data.getResultCd())) {
				// The total count arrives as a string and is converted with Utils.convertStrToInt.
				mTotalCnt = Utils.convertStrToInt(data.getTotCnt());

				List<MyBookData.Item> items = data.getList();

				/* init loader data */
				if (mPage == 1)
					mAdapter.clear();

				// Example: after a delete, mPage is 1, so the old rows are cleared and the fresh
				// first page replaces them instead of being appended.
				if (null != items && !items.isEmpty()) {

					mAdapter.addList(items);
					mPage++;
				}

			} else
				showOneBtnDialog(R.string.error_connect_network);

			/* check empty view visible */
			showEmptyView(mPage == 1);
			// Loading is hidden and the empty view updated after every list reply, successful or
			// not.
			hideLoading();
			showMore(false);

		} else if (RestApi.MY_BOOK_REG.equals(url)) {
			ResultData data = XmlParser.getParsingData(url, result, ResultData.class);

			if ("0".equals(data.getResultCd())) {
				showToast(R.string.delete_complete);
				mPage = 1;
				// Only a successful delete triggers the reload, and loading stays visible until
				// the list reply arrives.
				isFirst = true;

			} else {
				showOneBtnDialog(R.string.error_connect_network);
			}

			if (isFirst) {
				showLoading();
				requestList();
			} else
				hideLoading();
		}
	}

	@Override
	public void onResponseError(String url, VolleyError error) {
		if (isFinishing())
			return;

		// Both urls show the error dialog, but only a list error updates the empty view, because a
		// failed delete leaves the current rows in place.
		if (RestApi.MY_BOOK_LIST.equals(url) || RestApi.MY_BOOK_REG.equals(url)) {
			showOneBtnDialog(R.string.error_connect_network);
			if (RestApi.MY_BOOK_LIST.equals(url))
				showEmptyView(mPage == 1);
			hideLoading();
			showMore(false);
		}

	}

	@Override
	public void onDelete(String id) {
		// Loading is hidden again in the reply handlers for MY_BOOK_REG.
		showLoading();
		NetworkController.getInstance().deleteMyBook(id);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No header view is added here, so the position is used directly on mAdapter.
		MyBookData.Item item = (MyBookData.Item) mAdapter.getItem(position);

		if (null != item) {
			Bundle bundle = new Bundle();
			bundle.putString("bookTitle", item.getBookTitle());
			bundle.putString("author", item.getAuthor());
			bundle.putString("publisher", item.getPublisher());
			bundle.putString("bookId", item.getBookId() + "");
			bundle.putString("position", "position");
			bundle.putString("callNumber", "CallNumber()");
			goPage(BookDetailActivity.class, bundle);
		}
	}
}
