/*
 * Shows a reading-room seat map in a WebView and lets the user request a seat from it. onCreate
 * builds the map URL from the "room_no" and "room_gb" intent extras and registers the activity
 * with the shared NetworkController, and onDestroy removes that registration. The page calls back
 * through the JavascriptSeatInterface bridge. setSeat asks the user to confirm, and on the right
 * button requestSeatTicketing sends the request, whose ASSIGN_SEAT result or error arrives in
 * onResponseSuccess or onResponseError. Page loads use their own dialog in mWebLoading, kept apart
 * from the base activity's request loading indicator.
 */
package mmm.slpck.chungbuk.ui.room;

import android.annotation.SuppressLint;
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

/**
 * 좌석 발권
 */
public class SeatTicketingActivity extends BaseActivity implements ResponseListener {

    /**
     * Assigned in initWebView and then used by loadWebUrl, onResume and the reload after an error
     * dialog.
     */
    private WebView webView;

    /**
     * Created lazily on the first page start and reused for every later load; it stays null until
     * then, which is why hideWebLoading checks it.
     */
    private BaseDialog mWebLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_seat_ticketing);

        // The order matters because loadWebUrl dereferences webView, which initWebView assigns.
        initWebView();
        loadWebUrl();

        // From here on the response callbacks get results; onDestroy removes the registration so a
        // destroyed activity is no longer called back.
        NetworkController.getInstance().addResponseListener(this);
    }

    /**
     * 웹뷰 초기화
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new CustomWebViewClient());

        // 웹 페이지에서 "mobile" 이름으로 호출할 인터페이스 등록
        webView.addJavascriptInterface(new JavascriptSeatInterface(), "mobile");

        // JavaScript must be on for the page to reach the "mobile" bridge registered above.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // With the cache off, each load and reload fetches the page again instead of showing a
        // stored copy of the seat map.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setDefaultTextEncodingName("UTF-8");
    }

    /**
     * 전달받은 url 로딩
     */
    private void loadWebUrl() {
        Intent in = getIntent();
        String room_no, room_gb;
        // url stays null when there is no intent or no extras, and the emptiness check below turns
        // that into finish().
        String url = null;
        if (in != null) {
            Bundle bundle = in.getExtras();
            if (bundle != null) {
                room_no = bundle.getString("room_no");
                room_gb = bundle.getString("room_gb");

                // For example, room_no "3" and room_gb "A" give the SEAT_MAP URL followed by
                // "?roomNo=3&searchGB=A"; a missing extra is concatenated as the text "null".
                url = RestApi.getUrl(RestApi.SEAT_MAP);
                url += "?roomNo=" + room_no;
                url += "&searchGB=" + room_gb;
            }
        }
        if (TextUtils.isEmpty(url)) {
            CLog.error("Invalid url");
            // Without a URL there is nothing to show, so the screen closes instead of staying on a
            // blank WebView.
            finish();
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (null != mActionbar) {
            // The title is set only when the base activity has provided an action bar.
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.seat_ticketing);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != webView) {
            // Runs on every return to the foreground, including the first resume just after
            // onCreate's loadUrl, so the seat map is fetched again each time.
            webView.reload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        NetworkController.getInstance().removeResponseListener(this);
        // Dismisses the page-load dialog so it is not left open when the activity goes away.
        hideWebLoading();
    }

    /**
     * 좌석발권 요청
     *
     * @param room_no
     * @param seat_no
     */
    private void requestSeatTicketing(String room_no, String seat_no) {
        // The loading indicator shown here is hidden in both ASSIGN_SEAT callbacks, on success and
        // on error.
        showLoading();
        NetworkController.getInstance().setSeatTicketing(room_no, seat_no);
    }


    @Override
    public void onResponseSuccess(String tag, String response) {
        if (isFinishing()) {
            return;
        }

        // Only the seat-assignment reply concerns this screen, and responses with other tags are
        // ignored.
        if (RestApi.ASSIGN_SEAT.equals(tag)) {
            ResultData result = XmlParser.getParsingData(tag, response, ResultData.class);

            hideLoading();

            // Result code "0" is taken as success, and its dialog closes the screen with
            // RESULT_OK; any other code shows the server message, and confirming it reloads the
            // map so the user can pick again.
            if ("0".equals(result.getResultCd())) {
                showCompleteTicketing(result.getResultMsg());
            } else {
                showOneBtnDialogForWebRefresh(getResultErrorMsg(result.getResultMsg()));
            }
        }
    }

    @Override
    public void onResponseError(String tag, VolleyError error) {
        if (isFinishing()) {
            return;
        }

        if (RestApi.ASSIGN_SEAT.equals(tag)) {
            // Unlike a failed result code, a network error shows a plain dialog and does not
            // reload the map.
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
        }
    }

    protected void showWebLoading() {
        if (null == mWebLoading) {
            mWebLoading = DialogFactory.newLoadingDialog(this, false);
        }
        // The dialog is not shown while the activity is finishing, but it stays stored so
        // hideWebLoading can still dismiss it.
        if (!isFinishing()) {
            mWebLoading.show();
        }
    }

    protected void hideWebLoading() {
        if (null != mWebLoading) {
            mWebLoading.dismiss();
        }
    }

    /**
     * 확인 다이얼로그를 보여주면서 확인 버튼을 누를시 웹 페이지를 reload.
     * 지정된 message를 보여줌.
     *
     * @param msg
     */
    private void showOneBtnDialogForWebRefresh(final String msg) {
        // This method is also reached from JavaScript interface calls, on the page's bridge
        // thread: the dialog is built and shown on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Confirming the dialog reloads the seat map, so after a failure the page shows
                // the seats as they are now.
                BaseDialog dialog = DialogFactory.newOneButtonDialog
                        (SeatTicketingActivity.this, msg, new OnDialogEventListener() {
                            @Override
                            public void onDialogButtonClick(int tagId, int buttonId, Object tag) {
                                if (null != webView){
                                    // Posted to the WebView's thread, where reload must run.
                                    webView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            webView.reload();
                                        }
                                    });
                                }
                            }
                        });
                dialog.show();
            }
        });
    }

    /**
     * 좌석발권 완료 화면 보여주기
     */
    private void showCompleteTicketing(String result_msg) {
        // Confirming the completion message reports RESULT_OK to the caller and closes the seat
        // map.
        BaseDialog dialog = DialogFactory.newOneButtonDialog(this, result_msg, new OnDialogEventListener() {
            @Override
            public void onDialogButtonClick(int tagId, int buttonId, Object tag) {
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog.show();
    }


    /**
     * 기본 웹창 관리
     */
    private class CustomWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // This runs for every page start, each reload included, so the loading dialog appears
            // on every refresh.
            showWebLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 웹페이지가 로딩된 후에 로딩 다이얼로그를 종료합니다.
            hideWebLoading();
        }
    }

    public final class JavascriptSeatInterface {

        JavascriptSeatInterface() {
        }

        /**
         * Seat No onClikc javascript
         *
         * @param roomNm  열람실 명
         * @param roomNo  열람실 번호
         * @param seatNo  좌석번호
         */
        @JavascriptInterface
        public void setSeat(String roomNm, final String roomNo, final String seatNo) {
            CLog.debug("setSeat() 열람실명 : " + roomNm + " 열람실번호 : " + roomNo + " 좌석번호 : " + seatNo);
            // The prompt uses the room name and seat number; the room number is kept only for the
            // request.
            final String msg = String.format(getString(R.string.would_you_seat_ticketing), roomNm, seatNo);
            // Called on the page's bridge thread: the dialog belongs on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTwoBtnDialog(msg, new OnDialogEventListener() {
                        @Override
                        public void onDialogButtonClick(int tagId, int buttonId, Object o) {
                            // Only BUTTON_RIGHT sends the request; any other button closes the dialog
                            // without assigning a seat.
                            if (buttonId == BaseDialog.BUTTON_RIGHT) {
                                requestSeatTicketing(roomNo, seatNo);
                            }
                        }
                    });
                }
            });
        }

        /**
         * 웹 페이지에서 전달한 메시지를 보여줌
         *
         * @param param 보여줄 메시지
         */
        @JavascriptInterface
        public void setSeatLearn(String param) {
            CLog.debug("setSeatLearn() param : " + param);
            // Shows the page's message and reloads the map when it is confirmed, the same as
            // setSeatDVD.
            showOneBtnDialogForWebRefresh(param);
        }

        /**
         * 웹 페이지에서 전달한 메시지를 보여줌
         *
         * @param param 보여줄 메시지
         */
        @JavascriptInterface
        public void setSeatDVD(String param) {
            CLog.debug("setSeatDVD() param : " + param);
            showOneBtnDialogForWebRefresh(param);
        }

        /**
         * 이미 선택된 좌석임. 다시 시도하라는 메시지를 보여줌.
         */
        @JavascriptInterface
        public void setSeatFail() {
            CLog.debug("setSeatFail()");
            // The message comes from resources, and confirming it reloads the map so the seat
            // shows as taken.
            showOneBtnDialogForWebRefresh(getString(R.string.already_ticketing_seat));
        }

    }
}
