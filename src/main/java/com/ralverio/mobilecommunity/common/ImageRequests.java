/*
 * Casts the request manager Glide gives for a Context or support Fragment to ImageRequestManager;
 * the cast holds only if Glide creates that type.
 */
package com.ralverio.mobilecommunity.common;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;

public final class ImageRequests {

    public static ImageRequestManager with(Context context) {
        return (ImageRequestManager) Glide.with(context);
    }

    public static ImageRequestManager with(Fragment fragment) {
        return (ImageRequestManager) Glide.with(fragment);
    }


}
