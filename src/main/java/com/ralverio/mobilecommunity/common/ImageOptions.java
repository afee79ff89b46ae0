package com.ralverio.mobilecommunity.common;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.b.a.h.e_2;
import com.b.a.j_2;

/**
 * Gives each inherited one-letter method a named twin that returns ImageOptions. A one-letter
 * override calls the named method, and the named method calls super's one-letter method. The named
 * methods must keep calling super; calling the override on this would recurse until the stack
 * overflows.
 */
public final class ImageOptions extends e_2 implements Cloneable {

    @Override
    @NonNull
    @CheckResult
    public e_2 a() {
        return cloneOptions();
    }

    /**
     * The overload is picked by argument type: a(1f) reaches sizeMultiplier, a(1) reaches
     * placeholderRes, a(true) reaches skipMemoryCache.
     */
    @Override
    @CheckResult
    public e_2 a(@FloatRange float sizeMultiplier) {
        return sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    public e_2 a(@DrawableRes int resId) {
        return placeholderRes(resId);
    }

    @Override
    @CheckResult
    public e_2 a(int width, int height) {
        return sizeOverride(width, height);
    }

    @Override
    @CheckResult
    public e_2 a(@Nullable Drawable drawable) {
        return placeholder(drawable);
    }

    @Override
    @CheckResult
    public e_2 a(@NonNull com.b.a.d.d.a.j strategy) {
        return downsample(strategy);
    }

    @Override
    @CheckResult
    public e_2 a(@NonNull com.b.a.d.i option, @NonNull Object value) {
        return setOption(option, value);
    }

    @Override
    @CheckResult
    public e_2 a(@NonNull com.b.a.d.m transformation) {
        return transform(transformation);
    }

    @Override
    @CheckResult
    public e_2 a(@NonNull e_2 options) {
        return apply(options);
    }

    @Override
    @CheckResult
    public e_2 a(@NonNull j_2 priority) {
        return priority(priority);
    }

    @Override
    @CheckResult
    public e_2 a(boolean skipMemoryCache) {
        return skipMemoryCache(skipMemoryCache);
    }

    @Override
    @CheckResult
    public e_2 b(int resId) {
        return errorRes(resId);
    }

    @Override
    @CheckResult
    public e_2 b(@NonNull com.b.a.d.b.h diskCacheStrategy) {
        return diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @CheckResult
    public e_2 b(@NonNull com.b.a.d.h encoder) {
        return encoder(encoder);
    }

    @Override
    @CheckResult
    public e_2 b(@NonNull Class clazz) {
        return resourceClass(clazz);
    }

    @Override
    @CheckResult
    public e_2 b(boolean onlyFromCache) {
        return onlyRetrieveFromCache(onlyFromCache);
    }

    @Override
    @CheckResult
    public e_2 c(@IntRange int quality) {
        return encodeQuality(quality);
    }

    /**
     * Goes through cloneOptions instead of Object.clone, so the copy comes from super.a().
     */
    @Override
    @CheckResult
    public Object clone() {
        return cloneOptions();
    }

    @Override
    @CheckResult
    public e_2 d() {
        return animationDisabled();
    }

    @Override
    @CheckResult
    public e_2 e() {
        return transformDisabled();
    }

    @Override
    @CheckResult
    public e_2 f() {
        return centerCrop();
    }

    @Override
    @CheckResult
    public e_2 g() {
        return fitCenter();
    }

    @Override
    public e_2 h() {
        return circleCrop();
    }

    @Override
    public e_2 i() {
        return lock();
    }

    /**
     * Each cast below throws ClassCastException if super returns an object that is not an
     * ImageOptions.
     */
    @NonNull
    @CheckResult
    public final ImageOptions sizeMultiplier(float sizeMultiplier) {
        return (ImageOptions) super.a(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    public final ImageOptions skipMemoryCache(boolean skipMemoryCache) {
        return (ImageOptions) super.a(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    public final ImageOptions diskCacheStrategy(@NonNull com.b.a.d.b.h diskCacheStrategy) {
        return (ImageOptions) super.b(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    public final ImageOptions priority(@NonNull j_2 priority) {
        return (ImageOptions) super.a(priority);
    }

    @NonNull
    @CheckResult
    public final ImageOptions placeholder(@Nullable Drawable drawable) {
        return (ImageOptions) super.a(drawable);
    }

    @NonNull
    @CheckResult
    public final ImageOptions placeholderRes(@DrawableRes int resId) {
        return (ImageOptions) super.a(resId);
    }

    @NonNull
    @CheckResult
    public final ImageOptions onlyRetrieveFromCache(boolean onlyFromCache) {
        return (ImageOptions) super.b(onlyFromCache);
    }

    @NonNull
    @CheckResult
    public final ImageOptions sizeOverride(int width, int height) {
        return (ImageOptions) super.a(width, height);
    }

    @NonNull
    @CheckResult
    public final ImageOptions errorRes(int resId) {
        return (ImageOptions) super.b(resId);
    }

    @NonNull
    @CheckResult
    public final ImageOptions encoder(@NonNull com.b.a.d.h encoder) {
        return (ImageOptions) super.b(encoder);
    }

    @NonNull
    @CheckResult
    public final ImageOptions cloneOptions() {
        // This must stay super.a(); this.a() would call straight back into cloneOptions.
        return (ImageOptions) super.a();
    }

    @NonNull
    @CheckResult
    public final <T> ImageOptions setOption(@NonNull com.b.a.d.i<T> option, @NonNull T value) {
        return (ImageOptions) super.a(option, value);
    }

    @NonNull
    @CheckResult
    public final ImageOptions resourceClass(@NonNull Class<?> clazz) {
        return (ImageOptions) super.b(clazz);
    }

    @NonNull
    @CheckResult
    public final ImageOptions downsample(@NonNull com.b.a.d.d.a.j strategy) {
        return (ImageOptions) super.a(strategy);
    }

    @NonNull
    @CheckResult
    public final ImageOptions encodeQuality(@IntRange int quality) {
        return (ImageOptions) super.c(quality);
    }

    @NonNull
    @CheckResult
    public final ImageOptions animationDisabled() {
        return (ImageOptions) super.d();
    }

    @NonNull
    @CheckResult
    public final ImageOptions transformDisabled() {
        return (ImageOptions) super.e();
    }

    @NonNull
    @CheckResult
    public final ImageOptions centerCrop() {
        return (ImageOptions) super.f();
    }

    @NonNull
    @CheckResult
    public final ImageOptions fitCenter() {
        return (ImageOptions) super.g();
    }

    @NonNull
    @CheckResult
    public final ImageOptions transform(@NonNull com.b.a.d.m<Bitmap> transformation) {
        return (ImageOptions) super.a(transformation);
    }

    @NonNull
    @CheckResult
    public final ImageOptions apply(@NonNull e_2 options) {
        return (ImageOptions) super.a(options);
    }

    @NonNull
    public final ImageOptions circleCrop() {
        return (ImageOptions) super.h();
    }

    @NonNull
    public final ImageOptions lock() {
        return (ImageOptions) super.i();
    }
}
