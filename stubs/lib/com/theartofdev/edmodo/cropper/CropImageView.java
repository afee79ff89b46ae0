/*
 * Stand-in for the image cropper's CropImageView (com.theartofdev.edmodo:android-image-cropper 2.x,
 * served by no registry in a form that fits). Written from the app's calls: setImageBitmap,
 * setAspectRatio, rotateImage, getCroppedImage and a public onSaveInstanceState /
 * onRestoreInstanceState whose Bundle holds the bitmap under "SET_BITMAP" and the crop window (in
 * bitmap pixels) under "CROP_WINDOW_RECT". The image is fitted into the view; a crop window of the
 * fixed aspect ratio can be moved by dragging inside it and resized by dragging a corner.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the image and the crop window itself as one plain View, unlike the library, whose
 * CropImageView is a FrameLayout holding an image view and a separate crop overlay view.
 */
public class CropImageView extends View {

    private static final String KEY_INSTANCE_STATE = "instanceState";
    private static final String KEY_BITMAP = "SET_BITMAP";
    private static final String KEY_CROP_WINDOW = "CROP_WINDOW_RECT";
    private static final String KEY_DEGREES = "DEGREES_ROTATED";
    private static final String KEY_ASPECT_X = "ASPECT_RATIO_X";
    private static final String KEY_ASPECT_Y = "ASPECT_RATIO_Y";

    private Bitmap bitmap;
    private Bitmap rotatedBitmap;
    private int degreesRotated;
    /**
     * The window always keeps the aspectRatioX:aspectRatioY ratio, which is 1:1 until
     * setAspectRatio is called; the library keeps a ratio only while its fixed-aspect-ratio option
     * is on, and that option is off by default.
     */
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    /** Crop window in pixels of the rotated bitmap. */
    private RectF cropWindow;

