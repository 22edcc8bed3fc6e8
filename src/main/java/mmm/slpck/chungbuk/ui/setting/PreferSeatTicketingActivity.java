/*
 * Shows a reading room's seat map in a WebView and books the seat the page picks through a
 * JavaScript bridge. The room comes from the intent extras room_no and room_gb; without extras the
 * activity closes at once. A page call to setSeat sends a request through the shared
 * NetworkController, and the reply comes back to onResponseSuccess or onResponseError, since the
 * activity is a listener from onCreate to onDestroy. A result code of "0" closes the screen with
 * RESULT_OK; any other outcome, or a bridge failure call, shows a one-button dialog whose button
 * reloads the page.
 */
package mmm.slpck.chungbuk.ui.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.VolleyError;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.data.ResultData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.parser.XmlParser;
import mmm.slpck.chungbuk.ui.common.ActionBarView;
import mmm.slpck.chungbuk.ui.common.BaseActivity;
import mmm.slpck.chungbuk.ui.dialog.BaseDialog;
import mmm.slpck.chungbuk.ui.dialog.DialogFactory;
import mmm.slpck.chungbuk.ui.dialog.OnDialogEventListener;
import mmm.slpck.chungbuk.util.CLog;

public class PreferSeatTicketingActivity extends BaseActivity implements ResponseListener {

    private WebView webView;
    /**
     * Covers page loads only, apart from the base class's request indicator; created on the first
     * page start and reused after that.
     */
    private BaseDialog mWebLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefer_seat_ticketing);

        initWebView();
        loadWebUrl();

        // Paired with the removal in onDestroy, so replies from the shared controller stop
        // reaching a destroyed activity.
        NetworkController.getInstance().addResponseListener(this);
    }

    private void initWebView() {
        webView = (WebView)findViewById(R.id.web_view);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new CustomWebViewClient());
        // Page scripts reach the bridge as "mobile"; only its @JavascriptInterface methods can be
        // called from the page.
        webView.addJavascriptInterface(new JavascriptSeatInterface(), "mobile");
        webView.getSettings().setJavaScriptEnabled(true); //js 사용
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true); //와이드뷰포트 사용(pc화면처럼 크게 조정)
        // Turns off the cache so each load and reload fetches current seat occupancy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

    }

    /**
     * Ties the page loading dialog to each page load: shown when a load starts, dismissed when it
     * finishes.
     */
    private class CustomWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showWebLoading();

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideWebLoading();
        }
    }

    /**
     * Builds the seat map address from the extras: room_no "3" and room_gb "A" give the SEAT_MAP
     * base followed by "?roomNo=3&searchGB=A". A missing key is concatenated as the text "null".
     */
    private void loadWebUrl() {
        String url = null;

        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                String roomNo = bundle.getString("room_no");
                String roomGb = bundle.getString("room_gb");

                url = RestApi.getUrl(RestApi.SEAT_MAP);
                url += "?roomNo=" + roomNo;
                url += "&searchGB=" + roomGb;
            }
        }

        // The url stays null only when there is no intent or no extras bundle, and then the screen
        // closes without loading anything.
        if (TextUtils.isEmpty(url)) {
            CLog.error("Invalid url");
            finish();
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (null != mActionbar) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.prefer_seat_select);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Also runs right after onCreate's first load, and again on each return to the screen.
        if (null != webView) {
            webView.reload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        NetworkController.getInstance().removeResponseListener(this);
    }

    /**
     * The loading indicator shown here is hidden by both response handlers for this tag.
     */
    private void requestSeatTicketing(String roomNo, String seatNo) {
        showLoading();
        NetworkController.getInstance().setPreferSeat(roomNo, seatNo);
    }

    @Override
    public void onResponseSuccess(String tag, String response) {
        if (isFinishing()) {
            return;
        }

        // The controller is shared, so replies to other requests arrive here too; only the seat
        // insert tag is handled.
        if (RestApi.INSERT_MY_SELECT_SEAT.equals(tag)) {
            final ResultData result = XmlParser.getParsingData(tag, response, ResultData.class);
            hideLoading();

            // "0" is the success code: the caller receives RESULT_OK and this screen closes.
            if ("0".equals(result.getResultCd())) {
                setResult(RESULT_OK);
                finish();
            } else {
                String resultMsg = getResultErrorMsg(result.getResultMsg());
                showOneBtnDialogForWebRefresh(resultMsg);
            }
        }
    }

    @Override
    public void onResponseError(String tag, VolleyError error) {
        if (isFinishing()) {
            return;
        }

        if (RestApi.INSERT_MY_SELECT_SEAT.equals(tag)) {
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
        }
    }

    protected void showWebLoading() {
        if (null == mWebLoading) {
            mWebLoading = DialogFactory.newLoadingDialog(this, false);
        }
        mWebLoading.show();
    }

    protected void hideWebLoading() {
        if (null != mWebLoading) {
            mWebLoading.dismiss();
        }
    }

    private void showOneBtnDialogForWebRefresh(final String msg) {
        // Also reached from the page's bridge thread: the dialog is built and shown on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The button reloads the page so the map shows the seat state after the failed
                // attempt.
                BaseDialog dialog = DialogFactory.newOneButtonDialog(PreferSeatTicketingActivity.this, msg, new OnDialogEventListener() {
                    @Override
                    public void onDialogButtonClick(int tagId, int buttonId, Object obj) {
                        if (null != webView) {
                            webView.reload();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Bridge for page scripts; its methods run on a WebView bridge thread, not the UI thread.
     */
    public final class JavascriptSeatInterface {
        JavascriptSeatInterface() {}

        @JavascriptInterface
        public void setSeat(String roomNm, final String roomNo, final String seatNo) {
            CLog.debug("setSeat() 열람실명 : " + roomNm + " 열람실번호 : " + roomNo + " 좌석번호 : " + seatNo);
            // Called on the page's bridge thread: the loading dialog belongs on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestSeatTicketing(roomNo, seatNo);
                }
            });
        }

        @JavascriptInterface
        public void setSeatLearn(String param) {
            CLog.debug("setSeatLearn() param : " + param);
            showOneBtnDialogForWebRefresh(param);
        }

        @JavascriptInterface
        public void setSeatFail() {
            CLog.debug("setSeatFail()");
            showOneBtnDialogForWebRefresh(getString(R.string.already_ticketing_seat));
        }
    }
}
