package com.ralverio.mobilecommunity.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.b.a.h.d_2;
import com.b.a.h.e_2;
import com.b.a.j_2;
import com.b.a.l;

/**
 * Every call returns ImageRequestBuilder, so chains keep access to the typed methods below. A
 * one-letter override forwards to a named method, which calls super. The named ones must keep
 * calling super, or the pair recurses.
 */
public class ImageRequestBuilder<TranscodeType> extends l<TranscodeType>
        implements Cloneable {

    @NonNull
    @CheckResult
    @SuppressWarnings("CheckResult")
    @Override
    public l a(@NonNull e_2 requestOptions) {
        return apply(requestOptions);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("CheckResult")
    @Override
    public l a(@NonNull com.b.a.n transitionOptions) {
        return transition(transitionOptions);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("CheckResult")
    @Override
    public l a(@Nullable d_2 requestBuilder) {
        return thumbnail(requestBuilder);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("CheckResult")
    @Override
    public l a(@Nullable Object resourceModel) {
        // a(Object) and a(String) are separate overloads. A value typed as String reaches loadUrl;
        // the same value held in an Object variable reaches loadObject.
        return loadObject(resourceModel);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("CheckResult")
    @Override
    public l a(@Nullable String string) {
        return loadUrl(string);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    public l b() {
        return cloneBuilder();
    }


    @NonNull
    @SuppressWarnings({"unchecked", "CheckResult"})
    @Override
    public Object clone() {
        return cloneBuilder();
    }

    /**
     * Package-private. Within this package, ImageRequestManager.as creates instances.
     */
    ImageRequestBuilder(com.b.a.e_2 glide, com.b.a.m requestManager, Class<TranscodeType> transcodeClass,
                Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * All option setters below share one pattern. Each returns this, so the builder is changed in
     * place and every other holder of it sees the change.
     */
    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull com.b.a.d.b.h diskCacheStrategy) {
        // When a() is already an ImageOptions, the setting is made on it directly. The result is
        // stored in b in both branches.
        if (a() instanceof ImageOptions) {
            b = ((ImageOptions) a())
                    .diskCacheStrategy(diskCacheStrategy);
        } else {
            // Otherwise b is first given to apply on a new ImageOptions, and the setting comes
            // after. The new value is therefore applied last, after whatever apply takes from b.
            b = new ImageOptions().apply(b)
                    .diskCacheStrategy(diskCacheStrategy);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> priority(@NonNull j_2 priority) {
        if (a() instanceof ImageOptions) {
            b = ((ImageOptions) a()).priority(priority);
        } else {
            b = new ImageOptions().apply(b).priority(priority);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
        if (a() instanceof ImageOptions) {
            b = ((ImageOptions) a()).placeholder(drawable);
        } else {
            b = new ImageOptions().apply(b).placeholder(drawable);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> placeholderRes(@DrawableRes int resourceId) {
        if (a() instanceof ImageOptions) {
            b = ((ImageOptions) a()).placeholderRes(resourceId);
        } else {
            b = new ImageOptions().apply(b).placeholderRes(resourceId);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean only) {
        if (a() instanceof ImageOptions) {
            b = ((ImageOptions) a()).onlyRetrieveFromCache(only);
        } else {
            b = new ImageOptions().apply(b).onlyRetrieveFromCache(only);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> sizeOverride(int width, int height) {
        if (a() instanceof ImageOptions) {
            b = ((ImageOptions) a()).sizeOverride(width, height);
        } else {
            b = new ImageOptions().apply(b).sizeOverride(width, height);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> errorRes(int resourceId) {
        if (a() instanceof ImageOptions) {
            b = ((ImageOptions) a()).errorRes(resourceId);
        } else {
            b = new ImageOptions().apply(b).errorRes(resourceId);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> encodeQuality(@IntRange int quality) {
        if (a() instanceof ImageOptions) {
            b = ((ImageOptions) a()).encodeQuality(quality);
        } else {
            b = new ImageOptions().apply(b).encodeQuality(quality);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> centerCrop() {
        if (a() instanceof ImageOptions) {
            b = ((ImageOptions) a()).centerCrop();
        } else {
            b = new ImageOptions().apply(b).centerCrop();
        }
        return this;
    }

    @NonNull
    @CheckResult
    @SuppressWarnings({"unchecked", "CheckResult"})
    public ImageRequestBuilder<TranscodeType> apply(@NonNull e_2 o) {
        // These casts throw ClassCastException if super returns a builder of another class.
        return (ImageRequestBuilder<TranscodeType>) super.a(o);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings({"unchecked", "CheckResult"})
    public ImageRequestBuilder<TranscodeType> transition(@NonNull com.b.a.n<?, ? super TranscodeType> transitionOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.a(transitionOptions);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings( {"unchecked", "CheckResult"})
    public ImageRequestBuilder<TranscodeType> thumbnail(@Nullable d_2<TranscodeType> requestBuilder) {
        return (ImageRequestBuilder<TranscodeType>) super.a(requestBuilder);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<TranscodeType> loadObject(@Nullable Object o) {
        return (ImageRequestBuilder<TranscodeType>) super.a(o);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<TranscodeType> loadUrl(@Nullable String string) {
        return (ImageRequestBuilder<TranscodeType>) super.a(string);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings({"unchecked", "CheckResult"})
    public ImageRequestBuilder<TranscodeType> cloneBuilder() {
        // This must stay super.b(); this.b() would call straight back into cloneBuilder.
        return (ImageRequestBuilder<TranscodeType>) super.b();
    }
}
