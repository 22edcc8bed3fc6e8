/*
 * One editor screen serves three modes chosen by the write type in the intent extras: writing a
 * review, editing a review, or writing a memo. onCreate reads the type, the review or group id and
 * the memo type, sets the line limit (120 for reviews, 200 for memos) and fills in the text when
 * editing; onStart picks the action bar title from the same type. Complete sends the text to the
 * NetworkController call for that mode; a reply with result code "0" sets RESULT_OK and finishes,
 * and anything else shows an error dialog. Cancel and back share cancelWrite, which asks for
 * confirmation when text has been entered.
 */
package mmm.slpck.chungbuk.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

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
import mmm.slpck.chungbuk.ui.dialog.BaseDialog;
import mmm.slpck.chungbuk.ui.dialog.OnDialogEventListener;

public class ReviewWriteActivity extends BaseActivity implements ResponseListener {

	private EditText etReview;
	/**
	 * Every read below also defaults to an empty string, so mId is never null.
	 */
	private String mId = "";
	/**
	 * If the key is missing, getString stores null here; all checks call equals on the constant,
	 * so a null type matches no branch.
	 */
	private String mWriteType = "";
	private String mMemoGb = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review_write);

		etReview = (EditText) findViewById(R.id.et_review);

		Intent intent = getIntent();
		if (null != intent) {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				mMemoGb = bundle.getString(Constants.KEY_MEMO_TYPE);
				mWriteType = bundle.getString(Constants.KEY_WRITE_TYPE);

				if (Constants.VALUE_WRITE_REVIEW.equals(mWriteType)) {
					mId = bundle.getString(Constants.KEY_REVIEW_ID, "");
					etReview.setMaxLines(120);
				} else if (Constants.VALUE_EDIT_REVIEW.equals(mWriteType)) {
					String content = bundle.getString(Constants.KEY_REVIEW_TEXT);
					mId = bundle.getString(Constants.KEY_REVIEW_ID, "");
					etReview.setMaxLines(120);

					etReview.setText(content);
				} else if (Constants.VALUE_WRITE_MEMO.equals(mWriteType)) {
					// In memo mode the id comes from the group id key instead of the review id
					// key.
					mId = bundle.getString(Constants.KEY_GROUP_ID, "");
					etReview.setMaxLines(200);
				}
			}
		}

		NetworkController.getInstance().addResponseListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		int resId = 0;

		if (mActionbar != null) {
			// The generic title is used for memos and for any unrecognized type.
			resId = R.string.write_contents;

			if (Constants.VALUE_WRITE_REVIEW.equals(mWriteType))
				resId = R.string.review_write_title;
			else if (Constants.VALUE_EDIT_REVIEW.equals(mWriteType))
				resId = R.string.review_edit_title;

			mActionbar.setTitleMode(ActionBarView.ActionBarMode.CANCEL_TITLE_COMPLETE, resId);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetworkController.getInstance().removeResponseListener(this);

	}

	@Override
	public void onActionBarClick(int actionEvent) {
		switch (actionEvent) {

		// cancel
		case ActionBarView.ACTION_EVENT_LEFT:
			cancelWrite();
			break;

		// complete
		case ActionBarView.ACTION_EVENT_RIGHT:
			requestWrite();
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// Back goes through cancelWrite so that entered text asks for confirmation instead of
		// closing at once.
		cancelWrite();
	}

	private void cancelWrite() {
		hideKeyboard();

		String content = etReview.getText().toString();
		// Only zero-length text closes without asking; text made only of spaces still brings up
		// the dialog.
		if (!TextUtils.isEmpty(content)) {
			// The memo message is the default, and the review types override it.
			int resId = R.string.cancel_memo_write;

			if (Constants.VALUE_WRITE_REVIEW.equals(mWriteType))
				resId = R.string.cancel_review_write;
			else if (Constants.VALUE_EDIT_REVIEW.equals(mWriteType))
				resId = R.string.cancel_review_edit;

			showTwoBtnDialog(resId, new OnDialogEventListener() {
				@Override
				public void onDialogButtonClick(int tag, int buttonId, Object value) {
					// confirm button
					if (buttonId == BaseDialog.BUTTON_RIGHT)
						finish();
				}
			});
		} else {
			finish();
		}
	}

	private void requestWrite() {
		String text = etReview.getText().toString();
		// Only zero-length text is skipped; text made only of spaces is still sent.
		if (TextUtils.isEmpty(text))
			return;

		// Loading is hidden in the reply handlers once one of these urls answers.
		showLoading();
		hideKeyboard();
		if (Constants.VALUE_WRITE_REVIEW.equals(mWriteType))
			NetworkController.getInstance().writeReview(mId, text);
		else if (Constants.VALUE_EDIT_REVIEW.equals(mWriteType))
			NetworkController.getInstance().editReview(mId, text);
		else if (Constants.VALUE_WRITE_MEMO.equals(mWriteType)) {
			// VALUE_GROUP_MEMO goes to the group memo call and any other type goes to the plain
			// memo call. If "key_memo_type" was missing, mMemoGb is null and this line throws.
			if (mMemoGb.equals(Constants.VALUE_GROUP_MEMO))
				NetworkController.getInstance().writeGroupMemo(mId, text);
			else
				NetworkController.getInstance().writeMemo(mMemoGb, mId, "", text);
		}
	}

	@Override
	public void onResponseSuccess(String url, String result) {
		if (isFinishing())
			return;

		/* define parser request url */
		if (RestApi.WRITE_GROUP_MEMO.equals(url) || RestApi.UPDATE_BOOK_REVIEW.equals(url) || RestApi.WRITE_BOOK_REVIEW.equals(url)
				|| RestApi.WRITE_MEMO.equals(url)) {
			// All four write urls share the same ResultData reply shape.
			ResultData data = XmlParser.getParsingData(url, result, ResultData.class);

			// set response code
			if ("0".equals(data.getResultCd())) {
				// RESULT_OK tells the calling screen that the content was saved.
				setResult(RESULT_OK);
				finish();
			} else {
				showOneBtnDialog(R.string.error_connect_network);
			}
			hideLoading();
		}
	}

	@Override
	public void onResponseError(String url, VolleyError error) {
		if (isFinishing())
			return;

		/* define parser request url */
		if (RestApi.WRITE_GROUP_MEMO.equals(url) || RestApi.UPDATE_BOOK_REVIEW.equals(url) || RestApi.WRITE_BOOK_REVIEW.equals(url)
				|| RestApi.WRITE_MEMO.equals(url)) {
			// The text stays in the editor after an error, so the user can press complete again.
			showOneBtnDialog(R.string.error_connect_network);
			hideLoading();
		}
	}
}
