/*
 * Shows the book loan guide, whose button opens BookNfcActivity for a result with request code
 * REQUEST_NFC_LOAN and no extras. onActivityResult logs the returned request and result codes and
 * takes no further action for that request.
 */
package mmm.slpck.chungbuk.ui.loan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.common.Constants;
import mmm.slpck.chungbuk.ui.common.ActionBarView;
import mmm.slpck.chungbuk.ui.common.BaseActivity;
import mmm.slpck.chungbuk.util.CLog;

/**
 * 도서 대출 안내 화면 Class
 */
public class BookLoanActivity extends BaseActivity {
    /**
     * Information screen whose button starts NFC book loan with REQUEST_NFC_LOAN.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_loan);

        findViewById(R.id.btn_book_loan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null gives the NFC screen no extras, because that screen gets the book
                // ID from the tag itself. The result comes back to onActivityResult below.
                goPageForResult(BookNfcActivity.class, null, Constants.REQUEST_NFC_LOAN);
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.book_loan);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes are logged before the switch, which has no action for either case.
        CLog.debug("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);

        switch (requestCode) {
            case Constants.REQUEST_NFC_LOAN:
                break;

            default:
                break;
        }
    }
}
