package com.ralverio.mobilecommunity.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.b.a.d.d.e.c_2;
import com.b.a.e_2;
import com.b.a.l;

import java.io.File;

/**
 * The one-letter overrides forward to named methods that return ImageRequestBuilder. The named
 * ones call super, except as, which builds its builder directly.
 */
public class ImageRequestManager extends com.b.a.m {

    @CheckResult
    @Override
    public l a(Class resourceClass) {
        // Routed to as, so a new ImageRequestBuilder comes back and super's a(Class) is never
        // called.
        return as(resourceClass);
    }

    @CheckResult
    @Override
    public l f() {
        return asBitmap();
    }

    @CheckResult
    @Override
    public l g() {
        return asGif();
    }

    @CheckResult
    @Override
    public l h() {
        return asDrawable();
    }

    @CheckResult
    @Override
    public l i() {
        return asFile();
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<Drawable> asDrawable() {
        // These casts throw ClassCastException if super returns a builder that is not an
        // ImageRequestBuilder.
        return (ImageRequestBuilder<Drawable>) super.h();
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.f();
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<c_2> asGif() {
        return (ImageRequestBuilder<c_2>) super.g();
    }

    @NonNull
    @CheckResult
    public <ResourceType> ImageRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Every call creates a new builder; nothing is cached or shared between calls.
        return new ImageRequestBuilder<>(a, this, resourceClass, b);
    }

    public ImageRequestManager(@NonNull e_2 glide, @NonNull com.b.a.e.h lifecycle,
                        @NonNull com.b.a.e.m requestManagerTreeNode, @NonNull Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("CheckResult")
    @Override
    public l a(@Nullable Object resourceModel) {
        return load(resourceModel);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<Drawable> load(@Nullable Object resourceModel) {
        return (ImageRequestBuilder<Drawable>) super.a(resourceModel);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<File> asFile() {
        return (ImageRequestBuilder<File>) super.i();
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("CheckResult")
    @Override
    public l b(@Nullable Object resourceModel) {
        return downloadOnly(resourceModel);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<File> downloadOnly(@Nullable Object resourceModel) {
        return (ImageRequestBuilder<File>) super.b(resourceModel);
    }

    // Wraps foreign option types so that the stored options are always ImageOptions
    @Override
    protected void a(@NonNull com.b.a.h.e_2 options) {
        if (options instanceof ImageOptions) {
            super.a(options);
        } else {
            // The object passed to super.a here is never the caller's own options. That object
            // failed the instanceof test, and apply's result is cast to ImageOptions.
            super.a(new ImageOptions().apply(options));
        }
    }
}
