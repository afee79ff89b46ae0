/*
 * Gives Glide's RequestManagerRetriever a factory that builds the app's own RequestManager
 * subclass instead of the default one.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.ralverio.mobilecommunity.common.ImageRequestManager;

/**
 * What Glide's annotation processor generates: builds the app's ImageRequestManager for Glide.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
    @Override
    @NonNull
    public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        // All four arguments pass through unchanged, so each manager is bound to the lifecycle and
        // tree node that Glide hands in.
        return new ImageRequestManager(glide, lifecycle, treeNode, context);
    }
}
