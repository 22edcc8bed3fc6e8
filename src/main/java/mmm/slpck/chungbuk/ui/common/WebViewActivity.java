/*
 * Shows one web page in a WebView. onCreate reads the page address and title from the starting
 * intent's extras, sets up the WebView and loads the page. onStart puts the title in the action
 * bar, and the back key walks the page's own history before closing the screen. The title read in
 * onCreate is kept in mTitle for onStart.
 */
package mmm.slpck.chungbuk.ui.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.common.Constants;
import mmm.slpck.chungbuk.util.CLog;

/**
 * 웹 페이지 화면
 * - "url" extra 의 페이지를 WebView 에 띄우고, KEY_TITLE extra 를 액션바 제목으로 쓴다.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Assigned in initWebView; onBackPressed still checks it for null.
     */
    private WebView webView;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // Must come before loadUrl below, since it is what assigns webView.
        initWebView();

        String url = null;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                url = bundle.getString("url");
                mTitle = bundle.getString(Constants.KEY_TITLE);
            }
        }

        // 주소가 없으면 빈 화면 대신 닫는다
        if (TextUtils.isEmpty(url)) {
            CLog.error("Invalid url");
            finish();
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * 웹뷰 초기화: 페이지 안의 링크도 이 화면에서 열린다
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        // Together with the wide view port below, this starts the page zoomed out to fit its full
        // width on the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Used only for pages that declare no encoding of their own.
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mActionbar != null) {
            // 제목이 넘어오지 않으면 이용교육 제목을 쓴다
            if (TextUtils.isEmpty(mTitle)) {
                mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.use_edu);
            } else {
                mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, mTitle);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 웹 페이지 안에서 이동했으면 이전 페이지로 돌아간다
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
