/*
 * Loads images into ImageViews, or only into the cache, through a Glide RequestBuilder obtained
 * from ImageRequests.with. Most public loaders narrow their arguments and pass them to
 * loadObjectSized, which sets the priority (NORMAL when null), an optional size override, a solid
 * placeholder color, a fade-in, an error image and a 60-second timeout. Every view-bound loader
 * wraps the caller's listener with createImageListener, so the drawable is set on the view and the
 * caller's callbacks still run. Avatar choices depend on CommunityDisplayUtil, and resolveImageUrl
 * picks the URL a profile-like model should show. Some paths upgrade http URLs to https through
 * toHttpsUrl, while others pass URLs through unchanged.
 */
package com.ralverio.mobilecommunity.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.common.ImageRequests;
import com.ralverio.mobilecommunity.core.dao.Author;
import com.ralverio.mobilecommunity.core.dao.CommunityMember;
import com.ralverio.mobilecommunity.core.dao.Event;
import com.ralverio.mobilecommunity.core.dao.Friend;
import com.ralverio.mobilecommunity.core.dao.SearchResults;
import com.ralverio.mobilecommunity.core.dao.UserProfile;

import org.apache.commons.lang3.StringUtils;

public class ImageLoadHelper {

    /**
     * Loads at the original size by passing -1 for both dimensions, with failedId as the error
     * image. backgroundColor is a color resource id that loadObjectSized resolves through
     * ContextCompat, not a packed color value.
     */
    public static void loadUrlSized(
            final Context c,
            final ImageView imageView,
            final String url,
            final int failedId,
            final int backgroundColor,
            final Priority priority,
            final RequestListener listener) {

        ImageLoadHelper.loadObjectSized(
                c,
                imageView,
                toHttpsUrl(url),
                -1,
                -1,
                failedId,
                backgroundColor,
                priority,
                listener);
    }

    /**
     * Same as loadUrlSized, but the model is a drawable resource id, so no URL rewrite is
     * involved.
     */
    public static void loadResourceSized(
            final Context c,
            final ImageView imageView,
            final int iconResourceId,
            final int failedId,
            final int backgroundColor,
            final Priority priority,
            final RequestListener listener) {

        ImageLoadHelper.loadObjectSized(
                c,
                imageView,
                iconResourceId,
                -1,
                -1,
                failedId,
                backgroundColor,
                priority,
                listener);
    }

    /**
     * placeholderId is a dimension resource: it selects the avatar drawable through
     * getAvatarResource and, for the fallback avatar, also supplies its pixel size. A URL that
     * isDefaultAvatar accepts never reaches the network; the avatar drawable becomes both the
     * model and its own error image. Any other URL is loaded with that drawable as the error
     * image.
     */
    public static void loadResourceOrUrl(
            final Context c,
            final ImageView imageView,
            final int placeholderId,
            final String imageUrl,
            final Priority priority,
            final RequestListener listener) {

        int placeResourceId = CommunityDisplayUtil.getAvatarResource(c, placeholderId);

        if (CommunityDisplayUtil.isDefaultAvatar(imageUrl)) {
            // Only the fallback avatar is forced to the dimension's size; for example, a 48dp
            // dimension on a density-3 screen gives a 144x144 pixel load.
            if (placeResourceId == R.drawable.avatar_fallback_1) {
                // The fallback avatar is loaded at the pixel size of the given dimension
                final int size = c.getResources().getDimensionPixelSize(placeholderId);
                ImageLoadHelper.loadObjectSized(c,
                        imageView,
                        placeResourceId,
                        size,
                        size,
                        placeResourceId,
                        R.color.pseudo_background_2,
                        priority,
                        listener);
            } else {
                // Loaded at its original size
                ImageLoadHelper.loadResourceSized(c,
                        imageView,
                        placeResourceId,
                        placeResourceId,
                        R.color.pseudo_background_2,
                        priority,
                        listener);
            }
        } else {
            ImageLoadHelper.loadUrlSized(c,
                    imageView,
                    imageUrl,
                    placeResourceId,
                    R.color.pseudo_background_2,
                    priority,
                    listener);
        }
    }

