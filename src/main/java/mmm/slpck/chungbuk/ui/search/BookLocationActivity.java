/*
 * Shows where a library book sits. The header fields come from the launching intent's extras. The
 * displayed barcode is then sent to the book-location service, and the first returned item fills
 * the shelf text, the optional column view and a WebView map page. Scanning a QR code through the
 * ZXing scanner stores its text in qrContent. That text is checked against the map name from the
 * last location reply, and on success the map page is reloaded with the QR added to its query. The
 * same barcode and QR are handed to BookLocationDetailActivity for a full-screen map. Network
 * replies arrive through the shared NetworkController listener and are filtered by tag.
 */
package mmm.slpck.chungbuk.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.data.BookLocationInfoData;
import mmm.slpck.chungbuk.data.ResultData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.parser.XmlParser;
import mmm.slpck.chungbuk.ui.common.ActionBarView;
import mmm.slpck.chungbuk.ui.common.BaseActivity;
import mmm.slpck.chungbuk.ui.common.LibraryColumnView;

public class BookLocationActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    String bookId = "";

    TextView tv_barcode;
    TextView tv_location;
    TextView tv_mark_no;
    TextView tv_status;
    TextView tv_repayment_day;
    View ll_repayment_day;
    TextView tv_preservation_no;
    View ll_preservation_no;

    TextView locationInfo;
    ImageButton btnMapDetail;
    Button btnMyLocation;
    LinearLayout mapView;
    LinearLayout emptyView;
    TextView emptyTextView;

    LibraryColumnView columnView;
    Button btnDetail;
    /**
     * Tracks what the detail button has toggled to: false shows the WebView map and the map
     * button, true shows the column view in their place.
     */
    boolean isShowColumn = false;

    WebView libraryWebView;
    /**
     * Text of the last scanned QR code; while it is empty or null, map URLs carry no position. It
     * is cleared again when the position check is rejected or either request fails.
     */
    String qrContent = "";
    /**
     * Map name from the first item of the location reply, sent with the QR text in the position
     * check; it stays empty until that reply has arrived.
     */
    String mapName = "";

    String preservationNo = "";

    /**
     * Last parsed location reply, replaced on every BOOK_LOCATION_INFO success.
     */
    BookLocationInfoData bookLocationInfoData = null;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_book_location );

        // 제목
        TextView title=(TextView)findViewById(R.id.tv_title);
        tv_barcode=(TextView)findViewById(R.id.tv_barcode);
        tv_location=(TextView)findViewById(R.id.tv_location);
        tv_mark_no=(TextView)findViewById(R.id.tv_mark_no);
        tv_status = (TextView)findViewById(R.id.tv_status);
        tv_repayment_day=(TextView)findViewById(R.id.tv_repayment_day);
        ll_repayment_day=findViewById(R.id.ll_repayment_day);
        tv_preservation_no = (TextView)findViewById(R.id.tv_preservation_no);
        ll_preservation_no = findViewById(R.id.ll_preservation_no);

        locationInfo = (TextView)findViewById(R.id.locationInfo);
        mapView = (LinearLayout)findViewById(R.id.mapView);
        emptyView = (LinearLayout)findViewById(R.id.emptyView);
        emptyTextView = (TextView)findViewById(R.id.emptyTextView);
        columnView = (LibraryColumnView)findViewById(R.id.libraryColumnView);

        btnMapDetail = (ImageButton)findViewById(R.id.btn_detail_map);
        btnMyLocation = (Button)findViewById(R.id.btn_my_location);
        btnDetail = (Button)findViewById(R.id.btn_detail);

        Intent intent = getIntent();
        if( intent != null ) {
            Bundle bundle = intent.getExtras();
            if( bundle != null ) {
                // Extras are read as strings; a missing key gives null, which setText shows as
                // empty text.
                title.setText(bundle.getString( "bookTitle" ));
                tv_barcode.setText(bundle.getString( "barcode" ));
                tv_location.setText(bundle.getString( "location" ));
                tv_mark_no.setText(bundle.getString( "callNo" ));
                preservationNo = bundle.getString( "preservationNo" );
                // The preservation-number row is shown only for a non-empty value; both null and
                // an empty string hide it.
                if (preservationNo != null && !preservationNo.equals("")) {
                    ll_preservation_no.setVisibility(View.VISIBLE);
                    tv_preservation_no.setText(preservationNo);
                }else {
                    ll_preservation_no.setVisibility(View.GONE);
                }
                String circulationState = bundle.getString("circulationState");
                tv_status.setText(circulationState);
                tv_repayment_day.setText(bundle.getString("dueDate"));
                // Three status cases. With no circulation state, the due-date row is hidden and
                // itemState, if present, replaces the status text in color_ef561a. The
                // loan-available state hides the due date and uses color_23be77. Any other state
                // shows the due-date row in color_ef561a.
                if(TextUtils.isEmpty(circulationState)) {
                    ll_repayment_day.setVisibility(View.GONE);

                    String itemState = bundle.getString("itemState");
                    if (itemState != null && !itemState.equals("")) {
                        tv_status.setText(itemState);
                        tv_status.setTextColor(ContextCompat.getColor(tv_status.getContext(), R.color.color_ef561a));
                    }
                }else if("대출가능".equals(circulationState)){
                    ll_repayment_day.setVisibility(View.GONE);
                    tv_status.setTextColor(ContextCompat.getColor(tv_status.getContext(), R.color.color_23be77));
                }else{
                    ll_repayment_day.setVisibility(View.VISIBLE);
                    tv_status.setTextColor(ContextCompat.getColor(tv_status.getContext(), R.color.color_ef561a));
                }
            }
        }

        btnMapDetail.setOnClickListener(this);
        btnMyLocation.setOnClickListener(this);
        btnDetail.setOnClickListener(this);

        // Registered before the request is sent so this activity receives its reply; it is removed
        // again in onDestroy.
        NetworkController.getInstance().addResponseListener(this);

        // The WebView must be set up before requesting, because a successful reply calls
        // refreshWebview on it.
        initWebView();

        // Uses the barcode text just set from the extras as the lookup key, so this must follow
        // the extras handling above.
        requestBookLocationInfo();

    }

    /**
     * Configures the map WebView with JavaScript on, pinch zoom, the page fitted to the screen
     * width, no cache so each load fetches the page again, and UTF-8 as the default text encoding.
     */
    private void initWebView(){
        libraryWebView = (WebView)findViewById(R.id.libraryWebView);
        libraryWebView.getSettings().setJavaScriptEnabled(true);
        libraryWebView.getSettings().setBuiltInZoomControls(true);
        libraryWebView.getSettings().setSupportZoom(true);
        libraryWebView.getSettings().setLoadWithOverviewMode(true);
        libraryWebView.getSettings().setUseWideViewPort(true);
        libraryWebView.getSettings().setCacheMode ( WebSettings.LOAD_NO_CACHE ) ;
        libraryWebView.getSettings().setDefaultTextEncodingName( "UTF-8" );
    }

    /**
     * Builds the map page URL from the displayed barcode, adding the QR text only when one is
     * held. For barcode 123 and QR abc the query becomes ?barcodeNO=123&myLocationQR=abc, with
     * both values appended as they are.
     */
    private void refreshWebview(){
        if(qrContent != null && qrContent.length() > 0) {
            libraryWebView.loadUrl(RestApi.getUrl(RestApi.BOOK_LOCATION_INFO_MOBILE) + "?barcodeNO=" + tv_barcode.getText().toString() + "&myLocationQR=" + qrContent);
        }else{
            libraryWebView.loadUrl(RestApi.getUrl(RestApi.BOOK_LOCATION_INFO_MOBILE) + "?barcodeNO=" + tv_barcode.getText().toString());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // mActionbar comes from BaseActivity and is checked for null, so the title is set only
        // when an action bar exists.
        if( mActionbar != null ) {
            mActionbar.setTitleMode( ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.book_detail_info );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    //********************************** Network 처리 **********************************//

    /**
     * 도서위치정보 요청
     */
    private void requestBookLocationInfo(){
        // The indicator is hidden again in onResponseSuccess or onResponseError for this request's
        // tag.
        showLoading();
        NetworkController.getInstance().requestBookLocationInfo(tv_barcode.getText().toString());
    }

    /**
     * 내 위치정보 확인 요청
     */
    private void requestBookMyLocationCheck(){
        showLoading();
        // Sends the scanned QR text with the map name from the last location reply; if that reply
        // never succeeded, mapName is still empty.
        NetworkController.getInstance().requestBookMyLocationCheck(qrContent, mapName);
    }

    @Override
    public void onResponseSuccess( String tag, String response ) {
        // Loading is hidden before the finishing check, so the indicator is dismissed even when
        // the screen is closing.
        hideLoading();
        if( isFinishing() )
            return;

        // Replies are matched by tag, and tags of other requests fall through both branches
        // untouched.
        if (RestApi.BOOK_LOCATION_INFO.equals(tag)){
            bookLocationInfoData = XmlParser.getParsingData( tag, response, BookLocationInfoData.class );
            // Result code "0" is the success case; any other code shows the empty view with the
            // server's message.
            if("0".equals(bookLocationInfoData.getResultCd())) {
                // 검색결과 있음
                if(bookLocationInfoData.getList().size() > 0) {
                    mapView.setVisibility(View.VISIBLE);
                    // Only the first item is used, even when the list holds several.
                    BookLocationInfoData.Item item = bookLocationInfoData.getList().get(0);

                    mapName = item.getMapName();
                    locationInfo.setText(item.getShelfInfo());

                    if ("Y".equals(item.getColumnUseYN())){
                        btnDetail.setVisibility(View.VISIBLE);
                        // The server's column number is lowered by one before it reaches the view:
                        // totalColumnCnt "5" and bookColumnNo "3" pass 5 and 2.
                        columnView.setColumnData(Integer.parseInt(item.getTotalColumnCnt()), Integer.parseInt(item.getBookColumnNo())-1);
                    }else{
                        // INVISIBLE rather than GONE keeps the button's space in the layout.
                        btnDetail.setVisibility(View.INVISIBLE);
                    }

                    libraryWebView.setVisibility(View.VISIBLE);
                    refreshWebview();
                } else {
                    // An empty list shows the empty view with its default text, since
                    // emptyTextView is left unchanged here.
                    emptyView.setVisibility(View.VISIBLE);
                }
            }else{
                emptyView.setVisibility(View.VISIBLE);
                emptyTextView.setText(bookLocationInfoData.getResultMsg());
            }
        } else if (RestApi.BOOK_MY_LOCATION_CHECK.equals(tag)){
            ResultData resultData = XmlParser.getParsingData( tag, response, ResultData.class );
            if("0".equals(resultData.getResultCd())) {

                // A confirmed position reloads the map with qrContent included in the query.
                refreshWebview();
            }else{
                // A rejected code is cleared and the server's message is shown in a one-button
                // dialog.
                qrContent = "";
                showOneBtnDialog(resultData.getResultMsg());
            }
        }
    }

    @Override
    public void onResponseError( String tag, VolleyError error ) {
        hideLoading();
        if( isFinishing() )
            return;

        // Both requests of this screen share one error path; other tags are ignored.
        if (RestApi.BOOK_LOCATION_INFO.equals(tag) || RestApi.BOOK_MY_LOCATION_CHECK.equals(tag)) {
            // An unchecked QR code is not kept for later map loads or the detail screen.
            qrContent = "";
            showOneBtnDialog(R.string.error_connect_network);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Click Event
    //
    /////////////////////////////////////////////////////////////////////////////
    @Override
    public void onClick( View v ) {

        switch( v.getId() ) {
            case R.id.btn_detail:
                // Each press flips isShowColumn. True hides the WebView and the map button and
                // shows the column view; false restores them, and the label switches along with
                // it.
                isShowColumn = !isShowColumn;
                btnDetail.setText(isShowColumn ? "서가보기" : "상세보기");
                libraryWebView.setVisibility(isShowColumn ? View.GONE : View.VISIBLE);
                btnMapDetail.setVisibility(isShowColumn ? View.GONE : View.VISIBLE);
                columnView.setVisibility(isShowColumn ? View.VISIBLE : View.GONE);
                break;
            case R.id.btn_detail_map:
                // Passes the barcode and current QR text under the keys BookLocationDetailActivity
                // reads, so the full-screen map loads the same query; qrContent may be empty.
                Bundle bundle = new Bundle();
                bundle.putString("barcodeNO", tv_barcode.getText().toString());
                bundle.putString("myLocationQR", qrContent);
                goPage(BookLocationDetailActivity.class, bundle);
                break;
            case R.id.btn_my_location:
                // Starts the ZXing scan with MyLocationActivity as the capture screen and a locked
                // orientation; the result returns through onActivityResult.
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.setCaptureActivity(MyLocationActivity.class);
                integrator.setOrientationLocked(true);
                integrator.initiateScan();
                break;
        }
    }

    /**
     * QR 코드 처리
     */
    @Override
    protected void onActivityResult (int requestCode , int resultCode , Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        Log.e("QR", "result.getContents() : " + result.getContents());
        // Every result replaces the held QR text, so a cancelled scan, which ZXing reports with
        // null contents, also drops the previous code.
        qrContent = result.getContents();

        // Only non-empty text is checked with the server; the map is reloaded once that check
        // succeeds.
        if( !TextUtils.isEmpty( qrContent ) ) {
            requestBookMyLocationCheck();
        }
    }
}
