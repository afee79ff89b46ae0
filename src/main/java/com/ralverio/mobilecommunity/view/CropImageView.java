/*
 * Lets the user pan and pinch-zoom an image behind a crop rectangle while keeping the rectangle
 * fully covered. setCropRect, which needs a drawable already set, stores the rectangle and derives
 * mMinScale as the smallest scale at which the image covers it. It then enlarges small images to
 * that scale and centers the image on the rectangle. Drags and pinches rebuild mMatrix from
 * mSavedMatrix, snapshotted at gesture start; clampToBounds then slides the image back so no crop
 * edge is uncovered, and setImageMatrix applies the result. Setting a new image resets the matrix,
 * so setCropRect must be called again afterwards.
 */
package com.ralverio.mobilecommunity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.ralverio.mobilecommunity.util.Logger;

/**
 * crop rect 内で画像をドラッグ移動・ピンチ拡縮する ImageView
 */
@SuppressLint("ClickableViewAccessibility")
public class CropImageView extends ImageView implements View.OnTouchListener {

    /**
     * Crop rectangle in view pixels, the same space as the matrix translation; all zero until
     * setCropRect runs.
     */
    private int mCropLeft = 0;
    private int mCropTop = 0;
    private int mCropWidth = 0;
    private int mCropHeight = 0;
    /**
     * Lowest scale a pinch may reach, chosen so the scaled image still covers the crop rectangle;
     * 0 until setCropRect.
     */
    float mMinScale = 0.0f;

    ZoomMatrix mMatrix;
    /**
     * Snapshot of mMatrix at the start of a drag or pinch; each move or scale step restarts from
     * it.
     */
    ZoomMatrix mSavedMatrix = new ZoomMatrix();

    private PointF mStart = new PointF();

    /**
     * Only TS_MOVE lets ACTION_MOVE pan; the scale listener sets TS_SCALE, so a pinch stops
     * panning until it ends.
     */
    int mTouchState = TS_IDLE;
    static final int TS_IDLE = 0; // タッチ後、移動処理をしていない
    static final int TS_MOVE = 1; // ドラッグ移動動作中
    static final int TS_SCALE = 2; // スケール動作中

    private ScaleGestureDetector mPitchScale;
    private ScaleGestureDetector.SimpleOnScaleGestureListener scaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float newScaleFactor = detector.getScaleFactor();
            mMatrix.set(mSavedMatrix);
            // Target scale is the restored snapshot's scale times the detector factor; MSCALE_X
            // serves as the scale because every scale applied here is uniform.
            float newScale = getMatrixScaleX() * newScaleFactor;

            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();

            // mMinScale未満はmMinScaleまで拡大縮小。最大は10
            Logger.verbose(String.format("scale=%f", newScale));
            Logger.verbose(String.format("scale=%f,scaleFactor=%f,x=%f,y=%f", newScale, newScaleFactor, focusX, focusY));

            // Out-of-range targets are scaled to exactly the limit: e.g. at scale 8 with factor
            // 1.5 the target 12 exceeds 10, so postScale(10/8 = 1.25) lands on 10; the lower bound
            // uses the same ratio to land on mMinScale.
            if (newScale > 10) { // 上限 10
                mMatrix.postScale(10 / getMatrixScaleX(), 10 / getMatrixScaleX(), focusX, focusY);
            } else if (newScale < mMinScale) {
                mMatrix.postScale(mMinScale / getMatrixScaleX(), mMinScale / getMatrixScaleX(), focusX, focusY);
            } else {
                mMatrix.postScale(newScaleFactor, newScaleFactor, focusX, focusY);
            }
            // Scaling about the focus point can pull an edge inside the crop rectangle, so the
            // position is clamped after every step.
            clampToBounds();

