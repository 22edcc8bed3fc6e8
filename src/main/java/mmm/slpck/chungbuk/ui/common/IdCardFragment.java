/*
 * Shows a mobile ID card: it fetches the card data through the shared NetworkController, fills in
 * the text fields and photo, and renders the returned QR payload to a bitmap on a background
 * AsyncTask. While the fragment is in the foreground it forces the screen to full brightness in
 * manual mode. It remembers the user's level and mode on the first change and writes them back in
 * onPause and onDestroy. The loading view is shown by requestIdCard and hidden when the request
 * fails, when the result code is not "0", or when QR generation ends. A widget flag from the
 * arguments picks the layout and what the close button does.
 */
package mmm.slpck.chungbuk.ui.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.custom.CustomQRCodeWriter;
import mmm.slpck.chungbuk.data.IdCardData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.parser.XmlParser;
import mmm.slpck.chungbuk.ui.dialog.DialogFactory;
import mmm.slpck.chungbuk.util.CLog;

public class IdCardFragment extends Fragment implements ResponseListener, View.OnClickListener {

    private static final String IS_WIDGET_TYPE = "is_widget_type";

    private TextView cardType;
    private TextView tvName;
    private TextView tvStudentId;
    private TextView tvDepartment;
    private TextView tvStudentLevel;

    private ImageView ivPhoto;
    private ImageView ivQrCode;

    private View vLoading;

    /**
     * Brightness level and mode from before the fragment changed them. -1 means not yet read, and
     * setBrightness skips negative values.
     */
    private int prevBright = -1;
    private int prevAutoBright = -1;

    /**
     * True for the widget variant: it selects the widget layout and makes close finish the whole
     * activity.
     */
    private boolean isWidget;

