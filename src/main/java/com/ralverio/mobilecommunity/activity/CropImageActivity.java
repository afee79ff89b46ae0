/*
 * Lets the user crop a local image to a fixed frame and returns the saved result. onCreate reads
 * the path and target output size from saved state or the launch intent. startImageLoad then fits
 * the capture frame to the screen and has Picasso load the file asynchronously. When the load
 * succeeds, the frame's position becomes the crop rectangle and the save button is enabled.
 * onSaveSelected cuts that rectangle from the image view's drawing cache, scales it and returns
 * what BitmapUtil.saveBitmap gives under KEY_CROP_IMAGE_PATH, while failures go through
 * showLoadError, which ends the screen.
 */
package com.ralverio.mobilecommunity.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.util.BitmapUtil;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.view.CropImageView;

/**
 * 画像切り抜き画面 Controller
 */
public class CropImageActivity extends BaseActivity {
    /* 渡されたactivityパラメータキー */
    private static final String PARAM_PATH = "PARAM_PATH";
    /**
     * These keys serve both the launch intent extras and the saved-instance bundle, so a recreated
     * activity keeps the same path and size.
     */
    private static final String PARAM_RETURN_IMAGE_WIDTH = "PARAM_RETURN_IMAGE_WIDTH";
    private static final String PARAM_RETURN_IMAGE_HEIGHT = "PARAM_RETURN_IMAGE_HEIGHT";


    @Bind(R.id.crop_image)
    CropImageView mCropImageView;

    @Bind(R.id.capture_frame)
    LinearLayout mCaptureLayout;

    @Bind(R.id.save)
    Button mCropButton;

    String imagePath = null;
    /**
     * Target pixel size of the returned bitmap; each is 160 when the intent gives no value.
     */
    private int returnImageWidth;
    private int returnImageHeight;

    /**
     * Capture frame size in pixels after fitting it to the screen; cropX and cropY, the crop
     * origin, are set only in the load success callback.
     */
    int frameWidth;
    int frameHeight;
    int cropX;
    int cropY;

    /**
     * Set by either load callback, so onDestroy knows whether a Picasso request may still be
     * pending.
     */
    boolean imageLoaded = false;

    /**
     *イメージを切り抜き
     */
    private Bitmap cropBitmap(final int left, final int top, final int width,
            final int height) {
        Bitmap result = null;
        Bitmap picture = null;
        // The drawing cache renders the view as displayed, so the crop comes from the fitted,
        // centred image in view coordinates, not from the source file.
        mCropImageView.setDrawingCacheEnabled(true);

        try {
            picture = mCropImageView.getDrawingCache();

            if (picture == null) {
                Logger.e("get drawing cache failed.");
            } else {
                final Matrix matrix = new Matrix();
                // Maps the frame to the requested output size. For example, a 600x600 frame with a
                // 160x160 target scales by about 0.267 on both axes, giving roughly a 160x160
                // result.
                matrix.postScale(returnImageWidth / (float) frameWidth,
                        returnImageHeight / (float) frameHeight);
                result = Bitmap.createBitmap(picture, left, top, width, height,
                        matrix, true);
                if (result == null) {
                    Logger.e("create bitmap failed.");
                } else {
                    BitmapUtil.recycle(picture);
                    Logger.d("create w =" + result.getWidth() + ",h="
                            + result.getHeight());
                }
            }
        } catch (final OutOfMemoryError e) {
            // Running out of memory while copying is logged and turned into a null result, which
            // the caller reports as a load error.
            Logger.e("out of memory.");
            if (picture != null) {
                BitmapUtil.recycle(picture);
            }
            if (result != null) {
                BitmapUtil.recycle(result);
                result = null;
            }
        }

        // Turning the cache off releases it; the null check matters because onDestroy clears this
        // field.
        if (mCropImageView != null) {
            mCropImageView.setDrawingCacheEnabled(false);
        }

        return result;
    }

