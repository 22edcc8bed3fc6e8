/*
 * Shows the journeyapps CaptureActivity barcode scanner with an ActionBarView laid over it, titled
 * for the book location and closing the screen on any action bar click. It registers as a
 * NetworkController response listener in onCreate and removes itself in onDestroy.
 */
package mmm.slpck.chungbuk.ui.search;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.journeyapps.barcodescanner.CaptureActivity;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.ui.common.ActionBarView;

public class MyLocationActivity extends CaptureActivity implements View.OnClickListener, ResponseListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* add action bar over the scanner view */
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		ActionBarView actionbar = new ActionBarView(this);
		actionbar.setTitleMode(ActionBarView.ActionBarMode.CLOSE_TITLE_ID, R.string.my_book_location);
		// addContentView adds the action bar on top of the scanner's existing layout instead of
		// replacing it as setContentView would.
		addContentView(actionbar, layoutParams);
		actionbar.setActionBarListener(new ActionBarView.OnActionBarListener() {
			@Override
			public void onActionBarClick(int actionEvent) {
				// actionEvent is not checked, so any action bar button closes the scanner.
				finish();
			}
		});

		NetworkController.getInstance().addResponseListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addResponseListener in onCreate.
		NetworkController.getInstance().removeResponseListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}

	}

	@Override
	public void onResponseSuccess(String url, String result) {
		if (isFinishing())
			return;
	}

	@Override
	public void onResponseError(String url, VolleyError error) {
		if (isFinishing())
			return;

	}
}
