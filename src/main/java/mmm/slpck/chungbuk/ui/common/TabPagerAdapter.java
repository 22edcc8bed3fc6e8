package mmm.slpck.chungbuk.ui.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of fragments, with the titles TabLayout shows.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();
    // 프래그먼트마다 새 id 를 준다. clear 후 다시 채운 프래그먼트가 이전 것으로 재사용되지 않게 한다.
    private final List<Long> mIds = new ArrayList<>();
    /**
     * Only counts up and is never reset by clear, so each added fragment gets an id no earlier one
     * had. FragmentPagerAdapter finds fragments it already created by this id.
     */
    private long mNextId;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment) {
        addFragment(fragment, null);
    }

    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        // The three lists grow and clear together, so index i in each belongs to the same page.
        mTitles.add(title);
        mIds.add(mNextId++);
    }

    public List<Fragment> getItems() {
        return mFragments;
    }

    public void clear() {
        mFragments.clear();
        mTitles.clear();
        // Call notifyDataSetChanged after refilling so the pager asks getItemPosition again.
        mIds.clear();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public long getItemId(int position) {
        return mIds.get(position);
    }

    /**
     * Fragments no longer in the list are dropped from the pager on notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        int position = mFragments.indexOf(object);
        return position >= 0 ? position : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A page added without a title returns null here.
        return mTitles.get(position);
    }
}
