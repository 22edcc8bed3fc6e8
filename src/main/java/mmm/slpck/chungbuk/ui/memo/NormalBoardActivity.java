/*
 * Hosts a MemoFragment in fl_memo_list, with a search field, a clear button and a write button.
 * The intent extras, with KEY_IS_REQUEST forced true, become the fragment's arguments so it loads
 * immediately; KEY_TITLE supplies the action bar title. Submitting a search, clearing it, and a
 * successful return from the write screen all go through refresh, which calls onRefresh on the
 * fragment. The same bundle is reused as extras for the write screen.
 */
package mmm.slpck.chungbuk.ui.memo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import mmm.slpck.chungbuk.ui.search.ReviewWriteActivity;
import mmm.slpck.chungbuk.util.CLog;

public class NormalBoardActivity extends BaseActivity implements View.OnClickListener {

    private EditText etSearch;
    private View fabWrite;
    private String mActionBarTitle;
    /**
     * Either the fragment added in onCreate or the one the FragmentManager restored; refresh casts
     * it to MemoFragment.
     */
    private Fragment fragment;
    /**
     * The same object is passed as fragment arguments and as write-screen extras.
     */
    private Bundle mBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_board);

        etSearch = findViewById(R.id.et_search);
        fabWrite = findViewById(R.id.fab_write);
        View btnSearchRemove = findViewById(R.id.btn_search_remove);

        findViewById(R.id.btn_search).setOnClickListener(this);
        btnSearchRemove.setOnClickListener(this);
        fabWrite.setOnClickListener(this);

        addTextChangeListener(etSearch, btnSearchRemove);
        setEditorActionListener(etSearch);

        // An empty bundle is the fallback when there are no extras, so the flag below always has a
        // bundle to go into.
        mBundle = new Bundle();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                mBundle = extras;
                mActionBarTitle = mBundle.getString(Constants.KEY_TITLE);
            }
        }
        // Makes the fragment request its first page in onCreateView.
        mBundle.putBoolean(Constants.KEY_IS_REQUEST, true);
        // Recreated (after a rotation, say): the restored list fragment stays the only one.
        fragment = getSupportFragmentManager().findFragmentById(R.id.fl_memo_list);
        if (fragment != null) {
            return;
        }
        fragment = MemoFragment.newInstance(mBundle);

        FragmentManager fg = getSupportFragmentManager();
        FragmentTransaction ft = fg.beginTransaction();
        ft.add(R.id.fl_memo_list, fragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title stays null when the intent carried no extras.
        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, mActionBarTitle);
        }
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
                // Clearing the text also fires the watcher, which hides this button; refresh("")
                // then reloads the unfiltered list.
                etSearch.setText("");
                refresh("");
                break;
            case R.id.fab_write:
                // The write type is added to the shared bundle before the write screen is
                // launched.
                mBundle.putString(Constants.KEY_WRITE_TYPE, Constants.VALUE_WRITE_MEMO);
                // REQUEST_WRITE_MEMO is matched in onActivityResult.
                goPageForResult(ReviewWriteActivity.class, mBundle, Constants.REQUEST_WRITE_MEMO);
                break;
        }
    }

    private void searchAction() {
        String keyword = etSearch.getText().toString();
        // Blank input is ignored: "  " trims to length 0 and nothing happens. A non-blank keyword
        // is passed on untrimmed.
        if (!TextUtils.isEmpty(keyword) && keyword.trim().length() > 0) {
            refresh(keyword);
        }
    }

    private void refresh(String keyword) {
        // Focus is cleared before reloading; the fragment also hides the keyboard when it
        // requests.
        etSearch.clearFocus();
        if (fragment != null) {
            ((MemoFragment) fragment).onRefresh(keyword);
        }
    }

    private void addTextChangeListener(EditText editText, final View btnSearchRemove) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (btnSearchRemove != null) {
                    // The remove button is visible only while the field holds text.
                    btnSearchRemove.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setEditorActionListener(EditText editText) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; other actions return false so default
                // handling still runs.
                boolean handled = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        searchAction();
                        handled = true;
                        break;
                    default:
                        break;
                }
                return handled;
            }
        });
    }

    @Override
    protected void addIdCardPage() {
        // The write button is hidden while the ID card page is shown and restored when it is
        // removed.
        fabWrite.setVisibility(View.GONE);
        super.addIdCardPage();
    }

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
                // Only RESULT_OK clears the search and reloads; a cancelled write leaves the list
                // as it was.
                if (resultCode == Activity.RESULT_OK) {
                    etSearch.setText("");
                    refresh("");
                }
                break;
        }
    }
}
