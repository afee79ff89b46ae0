/*
 * Lets a Glide request chain keep the ImageRequestBuilder type while setting per-request options.
 * Each option setter first checks the builder's current options through getMutableOptions. If they
 * are already ImageOptions, it changes them there; otherwise it wraps requestOptions by calling
 * apply on a new ImageOptions and changes the wrapper. Both paths assign an ImageOptions to
 * requestOptions and return this builder, so after the first setter call the stored options are
 * ImageOptions. The plain pass-through methods only cast what RequestBuilder returns.
 */
package com.ralverio.mobilecommunity.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * The app's RequestBuilder (Glide's generated request class). Every call returns
 * ImageRequestBuilder, so chains keep access to the typed methods below. Where the app's name
 * differs from Glide's, Glide's override forwards to the named method, which calls super. The named
 * ones must keep calling super, or the pair recurses.
 */
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType>
        implements Cloneable {

    @NonNull
    @CheckResult
    @SuppressWarnings("CheckResult")
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable Object resourceModel) {
        // load(Object) and load(String) are separate overloads. A value typed as String reaches
        // loadUrl; the same value held in an Object variable reaches loadObject.
        return loadObject(resourceModel);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("CheckResult")
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable String string) {
        // A String-typed argument picks this overload and goes through loadUrl to
        // RequestBuilder.load(String); null is passed on as given.
        return loadUrl(string);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        // Glide's clone name leads to cloneBuilder, so copies keep the ImageRequestBuilder type
        // and its TranscodeType.
        return cloneBuilder();
    }

    /**
     * Package-private, so builders come from ImageRequestManager.as, which passes its Glide,
     * itself, the resource class and its context.
     */
    ImageRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,
                Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        // When getMutableOptions() is already an ImageOptions, the setting is made on it directly. The
        // result is stored in requestOptions in both branches.
        if (getMutableOptions() instanceof ImageOptions) {
            requestOptions = ((ImageOptions) getMutableOptions())
                    .diskCacheStrategy(diskCacheStrategy);
        } else {
            // Otherwise requestOptions is first given to apply on a new ImageOptions, and the setting comes
            // after. The new value is therefore applied last, after whatever apply takes from requestOptions.
            requestOptions = new ImageOptions().apply(requestOptions)
                    .diskCacheStrategy(diskCacheStrategy);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        if (getMutableOptions() instanceof ImageOptions) {
            // Same two-branch pattern as diskCacheStrategy above; the priority lands in whichever
            // ImageOptions ends up in requestOptions.
            requestOptions = ((ImageOptions) getMutableOptions()).priority(priority);
        } else {
            requestOptions = new ImageOptions().apply(requestOptions).priority(priority);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
        if (getMutableOptions() instanceof ImageOptions) {
            // A null drawable is passed on to ImageOptions.placeholder(Drawable) as given.
            requestOptions = ((ImageOptions) getMutableOptions()).placeholder(drawable);
        } else {
            requestOptions = new ImageOptions().apply(requestOptions).placeholder(drawable);
        }
        return this;
    }

    /**
     * Also reached from placeholder(int) below. The id travels to ImageOptions.placeholderRes and
     * from there to RequestOptions.placeholder(int).
     */
    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> placeholderRes(@DrawableRes int resourceId) {
        if (getMutableOptions() instanceof ImageOptions) {
            requestOptions = ((ImageOptions) getMutableOptions()).placeholderRes(resourceId);
        } else {
            requestOptions = new ImageOptions().apply(requestOptions).placeholderRes(resourceId);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean only) {
        if (getMutableOptions() instanceof ImageOptions) {
            requestOptions = ((ImageOptions) getMutableOptions()).onlyRetrieveFromCache(only);
        } else {
            requestOptions = new ImageOptions().apply(requestOptions).onlyRetrieveFromCache(only);
        }
        return this;
    }

    /**
     * override(width, height) below forwards here. For example, sizeOverride(200, 100) stores 200
     * by 100 through RequestOptions.override in the current options.
     */
    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> sizeOverride(int width, int height) {
        if (getMutableOptions() instanceof ImageOptions) {
            requestOptions = ((ImageOptions) getMutableOptions()).sizeOverride(width, height);
        } else {
            requestOptions = new ImageOptions().apply(requestOptions).sizeOverride(width, height);
        }
        return this;
    }

    /**
     * error(int) below forwards here; the id is stored through ImageOptions.errorRes.
     */
    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> errorRes(int resourceId) {
        if (getMutableOptions() instanceof ImageOptions) {
            requestOptions = ((ImageOptions) getMutableOptions()).errorRes(resourceId);
        } else {
            requestOptions = new ImageOptions().apply(requestOptions).errorRes(resourceId);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> encodeQuality(@IntRange int quality) {
        // quality is stored as given; neither this method nor ImageOptions.encodeQuality checks a
        // range.
        if (getMutableOptions() instanceof ImageOptions) {
            requestOptions = ((ImageOptions) getMutableOptions()).encodeQuality(quality);
        } else {
            requestOptions = new ImageOptions().apply(requestOptions).encodeQuality(quality);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> centerCrop() {
        if (getMutableOptions() instanceof ImageOptions) {
            // Takes no arguments and stores the crop choice in the options the same way as the
            // setters above; nothing is decoded here.
            requestOptions = ((ImageOptions) getMutableOptions()).centerCrop();
        } else {
            requestOptions = new ImageOptions().apply(requestOptions).centerCrop();
        }
        return this;
    }

    @NonNull
    @CheckResult
    @SuppressWarnings({"unchecked", "CheckResult"})
    @Override
    public ImageRequestBuilder<TranscodeType> apply(@NonNull RequestOptions o) {
        // apply, transition, thumbnail and listener leave the work to RequestBuilder and only cast
        // what it returns. Unlike the option setters, apply does not wrap its result in
        // ImageOptions itself. The next setter's instanceof test then decides whether wrapping
        // happens.
        return (ImageRequestBuilder<TranscodeType>) super.apply(o);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings({"unchecked", "CheckResult"})
    @Override
    public ImageRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings( {"unchecked", "CheckResult"})
    @Override
    public ImageRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> requestBuilder) {
        return (ImageRequestBuilder<TranscodeType>) super.thumbnail(requestBuilder);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<TranscodeType> loadObject(@Nullable Object o) {
        // Reached from load(Object); it differs from Glide's load(Object) only in its return type.
        return (ImageRequestBuilder<TranscodeType>) super.load(o);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<TranscodeType> loadUrl(@Nullable String string) {
        // Reached from load(String); the cast narrows RequestBuilder's result to this type.
        return (ImageRequestBuilder<TranscodeType>) super.load(string);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings({"unchecked", "CheckResult"})
    public ImageRequestBuilder<TranscodeType> cloneBuilder() {
        // This must stay super.clone(); this.clone() would call straight back into cloneBuilder.
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    @NonNull
    @CheckResult
    @SuppressWarnings({"unchecked", "CheckResult"})
    @Override
    public ImageRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (ImageRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        // placeholder(int) and placeholder(Drawable) are overloads picked by argument type; an int
        // resource id goes to placeholderRes.
        return placeholderRes(resourceId);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
        // Forwards the id to errorRes, so error(5) and errorRes(5) store the same value.
        return errorRes(resourceId);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> override(int width, int height) {
        return sizeOverride(width, height);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> timeout(@IntRange(from = 0) int timeoutMs) {
        // timeoutMs is annotated as 0 or more and goes through ImageOptions.timeout, which calls
        // RequestOptions.timeout directly.
        if (getMutableOptions() instanceof ImageOptions) {
            requestOptions = ((ImageOptions) getMutableOptions()).timeout(timeoutMs);
        } else {
            requestOptions = new ImageOptions().apply(requestOptions).timeout(timeoutMs);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> dontAnimate() {
        if (getMutableOptions() instanceof ImageOptions) {
            // ImageOptions.dontAnimate forwards to animationDisabled and then to
            // RequestOptions.dontAnimate, so both names end in the same setting.
            requestOptions = ((ImageOptions) getMutableOptions()).dontAnimate();
        } else {
            requestOptions = new ImageOptions().apply(requestOptions).dontAnimate();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        if (getMutableOptions() instanceof ImageOptions) {
            requestOptions = ((ImageOptions) getMutableOptions()).skipMemoryCache(skip);
        } else {
            requestOptions = new ImageOptions().apply(requestOptions).skipMemoryCache(skip);
        }
        return this;
    }
}
