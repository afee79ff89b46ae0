/*
 * Records page views, user actions, sessions and errors by queueing each public call on one
 * single-thread executor, so tracking work runs off the caller's thread and in the order the calls
 * were made. initialize loads the BIS values through BisStore, checks for an app version upgrade
 * and reports the logged-out visitor state when m.a() returns null; it should be queued before any
 * page tracking, since trackState reads BisStore's last send date, which initialize loads. Page
 * calls pass through trackState, which drops a repeat of the last page id and triggers the BIS
 * reset once a send is due; event calls pass through trackAction. Both add the member npid, when
 * present, and the screen orientation to the parameter map before passing it on.
 */
package com.ralverio.mobilecommunity.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.a.a.bd;
import com.a.a.be;
import com.a.a.d_2;
import com.a.a.m;
import com.ralverio.mobilecommunity.ClientApplication;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.util.AppVersions;
import com.ralverio.mobilecommunity.util.ErrorHandler;
import com.ralverio.mobilecommunity.util.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Provides facilities for tracking user actions.
 */
public enum Tracker {
    /**
     * This class is singleton class
     */
    INSTANCE;

    private static final String TAG = Tracker.class.getSimpleName();

    /**
     * Single thread {@link ExecutorService} running the tracking calls
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * npid instance
     */
    private String npid;

