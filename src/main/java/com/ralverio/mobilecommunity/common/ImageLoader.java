/*
 * Loads a local image file into an ImageView through Glide, sizing the request from
 * BitmapUtil.getScaledSize. load runs one attempt through loadInto. If that attempt fails with the
 * compress error, load posts a single retry at half size on a Handler; an incompatible result
 * stops at once. loadInto chooses a GIF or bitmap request by MediaUtil.isGif, and isSizeAcceptable
 * also checks GIFs. Results reach the caller through LoadCallback as a success flag and a string
 * resource id.
 */
package com.ralverio.mobilecommunity.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.util.BitmapUtil;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.MediaUtil;

public class ImageLoader {

    /**
     * Bytes per mebibyte (1,048,576), kept as a double so the division in isSizeAcceptable is done
     * in floating point.
     */
    private static final double MEBIBYTE = Math.pow(2, 20);

    /**
     * The callback runs directly when the size cannot be read; otherwise it runs from the Glide
     * listeners, possibly after one retry.
     */
    public static void load(Context context, String filePath, ImageView view,
                            LoadCallback callback) {
        BitmapUtil.Size size = BitmapUtil.getScaledSize(filePath);
        if (size == null) {
            // the image size could not be read
            callback.onResult(false, R.string.III_ART_MSG_INCOMPATIBLE_IMAGE_FILE_ERROR);
        } else {
            // Created on the calling thread, so that thread needs a Looper; the retry is posted
            // back to it instead of starting inside the Glide listener.
            final Handler handler = new Handler();
            loadInto(context, filePath, size, view, (succeeded, errorMsgId) -> {
                if (succeeded) {
                    Logger.debug("succeeded. size = " + size);
                    callback.onResult(true, 0);
                } else {
                    // Only the compress error from onLoadFailed reaches the retry branch; a GIF
                    // rejected by isSizeAcceptable reports the incompatible id and stops here.
                    if (errorMsgId == R.string.III_ART_MSG_INCOMPATIBLE_IMAGE_FILE_ERROR) {
                        // incompatible file, no retry
                        callback.onResult(false, errorMsgId);
                    } else {
                        // retry once with 1/2 size
                        Logger.debug("failed. size = " + size + ", retry.");
                        handler.post(() -> {
                            BitmapUtil.Size newSize = size.divideBy(2);
                            // The retry's callback goes through LoadCallbackWrapper to the caller,
                            // not to this lambda, so a second failure is reported as it is, with
                            // no further retry.
                            loadInto(context, filePath, newSize, view,
                                    LoadCallbackWrapper.wrap(callback));
                        });
                    }
                }
            });
        }
    }

    private static void loadInto(Context context, String filePath, BitmapUtil.Size size,

                                 ImageView imageView,
                                 LoadCallback callback) {
        // Both override bounds use the larger side, so a 1200×800 size, for example, requests a
        // 1200×1200 box.
        final int dimension = Math.max(size.getWidth(), size.getHeight());
        if (MediaUtil.isGif(filePath)) {
            // Caches are skipped so each attempt, including the half-size retry, decodes the file
            // afresh.
            ImageRequests.with(context)
                    .asGif()
                    .load("file://" + filePath)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .override(dimension, dimension)
                    .listener(new RequestListener<GifDrawable>() {

                        @Override
                        public boolean onResourceReady(GifDrawable resource,
                                         Object model,
                                         Target<GifDrawable> target,
                                         DataSource dataSource,
                                         boolean isFirstResource) {
                            // Only GIFs get this memory check; a bitmap counts as a success as
                            // soon as it is ready.
                            if (isSizeAcceptable(resource)) {
                                callback.onResult(true, 0);
                            } else {
                                callback.onResult(false, R.string.III_ART_MSG_INCOMPATIBLE_IMAGE_FILE_ERROR);
                            }
                            // Returning false lets Glide carry on with its own handling and put
                            // the result into the ImageView.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e,
                                         Object model,
                                         Target<GifDrawable> target,
                                         boolean isFirstResource) {
                            // Any Glide failure maps to the compress error, which is what triggers
                            // the retry in load.
                            callback.onResult(false, R.string.III_ART_MSG_FILE_COMPRESS_ERROR);
                            return false;
                        }
                    })
                    .into(imageView);

        } else {
            ImageRequests.with(context)
                    .asBitmap()
                    .load("file://" + filePath)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .override(dimension, dimension)
                    .listener(new RequestListener<Bitmap>() {

                        @Override
                        public boolean onResourceReady(Bitmap resource,
                                         Object model,
                                         Target<Bitmap> target,
                                         DataSource dataSource,
                                         boolean isFirstResource) {
                            callback.onResult(true, 0);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e,
                                         Object model,
                                         Target<Bitmap> target,
                                         boolean isFirstResource) {
                            callback.onResult(false, R.string.III_ART_MSG_FILE_COMPRESS_ERROR);
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

    // Estimates the decoded size of all GIF frames in MiB and accepts up to 64 MiB.
    private static boolean isSizeAcceptable(GifDrawable drawable) {
        // For example, 1000×1000 pixels × 4 bytes with getFrameCount() of 17 gives 68,000,000 bytes. That is
        // about 64.8 MiB, which is truncated to 64 and accepted.
        int bytes = 4; // ARGB
        // The long cast keeps the pixel and frame product from overflowing int before the
        // division.
        int size =
                (int) ((long) drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * bytes
                        * drawable.getFrameCount() / MEBIBYTE);
        Logger.debug("Total file size = " + size + "MiB");
        // The limit is inclusive, so exactly 64 MiB passes.
        return size <= 64;
    }

    @FunctionalInterface
    public interface LoadCallback {

        /**
         * @param succeeded If true, success. Otherwise, failure.
         * @param errorMessageId It is 0 if succeeded is true.
         */
        void onResult(boolean succeeded, int errorMessageId);
    }
}
