/*
 * Shows the mobile ID card, with name, number, department and a QR code fetched from the server.
 * Screen capture is blocked, and the screen is pushed to full brightness while the card is
 * visible. Each onResume calls requestIdCard, which shows the spinner and asks NetworkController
 * for the card. The reply comes back to onResponseSuccess or onResponseError because onCreate
 * registers this activity as a listener. A successful reply fills the text views and starts
 * QrCodeTask, whose onPostExecute hides the spinner. setBrightness records the user's brightness
 * and mode once, and onPause writes them back.
 */
package mmm.slpck.chungbuk.ui.idcard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import mmm.slpck.chungbuk.MyApplication;
import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.custom.CustomQRCodeWriter;
import mmm.slpck.chungbuk.data.IdCardData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.parser.XmlParser;
import mmm.slpck.chungbuk.ui.common.ActionBarView;
import mmm.slpck.chungbuk.ui.common.BaseActivity;

/**
 * 모바일 신분증 Activity
 */
public class IdCard extends BaseActivity implements View.OnClickListener, ResponseListener {
    private TextView mUser_NM, mUser_No, mUser_Dept, mUser_Pat;
    private ImageView mBack, mRefresh, mUser_QR;
    /**
     * Read from the private "preferences" file under REAL_ID in onCreate. It is an empty string
     * when the key is absent.
     */
    private String mReal_ID = null;
    private SharedPreferences preference = null;
    private ImageView mUserPicture;

    private Context mContext = null;
    private boolean isWidget;

    private ProgressDialog loagindDialog;

