/*
 * Hands out Glide request builders typed as ImageRequestBuilder and keeps its stored request
 * options as ImageOptions. The as-prefixed methods, load overloads and downloadOnly each call
 * RequestManager and cast the builder it returns. Those casts hold only if RequestManager builds
 * them through as, which here always returns a new ImageRequestBuilder. setRequestOptions converts
 * any plain RequestOptions into ImageOptions before storing it.
 */
package com.ralverio.mobilecommunity.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * The app's RequestManager (Glide's generated requests class): every request builder it hands out
 * is an ImageRequestBuilder. The overrides call super, except as, which builds its builder
 * directly; download forwards to the named downloadOnly.
 */
public class ImageRequestManager extends RequestManager {

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    @Override
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    @Override
    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    @Override
    public ImageRequestBuilder<GifDrawable> asGif() {
        return (ImageRequestBuilder<GifDrawable>) super.asGif();
    }

    @NonNull
    @CheckResult
    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // The only place here where a builder is created with new. It passes the inherited glide
        // and context fields, with this manager as owner.
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    /**
     * Takes the same four arguments as RequestManager and adds no fields of its own.
     */
    public ImageRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                        @NonNull RequestManagerTreeNode requestManagerTreeNode, @NonNull Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    @Override
    public ImageRequestBuilder<Drawable> load(@Nullable Object resourceModel) {
        // The overload is chosen by static type, so a String or Uri held in an Object variable
        // lands here, not in the typed overloads below.
        return (ImageRequestBuilder<Drawable>) super.load(resourceModel);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    @Override
    public ImageRequestBuilder<File> asFile() {
        // asFile, download and downloadOnly all yield builders whose result type is File.
        return (ImageRequestBuilder<File>) super.asFile();
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("CheckResult")
    @Override
    public ImageRequestBuilder<File> download(@Nullable Object resourceModel) {
        return downloadOnly(resourceModel);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<File> downloadOnly(@Nullable Object resourceModel) {
        return (ImageRequestBuilder<File>) super.download(resourceModel);
    }

    // Wraps foreign option types so that the stored options are always ImageOptions
    @Override
    protected void setRequestOptions(@NonNull RequestOptions options) {
        // An ImageOptions is stored as given, with no copy made here.
        if (options instanceof ImageOptions) {
            super.setRequestOptions(options);
        } else {
            // The object passed to super.setRequestOptions here is never the caller's own options. That object
            // failed the instanceof test, and apply's result is cast to ImageOptions.
            super.setRequestOptions(new ImageOptions().apply(options));
        }
    }

    @NonNull
    @CheckResult
    @Override
    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<Drawable> load(@Nullable String string) {
        return (ImageRequestBuilder<Drawable>) super.load(string);
    }

    @NonNull
    @CheckResult
    @Override
    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<Drawable> load(@Nullable Integer resourceId) {
        // load(5) with an int picks this overload, because boxing makes both Integer and Object
        // fit and Integer is the more specific. A null Integer is passed on as given.
        return (ImageRequestBuilder<Drawable>) super.load(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<Drawable> load(@Nullable Uri uri) {
        return (ImageRequestBuilder<Drawable>) super.load(uri);
    }

    @NonNull
    @CheckResult
    @Override
    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<Drawable> load(@Nullable File file) {
        return (ImageRequestBuilder<Drawable>) super.load(file);
    }

    @NonNull
    @CheckResult
    @Override
    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<Drawable> load(@Nullable Bitmap bitmap) {
        // Bitmap and Drawable models each get their own overload, and both still yield a Drawable
        // builder.
        return (ImageRequestBuilder<Drawable>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<Drawable> load(@Nullable Drawable drawable) {
        return (ImageRequestBuilder<Drawable>) super.load(drawable);
    }
}