    /**
     * Initializes this tracker and BIS methods.
     *
     * @param context A native Context
     */
    public void initialize(final Context context) {
        // Every step below runs on the executor thread, so any task queued after this one sees
        // BisStore already loaded.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // BisStore keeps one shared instance, so this call fills the same cache that
                // trackState later checks for a due send.
                BisStore.getInstance().initialize(context);
                m.a(context);
                handleVersionUpgrade(context);
                // Only a null result from m.a() leads to a visitor report here, and that report is
                // the logged-out one; the member state is reported later through onMemberChanged.
                if (null == m.a()) {
                    trackLoggedOut();
                }
            }
        });
    }

    /**
     * Sets NPID for tracking
     *
     * @param npid NPID(online id)
     */
    synchronized private void setNpid(final String npid) {
        // Synchronized because onMemberChanged writes this field on the caller's thread, not on
        // the executor thread.
        this.npid = npid;
    }

    /**
     * Sets change status of member login status
     *
     * @param npid NPID(onlined)
     */
    public void onMemberChanged(final String npid) {
        // The field is set at once on the caller's thread, while the member update and visitor
        // report wait in the executor queue behind earlier tasks.
        setNpid(npid);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                m.a(npid);
                trackVisitor(npid);
            }
        });
    }

    /**
     * Tracks logged out status
     */
    private void trackLoggedOut() {
        // A null npid sends trackVisitor down its logged-out branch.
        trackVisitor(null);
    }

    /**
     * Specifies authentication state for tracking. AUTHENTICATED/LOGGED_OUT.
     *
     * @param npid NPID(Online Id)
     */
    private void trackVisitor(String npid) {
        // Nothing is reported when the refresh token is null or empty, because StringUtils.isEmpty
        // treats both alike.
        String gid = CommunityCoreManager.INSTANCE.getRefreshToken();
        if (!org.apache.commons.lang3.StringUtils.isEmpty(gid)) {
            // A null or empty npid reports only the device id with the logged-out state; a
            // non-empty npid reports the device id and then the member npid, both as
            // authenticated.
            if (org.apache.commons.lang3.StringUtils.isEmpty(npid)) {
                bd.a("psn_Device", gid, be.a_2.VISITOR_ID_AUTHENTICATION_STATE_LOGGED_OUT);
            } else {
                bd.a("psn_Device", gid, be.a_2.VISITOR_ID_AUTHENTICATION_STATE_AUTHENTICATED);
                bd.a("psn_Member", npid, be.a_2.VISITOR_ID_AUTHENTICATION_STATE_AUTHENTICATED);
            }
        }
    }

    /**
     * Clears cached events when the app version code is higher than at the last startup,
     * and stores the current version code.
     *
     * @param context A native Context
     */
    private void handleVersionUpgrade(Context context) {
        // The version code is read for this fixed package id rather than from the context's own
        // package name.
        String appId = "com.ralverio.mobilecommunity";
        int currentAppVersion = AppVersions.getVersionCode(context, appId);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Integer.MIN_VALUE as the default makes the first startup, with no stored code, always
        // count as an upgrade; a current code of 12 against a stored 11 also passes, while an
        // equal stored 12 does not.
        int lastStartupVersion = preferences.getInt("VersionCode", Integer.MIN_VALUE);
        if (currentAppVersion > lastStartupVersion) {
            d_2.a();
            Logger.debug(TAG, "clearQueue");
            // The new code is stored only after d_2.a() has run, so a later startup with the same
            // code skips that call.
            preferences.edit().putInt("VersionCode", currentAppVersion).apply();
        }
    }

    /**
     * Last state that was tracked.
     */
    private String lastTrackedState;

    /**
     * Tracks a page state, unless it equals the last tracked state.
     *
     * @param state  Page name
     * @param params The parameters for state tracking
     */
    private void trackState(String state, Map<String, Object> params) {
        // StringUtils.equals is null-safe, so the first call, with lastTrackedState still null, is
        // never skipped; visiting page A twice in a row tracks A once, while A, B, A tracks all
        // three.
        if (org.apache.commons.lang3.StringUtils.equals(lastTrackedState, state)) {
            return;
        }
        // Recorded before the state is sent; this field is read and written only from tasks on the
        // executor thread.
        lastTrackedState = state;
        if (null == params) {
            params = new HashMap<>();
        }
        // The member.npid key is added only when m.a() returns non-null, so logged-out page views
        // carry no member key.
        String npid = m.a();
        if (npid != null) {
            params.put("member.npid", npid);
        }
        // Any orientation other than ORIENTATION_PORTRAIT, including undefined or square, is
        // labelled "landscape".
        int orientation = ClientApplication.getInstance().getResources().getConfiguration().orientation;
        params.put("orientation", orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape");
        Logger.debug("trackState[" + state + "][" + params.toString() + "]");
        d_2.a(state, params);

        // Check send flag
        if (BisStore.getInstance().isSendDue()) {
            // The due check runs only after a page state is tracked, never after an action;
            // isSendDue is true once more than 24 hours (86,400,000 ms) have passed since the last
            // send date, and resetAndSave then sets that date to now, zeroes the BIS values,
            // refills the app info and saves them.
            BisStore.getInstance().resetAndSave();
        }
    }

    /**
     * Tracks actions
     *
     * @param action Action type
     * @param params Parameters
     */
    private void trackAction(String action, Map<String, Object> params) {
        // Unlike trackState, actions are never deduplicated and do not trigger the BIS send check.
        if (null == params) {
            params = new HashMap<>();
        }
        String npid = m.a();
        if (npid != null) {
            params.put("member.npid", npid);
        }
        int orientation = ClientApplication.getInstance().getResources().getConfiguration().orientation;
        params.put("orientation", orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape");
        Logger.debug("trackAction[" + action + "][" + params.toString() + "]");
        d_2.b(action, params);
    }

    /**
     * Tracks page with parameter
     *
     * @param page   Page information
     * @param params Parameter of track page
     */
    public void trackPageWithExtras(final PageType page, final Map<String, Object> params) {
        // params must be non-null and mutable, because the queued task adds page keys into the
        // caller's own map rather than a copy.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Page keys overwrite any same-named keys already in params, and trackState later
                // adds member.npid and orientation to this same map.
                params.putAll(page.toParams());
                trackState(page.toString(), params);
            }
        });
    }

    /**
     * Tracks page
     *
     * @param page Page information
     */
    public void trackPage(final PageType page) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A fresh map is built for each call, so nothing here is shared with the caller.
                trackState(page.toString(), page.toParams());
            }
        });
    }

    /**
     * Tracks event with parameter
     *
     * @param event  Event information
     * @param params Parameter of track event
     */
    public void trackEvent(final EventType event, final Map<String, Object> params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // As with pages, the event's page.storefront key overwrites one already in params,
                // and the caller's map is changed in place.
                params.putAll(event.toParams());
                trackAction(event.toString(), params);
            }
        });
    }

    /**
     * Starts session
     */
    public void startSession() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Session start and end share the tracking queue, so they run in order relative to
                // page and event calls.
                m.c();
            }
        });
    }

    /**
     * Ends session
     */
    public void endSession() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                m.b();
            }
        });
    }

    /**
     * Tracks error.
     *
     * @param resultCode Error result code
     */
    public void trackError(int resultCode) {
        // The lookup runs on the caller's thread; whatever ErrorHandler.errorMessages holds for
        // resultCode is then tracked as an ERROR page.
        String message = ErrorHandler.errorMessages.get(resultCode);
        trackErrorMessage(message);
    }

    /**
     * Tracks error message
     *
     * @param message Error message
     */
    private void trackErrorMessage(String message) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("error.served", message);
        // Every error uses the ERROR page id "mobile:communityapp:error:error", so trackState's
        // duplicate check tracks only the first of back-to-back errors, whatever their messages.
        Tracker.INSTANCE.trackPageWithExtras(Tracker.PageType.ERROR, params);
    }


    /**
     * Enum page type
     */
    @SuppressWarnings("unused")
    public enum PageType {

        /**
         * The first argument becomes the channel suffix and the second the module name; several
         * pages share the module name "error" but differ in channel, giving distinct page ids.
         */
        HOME_WELCOME("home", "home-welcome"),
        HOME_NEED_SIGNIN("home", "home-need-signin"),
        HOME_ACCOUNT_UPGRADE("home", "home-account-upgrade"),
        HOME_ANNOUNCEMENTS("home", "home-announcements"),
        HOME_ERROR("home", "error"),
        MY_COMMUNITIES("my-communities", "my-communities"),
        MY_COMMUNITIES_HINT("my-communities", "my-communities-hint"),
        MY_COMMUNITIES_ERROR("my-communities", "error"),
        COMMUNITY_WALL("community", "community-wall"),
        COMMUNITY_NOW_PLAYING("community", "community-now-playing"),
        COMMUNITY_NOW_PLAYING_PARTY("community", "community-now-playing-party"),
        COMMUNITY_NOW_PLAYING_GAME("community", "community-now-playing-game"),
        COMMUNITY_MEMBERS("community", "community-members"),
        COMMUNITY_CONVERSATION("community", "community-conversation"),
        COMMUNITY_STORE("community", "community-store"),
        COMMUNITY_SELECT_PHOTO_NEWPOST("community", "community-select-photo-newpost"),
        COMMUNITY_SELECT_PHOTO_REPLY("community", "community-select-photo-reply"),
        COMMUNITY_TAKE_PHOTO_NEWPOST("community", "community-take-photo-newpost"),
        COMMUNITY_TAKE_PHOTO_REPLY("community", "community-take-photo-reply"),
        COMMUNITY_REQUEST_MESSAGE("community", "community-request-message"),
        COMMUNITY_INVITE_FRIENDS("community", "community-invite-friends"),
        COMMUNITY_INVITE_SEARCH("community", "community-invite-search"),
        COMMUNITY_SETTING_NOTIFICATION("community", "community-setting-notification"),
        COMMUNITY_ERROR("community", "error"),
        COMMUNITY_MOTD("community", "community-motd"),
        COMMUNITY_FRIENDS_HINT("community", "community-friends-hint"),
        COMMUNITY_MANAGE_HINT("community", "community-manage-hint"),
        MANAGE_COMMUNITY_COMMUNITY_SETTINGS("manage-community", "community-settings"),
        MANAGE_COMMUNITY_SELECT_PHOTO_PROFILE("manage-community", "select-photo-profile"),
        MANAGE_COMMUNITY_SELECT_PHOTO_BACKGROUND("manage-community", "select-photo-background"),
        MANAGE_COMMUNITY_TAKE_PHOTO_PROFILE("manage-community", "take-photo-profile"),
        MANAGE_COMMUNITY_TAKE_PHOTO_BACKGROUND("manage-community", "take-photo-background"),
        MANAGE_COMMUNITY_CROP_IMAGE_PROFILE("manage-community", "crop-image-profile"),
        MANAGE_COMMUNITY_CROP_IMAGE_BACKGROUND("manage-community", "crop-image-background"),
        MANAGE_COMMUNITY_PREVIEW_IMAGE_PROFILE("manage-community", "preview-image-profile"),
        MANAGE_COMMUNITY_SELECT_COLOR_BACKGROUND("manage-community", "select-color-background"),
        MANAGE_COMMUNITY_MEMBERSHIP_REQUEST("manage-community", "membership-request"),
        MANAGE_COMMUNITY_BLOCKLIST("manage-community", "blocklist"),
        MANAGE_COMMUNITY_COMMUNITY_NAME("manage-community", "community-name"),
        MANAGE_COMMUNITY_GAME_ASSOCIATION("manage-community", "game-association"),
        MANAGE_COMMUNITY_PERMISSION("manage-community", "permission"),
        MANAGE_COMMUNITY_TIMEZONE("manage-community", "timezone"),
        MANAGE_COMMUNITY_LANGUAGE("manage-community", "language"),
        MANAGE_COMMUNITY_COMMUNITY_DESCRIPTION("manage-community", "community-description"),
        CREATE_COMMUNITY("create-community", "create-community"),
        CREATE_COMMUNITY_GAME_ASSOCIATION("create-community", "game-association"),
        CREATE_COMMUNITY_PERMISSION("create-community", "permission"),
        DISCOVER_YOUR_GAME("discover", "discover-your-game"),
        DISCOVER_YOUR_GAME_SELL_ALL("discover", "discover-your-game-see-all"),
        DISCOVER_FRIENDS("discover", "discover-friends"),
        DISCOVER_TRENDING("discover", "discover-trending"),
        DISCOVER_SEARCH("discover", "discover-search"),
        DISCOVER_SEARCH_FILTER("discover", "discover-search-filter"),
        DISCOVER_ERROR("discover", "error"),
        PHOTO("photo", "photo"),
        PHOTO_ERROR("photo", "error"),
        NOTIFICATIONS("notifications", "notifications"),
        NOTIFICATIONS_ERROR("notifications", "error"),
        SETTINGS("settings", "settings"),
        SETTINGS_NOTIFICATION("settings", "settings-notification"),
        SETTINGS_RINGTONE("settings", "settings-ringtone"),
        SETTINGS_ABOUT("settings", "settings-about"),
        SETTINGS_USER_AGREEMENT("settings", "settings-user-agreement"),
        SETTINGS_PRIVACY_POLICY("settings", "settings-privacy-policy"),
        SETTINGS_INTELLECTUAL_PROPERTY("settings", "settings-intellectual-property"),
        SETTINGS_APP_DATA_COLLECTION("settings", "settings-app-data-collection"),
        SETTINGS_PSN_SERVICE_STATUS("settings", "settings-psn-service-status"),
        SETTINGS_ERROR("settings", "error"),
        GRIEF("grief", "grief"),
        SHARE("share", "share"),
        SHARE_SELECT_COMMUNITY("share", "share-select-community"),
        ERROR("error", "error"),
        PROFILE("profile", "profile");

        private final String server = "mobile app";
        private final String storefront = "mobile:communityapp";
        private final String channel;
        private final String contentLevel;
        private final String pageId;

        /**
         * For HOME_WELCOME the channel is "mobile:communityapp:home" and both the content level
         * and the page id are "mobile:communityapp:home:home-welcome".
         */
        PageType(String channelSuffix, String moduleName) {
            this.channel = storefront + ":" + channelSuffix;
            this.contentLevel = channel + ":" + moduleName;
            // pageId always equals contentLevel; it is what toString returns and so what
            // trackState compares with the last tracked state.
            this.pageId = channel + ":" + moduleName;
        }


        /**
         * Gets map params for enum
         *
         * @return The parameter which returns HashMap<String, Object>
         */
        public Map<String, Object> toParams() {
            // Builds a new map on each call with four keys, of which page.server and
            // page.storefront are the same for every page.
            Map<String, Object> params = new HashMap<>();

            params.put("page.server", server);
            params.put("page.storefront", storefront);
            params.put("page.channel", channel);
            params.put("page.contentlevel1", contentLevel);

            return params;
        }

        @Override
        public String toString() {
            return pageId;
        }
    }

    /**
     * Enum event type
     */
    public enum EventType {
        LINK_EXIT("link.exit"),
        COMMUNITY_ACTION("community.action"),
        SETTINGS_ACTION("settings.action"),
        PROFILE_ACTION("profile.action"),
        ERROR("error"),
        PUSH_EV_LAUNCH("push-ev-launch"),
        PERFORMANCE("performance"),
        /**
         * END's label is empty, so an event tracked with END passes an empty action name to
         * trackAction.
         */
        END("");

        private final String label;
        private final String storefront = "mobile:communityapp";

        EventType(String event) {
            this.label = event;
        }

        @Override
        public String toString() {
            return label;
        }


        /**
         * Gets params for map and returns HashMap<>.
         *
         * @return HashMap<String, Object> params.
         */
        public Map<String, Object> toParams() {
            // Only page.storefront is set, with the same value PageType uses, so event params
            // carry no channel or content level.
            Map<String, Object> params = new HashMap<>();

            params.put("page.storefront", storefront);

            return params;
        }
    }
}
