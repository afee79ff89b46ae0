package com.ralverio.mobilecommunity.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.b.a.d.d.c.c_2;
import com.b.a.h.a.h;
import com.b.a.j_2;
import com.b.a.l;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.common.ImageRequests;
import com.ralverio.mobilecommunity.core.dao.Author;
import com.ralverio.mobilecommunity.core.dao.CommunityMember;
import com.ralverio.mobilecommunity.core.dao.Event;
import com.ralverio.mobilecommunity.core.dao.Friend;
import com.ralverio.mobilecommunity.core.dao.SearchResults;
import com.ralverio.mobilecommunity.core.dao.UserProfile;

import org.apache.a.a.b_2;

public class ImageLoadHelper {

    public static void loadUrlSized(
            final Context c,
            final ImageView imageView,
            final String url,
            final int failedId,
            final int backgroundColor,
            final j_2 priority,
            final com.b.a.h.d_2 listener) {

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

    public static void loadResourceSized(
            final Context c,
            final ImageView imageView,
            final int iconResourceId,
            final int failedId,
            final int backgroundColor,
            final j_2 priority,
            final com.b.a.h.d_2 listener) {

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

    public static void loadResourceOrUrl(
            final Context c,
            final ImageView imageView,
            final int placeholderId,
            final String imageUrl,
            final j_2 priority,
            final com.b.a.h.d_2 listener) {

        int placeResourceId = CommunityDisplayUtil.getAvatarResource(c, placeholderId);

        if (CommunityDisplayUtil.isDefaultAvatar(imageUrl)) {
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

    public static void loadResourceOrUrlSized(
            final Context c,
            final ImageView imageView,
            final int placeholderId,
            final String imageUrl,
            final int width, final int height,
            final j_2 priority,
            final com.b.a.h.d_2 listener) {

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
            final j_2 priority,
            final com.b.a.h.d_2 listener) {

        ImageLoadHelper.loadUrlSized(c,
                imageView,
                imageUrl,
                CommunityDisplayUtil.getDefaultAvatarResource(),
                backgroundColor,
                priority,
                listener);
    }

    public static void loadUrlWithDefault(
            final Context c,
            final ImageView imageView,
            final String imageUrl,
            final j_2 priority,
            final com.b.a.h.d_2 listener) {

        ImageLoadHelper.loadUrlWithPlaceholder(
                c,
                imageView,
                imageUrl,
                R.color.pseudo_background_2,
                priority,
                listener);
    }

    public static l buildUrlRequest(Context context, String imageUrl) {
        return ImageRequests.with(context)
                .c(imageUrl)

                .c(60000)
                .c();
    }

    public static l buildSizedUrlRequest(Context context, String imageUrl, final int width, final int height) {
        return ImageRequests.with(context)
            .c(imageUrl)
            .a(width, height)
            .c(60000)
            .c();
    }

    public static void loadUrlWithTransition(
            final Context c,
            final ImageView imageView,
            final String imageUrl,
            final int backgroundColor,
            final j_2 priority,
            c_2 transition,
            final com.b.a.h.d_2 listener) {

        final j_2 highPriority =
                priority == null ? j_2.NORMAL : priority;

        final ColorDrawable backgroundDrawable = new ColorDrawable(ContextCompat.c(c, backgroundColor));

        final com.b.a.h.d_2<Drawable> l = createImageListener(c, imageView, listener);

        c_2 t = new c_2().a(android.R.anim.fade_in);

        final c_2 options = transition == null ? t : transition;

        ImageRequests.with(c)
                .c(imageUrl)
                .a(highPriority)
                .a(backgroundDrawable)
                .b(options)
                .c(60000)
                .c()
                .b(l)
                .a(imageView);
    }

    public static void loadUrlWithoutFallback(
            final Context c,
            final ImageView imageView,
            final String imageUrl,
            final j_2 priority,
            final com.b.a.h.d_2 listener) {

        ImageLoadHelper.loadUrlWithTransition(
                c,
                imageView,
                imageUrl,
                R.color.pseudo_background_2,
                priority,
                null,
                listener);
    }

    public static void loadUrlWithCallback(
        final Context context,
        final ImageView imageView,
        final String imageUrl,
        final com.b.a.h.d_2 listener) {

        final ColorDrawable backgroundDrawable = new ColorDrawable(ContextCompat.c(context, R.color.ps_blue));

        final com.b.a.h.d_2<Drawable> l = createImageListener(context, imageView, listener);

        ImageRequests.with(context)
                .c(imageUrl)
                .a(backgroundDrawable)
                .b(new c_2().a(android.R.anim.fade_in))
                .c(60000)
                .c()
                .b(l)
                .a(imageView);
    }

    public static void loadResourceWide(
            final Context c,
            final ImageView imageView,
            final int width,
            final j_2 priority,
            final com.b.a.h.d_2 listener) {

        int height = 9 * width / 16;

        // constant filler color while loading
        final ColorDrawable background = new ColorDrawable(ContextCompat.c(c, R.color.pseudo_background_2));

        final j_2 highPriority =
                priority == null ? j_2.NORMAL : priority;

        final com.b.a.h.d_2<Drawable> l = createImageListener(c, imageView, listener);

        ImageRequests.with(c)
                .c(R.drawable.default_thumbnail_wide_2)
                .a(highPriority)
                .a(width, height)
                .a(background)
                .b(new c_2().a(android.R.anim.fade_in))
                .c()
                .b(l)
                .a(imageView);
    }

    public static void loadUrlWithLoadingColor(
        Context c,
        ImageView imageView,
        String imageUrl) {

        final ColorDrawable background = new ColorDrawable(ContextCompat.c(c, R.color.pseudo_background_2));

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
            final com.b.a.h.d_2 listener) {

        ImageRequests.with(c)
                .k()
                .b(thing)
                .b(failedId)
                .c(60000)
                .b(listener)
                .a(
                        new com.b.a.h.a.f() {
                            @Override
                            public void a(final Object resource, com.b.a.h.b.d_2 glideAnimation) {
                            }
                        }
                );
    }

    public static void loadObject(
            final Context c,
            final ImageView imageView,
            Object thing,
            final com.b.a.h.d_2 listener) {

        final ColorDrawable background = new ColorDrawable(ContextCompat.c(c, R.color.pseudo_background_2));

        final com.b.a.h.d_2<Drawable> l = createImageListener(c, imageView, listener);

        ImageRequests.with(c)
                .c(thing)
                .a(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .c(60000)
                .c()
                .a(background)
                .b(new c_2().a(android.R.anim.fade_in))
                .b(l)
                .a(imageView);
    }

    public static void loadObjectCached(
            final Context c,
            final ImageView imageView,
            Object thing,
            final com.b.a.h.d_2 listener) {

        // fill with a constant color while loading
        final ColorDrawable background = new ColorDrawable(ContextCompat.c(c, R.color.pseudo_background_2));

        final com.b.a.h.d_2<Drawable> l = createImageListener(c, imageView, listener);

        ImageRequests.with(c)
                .c(thing)
                .c(60000)
                .a(background)
                .b(new c_2().a(android.R.anim.fade_in))
                .b(l)
                .a(imageView);
    }

    private static void loadObjectSized(
            final Context c,
            final ImageView imageView,
            Object thing,
            final int width, final int height,
            final int failedId,
            final int backgroundColor,
            final j_2 priority,
            final com.b.a.h.d_2 listener) {

        final ColorDrawable background = new ColorDrawable(ContextCompat.c(c, backgroundColor));

        // -1 means the original size
        final int actualWidth = width == -1 ? Integer.MIN_VALUE : width;
        final int actualHeight = height == -1 ? Integer.MIN_VALUE : height;

        final j_2 highPriority =
                priority == null ? j_2.NORMAL : priority;

        final com.b.a.h.d_2<Drawable> l = createImageListener(c, imageView, listener);

        ImageRequests.with(c)
                .c(thing)
                .a(highPriority)
                .a(actualWidth, actualHeight)
                .a(background)
                .b(new c_2().a(android.R.anim.fade_in))
                .a(failedId)
                .c(60000)
                .c()
                .b(l)
                .a(imageView);
    }

    public static com.b.a.h.d_2 listenerFor(final Runnable update) {
        return createRunnableListener(update, update);
    }

    public static com.b.a.h.d_2 createRunnableListener(final Runnable onSuccess, final Runnable onFailure) {
        return new com.b.a.h.d_2() {
            @Override
            public boolean a(Object resource, Object model, h target, com.b.a.d.a_2 dataSource, boolean isFirstResource) {
                onSuccess.run();
                return false;
            }

            @Override
            public boolean a(@Nullable com.b.a.d.b.o glideException, Object model, h target, boolean isFirstResource) {
                onFailure.run();
                return false;
            }
        };
    }

    private static com.b.a.h.d_2<Drawable> createImageListener(final Context c, final ImageView imageView, final com.b.a.h.d_2 listener) {
        return new com.b.a.h.d_2<Drawable>() {
            @Override
            public boolean a(Drawable resource, Object model, h<Drawable> target, com.b.a.d.a_2 dataSource, boolean isFirstResource) {
                imageView.setImageDrawable(resource);

                return listener == null ? false : listener.a(resource, model, target, dataSource, isFirstResource);
            }

            @Override
            public boolean a(@Nullable com.b.a.d.b.o e, Object model, h<Drawable> target, boolean isFirstResource) {
                Logger.warn(e);

                return listener == null ? false : listener.a(e, model, target, isFirstResource);
            }
        };
    }

    public static String resolveImageUrl(Object thing) {
        String imageUrl = "";

        if (thing instanceof Author) {

            Author author = (Author) thing;

            if (author.getProfileImage() != null && b_2.b(author.getProfileImage().getResizeTemplate())) {
                imageUrl = author.getProfileImage().getResizeTemplate();
            } else if (author.getAvatar() != null && b_2.b(author.getAvatar().getResizeTemplate())) {
                imageUrl = author.getAvatar().getResizeTemplate();
            }

        } else if (thing instanceof Event.Owner) {

            Event.Owner owner = (Event.Owner) thing;

            if (owner.getProfileImage() != null && b_2.b(owner.getProfileImage().getResizeTemplate())) {
                imageUrl = owner.getProfileImage().getResizeTemplate();
            } else if (owner.getAvatar() != null && b_2.b(owner.getAvatar().getResizeTemplate())) {
                imageUrl = owner.getAvatar().getResizeTemplate();
            }

        } else if (thing instanceof Friend) {

            Friend friend = (Friend) thing;

            if (friend.getProfileImage() != null && b_2.b(friend.getProfileImage().getResizeTemplate())) {
                imageUrl = friend.getProfileImage().getResizeTemplate();
            } else if (friend.getAvatar() != null && b_2.b(friend.getAvatar().getResizeTemplate())) {
                imageUrl = friend.getAvatar().getResizeTemplate();
            }

        } else if (thing instanceof UserProfile.Profile) {

            UserProfile.Profile profile = (UserProfile.Profile) thing;

            UserProfile.PersonalDetail personalDetail = profile.getPersonalDetail();

            if (personalDetail != null &&
                    personalDetail.getProfilePictureUrls() != null &&
                    !personalDetail.getProfilePictureUrls().isEmpty() &&
                    b_2.b(personalDetail.getProfilePictureUrls().get(0).getProfilePictureUrl())) {
                imageUrl = personalDetail.getProfilePictureUrls().get(0).getProfilePictureUrl();
            } else if (profile.getAvatarUrls() != null &&
                    !profile.getAvatarUrls().isEmpty() &&
                    b_2.b(profile.getAvatarUrls().get(0).getAvatarUrl())) {
                imageUrl = profile.getAvatarUrls().get(0).getAvatarUrl();
            }
        } else if (thing instanceof CommunityMember) {

            CommunityMember communityMember = (CommunityMember) thing;

            if (communityMember.getProfileImage() != null && b_2.b(communityMember.getProfileImage().getResizeTemplate())) {
                imageUrl = communityMember.getProfileImage().getResizeTemplate();
            } else if (communityMember.getAvatar() != null && b_2.b(communityMember.getAvatar().getResizeTemplate())) {
                imageUrl = communityMember.getAvatar().getResizeTemplate();
            }

        } else if (thing instanceof SearchResults.SearchResult) {

            SearchResults.SearchResult searchResult = (SearchResults.SearchResult) thing;

            SearchResults.PersonalDetail personalDetail = searchResult.getPersonalDetail();

            if (personalDetail != null &&
                    personalDetail.getProfilePictureUrls() != null &&
                    !personalDetail.getProfilePictureUrls().isEmpty() &&
                    b_2.b(personalDetail.getProfilePictureUrls().get(0).getProfilePictureUrl())) {
                imageUrl = personalDetail.getProfilePictureUrls().get(0).getProfilePictureUrl();
            } else if (searchResult.getAvatarUrls() != null &&
                    !searchResult.getAvatarUrls().isEmpty() &&
                    b_2.b(searchResult.getAvatarUrls().get(0).getAvatarUrl())) {
                imageUrl = searchResult.getAvatarUrls().get(0).getAvatarUrl();
            }
        } else if (thing instanceof UserProfile) {

            final UserProfile userProfile = (UserProfile) thing;

            if (b_2.b(userProfile.getProfilePictureUrl())) {
                imageUrl = userProfile.getProfilePictureUrl();
            } else if (b_2.b(userProfile.getAvatarUrl())) {
                imageUrl = userProfile.getAvatarUrl();
            }
        }

        return imageUrl;
    }

    // Rewrites http:// URLs to https://
    private static String toHttpsUrl(@Nullable String imageUrl) {
        if(b_2.b(imageUrl) && imageUrl.startsWith("http://")){
            return "https://" + imageUrl.substring("http://".length());
        }

        return imageUrl;
    }
}
