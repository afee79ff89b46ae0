/*
 * Resolves a user's profile image URL, answering from a 64-entry LRU cache when possible and
 * otherwise asking CommunityCoreManager and waiting for the matching EventBus result. Each
 * ProfileRequest does its work in its constructor: a hit calls back at once, a miss registers the
 * request on the bus with onlineId.hashCode() as its request id. On a matching success or failure
 * the request unregisters itself and then calls back.
 */
package com.ralverio.mobilecommunity.common;

import android.util.LruCache;
import org.apache.commons.lang3.StringUtils;

import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.event.GetUserProfile;
import com.ralverio.mobilecommunity.util.ImageLoadHelper;
import com.ralverio.mobilecommunity.util.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserProfileCache {

    //---------------------------------------------------------------------------
    // Static Methods.
    //---------------------------------------------------------------------------
    public static void loadUserProfile(String onlineId, ProfileCallback callback) {
        // Constructing the request starts the lookup; the logger only writes its toString.
        Logger.debug(new ProfileRequest(onlineId, callback));
    }

    //---------------------------------------------------------------------------
    // Inner or Anonymous Classes.
    //---------------------------------------------------------------------------
    @FunctionalInterface
    public interface ProfileCallback {
        /**
         * profileUrl is null when the lookup failed.
         */
        void onProfileLoaded(String onlineId, String profileUrl);
    }

    public static class ProfileRequest {

        private String onlineId;
        private ProfileCallback callback;

        public ProfileRequest(String onlineId, ProfileCallback callback) {
            this.onlineId = onlineId;
            this.callback = callback;

            String url = profileCache.get(onlineId);
            // An empty cached value counts as a miss.
            if (StringUtils.isNotEmpty(url)) {
                Logger.debug("hit cache " + onlineId + " / " + url);
                callback.onProfileLoaded(onlineId, url);
            } else {
                EventBus.getDefault().register(this);
                // The hash of onlineId serves as request id, and the event handlers recompute it
                // to match results back to this request.
                CommunityCoreManager.INSTANCE.requestUserProfile(onlineId.hashCode(), onlineId);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(GetUserProfile.Success event) {
            // Events for other requests are ignored and this request stays registered.
            if (event.getArgs().getRequestId() == onlineId.hashCode()) {
                EventBus.getDefault().unregister(this);

                // Only successful results are cached; after a failure a later call asks the server
                // again.
                String url = ImageLoadHelper.resolveImageUrl(event.getUserProfile());
                profileCache.put(onlineId, url);
                Logger.debug("save " + onlineId + " / " + url);

                callback.onProfileLoaded(onlineId, url);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(GetUserProfile.Failure event) {
            if (event.getArgs().getRequestId() == onlineId.hashCode()) {
                Logger.error(event);

                EventBus.getDefault().unregister(this);
                callback.onProfileLoaded(onlineId, null);
            }
        }

        @Override
        public String toString() {
            return "(onlineId=" + onlineId + ")";
        }
    }


    //---------------------------------------------------------------------------
    // Member Variables.
    //---------------------------------------------------------------------------
    private static LruCache<String, String> profileCache = new LruCache<>(64);
}