            return super.onScale(detector);
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mTouchState = TS_SCALE; // スケールモード
            mSavedMatrix.set(mMatrix);
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            mTouchState = TS_IDLE;
            super.onScaleEnd(detector);
        }
    };

    public CropImageView(Context context) {
        super(context);

        // No gesture detector is created in layout-editor preview, where mPitchScale stays null.
        if (!isInEditMode()) {
            mPitchScale = new ScaleGestureDetector(context, scaleGestureListener);
        }
        setup();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            mPitchScale = new ScaleGestureDetector(context, scaleGestureListener);
        }
        setup();
    }

    /**
     * The MATRIX scale type is what makes setImageMatrix take effect; the fresh matrix discards
     * earlier pan and zoom, and the touch listener is registered only once a drawable exists.
     */
    private void setup() {
        setScaleType(ScaleType.MATRIX);
        mMatrix = new ZoomMatrix();
        if (getDrawable() != null) {
            setOnTouchListener(this);
        }
    }

    /**
     * crop rectの範囲内から出ないようにする
     */
    final void clampToBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            Logger.error("getDrawable is failed.");
            return;
        }

        Rect rect = drawable.getBounds();
        int w = (int) (rect.width() * getMatrixScaleX());
        // The x scale serves for both dimensions because scaling here is always uniform.
        int h = (int) (rect.height() * getMatrixScaleX());

        Logger.verbose(String.format("ScaleX=%f,X=%f,Y=%f,w=%d,h=%d", getMatrixScaleX(), getMatrixTransX(), getMatrixTransY(), w, h));

        // left, top
        if (getMatrixTransX() > mCropLeft) {
            // If the image's left edge lies inside the rectangle, it shifts left onto it; e.g.
            // with the crop at x 100, an image at x 150 moves by -50. Otherwise, a right edge
            // short of the crop's right edge shifts the image right.
            mMatrix.postTranslate(mCropLeft - getMatrixTransX(), 0);
        } else if ((getMatrixTransX() + w) < (mCropLeft + mCropWidth)) {
            mMatrix.postTranslate((mCropLeft + mCropWidth) - (getMatrixTransX() + w), 0);
        }

        if (getMatrixTransY() > mCropTop) {
            mMatrix.postTranslate(0, mCropTop - getMatrixTransY());
        } else if ((getMatrixTransY() + h) < (mCropTop + mCropHeight)) {
            mMatrix.postTranslate(0, (mCropTop + mCropHeight) - (getMatrixTransY() + h));
        }
    }

    /**
     * CropRect領域を設定
     */
    public void setCropRect(int x, int y, int width, int height) {

        Drawable drawable = getDrawable();
        if (drawable == null) {
            Logger.error("getDrawable is failed.");
            return;
        }

        mCropLeft = x;
        mCropTop = y;
        mCropWidth = width;
        mCropHeight = height;

        // Fitさせる 拡縮調整
        Rect rect = drawable.getBounds();
        float scaleX = (float) mCropWidth / (float) rect.width();
        float scaleY = (float) mCropHeight / (float) rect.height();
        // The larger ratio makes both sides cover: e.g. a 200x100 image in a 300x300 rectangle
        // gives ratios 1.5 and 3, so mMinScale is 3 and the image becomes 600x300.
        mMinScale = Math.max(scaleX, scaleY);
        float scale = mMinScale;
        Logger.verbose(String.format("mMinScale=%f,x=%d,y=%d", mMinScale, x, y));
        if (scale > 1.0f) { // 画像が小さい時のみ自動拡大.大きい場合、縮小はしない
            mMatrix.postScale(scale, scale, 0.0f, 0.0f);
        } else {
            // Large images stay at 1, but an mMinScale below 1 still lets a pinch shrink them to
            // just cover the rectangle.
            scale = 1.0f;
        }

        // cropRect領域の中央に配置
        float offsetX = (rect.width() * scale - mCropWidth) / 2.0f;
        // Half the overhang on each axis centers the image; continuing the example, offsetX =
        // (600-300)/2 = 150 and offsetY = 0.
        float offsetY = (rect.height() * scale - mCropHeight) / 2.0f;
        mMatrix.postTranslate(mCropLeft - offsetX, mCropTop - offsetY);
        clampToBounds();

        setImageMatrix(mMatrix);
    }

    /**
     * スケールを取得
     */
    public float getMatrixScaleX() {
        return mMatrix.getValue(Matrix.MSCALE_X);
    }

    /**
     * 横の移動量を取得
     */
    public float getMatrixTransX() {
        return mMatrix.getValue(Matrix.MTRANS_X);
    }

    /**
     * 縦の移動量を取得
     */
    public float getMatrixTransY() {
        return mMatrix.getValue(Matrix.MTRANS_Y);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Delegates to ImageView's own onTouchEvent, not to the override below.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointerOnScreen = event.getPointerCount();

        // タッチイベント
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // タッチ開始
            if (mTouchState == TS_IDLE && pointerOnScreen == 1) {
                mStart.set(event.getX(), event.getY());
                mSavedMatrix.set(mMatrix);
                mTouchState = TS_MOVE;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // タッチ終了
            if (mTouchState == TS_MOVE) { // 移動動作
                // Ends only a drag; a pinch returns to idle through onScaleEnd.
                mTouchState = TS_IDLE;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // タッチ中に移動
            if (mTouchState == TS_MOVE) { // 移動動作
                mMatrix.set(mSavedMatrix);
                // The offset is the total distance from the start point, applied to the snapshot
                // rather than accumulated per event.
                mMatrix.postTranslate(event.getX() - mStart.x, event.getY() - mStart.y);
                clampToBounds();
            }
            break;
        }

        // ピンチズーム
        if (pointerOnScreen >= 2) {
            try {
                mPitchScale.onTouchEvent(event);
            } catch (Exception e) {
                Logger.error(e.getClass() + ":" + e.getMessage());
                // A failing detector consumes the event without applying the matrix.
                return true;
            }
        }

        setImageMatrix(mMatrix);
        // Every event is consumed, so this view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // setup() replaces the matrix and registers the touch listener now that an image exists;
        // setCropRect must follow.
        setup();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        setup();
    }
}