    /**
     * Stores the widget flag in the arguments, so onCreate can read it back even after the system
     * recreates the fragment.
     */
    public static Fragment newInstance(boolean isWidget) {
        IdCardFragment fragment = new IdCardFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_WIDGET_TYPE, isWidget);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.isWidget = getArguments().getBoolean(IS_WIDGET_TYPE, false);
        CLog.debug("is_widget_type : " + this.isWidget);
        // Registers for the controller's responses; the callbacks filter by URL, and onDestroy
        // unregisters.
        NetworkController.getInstance().addResponseListener(this);
        // From Android 6.0, writing system settings needs the user's grant. Without it the app's
        // settings screen is opened instead, and onResume applies the brightness once the user
        // comes back with it granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(getContext())) {
                // Mode 0 is manual, so automatic brightness does not override the fixed level of
                // 255.
                setBrightness(255, 0);
            } else {
                Intent i = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                i.setData(Uri.parse("package:" + getActivity().getPackageName()));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        } else {
            setBrightness(255, 0);
        }
    }

    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(getContext())) {
                setBrightness(255, 0);
            }
        } else {
            setBrightness(255, 0);
        }
    }

    public void onPause() {
        super.onPause();
        // Writes back the level and mode saved on the first setBrightness call; onResume raises
        // the brightness again on return.
        setBrightness(prevBright, prevAutoBright);
    }

    /**
     * The current system values are read only on the first call, before any write, so prevBright
     * and prevAutoBright keep the user's own settings and not the 255 written here. A negative
     * argument leaves that setting untouched. Each step catches its own exception, so one failed
     * read or write does not stop the others. The level is also set on this window so it takes
     * effect at once.
     */
    private void setBrightness(int bright, int isAuto) {
        if (prevBright == -1) {
            try {
                prevBright = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (prevAutoBright == -1) {
            try {
                prevAutoBright = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isAuto >= 0) {
            try {
                Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, isAuto);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (bright >= 0) {
            try {
                Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, bright);
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                // The window takes a 0-1 fraction of the 0-255 setting: 255 is full brightness.
                params.screenBrightness = bright / 255f;
                getActivity().getWindow().setAttributes(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = R.layout.fragment_idcard;
        if (isWidget) {
            layoutId = R.layout.fragment_widget_idcard;
        }
        View rootView = inflater.inflate(layoutId, container, false);

        cardType = (TextView) rootView.findViewById(R.id.cardType);
        tvName = (TextView) rootView.findViewById(R.id.tv_name);
        tvStudentId = (TextView) rootView.findViewById(R.id.tv_student_id);
        tvDepartment = (TextView) rootView.findViewById(R.id.tv_department);
        tvStudentLevel = (TextView) rootView.findViewById(R.id.tv_student_level);
        ivPhoto = (ImageView) rootView.findViewById(R.id.iv_photo);
        ivQrCode = (ImageView) rootView.findViewById(R.id.iv_qr_code);

        vLoading = rootView.findViewById(R.id.loading);

        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        rootView.findViewById(R.id.iv_refresh).setOnClickListener(this);

        // Fetched each time the view is created; the loading view stays up until the response
        // handling ends.
        requestIdCard();

        return rootView;
    }

    protected void showLoading() {
        vLoading.setVisibility(View.VISIBLE);
    }

    protected void hideLoading() {
        vLoading.setVisibility(View.GONE);
    }

    /**
     * Modal message with a single button and no listener.
     */
    protected void showOneBtnDialog(int msgId) {
        DialogFactory.newOneButtonDialog(getContext(), getString(msgId), null).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, prevBright);
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            // A fraction of the saved level; the unsaved -1 gives a negative value, no override.
            params.screenBrightness = prevBright / 255f;
            getActivity().getWindow().setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops callbacks to this fragment, then releases the photo load and both images.
        NetworkController.getInstance().removeResponseListener(this);
        Glide.clear(ivPhoto);
        ivPhoto.setImageDrawable(null);
        ivQrCode.setImageDrawable(null);
        hideLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // The widget variant closes its activity; otherwise the host BaseActivity removes
                // the card page.
                if (isWidget) {
                    getActivity().finish();
                    return;
                }
                if (getContext() != null && getContext() instanceof BaseActivity) {
                    ((BaseActivity) getContext()).removeIdCardPage();
                }
                break;
            case R.id.iv_refresh:
                requestIdCard();
                break;
        }
    }

    public void requestIdCard() {
        showLoading();
        NetworkController.getInstance().getIdCard();
    }

    @Override
    public void onResponseSuccess(String url, String response) {
        // A response can arrive after the activity is gone or finishing, and the views are not
        // touched then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // This listener can receive responses for other requests, so only the ID card URL is
        // handled.
        if (RestApi.ID_CARD.equals(url)) {
            IdCardData data = XmlParser.getParsingData(url, response, IdCardData.class);
            // Result code "0" is the success case; any other code shows the network error dialog.
            // The label follows user type code S, P, N or J, and any other code leaves the
            // layout's text.
            if ("0".equals(data.getResultCd())) {
                if ("S".equals(data.getUserType())) {
                    cardType.setText("모바일 학생증");
                } else if ("P".equals(data.getUserType())) {
                    cardType.setText("모바일 교직원증");
                } else if ("N".equals(data.getUserType())) {
                    cardType.setText("일반 이용증");
                } else if ("J".equals(data.getUserType())) {
                    cardType.setText("특별 이용증");
                }

                tvName.setText(data.getUserNm());
                tvStudentId.setText(data.getUserId());
                tvDepartment.setText(data.getDeptNm());
                tvStudentLevel.setText(data.getPatNm());
                // The photo loads asynchronously and is scaled to fit, with a default image on
                // failure. bringToFront then lifts it above its sibling views.
                Glide.with(this)
                        .load(data.getPhotoUrl())
                        .fitCenter()
                        .error(R.drawable.img_photo_default_rect)
                        .into(ivPhoto);
                ivPhoto.bringToFront();
                // On this path the QR task hides the loading view when it ends.
                generateQrCode(data.getQr());
            } else {
                showOneBtnDialog(R.string.error_connect_network);
                hideLoading();
            }
        }
    }

    @Override
    public void onResponseError(String url, VolleyError error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (RestApi.ID_CARD.equals(url)) {
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
        }
    }

    private void generateQrCode(final String data) {
        // Posted to the view, so the task starts only after the view's first layout.
        ivQrCode.post(new Runnable() {
            @Override
            public void run() {
                new QrCodeTask().execute(data);
            }
        });
    }

    /**
     * Renders the QR payload at the image view's pixel size. The size is read in onPreExecute, the
     * encoding and pixel fill run in doInBackground, and the result is shown in onPostExecute.
     */
    private class QrCodeTask extends AsyncTask<Object, Void, Bitmap> {
        private int width;
        private int height;

        @Override
        protected void onPreExecute() {
            // The size is read on the UI thread before the background work starts; generateQrCode
            // starts the task only once the view has been laid out, so the size is known.
            this.width = ivQrCode.getWidth();
            this.height = ivQrCode.getHeight();
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            Bitmap bitmap = null;

            // Returns null when the activity is gone; onPostExecute then returns as well.
            if (getActivity() == null || getActivity().isFinishing()) {
                return bitmap;
            }

            String contents = (String) params[0];

            CustomQRCodeWriter writer = new CustomQRCodeWriter();
            try {
                BitMatrix bitMatrix = writer.encode(contents, BarcodeFormat.QR_CODE, width, height);
                // Each pixel of the width by height bitmap is black where the matrix bit is set
                // and white otherwise. For example, a 300 by 300 view gives 90000 setPixel calls.
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                for (int i = 0; i < width; i++) {//width 전체 읽기
                    for (int j = 0; j < height; j++) {//height 전체 읽기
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
        protected void onPostExecute(Bitmap bitmap) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (bitmap != null) {
                ivQrCode.setImageBitmap(bitmap);
                ivQrCode.invalidate();
            }
            // Runs whether or not a bitmap came back, so the loading view is hidden in both cases.
            hideLoading();
        }
    }
}
