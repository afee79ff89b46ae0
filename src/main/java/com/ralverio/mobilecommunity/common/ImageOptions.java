/*
 * Gives Glide's per-request settings a subclass whose every setter returns ImageOptions, so chains
 * written against ImageRequestBuilder and ImageRequestManager keep the narrow type. Those two
 * classes turn plain RequestOptions into this type by calling apply on a new instance.
 * ImageRequestBuilder then calls the setters below on the result and stores it. Each cast in this
 * class holds only while the RequestOptions call returns this object or a copy made through clone,
 * which here leads to cloneOptions.
 */
package com.ralverio.mobilecommunity.common;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * The app's RequestOptions (Glide's generated options class): every option returns ImageOptions.
 * Where the app's name for an option differs from Glide's, Glide's method calls the named method,
 * and the named method calls super's. The named methods must keep calling super; calling the
 * override on this would recurse until the stack overflows.
 */
public final class ImageOptions extends RequestOptions implements Cloneable {

    @Override
    @NonNull
    @CheckResult
    public ImageOptions clone() {
        // Glide's clone name leads to cloneOptions, so a copy taken through either name comes back
        // typed as ImageOptions.
        return cloneOptions();
    }

    /**
     * The overload is picked by argument type: placeholder(1) reaches placeholderRes,
     * placeholder(drawable) the Drawable overload below.
     */
    @Override
    @CheckResult
    public ImageOptions placeholder(@DrawableRes int resId) {
        return placeholderRes(resId);
    }

    @Override
    @CheckResult
    public ImageOptions override(int width, int height) {
        // Passes width and height on unchanged through sizeOverride to RequestOptions.override;
        // nothing is checked here.
        return sizeOverride(width, height);
    }

    @Override
    @CheckResult
    public <T> ImageOptions set(@NonNull Option<T> option, @NonNull T value) {
        // T ties the value to the option, so a value of the wrong type fails to compile instead of
        // reaching setOption.
        return setOption(option, value);
    }

    @Override
    @CheckResult
    public ImageOptions error(int resId) {
        // error(int) goes through errorRes to RequestOptions.error with the same id.
        return errorRes(resId);
    }

    @Override
    @CheckResult
    public ImageOptions signature(@NonNull Key encoder) {
        // The Key reaches RequestOptions.signature unchanged by way of encoder.
        return encoder(encoder);
    }

    @Override
    @CheckResult
    public ImageOptions decode(@NonNull Class<?> clazz) {
        // The class reaches RequestOptions.decode unchanged by way of resourceClass.
        return resourceClass(clazz);
    }

    @Override
    @CheckResult
    public ImageOptions dontAnimate() {
        // dontAnimate and dontTransform below take no arguments. They end in the RequestOptions
        // methods of the same name, going through animationDisabled and transformDisabled.
        return animationDisabled();
    }

    @Override
    @CheckResult
    public ImageOptions dontTransform() {
        return transformDisabled();
    }

    @NonNull
    @CheckResult
    public final ImageOptions sizeMultiplier(float sizeMultiplier) {
        // From here on each method is a single RequestOptions call plus a cast.
        // ImageRequestBuilder calls many of these on the options it stores.
        return (ImageOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    public final ImageOptions skipMemoryCache(boolean skipMemoryCache) {
        return (ImageOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    public final ImageOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (ImageOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    public final ImageOptions priority(@NonNull Priority priority) {
        return (ImageOptions) super.priority(priority);
    }

    @NonNull
    @CheckResult
    public final ImageOptions placeholder(@Nullable Drawable drawable) {
        return (ImageOptions) super.placeholder(drawable);
    }

    @NonNull
    @CheckResult
    public final ImageOptions placeholderRes(@DrawableRes int resId) {
        // Takes a drawable resource id, while placeholder(Drawable) above takes the drawable
        // itself; the two reach different RequestOptions overloads.
        return (ImageOptions) super.placeholder(resId);
    }

    @NonNull
    @CheckResult
    public final ImageOptions onlyRetrieveFromCache(boolean onlyFromCache) {
        return (ImageOptions) super.onlyRetrieveFromCache(onlyFromCache);
    }

    @NonNull
    @CheckResult
    public final ImageOptions sizeOverride(int width, int height) {
        return (ImageOptions) super.override(width, height);
    }

    @NonNull
    @CheckResult
    public final ImageOptions errorRes(int resId) {
        return (ImageOptions) super.error(resId);
    }

    @NonNull
    @CheckResult
    public final ImageOptions encoder(@NonNull Key encoder) {
        return (ImageOptions) super.signature(encoder);
    }

    @NonNull
    @CheckResult
    public final ImageOptions cloneOptions() {
        // This must stay super.clone(); this.clone() would call straight back into cloneOptions.
        return (ImageOptions) super.clone();
    }

    @NonNull
    @CheckResult
    public final <T> ImageOptions setOption(@NonNull Option<T> option, @NonNull T value) {
        return (ImageOptions) super.set(option, value);
    }

    @NonNull
    @CheckResult
    public final ImageOptions resourceClass(@NonNull Class<?> clazz) {
        return (ImageOptions) super.decode(clazz);
    }

    @NonNull
    @CheckResult
    public final ImageOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (ImageOptions) super.downsample(strategy);
    }

    @NonNull
    @CheckResult
    public final ImageOptions encodeQuality(@IntRange int quality) {
        // quality goes to RequestOptions.encodeQuality as given. @IntRange here names no bounds,
        // so nothing in this class limits it.
        return (ImageOptions) super.encodeQuality(quality);
    }

    @NonNull
    @CheckResult
    public final ImageOptions animationDisabled() {
        return (ImageOptions) super.dontAnimate();
    }

    @NonNull
    @CheckResult
    public final ImageOptions transformDisabled() {
        return (ImageOptions) super.dontTransform();
    }

    @NonNull
    @CheckResult
    public final ImageOptions centerCrop() {
        return (ImageOptions) super.centerCrop();
    }

    @NonNull
    @CheckResult
    public final ImageOptions fitCenter() {
        return (ImageOptions) super.fitCenter();
    }

    @NonNull
    @CheckResult
    public final ImageOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (ImageOptions) super.transform(transformation);
    }

    @NonNull
    @CheckResult
    public final ImageOptions apply(@NonNull RequestOptions options) {
        // Takes the settings of another RequestOptions into this one. ImageRequestBuilder and
        // ImageRequestManager use new ImageOptions().apply(x) to turn a plain RequestOptions x
        // into ImageOptions.
        return (ImageOptions) super.apply(options);
    }

    @NonNull
    public final ImageOptions circleCrop() {
        return (ImageOptions) super.circleCrop();
    }

    @NonNull
    public final ImageOptions lock() {
        return (ImageOptions) super.lock();
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageOptions timeout(@IntRange(from = 0) int timeoutMs) {
        // Unlike the renamed pairs, timeout overrides Glide's method and calls super itself;
        // timeoutMs is annotated as 0 or more.
        return (ImageOptions) super.timeout(timeoutMs);
    }
}