    /**
     * Makes the same avatar-or-URL choice as loadResourceOrUrl, but both branches use the caller's
     * width and height, where -1 in either one keeps the original size on that axis.
     */
    public static void loadResourceOrUrlSized(
            final Context c,
            final ImageView imageView,
            final int placeholderId,
            final String imageUrl,
            final int width, final int height,
            final Priority priority,
            final RequestListener listener) {

        int placeResourceId = CommunityDisplayUtil.getAvatarResource(c, placeholderId);

        if (CommunityDisplayUtil.isDefaultAvatar(imageUrl)) {
            ImageLoadHelper.loadObjectSized(c,
                    imageView,
                    placeResourceId,
                    width, height,
                    placeResourceId,
                    R.color.pseudo_background_2,
                    priority,
                    listener);
        } else {
            ImageLoadHelper.loadObjectSized(
                    c,
                    imageView,
                    toHttpsUrl(imageUrl),
                    width, height,
                    placeResourceId,
                    R.color.pseudo_background_2,
                    priority,
                    listener);
        }
    }

    // loading images with the default avatar as the error image

    public static void loadUrlWithPlaceholder(
            final Context c,
            final ImageView imageView,
            final String imageUrl,
            final int backgroundColor,
            final Priority priority,
            final RequestListener listener) {

        // The default avatar acts only as the error image; while loading, the view shows the
        // backgroundColor fill.
        ImageLoadHelper.loadUrlSized(c,
                imageView,
                imageUrl,
                CommunityDisplayUtil.getDefaultAvatarResource(),
                backgroundColor,
                priority,
                listener);
    }

    /**
     * Fixes the loading fill to pseudo_background_2 on top of loadUrlWithPlaceholder.
     */
    public static void loadUrlWithDefault(
            final Context c,
            final ImageView imageView,
            final String imageUrl,
            final Priority priority,
            final RequestListener listener) {

        ImageLoadHelper.loadUrlWithPlaceholder(
                c,
                imageView,
                imageUrl,
                R.color.pseudo_background_2,
                priority,
                listener);
    }

    /**
     * Returns an unstarted builder that the caller must finish with a target. It sets no
     * placeholder, listener or priority, and does not upgrade the URL.
     */
    public static RequestBuilder buildUrlRequest(Context context, String imageUrl) {
        return ImageRequests.with(context)
                .load(imageUrl)

                .timeout(60000)
                .dontAnimate();
    }

    /**
     * Like buildUrlRequest, but decodes at exactly width by height pixels instead of letting the
     * target decide.
     */
    public static RequestBuilder buildSizedUrlRequest(Context context, String imageUrl, final int width, final int height) {
        return ImageRequests.with(context)
            .load(imageUrl)
            .override(width, height)
            .timeout(60000)
            .dontAnimate();
    }

    /**
     * A null transition falls back to a fade-in animation. No error image is set, so a failed load
     * falls back to the placeholder fill, and the URL is not upgraded to https.
     */
    public static void loadUrlWithTransition(
            final Context c,
            final ImageView imageView,
            final String imageUrl,
            final int backgroundColor,
            final Priority priority,
            DrawableTransitionOptions transition,
            final RequestListener listener) {

        final Priority highPriority =
                priority == null ? Priority.NORMAL : priority;

        final ColorDrawable backgroundDrawable = new ColorDrawable(ContextCompat.getColor(c, backgroundColor));

        final RequestListener<Drawable> l = createImageListener(c, imageView, listener);

        DrawableTransitionOptions t = new DrawableTransitionOptions().transition(android.R.anim.fade_in);

        final DrawableTransitionOptions options = transition == null ? t : transition;

        ImageRequests.with(c)
                .load(imageUrl)
                .priority(highPriority)
                .placeholder(backgroundDrawable)
                .transition(options)
                .timeout(60000)
                .dontAnimate()
                .listener(l)
                .into(imageView);
    }

    /**
     * Passing null for the transition selects the default fade-in.
     */
    public static void loadUrlWithoutFallback(
            final Context c,
            final ImageView imageView,
            final String imageUrl,
            final Priority priority,
            final RequestListener listener) {

        ImageLoadHelper.loadUrlWithTransition(
                c,
                imageView,
                imageUrl,
                R.color.pseudo_background_2,
                priority,
                null,
                listener);
    }