    /**
     * イメージをロード
     */
    private boolean startImageLoad() {
        boolean ret = false;

        final float density = getBaseContext().getResources()
                .getDisplayMetrics().density;

        final ViewGroup.LayoutParams captureFrameParam = mCaptureLayout.getLayoutParams();

        // ディスプレイサイズより横幅が大きい場合、高さと横幅を補正
        final WindowManager wm = (WindowManager) getBaseContext()
                .getSystemService(Context.WINDOW_SERVICE);
        final Display disp = wm.getDefaultDisplay();

        final Point size = new Point();
        disp.getSize(size);
        float dispWidth = size.x;

        // 横幅が画面横幅より長い場合、高さと横幅を補正して画像が画面からはみ出ないようにする
        if (dispWidth - (11f * 2f * density) < captureFrameParam.width) {
            captureFrameParam.height = (int) ((dispWidth - (11f * 2f * density)) / ((float) captureFrameParam.width / (float) captureFrameParam.height));
            captureFrameParam.width = (int) (dispWidth - (11f * 2f * density));
            mCaptureLayout.setLayoutParams(captureFrameParam);
        }

        // The stored sizes are the corrected ones, so the crop rectangle and scale match what is
        // on screen.
        frameWidth = captureFrameParam.width;

        frameHeight = captureFrameParam.height;

        try {
            final String loadPath = "file://" + imagePath;

            // fit waits until the image view is measured, and centerInside scales the whole image
            // to lie within it, so nothing is cut off before cropping.
            Picasso.with(this).load(loadPath).fit()
                    .centerInside()
                    .into(mCropImageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            imageLoaded = true;

                            // The callback can arrive after the activity began finishing or after
                            // onDestroy cleared the view; in that case no crop rectangle is set
                            // and the screen closes.
                            if (!isFinishing() && mCropImageView != null) {
                                final LinearLayout upperFrame = (LinearLayout) findViewById(R.id.upper_frame);
                                // The capture frame's x and the upper frame's y give the top-left
                                // corner of the crop rectangle.
                                cropX = (int) mCaptureLayout.getX();
                                cropY = (int) upperFrame.getY();

                                mCropImageView.setCropRect(cropX, cropY, frameWidth, frameHeight);

                                // Saving is enabled only once the crop rectangle has been set.
                                mCropButton.setEnabled(true);
                            } else {
                                Logger.e("activity finished or image view is null.");
                                if (!isFinishing()) {
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void onError() {
                            imageLoaded = true;
                            Logger.e("load error : " + imagePath);
                            showLoadError();
                        }
                    });

            // If building the request throws IllegalArgumentException, this line is skipped and
            // ret stays false, so onCreate shows the load error.
            ret = true;
        } catch (final IllegalArgumentException e) {
            // ロードを開始できなかった場合は false を返す
        }

        return ret;
    }

    /**
     * ロード失敗を通知
     */
    final void showLoadError() {
        // アクティビティが破棄されていなければエラーダイアログを表示し、消されたら自身を終了する
        if (!isFinishing() && mCropImageView != null) {
            // Any dismissal, including the OK button that has no listener of its own, finishes the
            // activity.
            final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(final DialogInterface dialog) {
                    finish();
                }
            };

            new AlertDialog.Builder(this)
                    .setMessage("画像をアップロードできませんでした")
                    .setPositiveButton(getString(R.string.msg_ok), null)
                    .setOnDismissListener(dismissListener)
                    .show();
        } else {
            Logger.e("activity finished or image view is null.");
            if (!isFinishing()) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crop_image);
        ButterKnife.bind(this);

        // Kept disabled until the image has loaded and the crop values are known.
        mCropButton.setEnabled(false);

        // Saved state takes precedence over the intent, so a recreated screen reloads the same
        // image at the same output size.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString(PARAM_PATH);
            returnImageWidth = savedInstanceState.getInt(PARAM_RETURN_IMAGE_WIDTH);
            returnImageHeight = savedInstanceState.getInt(PARAM_RETURN_IMAGE_HEIGHT);
        } else {
            final Intent intent = getIntent();
            if (intent != null) {
                imagePath = intent.getStringExtra(PARAM_PATH);
                returnImageWidth = intent.getIntExtra(PARAM_RETURN_IMAGE_WIDTH,
                        160);
                returnImageHeight = intent.getIntExtra(PARAM_RETURN_IMAGE_HEIGHT,
                        160);
            }
        }

        // An empty or missing path never starts a load and goes straight to the error dialog.
        if (org.apache.commons.lang3.StringUtils.isEmpty(imagePath)) {
            // 画像パスが不正
            Logger.e("image path is empty.");
            showLoadError();
        } else if (!startImageLoad()) {
            // ロード失敗
            Logger.e("start image crop failed.");
            showLoadError();
        }
    }

    @Override
    protected void onDestroy() {
        if (mCropImageView != null) {
            // 非同期に画像を読み込むのでロード中ままイメージビューが破棄された場合、画像をロード中断
            if (!imageLoaded) {
                Picasso.with(this).cancelRequest(mCropImageView);
            }

            // 画像を解放
            mCropImageView.setImageDrawable(null);
            mCropImageView = null;
        }

        super.onDestroy();
    }

    public void onDiscardSelected(final View view) {
        final Intent result = new Intent();
        result.putExtra("PARAM_RETURN_CANCEL_FROM_UP_BUTTON", true);
        setResult(RESULT_CANCELED, result);
        finish();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PARAM_PATH, imagePath);
        outState.putInt(PARAM_RETURN_IMAGE_WIDTH, returnImageWidth);
        outState.putInt(PARAM_RETURN_IMAGE_HEIGHT, returnImageHeight);
    }

    public void onSaveSelected(final View view) {
        // アクティビティが破棄されていなければ切り取る
        if (!isFinishing() && mCropImageView != null) {
            // Crops the frame-sized rectangle at the stored offset; a null result means the cache
            // or the copy failed.
            final Bitmap cropped = cropBitmap(cropX, cropY, frameWidth,
                    frameHeight);
            if (cropped == null) {
                Logger.e("cropped bitmap is null.");
                showLoadError();
            } else {
                final Intent returnIntent = new Intent();
                returnIntent.putExtra(
                        "KEY_CROP_IMAGE_PATH",
                        BitmapUtil.saveBitmap(this, imagePath,
                                cropped));

                // The cropped bitmap is freed once saveBitmap has returned.
                BitmapUtil.recycle(cropped);

                setResult(RESULT_OK, returnIntent);
                finish();
            }
        } else {
            Logger.e("activity finished or image view is null.");
            if (!isFinishing()) {
                finish();
            }
        }
    }
}