    private final Matrix drawMatrix = new Matrix();
    private float scale = 1f;
    private float offsetX;
    private float offsetY;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_MOVE = 1;
    private static final int TOUCH_LEFT_TOP = 2;
    private static final int TOUCH_RIGHT_TOP = 3;
    private static final int TOUCH_LEFT_BOTTOM = 4;
    private static final int TOUCH_RIGHT_BOTTOM = 5;
    private int touchMode = TOUCH_NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        shadePaint.setColor(Color.argb(119, 0, 0, 0));
        borderPaint.setColor(Color.argb(170, 255, 255, 255));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(3 * density);
        setSaveEnabled(true);
    }

    /** Shows the bitmap (null clears the view) with a fresh crop window. */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.degreesRotated = 0;
        this.cropWindow = null;
        updateRotatedBitmap();
        resetCropWindow();
        invalidate();
    }

    /** Fixes the crop window to the ratio x:y and fits a new window. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        resetCropWindow();
        invalidate();
    }

    /** Rotates the image clockwise by the given degrees; the crop window is fitted again. */
    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        degreesRotated = ((degreesRotated + degrees) % 360 + 360) % 360;
        updateRotatedBitmap();
        resetCropWindow();
        invalidate();
    }

    /** The part of the (rotated) image inside the crop window, or null without an image. */
    public Bitmap getCroppedImage() {
        if (rotatedBitmap == null || cropWindow == null) {
            return null;
        }
        int left = Math.max(0, Math.round(cropWindow.left));
        int top = Math.max(0, Math.round(cropWindow.top));
        int width = Math.min(rotatedBitmap.getWidth() - left, Math.round(cropWindow.width()));
        int height = Math.min(rotatedBitmap.getHeight() - top, Math.round(cropWindow.height()));
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(rotatedBitmap, left, top, width, height);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_INSTANCE_STATE, super.onSaveInstanceState());
        bundle.putParcelable(KEY_BITMAP, bitmap);
        bundle.putInt(KEY_DEGREES, degreesRotated);
        bundle.putInt(KEY_ASPECT_X, aspectRatioX);
        bundle.putInt(KEY_ASPECT_Y, aspectRatioY);
        if (cropWindow != null) {
            bundle.putParcelable(KEY_CROP_WINDOW, new RectF(cropWindow));
        }
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }
        Bundle bundle = (Bundle) state;
        aspectRatioX = bundle.getInt(KEY_ASPECT_X, aspectRatioX);
        aspectRatioY = bundle.getInt(KEY_ASPECT_Y, aspectRatioY);
        bitmap = bundle.getParcelable(KEY_BITMAP);
        degreesRotated = bundle.getInt(KEY_DEGREES, 0);
        updateRotatedBitmap();
        RectF saved = bundle.getParcelable(KEY_CROP_WINDOW);
        if (saved != null && rotatedBitmap != null) {
            cropWindow = new RectF(saved);
            clampWindow();
        } else {
            resetCropWindow();
        }
        Parcelable superState = bundle.getParcelable(KEY_INSTANCE_STATE);
        super.onRestoreInstanceState(superState != null ? superState : View.BaseSavedState.EMPTY_STATE);
        invalidate();
    }

    private void updateRotatedBitmap() {
        if (bitmap == null) {
            rotatedBitmap = null;
        } else if (degreesRotated == 0) {
            rotatedBitmap = bitmap;
        } else {
            Matrix m = new Matrix();
            m.setRotate(degreesRotated);
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
    }

    /** The largest window of the aspect ratio, 90% of the image, centred. */
    private void resetCropWindow() {
        if (rotatedBitmap == null) {
            cropWindow = null;
            return;
        }
        float bw = rotatedBitmap.getWidth();
        float bh = rotatedBitmap.getHeight();
        float ratio = aspectRatioX / (float) aspectRatioY;
        float w = bw * 0.9f;
        float h = w / ratio;
        if (h > bh * 0.9f) {
            h = bh * 0.9f;
            w = h * ratio;
        }
        cropWindow = new RectF((bw - w) / 2f, (bh - h) / 2f, (bw + w) / 2f, (bh + h) / 2f);
    }

    private void clampWindow() {
        float bw = rotatedBitmap.getWidth();
        float bh = rotatedBitmap.getHeight();
        if (cropWindow.width() > bw || cropWindow.height() > bh) {
            resetCropWindow();
            return;
        }
        float dx = 0;
        float dy = 0;
        if (cropWindow.left < 0) dx = -cropWindow.left;
        if (cropWindow.right > bw) dx = bw - cropWindow.right;
        if (cropWindow.top < 0) dy = -cropWindow.top;
        if (cropWindow.bottom > bh) dy = bh - cropWindow.bottom;
        cropWindow.offset(dx, dy);
    }

    private void computeLayout() {
        if (rotatedBitmap == null) {
            return;
        }
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        scale = Math.min(vw / rotatedBitmap.getWidth(), vh / rotatedBitmap.getHeight());
        if (scale <= 0) {
            scale = 1f;
        }
        offsetX = getPaddingLeft() + (vw - rotatedBitmap.getWidth() * scale) / 2f;
        offsetY = getPaddingTop() + (vh - rotatedBitmap.getHeight() * scale) / 2f;
        drawMatrix.setScale(scale, scale);
        drawMatrix.postTranslate(offsetX, offsetY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rotatedBitmap == null || cropWindow == null) {
            return;
        }
        computeLayout();
        canvas.drawBitmap(rotatedBitmap, drawMatrix, bitmapPaint);
        RectF win = toView(cropWindow);
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(offsetX, offsetY, offsetX + rotatedBitmap.getWidth() * scale,
                offsetY + rotatedBitmap.getHeight() * scale, Path.Direction.CW);
        shade.addRect(win, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);
        canvas.drawRect(win, borderPaint);
        float c = 16 * density;
        canvas.drawLine(win.left, win.top, win.left + c, win.top, cornerPaint);
        canvas.drawLine(win.left, win.top, win.left, win.top + c, cornerPaint);
        canvas.drawLine(win.right, win.top, win.right - c, win.top, cornerPaint);
        canvas.drawLine(win.right, win.top, win.right, win.top + c, cornerPaint);
        canvas.drawLine(win.left, win.bottom, win.left + c, win.bottom, cornerPaint);
        canvas.drawLine(win.left, win.bottom, win.left, win.bottom - c, cornerPaint);
        canvas.drawLine(win.right, win.bottom, win.right - c, win.bottom, cornerPaint);
        canvas.drawLine(win.right, win.bottom, win.right, win.bottom - c, cornerPaint);
    }

    private RectF toView(RectF r) {
        return new RectF(offsetX + r.left * scale, offsetY + r.top * scale,
                offsetX + r.right * scale, offsetY + r.bottom * scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (rotatedBitmap == null || cropWindow == null || !isEnabled()) {
            return false;
        }
        computeLayout();
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = pickTouchMode(x, y);
                lastX = x;
                lastY = y;
                if (touchMode != TOUCH_NONE && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return touchMode != TOUCH_NONE;
            case MotionEvent.ACTION_MOVE:
                float dx = (x - lastX) / scale;
                float dy = (y - lastY) / scale;
                lastX = x;
                lastY = y;
                if (touchMode == TOUCH_MOVE) {
                    cropWindow.offset(dx, dy);
                    clampWindow();
                } else if (touchMode != TOUCH_NONE) {
                    resizeBy(dx, dy);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = TOUCH_NONE;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Only the four corners resize the window, each within a 24 dp square around it, and a touch
     * inside the window moves it; the library also lets each edge be dragged.
     */
    private int pickTouchMode(float x, float y) {
        RectF win = toView(cropWindow);
        float radius = 24 * density;
        if (near(x, y, win.left, win.top, radius)) return TOUCH_LEFT_TOP;
        if (near(x, y, win.right, win.top, radius)) return TOUCH_RIGHT_TOP;
        if (near(x, y, win.left, win.bottom, radius)) return TOUCH_LEFT_BOTTOM;
        if (near(x, y, win.right, win.bottom, radius)) return TOUCH_RIGHT_BOTTOM;
        return win.contains(x, y) ? TOUCH_MOVE : TOUCH_NONE;
    }

    private static boolean near(float x, float y, float px, float py, float radius) {
        return Math.abs(x - px) <= radius && Math.abs(y - py) <= radius;
    }

    /** Moves the touched corner, keeping the aspect ratio, a minimum size and the image bounds. */
    private void resizeBy(float dx, float dy) {
        float ratio = aspectRatioX / (float) aspectRatioY;
        boolean left = touchMode == TOUCH_LEFT_TOP || touchMode == TOUCH_LEFT_BOTTOM;
        boolean top = touchMode == TOUCH_LEFT_TOP || touchMode == TOUCH_RIGHT_TOP;
        float newWidth = cropWindow.width() + (left ? -dx : dx);
        float newHeightFromY = cropWindow.height() + (top ? -dy : dy);
        newWidth = Math.max(newWidth, newHeightFromY * ratio);
        float minWidth = Math.max(40 * density / scale, 8f);
        float bw = rotatedBitmap.getWidth();
        float bh = rotatedBitmap.getHeight();
        float maxWidth = left ? cropWindow.right : bw - cropWindow.left;
        float maxHeight = top ? cropWindow.bottom : bh - cropWindow.top;
        maxWidth = Math.min(maxWidth, maxHeight * ratio);
        newWidth = Math.max(Math.min(newWidth, maxWidth), Math.min(minWidth, maxWidth));
        float newHeight = newWidth / ratio;
        if (left) {
            cropWindow.left = cropWindow.right - newWidth;
        } else {
            cropWindow.right = cropWindow.left + newWidth;
        }
        if (top) {
            cropWindow.top = cropWindow.bottom - newHeight;
        } else {
            cropWindow.bottom = cropWindow.top + newHeight;
        }
    }
}
