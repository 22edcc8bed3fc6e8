/*
 * Hosts the my-page screen: a pager with a study tab and a book tab, linked to a TabLayout whose
 * headers come from the titles given to the adapter. The action bar title is set in onStart,
 * guarded by a null check on mActionbar from BaseActivity.
 */
package mmm.slpck.chungbuk.ui.mypage;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.ui.common.ActionBarView;
import mmm.slpck.chungbuk.ui.common.BaseActivity;
import mmm.slpck.chungbuk.ui.common.TabPagerAdapter;
import mmm.slpck.chungbuk.ui.common.TabViewPager;

public class MyPageActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypage);

		TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		TabViewPager viewPager = (TabViewPager) findViewById(R.id.pager);
		setupViewPager(viewPager);
		// Runs after setupViewPager so the adapter's pages and titles exist when the tabs are
		// built.
		tabLayout.setupWithViewPager(viewPager);
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (mActionbar != null) {
			mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.my_page);
		}
	}

	private void setupViewPager(ViewPager viewPager) {
		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
		// The order of addFragment calls sets the tab order, with study at position 0 and book at
		// position 1. BookFragment loads its data only when its tab becomes visible.
		adapter.addFragment(StudyFragment.newInstance(), getString(R.string.study));
		adapter.addFragment(BookFragment.newInstance(), getString(R.string.book));
		viewPager.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
