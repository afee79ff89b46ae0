/*
 * Callbacks that report an image load's start, progress changes, resulting bitmaps and failure to
 * the registered listener.
 */
package com.ralverio.mobilecommunity.callback;

import android.graphics.Bitmap;
import android.os.Parcelable;

public interface ImageLoadListener {
    void onLoadStarted();

    void onImageLoaded(Bitmap originBitmap, Parcelable resourceBitmap);

    void onProgressChanged(int value);

    void onLoadFailed();
}
