/*
 * Searches books by keyword and shows the results as a paged list, using the shared
 * NetworkController for requests and Gson to parse the JSON replies. searchAction resets mPage to
 * 1, clears the adapter and cancels any pending search before requestList sends the keyword and
 * page. onResponseSuccess appends items and advances mPage only when a page has items, so mPage ==
 * 1 after a reply means nothing is loaded for the current keyword and the empty view shows. The
 * activity registers as a response listener in onCreate and removes itself in onDestroy, and both
 * callbacks check the request url before acting.
 */
package mmm.slpck.chungbuk.ui.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.List;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.data.json.BookSearchData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.ui.common.ActionBarView;
import mmm.slpck.chungbuk.ui.common.BaseListActivity;
import mmm.slpck.chungbuk.util.Utils;

public class BookSearchActivity extends BaseListActivity implements ResponseListener, View.OnClickListener {
	private TextView tvSearchResult;
	private TextView tvEmptyMsg;
	private EditText etSearch;
	/**
	 * Set only when a search is accepted, so later pages and the no-result message use that
	 * keyword even if the text field is edited afterwards.
	 */
	private String mKeyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_search);

		View btnRemoveSearch = findViewById(R.id.btn_search_remove);
		etSearch = (EditText) findViewById(R.id.et_search);
		tvEmptyMsg = (TextView) findViewById(R.id.tv_search_empty_msg);

		ListView listView = (ListView) findViewById(R.id.list_view);

		setEmptyView(findViewById(R.id.v_empty));
		// The returned header holds tvSearchResult, which shows the total count above the list.
		View headerView = setupHeaderView(listView, R.layout.header_search_result);
		tvSearchResult = (TextView) headerView.findViewById(R.id.tv_search_result);
		setupFooterView(listView);
		addScrollListener(listView);

		setAdapter(listView, new BookSearchAdapter(this));

		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.iv_my_book).setOnClickListener(this);
		btnRemoveSearch.setOnClickListener(this);

		addTextChangeListener(etSearch, btnRemoveSearch);
		setEditorActionListener(etSearch);

		etSearch.requestFocus();

		// Paired with removeResponseListener in onDestroy; until then search replies arrive in
		// onResponseSuccess and onResponseError.
		NetworkController.getInstance().addResponseListener(this);

	}

	@Override
	protected void onStart() {
		super.onStart();

		if (mActionbar != null)
			mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.book_search);
	}

	@Override
	protected void showEmptyView(boolean isVisible) {
		super.showEmptyView(isVisible);

		if (isVisible) {
			// The keyword is formatted into the no-result string, and Utils.fromHtml renders any
			// markup the string resource holds.
			String serachText = String.format(getString(R.string.no_search_result), mKeyword);
			tvEmptyMsg.setText(Utils.fromHtml(serachText));
		}
		// The total-count header and the empty view are never shown together.
		tvSearchResult.setVisibility(isVisible ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetworkController.getInstance().removeResponseListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_search:
			searchAction();
			break;

		case R.id.btn_search_remove:
			// Clearing the text also fires the TextWatcher, which hides this remove button because
			// the length becomes 0.
			etSearch.setText("");
			break;

		case R.id.iv_my_book:
			goPage(MyBookActivity.class);
			break;
		}

	}

	private void searchAction() {
		etSearch.clearFocus();

		String word = etSearch.getText().toString();
		// Empty or whitespace-only input such as "   " trims to length 0 and returns, leaving the
		// previous keyword, page and results untouched.
		if (TextUtils.isEmpty(word) || word.trim().length() <= 0)
			return;

		mKeyword = word;
		// Starting again at page 1 with a cleared adapter lets the first reply decide between
		// showing results and showing the empty view.
		mPage = 1;
		mAdapter.clear();
		tvSearchResult.setVisibility(View.GONE);
		// A reply still pending for the previous keyword is dropped.
		NetworkController.getInstance().cancel("https://203.0.113.10:8081/test/ContentsSearch.asp");

		showLoading();
		requestList();
	}

	// request to book list
	@Override
	protected void requestList() {
		hideKeyboard();

		// Asks for page mPage of mKeyword; mPage advances only after a non-empty reply, so a
		// repeated call before that reply asks for the same page again.
		NetworkController.getInstance().getBookSearch(mKeyword, mPage);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		hideKeyboard();

		// The item is looked up through the list view's own adapter by its list position, and a
		// null result is skipped.
		BookSearchData.ListItem item = (BookSearchData.ListItem) parent.getItemAtPosition(position);
		if (null != item) {
			Bundle bundle = new Bundle();

			bundle.putString("bookTitle", item.titleStatement);
			bundle.putString("author", item.author);
			bundle.putString("publisher", item.publication);

			// The numeric id is turned into a String by concatenation.
			bundle.putString("bookId", item.id + "");
			bundle.putString("position", "position");
			bundle.putString("callNumber", "CallNumber()");
			goPage(BookDetailActivity.class, bundle);
		}

	}

	@Override
	public void onResponseSuccess(String url, String result) {
		if (isFinishing())
			return;

		/* define parser request url */
		if ("https://203.0.113.10:8081/test/ContentsSearch.asp".equals(url)) {
			// Gson returns null for an empty body, and the code then skips straight to the
			// empty-view check without showing a dialog.
			Gson gson = new Gson();
			BookSearchData resultData = gson.fromJson(result, BookSearchData.class);
			if (null != resultData) {
				if (resultData.success) {

					if (null != resultData.data) {
						// The total is stored even when the returned list is empty.
						mTotalCnt = resultData.data.totalCount;

						List<BookSearchData.ListItem> items = resultData.data.list;
						// Example: a first page of 20 items with totalCount 57 shows 57 in the
						// header, adds 20 rows and moves mPage from 1 to 2; an empty list leaves
						// mPage unchanged.
						if (null != items && !items.isEmpty()) {

							/* set parse count & total count */
							tvSearchResult.setText(String.format(getString(R.string.book_search_result_num), mTotalCnt + ""));
							tvSearchResult.setVisibility(View.VISIBLE);

							mAdapter.addList(items);
							mPage++;
						}

					}

				} else
					showOneBtnDialog(R.string.error_connect_network);
			}

			/* check empty view visible */
			showEmptyView(mPage == 1);
			// The empty-view check, showMore(false) and hideLoading run after every parsed search
			// reply, including a failed one.
			showMore(false);
			hideLoading();

		}
	}

	@Override
	public void onResponseError(String url, VolleyError error) {
		if (isFinishing())
			return;

		if ("https://203.0.113.10:8081/test/ContentsSearch.asp".equals(url)) {
			// An error while on page 1 also shows the empty view, and an error on a later page
			// keeps the rows already loaded.
			showOneBtnDialog(R.string.error_connect_network);

			/* change visible empty view */
			showEmptyView(mPage == 1);
			showMore(false);
			hideLoading();

		}
	}

	private void addTextChangeListener(EditText et, final View btnRemove) {
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Hides the remove button whenever the text is empty and shows it otherwise.
				if (null != btnRemove)
					btnRemove.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void setEditorActionListener(EditText et) {
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				switch (actionId) {
				// Only the keyboard's search action starts a search; returning false for other
				// actions leaves them to default handling.
				case EditorInfo.IME_ACTION_SEARCH:
					searchAction();
					handled = true;
					break;
				}
				return handled;
			}
		});
	}

}