    /**
     * Uses ps_blue as the loading fill and sets no priority, size override or error image, so
     * Glide's default NORMAL priority applies and the image is sized to the view.
     */
    public static void loadUrlWithCallback(
        final Context context,
        final ImageView imageView,
        final String imageUrl,
        final RequestListener listener) {

        final ColorDrawable backgroundDrawable = new ColorDrawable(ContextCompat.getColor(context, R.color.ps_blue));

        final RequestListener<Drawable> l = createImageListener(context, imageView, listener);

        ImageRequests.with(context)
                .load(imageUrl)
                .placeholder(backgroundDrawable)
                .transition(new DrawableTransitionOptions().transition(android.R.anim.fade_in))
                .timeout(60000)
                .dontAnimate()
                .listener(l)
                .into(imageView);
    }

    public static void loadResourceWide(
            final Context c,
            final ImageView imageView,
            final int width,
            final Priority priority,
            final RequestListener listener) {

        // Integer 16:9 height, multiplied before dividing so truncation happens once; for example,
        // a width of 320 gives 180 and a width of 100 gives 56 (900 / 16 = 56.25).
        int height = 9 * width / 16;

        // constant filler color while loading
        final ColorDrawable background = new ColorDrawable(ContextCompat.getColor(c, R.color.pseudo_background_2));

        final Priority highPriority =
                priority == null ? Priority.NORMAL : priority;

        final RequestListener<Drawable> l = createImageListener(c, imageView, listener);

        // Always loads the bundled wide thumbnail drawable; no URL is involved.
        ImageRequests.with(c)
                .load(R.drawable.default_thumbnail_wide_2)
                .priority(highPriority)
                .override(width, height)
                .placeholder(background)
                .transition(new DrawableTransitionOptions().transition(android.R.anim.fade_in))
                .dontAnimate()
                .listener(l)
                .into(imageView);
    }

    public static void loadUrlWithLoadingColor(
        Context c,
        ImageView imageView,
        String imageUrl) {

        final ColorDrawable background = new ColorDrawable(ContextCompat.getColor(c, R.color.pseudo_background_2));

        // On failure, the second runnable puts the fill-color drawable into the view. Success
        // needs no work because createImageListener has already set the loaded image, and the null
        // priority becomes NORMAL in loadObjectSized.
        ImageLoadHelper.loadUrlSized(
            c,
            imageView,
            imageUrl,
            0,
            R.color.pseudo_background_2,
            null,
            ImageLoadHelper.createRunnableListener(
                () -> { },
                () -> imageView.setImageDrawable(background)));
    }

