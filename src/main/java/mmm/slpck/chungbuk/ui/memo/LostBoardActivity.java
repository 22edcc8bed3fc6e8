/*
 * Hosts two MemoFragment tabs, one for lost items and one for found items, under a shared search
 * box and a write button. A search or clear action passes the keyword to both tabs: the visible
 * tab reloads at once and the other only stores the keyword. The write button opens
 * ReviewWriteActivity for the current tab's memo type and waits for a result. A RESULT_OK reply
 * clears the search and refreshes the tabs the same way. The write button is hidden while the ID
 * card page is shown and shown again when that page is removed.
 */
package mmm.slpck.chungbuk.ui.memo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.common.Constants;
import mmm.slpck.chungbuk.ui.common.ActionBarView;
import mmm.slpck.chungbuk.ui.common.BaseActivity;
import mmm.slpck.chungbuk.ui.common.TabPagerAdapter;
import mmm.slpck.chungbuk.ui.common.TabViewPager;
import mmm.slpck.chungbuk.ui.search.ReviewWriteActivity;
import mmm.slpck.chungbuk.util.CLog;

/**
 *
 * 분실 목록
 * 
 */
public class LostBoardActivity extends BaseActivity implements View.OnClickListener {
	private TabLayout tabLayout;
	/**
	 * Holds the two tab fragments in order; refreshTab walks them by index to find the selected
	 * tab.
	 */
	private TabPagerAdapter tabAdapter;
	private EditText etSearch;
	private View fabWrite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lost_board);
		
		etSearch = (EditText) findViewById(R.id.et_search);
		fabWrite = findViewById(R.id.fab_write);
		View vSearchRemove = findViewById(R.id.btn_search_remove);
		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		TabViewPager viewPager = (TabViewPager) findViewById(R.id.pager);
		setupViewPager(viewPager);
		tabLayout.setupWithViewPager(viewPager);
		
		findViewById(R.id.btn_search).setOnClickListener(this);
		vSearchRemove.setOnClickListener(this);
		fabWrite.setOnClickListener(this);
		addTextChangeListener(etSearch, vSearchRemove);
		setEditorActionListener(etSearch);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(mActionbar != null) {
			mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.lost_board);
		}
	}
	
	private void setupViewPager(ViewPager viewPager) {
		tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
		
		// Tab 0 gets the lost memo type plus KEY_IS_REQUEST set to true, and tab 1 gets the found
		// memo type without that flag. This order is what the write button relies on when it picks
		// a memo type.
		Bundle bundle = new Bundle();
		bundle.putString(Constants.KEY_MEMO_TYPE, Constants.VALUE_LOST_MEMO);
		bundle.putBoolean(Constants.KEY_IS_REQUEST, true);
		tabAdapter.addFragment(MemoFragment.newInstance(bundle), getString(R.string.please_find));
		
		Bundle bundle2 = new Bundle();
		bundle2.putString(Constants.KEY_MEMO_TYPE, Constants.VALUE_FIND_MEMO);
		tabAdapter.addFragment(MemoFragment.newInstance(bundle2), getString(R.string.come_find));

		viewPager.setAdapter(tabAdapter);
		
		//Method that is called after page has changed
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

		      @Override
		      public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels) {

		      }

		      @Override
		      public void onPageSelected(int pageNumber){



		      }

		      @Override
		      public void onPageScrollStateChanged(int state){
		      }
		});
		
        
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			searchAction();
			break;
		case R.id.btn_search_remove:
			// Clearing the text also fires onTextChanged, which hides this remove button.
			etSearch.setText("");
			// An empty keyword reloads the list without a filter.
			refreshTab("");
			break;
		case R.id.fab_write:
			Bundle b = new Bundle();
			b.putString(Constants.KEY_WRITE_TYPE, Constants.VALUE_WRITE_MEMO);
			// Tab 0 maps to the lost memo type and any other position to the found type.
			b.putString(Constants.KEY_MEMO_TYPE, getSelectedTabPosition() == 0 ? Constants.VALUE_LOST_MEMO : Constants.VALUE_FIND_MEMO);
			// REQUEST_WRITE_MEMO is matched in onActivityResult so the list reloads after a post is
			// saved.
			goPageForResult(ReviewWriteActivity.class, b, Constants.REQUEST_WRITE_MEMO);
			break;
		}
	}
	
	private void searchAction() {
		String keyword = etSearch.getText().toString();
		// Blank or whitespace-only input is ignored, so searching for spaces leaves the current
		// list unchanged.
		if(!TextUtils.isEmpty(keyword) && keyword.trim().length() > 0) {
			refreshTab(keyword);
		}
	}
	
	private void refreshTab(String keyword) {
		etSearch.clearFocus();
		int tabIndex = getSelectedTabPosition();
		if (tabAdapter != null) {
			int index = 0;
			// index counts every adapter item, including any that fail the type check, so it stays
			// aligned with tab positions. For example, with tab 1 selected, tab 1 calls onRefresh
			// and tab 0 only stores the keyword through setSearchKeyword.
			for (Fragment fragment : tabAdapter.getItems()) {
				if (fragment != null && fragment instanceof MemoFragment) {
					//패치해야하는 탭에 갱신 
					if (index == tabIndex) {
						((MemoFragment) fragment).onRefresh(keyword);
					} else {
						((MemoFragment) fragment).setSearchKeyword(keyword);
					}
				}
				index++;
			}
		}
	}
	
	private int getSelectedTabPosition() {
		// Falls back to tab 0 when there is no tab layout.
		return tabLayout != null ? tabLayout.getSelectedTabPosition() : 0;
	}
	
	private void addTextChangeListener(EditText etSearch, final View vSearchRemove) {
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (vSearchRemove != null) {
					// The remove button is visible only while the box holds text.
					vSearchRemove.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	private void setEditorActionListener(EditText etSearch) {
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns true only for the search action, which consumes it; any other action
				// returns false and is left to the default handling.
				boolean res = true;
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					searchAction();
					break;
				default:
					res = false;
				}
				return res;
			}
		});
	}

	/* (non-Javadoc)
	 * @see mmm.slpck.chungbuk.ui.common.BaseActivity#addIdCardPage()
	 */
	@Override
	protected void addIdCardPage() {
		fabWrite.setVisibility(View.GONE);
		super.addIdCardPage();
	}
	
	/* (non-Javadoc)
	 * @see mmm.slpck.chungbuk.ui.common.BaseActivity#removeIdCardPage()
	 */
	@Override
	protected void removeIdCardPage() {
		fabWrite.setVisibility(View.VISIBLE);
		super.removeIdCardPage();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CLog.debug("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);
		
		switch (requestCode) {
		case Constants.REQUEST_WRITE_MEMO:
			// 게시판 쓰기에서 나온 경우 
			if (resultCode == Activity.RESULT_OK) {
				etSearch.setText("");
				refreshTab("");
			}
			break;
		}
	}
}
