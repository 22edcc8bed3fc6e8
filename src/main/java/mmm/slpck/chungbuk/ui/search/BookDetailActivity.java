/*
 * Shows one book's title and its author and publisher line, read from the intent extras, above two
 * tabs for book information and one-line reviews. Both tabs get the same extras bundle. The
 * KEY_REVIEW_TAB extra selects the review tab at start. Tapping ll_my_reg sends an addMyBook
 * request for bookId. Its MY_BOOK_REG reply or error comes back through the NetworkController
 * listener added in onCreate and removed in onDestroy.
 */
package mmm.slpck.chungbuk.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.common.Constants;
import mmm.slpck.chungbuk.data.ResultData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.parser.XmlParser;
import mmm.slpck.chungbuk.ui.common.ActionBarView;
import mmm.slpck.chungbuk.ui.common.BaseActivity;
import mmm.slpck.chungbuk.ui.common.TabPagerAdapter;
import mmm.slpck.chungbuk.ui.common.TabViewPager;
import mmm.slpck.chungbuk.util.Utils;

/**
 * 도서별 상세 정보를 보여주는 Activity
 */
public class BookDetailActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    /**
     * Filled from the "bookId" extra in onCreate and sent by onClick to addMyBook; it keeps its
     * empty default only when there are no extras.
     */
    String bookId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_book_detail);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvDescr = (TextView) findViewById(R.id.tv_descr);
        View ll_my_reg = findViewById(R.id.ll_my_reg);

        boolean isReviewTab = false;

        Intent in = getIntent();
        // This empty bundle is replaced by the intent's extras whenever an intent exists, and the
        // extras, not this default, are what both tabs receive.
        Bundle bundle = new Bundle();
        if (in != null) {
            bundle = in.getExtras();
            if (bundle != null) {
                bookId = bundle.getString("bookId");
                tvTitle.setText(bundle.getString("bookTitle"));
                String divider = getString(R.string.loan_divider);
                // For example, author "A" and publisher "B" give "A", the divider and then "B".
                // The text is rendered as HTML, so markup in any of these parts takes effect.
                String descr = bundle.getString("author") + divider + bundle.getString("publisher");
                tvDescr.setText(Utils.fromHtml(descr));
                isReviewTab = bundle.getBoolean(Constants.KEY_REVIEW_TAB, false);
            }
        }
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        TabViewPager viewPager = (TabViewPager) findViewById(R.id.pager);
        setupViewPager(viewPager, bundle);

        tabLayout.setupWithViewPager(viewPager);
        if (isReviewTab) {
            // Index 1 is the review tab, because it is the second fragment added in
            // setupViewPager.
            tabLayout.getTabAt(1).select();
        }
        ll_my_reg.setOnClickListener(this);

        NetworkController.getInstance().addResponseListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (null != mActionbar) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.book_detail_info);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onResponseSuccess(String tag, String response) {
        if (isFinishing()) {
            return;
        }

        if (RestApi.MY_BOOK_REG.equals(tag)) {
            ResultData result = XmlParser.getParsingData(tag, response, ResultData.class);

            // Code "0" shows a saved toast; otherwise the server's message, passed through
            // getResultErrorMsg, is shown in a dialog.
            if ("0".equals(result.getResultCd())) {
                showToast(R.string.save_my_book);
            } else {
                showOneBtnDialog( getResultErrorMsg(result.getResultMsg()));
            }
            // Ends the loading indicator that onClick started, whatever the result code was.
            hideLoading();
        }
    }

    @Override
    public void onResponseError(String tag, VolleyError error) {
        if (isFinishing()) {
            return;
        }

        if (RestApi.MY_BOOK_REG.equals(tag)) {
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
        }
    }

    private void setupViewPager(ViewPager viewPager, Bundle bundle) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // The order of these calls sets the tab indices, 0 for info and 1 for review, and
        // onCreate's tab selection depends on that.
        adapter.addFragment(BookInfoFragment.newInstance(bundle), getString(R.string.book_info));
        adapter.addFragment(BookReviewFragment.newInstance(bundle), getString(R.string.one_line_review));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_my_reg: {
                // The loading indicator is hidden by either MY_BOOK_REG callback.
                showLoading();
                NetworkController.getInstance().addMyBook(bookId);
                break;
            }
        }
    }
}