    /**
     * -1 means nothing has been recorded yet. The first setBrightness call stores the system
     * brightness (0-255) here and the mode in prevAutoBright. A value still at -1 is skipped by
     * setBrightness's >= 0 guards, so a failed read is never written back.
     */
    private int prevBright = -1;
    private int prevAutoBright = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.id_card);
        mContext = IdCard.this;
        final Window window = getWindow();

        /* 스크린 캡쳐 방지 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }


        preference = getSharedPreferences("preferences", Context.MODE_PRIVATE);
        mReal_ID = preference.getString("REAL_ID", "");

        mUser_NM = (TextView) findViewById(R.id.user_name);
        mUser_No = (TextView) findViewById(R.id.user_no);
        mUser_Dept = (TextView) findViewById(R.id.dept_name);
        mUser_Pat = (TextView) findViewById(R.id.pat_name);

        // Density 구해오기
        float m_displayScale = mContext.getResources().getDisplayMetrics().density;
        // 텍스트 크기를 density 기준으로 환산
        float m_textSize = (0.35f * (mUser_NM.getTextSize()) / (0.35f * m_displayScale));

        // The 0.35f factors cancel, leaving the pixel size divided by density. setTextSize(float)
        // takes sp, so 42px at density 3.0 becomes 14, which is again 42px at the default font
        // scale.
        mUser_NM.setTextSize(m_textSize);
        mUser_No.setTextSize(m_textSize);
        mUser_Dept.setTextSize(m_textSize);
        mUser_Pat.setTextSize(m_textSize);

        // Registered before any request, so the reply to the getIdCard call made in onResume
        // reaches this activity.
        NetworkController.getInstance().addResponseListener(this);

        // From Android 6.0, writing system brightness needs the WRITE_SETTINGS grant. Without it,
        // the user is sent to this app's page in system settings and brightness is left alone
        // until a later onResume finds the grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (Settings.System.canWrite(MyApplication.getContext()))
                setBrightness(255, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            else {
                Intent i = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                i.setData(Uri.parse("package:" + getPackageName()));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        } else {
            setBrightness(255, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }

        mUser_QR = (ImageView) findViewById(R.id.user_qr);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Puts back the brightness and mode saved on the first setBrightness call, so the user's
        // setting returns whenever this screen leaves the foreground.
        setBrightness(prevBright, prevAutoBright);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.ID_CARD, R.string.mobile_idcard);
        }
    }


    @Override
    public void onActionBarClick(int actionEvent) {
        switch (actionEvent) {
            // ACTION_EVENT_LEFT closes the screen and ACTION_REFRESH reloads the card data.
            case ActionBarView.ACTION_EVENT_LEFT:
                finish();
                break;

            case ActionBarView.ACTION_REFRESH:
                requestIdCard();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Full brightness is applied again on every resume because onPause restored the user's
        // level. This also picks up a grant given on the settings screen opened from onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (Settings.System.canWrite(MyApplication.getContext()))
                setBrightness(255, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        } else {
            setBrightness(255, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }

        // Fresh card data is fetched on every resume, including the first one after onCreate.
        requestIdCard();
    }

    /**
     * 서버로 모바일 신분증 정보를 요청하는 메소드
     */
    public void requestIdCard() {
        showLoading();
        NetworkController.getInstance().getIdCard();
    }


    /**
     * Saves the current system brightness and mode only while the fields are still -1. It then
     * writes the given mode and level, each only when it is zero or more. Failures are printed and
     * ignored, so a denied write leaves the setting unchanged. It is called with 255 and manual
     * mode to brighten, and with the saved pair to restore.
     */
    private void setBrightness(int brightness, int autoBright) {
        if (prevBright == -1) // 이전 밝기 기억
        {
            try {
                prevBright = Settings.System.getInt(MyApplication.getContext().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS);
                // 0 - 255
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (prevAutoBright == -1) // 이전 밝기 모드 기억
        {
            try {
                prevAutoBright = Settings.System.getInt(MyApplication.getContext().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The manual mode has to be set first, or automatic brightness would
        // override the fixed level.
        if (autoBright >= 0) {
            try {
                Settings.System.putInt(MyApplication.getContext().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE, autoBright);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (brightness >= 0) {
            try {
                Settings.System.putInt(MyApplication.getContext().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, brightness);
                // Besides the system setting, the window's own brightness is updated so the change
                // shows on this window at once. Restoring a saved 128, for example, gives 128 /
                // 255f ≈ 0.50.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // Window brightness is a 0.0-1.0 fraction of the 0-255 level; 255 is full
                // brightness for this window only.
                params.screenBrightness = brightness / 255f;
                getWindow().setAttributes(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onResponseSuccess(String tag, String response) {
        if (!isFinishing()) {

            if (RestApi.ID_CARD.equals(tag)) {
                IdCardData result = XmlParser.getParsingData(tag, response, IdCardData.class);

                // Result code "0" means success. Any other code shows the network error dialog and
                // hides the spinner here. On success the spinner stays until QrCodeTask finishes.
                if ("0".equals(result.getResultCd())) {
                    mUser_NM.setText(result.getUserNm());
                    mUser_No.setText(result.getUserId());
                    mUser_Dept.setText(result.getDeptNm());
                    mUser_Pat.setText(result.getPatNm());

                    generateQrCode(result.getQr());

                } else {
                    showOneBtnDialog(R.string.error_connect_network);
                    hideLoading();
                }
            }
        }
    }

    /**
     * The QR text is encoded on a background thread because the per-pixel bitmap fill below is
     * slow.
     */
    private void generateQrCode(String qr) {
        new QrCodeTask().execute(qr);
    }

    /**
     * Builds the QR bitmap off the UI thread, at the size the user_qr view has when the task
     * starts.
     */
    private class QrCodeTask extends AsyncTask<Object, Void, Bitmap> {
        private int width;
        private int height;

        @Override
        protected void onPreExecute() {
            // The view size is read here because onPreExecute runs on the UI thread, before
            // doInBackground.
            width = mUser_QR.getWidth();
            height = mUser_QR.getHeight();
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            Bitmap bitmap = null;

            // If the activity is closing, no bitmap is built and onPostExecute gets null.
            if (isFinishing()) {
                return null;
            }

            String qrInput = (String) params[0];

            CustomQRCodeWriter writer = new CustomQRCodeWriter();

            try {
                // A failure in encode or in createBitmap (for example with a zero width) is
                // printed below and null is returned.
                BitMatrix bitMatrix = writer.encode(qrInput, BarcodeFormat.QR_CODE, width, height);
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                // The matrix is copied cell by cell: set cells become black and the rest white,
                // one pixel per cell of the requested width and height.
                for (int i = 0; i < width; i++) {

                    for (int j = 0; j < height; j++) {
                        bitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                    }
                }
            } catch (WriterException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Nothing happens while finishing. A null bitmap keeps the previous image, but the
            // spinner is still hidden.
            if (!isFinishing()) {
                if (result != null) {
                    mUser_QR.setImageBitmap(result);
                    mUser_QR.invalidate();
                }

                hideLoading();
            }
        }
    }

    @Override
    public void onResponseError(String tag, VolleyError error) {

        if (!isFinishing()) {
            if (RestApi.ID_CARD.equals(tag)) {
                showOneBtnDialog(R.string.error_connect_network);
                hideLoading();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();

        switch (resId) {
            default:
                break;
        }
    }

    /**
     * 하드웨어 버튼/키 관련 처리 핸들러
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the screen after dismissing the dialog if one is set. Because true is
        // returned for every key, no key reaches the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                if (loagindDialog != null)
                    loagindDialog.dismiss();

                finish();
                break;

            default:
                break;
        }

        return true;
    }
}
