/*
 * Shows a paged list of push messages filtered by one of five categories. The category is chosen
 * from a list dialog or preselected from the KEY_PUSH_GB extra. CATEGORY_GB holds the codes sent
 * to the server and CATEGORY_TITLES the labels at the same indexes, and mCategoryIndex selects
 * both. requestList updates the label and asks NetworkController for page mPage; PUSH_LIST replies
 * fill the adapter and advance mPage, and page 1 replaces earlier rows.
 */
package mmm.slpck.chungbuk.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.common.Constants;
import mmm.slpck.chungbuk.data.MessageData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.parser.XmlParser;
import mmm.slpck.chungbuk.ui.common.ActionBarView;
import mmm.slpck.chungbuk.ui.common.BaseListActivity;
import mmm.slpck.chungbuk.ui.dialog.BaseDialog;
import mmm.slpck.chungbuk.ui.dialog.DialogFactory;
import mmm.slpck.chungbuk.ui.dialog.ListDialog;
import mmm.slpck.chungbuk.ui.dialog.OnDialogEventListener;
import mmm.slpck.chungbuk.util.Utils;

public class MessageActivity extends BaseListActivity implements ResponseListener, View.OnClickListener {

    /**
     * A static array filled with localized strings by setupCategory in each onCreate; it must be
     * filled before requestList or the dialog reads it.
     */
    private static final String[] CATEGORY_TITLES = new String[5];
    /**
     * Index-aligned with CATEGORY_TITLES; index 0 is the "all" category and the default.
     */
    private static final String[] CATEGORY_GB = {"A", "S", "G", "C", "L"};

    /**
     * Stays 0 when the push code is missing or matches no entry.
     */
    private int mCategoryIndex;
    private TextView tvCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String pushGB = bundle.getString(Constants.KEY_PUSH_GB);
                if (!TextUtils.isEmpty(pushGB)) {
                    // Linear search; the first equal code sets the index.
                    for (int i = 0; i < CATEGORY_GB.length; i++) {
                        if (CATEGORY_GB[i].equals(pushGB)) {
                            mCategoryIndex = i;
                            break;
                        }
                    }
                }
            }
        }

        tvCategory = findViewById(R.id.tv_category);
        ListView listView = findViewById(R.id.list_view);
        setEmptyView(findViewById(R.id.v_empty));
        setupFooterView(listView);
        addScrollListener(listView);

        setAdapter(listView, new MessageAdapter(this));

        findViewById(R.id.btn_category).setOnClickListener(this);

        // Runs before the first requestList below, which reads these titles.
        setupCategory();

        // Registered before the first request is sent; removed in onDestroy.
        NetworkController.getInstance().addResponseListener(this);

        showLoading();
        requestList();
    }

    private void setupCategory() {
        CATEGORY_TITLES[0] = getString(R.string.all_category);
        CATEGORY_TITLES[1] = getString(R.string.seat);
        CATEGORY_TITLES[2] = getString(R.string.group_study_room);
        CATEGORY_TITLES[3] = getString(R.string.carrel_room);
        CATEGORY_TITLES[4] = getString(R.string.notice);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.message);
        }
    }

    @Override
    protected void requestList() {
        // The label is refreshed on every request, including later pages loaded on scroll.
        tvCategory.setText(CATEGORY_TITLES[mCategoryIndex]);
        NetworkController.getInstance().getMessage(CATEGORY_GB[mCategoryIndex], mPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_category:
                List<ListDialog.Item> items = new ArrayList<>();
                for (String title : CATEGORY_TITLES) {
                    items.add(new ListDialog.Item(title, true));
                }

                DialogFactory.newListDialog(this, getString(R.string.category), items, new OnDialogEventListener() {
                    @Override
                    public void onDialogButtonClick(int tagId, int button, Object obj) {
                        // BUTTON_LIST_ITEM is the list item selection event
                        if (button == BaseDialog.BUTTON_LIST_ITEM) {
                            // The page resets before the new category is requested, so the page-1
                            // reply clears the previous category's rows.
                            mPage = 1;
                            showLoading();
                            // The cast assumes obj is the chosen item's index; items were built in
                            // CATEGORY_TITLES order, so it also indexes CATEGORY_GB.
                            mCategoryIndex = (int) obj;
                            requestList();
                        }
                    }
                }).show();
                break;
        }
    }

    @Override
    public void onResponseSuccess(String tag, String response) {
        // Late replies are ignored once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (RestApi.PUSH_LIST.equals(tag)) {
            MessageData result = XmlParser.getParsingData(tag, response, MessageData.class);
            if ("0".equals(result.getResultCd())) {
                mTotalCnt = Utils.convertStrToInt(result.getTotCnt());

                List<MessageData.Item> items = result.getList();
                // Rows are appended and the page advances only when items arrive; an empty first
                // page zeroes the total and clears the list.
                if (items != null && !items.isEmpty()) {
                    if (mPage == 1) {
                        mAdapter.clear();
                    }
                    mAdapter.addList(items);
                    mPage++;
                } else if (mPage == 1) {
                    mTotalCnt = 0;
                    mAdapter.clear();
                }
            } else {
                showOneBtnDialog(R.string.error_connect_network);
            }
            // Shows the empty view when no page has loaded, including after a non-zero result code
            // on page 1.
            showEmptyView(mPage == 1);
            showMore(false);
            hideLoading();
        }
    }

    @Override
    public void onResponseError(String tag, VolleyError error) {
        if (isFinishing()) {
            return;
        }
        if (RestApi.PUSH_LIST.equals(tag)) {
            showOneBtnDialog(R.string.error_connect_network);
            // On a failed request, the empty view appears only if nothing has loaded yet, and the
            // footer and loading indicator are dismissed.
            showEmptyView(mPage == 1);
            showMore(false);
            hideLoading();
        }
    }
}