    // This simply preloads to cache, loading nothing into an image view.
    public static void preloadObject(
            final Context c,
            Object thing,
            final int failedId,
            final RequestListener listener) {

        // Decodes as a Bitmap into a target whose callback discards the result, so the only effect
        // is a filled cache at the target's original size. The caller's listener goes to Glide
        // unwrapped because no view is updated.
        ImageRequests.with(c)
                .asBitmap()
                .load(thing)
                .error(failedId)
                .timeout(60000)
                .listener(listener)
                .into(
                        new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                            }
                        }
                );
    }

    /**
     * Integer.MIN_VALUE for both sides is Glide's Target.SIZE_ORIGINAL, so the image keeps its own
     * pixel size instead of the view's; no error image or priority is set.
     */
    public static void loadObject(
            final Context c,
            final ImageView imageView,
            Object thing,
            final RequestListener listener) {

        final ColorDrawable background = new ColorDrawable(ContextCompat.getColor(c, R.color.pseudo_background_2));

        final RequestListener<Drawable> l = createImageListener(c, imageView, listener);

        ImageRequests.with(c)
                .load(thing)
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .timeout(60000)
                .dontAnimate()
                .placeholder(background)
                .transition(new DrawableTransitionOptions().transition(android.R.anim.fade_in))
                .listener(l)
                .into(imageView);
    }

    /**
     * Unlike loadObject, it sets no override and no dontAnimate, so Glide sizes the decode to the
     * ImageView's laid-out dimensions.
     */
    public static void loadObjectCached(
            final Context c,
            final ImageView imageView,
            Object thing,
            final RequestListener listener) {

        // fill with a constant color while loading
        final ColorDrawable background = new ColorDrawable(ContextCompat.getColor(c, R.color.pseudo_background_2));

        final RequestListener<Drawable> l = createImageListener(c, imageView, listener);

        ImageRequests.with(c)
                .load(thing)
                .timeout(60000)
                .placeholder(background)
                .transition(new DrawableTransitionOptions().transition(android.R.anim.fade_in))
                .listener(l)
                .into(imageView);
    }

    /**
     * thing is whatever model Glide accepts; callers here pass URL strings or drawable resource
     * ids. The placeholder shows while loading and failedId on failure.
     */
    private static void loadObjectSized(
            final Context c,
            final ImageView imageView,
            Object thing,
            final int width, final int height,
            final int failedId,
            final int backgroundColor,
            final Priority priority,
            final RequestListener listener) {

        final ColorDrawable background = new ColorDrawable(ContextCompat.getColor(c, backgroundColor));

        // -1 means the original size
        final int actualWidth = width == -1 ? Integer.MIN_VALUE : width;
        // Only -1 is translated; every other value, including 0, goes to override unchanged.
        final int actualHeight = height == -1 ? Integer.MIN_VALUE : height;

        final Priority highPriority =
                priority == null ? Priority.NORMAL : priority;

        final RequestListener<Drawable> l = createImageListener(c, imageView, listener);

        ImageRequests.with(c)
                .load(thing)
                .priority(highPriority)
                .override(actualWidth, actualHeight)
                .placeholder(background)
                .transition(new DrawableTransitionOptions().transition(android.R.anim.fade_in))
                .error(failedId)
                .timeout(60000)
                .dontAnimate()
                .listener(l)
                .into(imageView);
    }

    /**
     * Runs the same update once, however the load ends.
     */
    public static RequestListener listenerFor(final Runnable update) {
        return createRunnableListener(update, update);
    }

    /**
     * Both callbacks return false, so after the runnable runs Glide still delivers the resource or
     * the error image to the target as usual.
     */
    public static RequestListener createRunnableListener(final Runnable onSuccess, final Runnable onFailure) {
        return new RequestListener() {
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                onSuccess.run();
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException glideException, Object model, Target target, boolean isFirstResource) {
                onFailure.run();
                return false;
            }
        };
    }

    private static RequestListener<Drawable> createImageListener(final Context c, final ImageView imageView, final RequestListener listener) {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Setting the drawable before telling the caller keeps the image visible even if
                // the caller's listener returns true, which stops Glide from updating the target.
                imageView.setImageDrawable(resource);

                return listener == null ? false : listener.onResourceReady(resource, model, target, dataSource, isFirstResource);
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Failures are always logged; with no caller listener, false lets Glide show the
                // error image.
                Logger.warn(e);

                return listener == null ? false : listener.onLoadFailed(e, model, target, isFirstResource);
            }
        };
    }

    /**
     * For Author, Event.Owner, Friend and CommunityMember, a non-empty profile-image resize
     * template wins over the avatar template. For UserProfile.Profile and
     * SearchResults.SearchResult, the first profile picture URL wins over the first avatar URL,
     * and UserProfile uses its flat fields. A null or other type, or no non-empty candidate,
     * yields an empty string.
     */
    public static String resolveImageUrl(Object thing) {
        String imageUrl = "";

        if (thing instanceof Author) {

            Author author = (Author) thing;

            if (author.getProfileImage() != null && StringUtils.isNotEmpty(author.getProfileImage().getResizeTemplate())) {
                imageUrl = author.getProfileImage().getResizeTemplate();
            } else if (author.getAvatar() != null && StringUtils.isNotEmpty(author.getAvatar().getResizeTemplate())) {
                imageUrl = author.getAvatar().getResizeTemplate();
            }

        } else if (thing instanceof Event.Owner) {

            Event.Owner owner = (Event.Owner) thing;

            if (owner.getProfileImage() != null && StringUtils.isNotEmpty(owner.getProfileImage().getResizeTemplate())) {
                imageUrl = owner.getProfileImage().getResizeTemplate();
            } else if (owner.getAvatar() != null && StringUtils.isNotEmpty(owner.getAvatar().getResizeTemplate())) {
                imageUrl = owner.getAvatar().getResizeTemplate();
            }

        } else if (thing instanceof Friend) {

            Friend friend = (Friend) thing;

            if (friend.getProfileImage() != null && StringUtils.isNotEmpty(friend.getProfileImage().getResizeTemplate())) {
                imageUrl = friend.getProfileImage().getResizeTemplate();
            } else if (friend.getAvatar() != null && StringUtils.isNotEmpty(friend.getAvatar().getResizeTemplate())) {
                imageUrl = friend.getAvatar().getResizeTemplate();
            }

        } else if (thing instanceof UserProfile.Profile) {

            UserProfile.Profile profile = (UserProfile.Profile) thing;

            UserProfile.PersonalDetail personalDetail = profile.getPersonalDetail();

            if (personalDetail != null &&
                    personalDetail.getProfilePictureUrls() != null &&
                    !personalDetail.getProfilePictureUrls().isEmpty() &&
                    StringUtils.isNotEmpty(personalDetail.getProfilePictureUrls().get(0).getProfilePictureUrl())) {
                imageUrl = personalDetail.getProfilePictureUrls().get(0).getProfilePictureUrl();
            } else if (profile.getAvatarUrls() != null &&
                    !profile.getAvatarUrls().isEmpty() &&
                    StringUtils.isNotEmpty(profile.getAvatarUrls().get(0).getAvatarUrl())) {
                imageUrl = profile.getAvatarUrls().get(0).getAvatarUrl();
            }
        } else if (thing instanceof CommunityMember) {

            CommunityMember communityMember = (CommunityMember) thing;

            if (communityMember.getProfileImage() != null && StringUtils.isNotEmpty(communityMember.getProfileImage().getResizeTemplate())) {
                imageUrl = communityMember.getProfileImage().getResizeTemplate();
            } else if (communityMember.getAvatar() != null && StringUtils.isNotEmpty(communityMember.getAvatar().getResizeTemplate())) {
                imageUrl = communityMember.getAvatar().getResizeTemplate();
            }

        } else if (thing instanceof SearchResults.SearchResult) {

            SearchResults.SearchResult searchResult = (SearchResults.SearchResult) thing;

            SearchResults.PersonalDetail personalDetail = searchResult.getPersonalDetail();

            if (personalDetail != null &&
                    personalDetail.getProfilePictureUrls() != null &&
                    !personalDetail.getProfilePictureUrls().isEmpty() &&
                    StringUtils.isNotEmpty(personalDetail.getProfilePictureUrls().get(0).getProfilePictureUrl())) {
                imageUrl = personalDetail.getProfilePictureUrls().get(0).getProfilePictureUrl();
            } else if (searchResult.getAvatarUrls() != null &&
                    !searchResult.getAvatarUrls().isEmpty() &&
                    StringUtils.isNotEmpty(searchResult.getAvatarUrls().get(0).getAvatarUrl())) {
                imageUrl = searchResult.getAvatarUrls().get(0).getAvatarUrl();
            }
        } else if (thing instanceof UserProfile) {

            final UserProfile userProfile = (UserProfile) thing;

            if (StringUtils.isNotEmpty(userProfile.getProfilePictureUrl())) {
                imageUrl = userProfile.getProfilePictureUrl();
            } else if (StringUtils.isNotEmpty(userProfile.getAvatarUrl())) {
                imageUrl = userProfile.getAvatarUrl();
            }
        }

        return imageUrl;
    }

    // Rewrites http:// URLs to https://
    private static String toHttpsUrl(@Nullable String imageUrl) {
        if(StringUtils.isNotEmpty(imageUrl) && imageUrl.startsWith("http://")){
            return "https://" + imageUrl.substring("http://".length());
        }

        return imageUrl;
    }
}
