package mmm.slpck.chungbuk.ui.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager holding the tab pages of the screens with a TabLayout.
 */
public class TabViewPager extends ViewPager {

    /**
     * Adds nothing to ViewPager; the two constructors let it be created from code and from layout
     * XML.
     */
    public TabViewPager(Context context) {
        super(context);
    }

    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
