/*
 * Shows the book-location map page full screen. It reads the barcode and optional QR text from its
 * extras, configures a WebView as BookLocationActivity does, and loads the mobile location URL
 * once in onCreate; tapping the close image finishes the activity.
 */
package mmm.slpck.chungbuk.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.ui.common.BaseActivity;

public class BookLocationDetailActivity extends BaseActivity {

    WebView libraryWebView;
    /**
     * Set from the "barcodeNO" extra; stays null when the activity starts without extras.
     */
    String barcodeNO;
    /**
     * Set from the "myLocationQR" extra; null or empty means the URL gets no QR parameter.
     */
    String myLocationQR;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_book_location_detail );

        Intent intent = getIntent();
        if( intent != null ) {
            Bundle bundle = intent.getExtras();
            if( bundle != null ) {
                barcodeNO = bundle.getString( "barcodeNO" );
                myLocationQR = bundle.getString( "myLocationQR" );
            }
        }

        ImageView imgView = (ImageView) findViewById( R.id.close );
        imgView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                finish();
            }
        } );
        initWebView();

        // Runs after initWebView, because loadUrl needs the WebView found and configured first.
        refreshWebview();
    }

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

    private void refreshWebview(){
        // The QR parameter is added only for non-empty text, matching the URL BookLocationActivity
        // builds, so this page shows the same location the caller had.
        if(myLocationQR != null && myLocationQR.length() > 0) {
            libraryWebView.loadUrl(RestApi.getUrl(RestApi.BOOK_LOCATION_INFO_MOBILE) + "?barcodeNO=" + barcodeNO + "&myLocationQR=" +myLocationQR);
        }else{
            libraryWebView.loadUrl(RestApi.getUrl(RestApi.BOOK_LOCATION_INFO_MOBILE) + "?barcodeNO=" + barcodeNO);
        }
    }
}
