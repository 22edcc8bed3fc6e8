/*
 * Loads and shows the image pages for one help topic. onCreate reads the topic code and title from
 * the extras; a code of 0 or less only shows a notice, otherwise it registers with the shared
 * NetworkController and requests the topic. The reply is parsed into image URLs, and showHelpImage
 * adds one full-width ImageView per URL and starts a Glide load for each. Every Glide finish calls
 * hideLoading, which counts down so the indicator closes after the last image.
 */
package mmm.slpck.chungbuk.ui.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.data.HelpData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.parser.XmlParser;
import mmm.slpck.chungbuk.preference.Preference;
import mmm.slpck.chungbuk.ui.common.ActionBarView;
import mmm.slpck.chungbuk.ui.common.BaseActivity;
import mmm.slpck.chungbuk.ui.dialog.BaseDialog;
import mmm.slpck.chungbuk.ui.dialog.DialogFactory;
import mmm.slpck.chungbuk.ui.dialog.OnDialogEventListener;
import mmm.slpck.chungbuk.util.CLog;

/**
 * 도움말 상세(이미지)
 */

public class HelpDetailActivity extends BaseActivity implements ResponseListener, RequestListener<String, Bitmap> {

    private LinearLayout mHelpImageLayout;
    /**
     * Topic code from the list screen; it stays 0 when the extra is missing, which blocks the
     * request.
     */
    private int helpGB;
    private String actionBarTitle;
    /**
     * Image loads still outstanding; set from the list size and decremented by hideLoading.
     */
    private int mImageListSize;
    private ArrayList<ImageView> mImageViewList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_detail);

        mHelpImageLayout = (LinearLayout) findViewById(R.id.help_image_layout);

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {
                helpGB = bundle.getInt("helpGB", 0);
                actionBarTitle = bundle.getString("helpTitle", getString( R.string.help ));
            }
        }
        if( helpGB <= 0){
            showOneBtnDialog(R.string.ready_release);
        }else{
            NetworkController.getInstance().addResponseListener(this);
            requestHelpDetail();
        }
    }

    @Override
    protected void hideLoading() {
        // Each call counts down one image: with 3 images the count goes 3, 2, 1, 0, and only the
        // third call hides the indicator. On error paths before any image is queued the count is
        // 0, so it drops below zero and hides at once.
        mImageListSize--;
        if( mImageListSize <= 0 ){
            super.hideLoading();
        }
    }

    /*
     * 도움말 정보 요청
     **/
    private void requestHelpDetail() {
        showLoading();
        NetworkController.getInstance().getHelpDetail(helpGB);
    }

    private int getWidthPx() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    private void showHelpImage(@NonNull List<HelpData.Item> imageUrlList) {
        if (mHelpImageLayout != null) {
            mImageViewList = new ArrayList<ImageView>();
            // Set before the loads start so that hideLoading counts against this batch.
            mImageListSize = imageUrlList.size();
            // 초기화
            mHelpImageLayout.removeAllViews();
            for (HelpData.Item item : imageUrlList) {
                final ImageView imageView = getScrollableImageView();
                mHelpImageLayout.addView(imageView);
                mImageViewList.add(imageView);
                final String imageUrl = item.getImageUrl();
                // The activity itself is the request listener, so its onResourceReady and
                // onException adjust the loading count, while this target sizes and fills the
                // view. Both listener methods return false, so Glide still goes on to deliver to
                // the target.
                Glide.with(this).load(imageUrl).asBitmap().listener(this).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Bitmap resource 는 새로 요청한 이미지 bitmap 을 반환
                        int width = getWidthPx();
                        // The view is stretched to the screen width and its height scaled by the
                        // same ratio. On a 1080px screen, a 540x1200 bitmap gives ratio 2.0 and a
                        // 1080x2400 view.
                        double widthRatio = width / (double) resource.getWidth();
                        imageView.getLayoutParams().width = width;
                        // 기존의 width, height 를 이용하여 ratio 구한 뒤 설정
                        imageView.getLayoutParams().height = (int) (resource.getHeight() * widthRatio);
                        imageView.setImageBitmap(resource);
                    }
                });
            }
        }
    }

    private ImageView getScrollableImageView() {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setAdjustViewBounds(true); // 비율 유지명령
        return imageView;
    }

    private void scaleBitmapForValid(Bitmap imageBitmap) {
        if (imageBitmap != null) {
            int width = getWidthPx();
            // Scales to the screen width, then caps both sides at the stored max texture size. For
            // example, a 1080px screen and a 1000x5000 bitmap give 1080x5400; with a 4096 cap the
            // height ratio is about 1.318, giving about 819x4096. A cap of 0 or less skips both
            // checks.
            double widthRatio = width / (double) imageBitmap.getWidth();

            int scaledHeight = (int) (imageBitmap.getHeight() * widthRatio);
            int scaledWidth = width;

            Preference preference = Preference.getInstance(getApplicationContext());
            int maxTextureSize = preference.getMaxTexture();

            if (maxTextureSize > 0) {
                if (scaledHeight > maxTextureSize) {
                    double heightRatio = (double) scaledHeight / (double) maxTextureSize;
                    scaledWidth = (int) (scaledWidth / heightRatio);
                    scaledHeight = (int) (scaledHeight / heightRatio);
                }
                if (scaledWidth > maxTextureSize) {
                    double firstRatio = (double) scaledWidth / (double) maxTextureSize;
                    scaledWidth = (int) (scaledWidth / firstRatio);
                    scaledHeight = (int) (scaledHeight / firstRatio);
                }
            }

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(imageBitmap, scaledWidth, scaledHeight, false);
        }
    }

    private void showErrorDialog() {
        BaseDialog dialog = DialogFactory.newOneButtonDialog(HelpDetailActivity.this, getString(R.string.error_connect_network), new OnDialogEventListener() {
            @Override
            public void onDialogButtonClick(int tagId, int buttonClickId, Object tag) {
                // Closing on the button leaves the screen instead of keeping a page with no
                // images.
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mActionbar != null) {
            // The title comes from the extras. It falls back to the help string only when a bundle
            // exists but holds no title; with no bundle at all it stays null.
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, actionBarTitle);
        }
    }

    @Override
    protected void onDestroy() {
        if (mImageViewList != null) {
            for (ImageView imageView : mImageViewList) {
                // Clearing each view cancels its pending load, so no Glide callback reaches this
                // activity after it is gone.
                Glide.clear(imageView);
            }
        }
        NetworkController.getInstance().removeResponseListener(this);
        super.onDestroy();
    }

    //----------------------------------------------
    //-- ResponseListener
    //----------------------------------------------
    @Override
    public void onResponseSuccess(String url, String result) {
        // Replies that arrive after the user has left are dropped, and replies for other URLs are
        // ignored.
        if (isFinishing()) return;

        if (RestApi.HELP_DETAIL.equals(url)) {
            HelpData data = XmlParser.getParsingData(url, result, HelpData.class);
            if ("0".equals(data.getResultCd())) {
                final List<HelpData.Item> imageList = data.getList();
                // An empty or missing image list is handled the same way as a failure.
                if (imageList == null || imageList.isEmpty()) {
                    hideLoading();
                    showErrorDialog();
                    return;
                }
                showHelpImage(imageList);
            } else {
                hideLoading();
                showErrorDialog();
            }
        }
    }

    @Override
    public void onResponseError(String url, VolleyError error) {
        if (isFinishing()) return;

        if (RestApi.HELP_DETAIL.equals(url)) {
            hideLoading();
            showErrorDialog();
        }
    }

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
        // A failed image still counts toward hideLoading, but the error dialog then closes the
        // whole screen.
        CLog.error("onException: " + e.getMessage());
        hideLoading();
        showErrorDialog();
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        hideLoading();
        return false;
    }

}
