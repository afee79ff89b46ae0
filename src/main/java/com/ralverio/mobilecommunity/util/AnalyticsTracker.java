/*
 * Turns screen views, user actions, API responses, exceptions and performance timings into
 * analytics calls, most of them sent to the shared Tracker.INSTANCE as page views, events or
 * errors. All methods are static, and the only state is the read-only endpointNames table, which
 * is built once when the class loads and maps request paths to short endpoint names. Network and
 * API reports first resolve the request path through findEndpointName and are dropped when no
 * entry matches; trackWebApiError then formats a single colon-joined "error.served" string.
 * Performance timings and custom events also go to Crashlytics Answers, but only when
 * DataCollectionManager reports the full consent level.
 */
package com.ralverio.mobilecommunity.util;

import android.app.Activity;
import android.net.Uri;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ralverio.mobilecommunity.Analytics;
import com.ralverio.mobilecommunity.DataCollectionManager;
import com.ralverio.mobilecommunity.account.Tracker;
import com.ralverio.mobilecommunity.activity.CommunityRelatedGameActivity;
import com.ralverio.mobilecommunity.activity.EditImageActivity;
import com.ralverio.mobilecommunity.activity.FullScreenActivity;
import com.ralverio.mobilecommunity.activity.WelcomeActivity;
import com.ralverio.mobilecommunity.common.HintPopupHelper;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.VersionCheckClient;
import com.ralverio.mobilecommunity.core.dao.CommunityApiErrorBody;
import com.ralverio.mobilecommunity.core.dao.JacksonHelper;
import com.ralverio.mobilecommunity.core.dao.Sessions;
import com.ralverio.mobilecommunity.core.dao.WebApiErrorBody;
import com.ralverio.mobilecommunity.preferences.SearchFilterPreferences;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * A static-only helper: each public method maps one UI or network occurrence to a Tracker page,
 * event or error, often with a small map of extra parameters.
 */
public class AnalyticsTracker {
    /**
     * An ordered table of path patterns mapped to endpoint names, read only by findEndpointName.
     * The keys are regular expressions in which the literal placeholders GUID and ONLINEID are
     * replaced before matching.
     */
    private static final Map<String, String> endpointNames;

    static {
        // A LinkedHashMap keeps insertion order, which findEndpointName relies on because it keeps
        // the last matching entry it iterates over.
        LinkedHashMap<String, String> tmp = new LinkedHashMap<>();
        tmp.put("/api/v2/accounts/me/attributes$", "accounts.me");
        tmp.put("/friend-finder/api/v1/users/me/search$", "friendfinder.search");
        tmp.put("/v1/users/me/account/id$", "commerce.me");
        tmp.put("/v1/users/ONLINEID/titles$", "gamelist.titles");
        tmp.put("/userProfile/v1/users/ONLINEID/profile2$", "userprofile.user");
        tmp.put("/userProfile/v1/users/me/friends/profiles2$", "userprofile.friends");
        tmp.put("/v1/users/ONLINEID/profile$", "richprofile.profile");
        tmp.put("/psAppNotification/v1/users/ONLINEID/deviceType/Android/preference$", "psappnotification.preference");
        tmp.put("/psAppNotification/v1/users/ONLINEID/deviceType/Android/devices$", "psappnotification.devices");
        tmp.put("/psAppNotification/v1/users/ONLINEID$", "psappnotification.user");
        tmp.put("/vl/api/v1/mobile/users/me/info$", "vl.me");
        // This key already contains a regex class, so any single word segment after baseUrls
        // resolves to "asm.baseurl".
        tmp.put("/asm/v1/apps/me/baseUrls/\\w+$", "asm.baseurl");
        tmp.put("/notificationList/v1/users/ONLINEID/notifications/\\w+/GUID$", "notificationlist.notification");
        tmp.put("/notificationList/v1/users/ONLINEID/notifications$", "notificationlist.notifications");
        tmp.put("/item/community/GUID/thread/GUID/message/GUID/reply/GUID$", "satchel.reply");
        tmp.put("/item/community/GUID/thread/GUID/message/GUID$", "satchel.message");
        tmp.put("/item/community/GUID$", "satchel.community");
        tmp.put("/event/search$", "kamajievent.search");
        tmp.put("/event/impression$", "kamajievent.impression");
        tmp.put("/event/community/user$", "kamajievent.communityuser");
        tmp.put("/event/community/post$", "kamajievent.communitypost");
        tmp.put("/event/community/modify$", "kamajievent.communitymodify");
        tmp.put("/v1/search$", "community.search");
        tmp.put("/v1/recommendations$", "community.recommendations");
        tmp.put("/v1/communities/GUID/threads/GUID/messages/GUID/replies/GUID$", "community.reply");
        tmp.put("/v1/communities/GUID/threads/GUID/messages/GUID/replies$", "community.replies");
        tmp.put("/v1/communities/GUID/threads/GUID/messages/GUID$", "community.message");
        tmp.put("/v1/communities/GUID/threads/GUID/messages$", "community.messages");
        tmp.put("/v1/communities/GUID/threads/GUID$", "community.thread");
        tmp.put("/v1/communities/GUID/threads$", "community.threads");
        tmp.put("/v1/communities/GUID/sessions/GUID$", "community.session");
        tmp.put("/v1/communities/GUID/sessions$", "community.sessions");
        tmp.put("/v1/communities/GUID/preferences$", "community.preferences");
        tmp.put("/v1/communities/GUID/members$", "community.members");
        tmp.put("/v1/communities/GUID$", "community.community");
        tmp.put("/v1/communities$", "community.communities");
        // The version check path is URI-encoded before it is joined, so this key is compared
        // against the encoded path that trackApiResponse takes from encodedPath().
        tmp.put("/" + Uri.encode(VersionCheckClient.versionCheckPath), "versioncheck");

        // Wrapped read-only, so no caller can change the table after class initialisation.
        endpointNames = Collections.unmodifiableMap(tmp);
    }

    /**
     * Only these three activity types produce a page view; any other activity falls through and
     * nothing is tracked.
     */
    public static void trackActivityScreen(Activity activity) {
        if (activity instanceof WelcomeActivity) {
            AnalyticsTracker.trackWelcome();
        } else if (activity instanceof CommunityRelatedGameActivity) {
            AnalyticsTracker.trackDiscoverSellAll();
        } else if (activity instanceof FullScreenActivity) {
            AnalyticsTracker.trackPhoto();
        }
    }

    /**
     * Maps a hint popup type to its private page tracker; hint types other than these three record
     * nothing.
     */
    public static void trackEntryPoint(HintPopupHelper.HintType type) {
        switch (type) {
            case COMMUNITY_CREATE:
                AnalyticsTracker.trackCommunityCreateHint();
                break;
            case INVITATION:
                AnalyticsTracker.trackFriendsHint();
                break;
            case COMMUNITY_MANAGE:
                AnalyticsTracker.trackManageHint();
                break;
        }
    }

    // Home - welcome
    public static void trackWelcome() {
        // Like most page methods below, this is a single trackPage call with a fixed PageType and
        // no extras.
        Tracker.INSTANCE.trackPage(Tracker.PageType.HOME_WELCOME);
    }

    // Home - need signin
    public static void trackNeedSignin() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.HOME_NEED_SIGNIN);
    }

    // Home - account upgrade
    public static void trackAccountUpgrade() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.HOME_ACCOUNT_UPGRADE);
    }

    // Home - announcements
    public static void trackAnnouncements() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.HOME_ANNOUNCEMENTS);
    }

    // My communities
    public static void trackMyCommunities(String smcid) {
        // The campaign id is optional: a null or empty smcid sends the MY_COMMUNITIES page with an
        // empty extras map rather than an empty "campaign.smcid" value.
        HashMap<String, Object> params = new HashMap<>();
        // campaign.smcidを記載したデータをmapに追加します。
        if(StringUtils.isNotEmpty(smcid)) {
            params.put("campaign.smcid", smcid);
        }
        Tracker.INSTANCE.trackPageWithExtras(Tracker.PageType.MY_COMMUNITIES, params);
    }

    // Hint a screen to create community
    private static void trackCommunityCreateHint() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.MY_COMMUNITIES_HINT);
    }

    // Community wall
    public static void trackCommunityWall(CommunityCoreDefs.Role role, String smcid) {
        // Starts from the membership map, so the wall page carries "community.member" and also
        // "campaign.smcid" when one is given.
        HashMap<String, Object> params = AnalyticsTracker.buildMembershipParams(role);
        // campaign.smcidを記載したデータをmapに追加します。
        if(StringUtils.isNotEmpty(smcid)) {
            params.put("campaign.smcid", smcid);
        }
        Tracker.INSTANCE.trackPageWithExtras(Tracker.PageType.COMMUNITY_WALL, params);
    }


    // Community members
    public static void trackCommunityMembers(CommunityCoreDefs.Role role) {
        // Membership status is the only extra for the members, conversation and now-playing pages.
        HashMap<String, Object> params = AnalyticsTracker.buildMembershipParams(role);
        Tracker.INSTANCE.trackPageWithExtras(Tracker.PageType.COMMUNITY_MEMBERS, params);
    }

    // Community conversation
    public static void trackCommunityConversation(CommunityCoreDefs.Role role) {
        HashMap<String, Object> params = AnalyticsTracker.buildMembershipParams(role);
        Tracker.INSTANCE.trackPageWithExtras(Tracker.PageType.COMMUNITY_CONVERSATION, params);
    }

    // Community store
    public static void trackCommunityStore() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.COMMUNITY_STORE);
    }

    // Community now playing
    public static void trackCommunityNowPlaying(CommunityCoreDefs.Role role) {
        HashMap<String, Object> params = AnalyticsTracker.buildMembershipParams(role);
        Tracker.INSTANCE.trackPageWithExtras(Tracker.PageType.COMMUNITY_NOW_PLAYING, params);
    }

    // Now playing session
    public static void trackNowPlayingSession(Sessions.Type type) {
        // Only PARTY and GAME sessions are tracked; any other session type sends no page.
        switch(type) {
            case PARTY:
                Tracker.INSTANCE.trackPage(Tracker.PageType.COMMUNITY_NOW_PLAYING_PARTY);
                break;
            case GAME:
                Tracker.INSTANCE.trackPage(Tracker.PageType.COMMUNITY_NOW_PLAYING_GAME);
                break;
        }
    }

    /**
     * In Community page, data relates to membership should be tracked.
     *
     * @param role {@link com.ralverio.mobilecommunity.core.CommunityCoreDefs.Role}
     * @return parameter to track
     */
    private static HashMap<String, Object> buildMembershipParams(CommunityCoreDefs.Role role) {
        // For example, a role for which isJoinedCommunity returns true gives {"community.member":
        // "member"}, and any other role gives "nonmember".
        String membership = CommunityCoreDefs.Role.isJoinedCommunity(role) ?
                "member" : "nonmember";
        // A new mutable HashMap is returned on each call, so callers such as trackCommunityWall
        // can add more keys without touching anyone else's map.
        HashMap<String, Object> params = new HashMap<>();
        params.put("community.member", membership);
        return params;
    }

    // Take photo - new post
    public static void trackTakePhotoNewPost() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.COMMUNITY_TAKE_PHOTO_NEWPOST);
    }

    // Take photo - reply
    public static void trackTakePhotoReply() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.COMMUNITY_TAKE_PHOTO_REPLY);
    }

    // Select photo - new post
    public static void trackSelectPhotoNewPost() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.COMMUNITY_SELECT_PHOTO_NEWPOST);
    }

    // Select photo - reply
    public static void trackSelectPhotoReply() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.COMMUNITY_SELECT_PHOTO_REPLY);
    }

    //  Request message
    public static void trackRequestMessage() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.COMMUNITY_REQUEST_MESSAGE);
    }

    // Invite friends
    public static void trackInviteFriends() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.COMMUNITY_INVITE_FRIENDS);
    }

    // Invite search
    public static void trackInviteSearch() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.COMMUNITY_INVITE_SEARCH);
    }

    // Notification settings
    public static void trackNotificationSettings() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.COMMUNITY_SETTING_NOTIFICATION);
    }

    // Message of the day
    public static void trackMotd() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.COMMUNITY_MOTD);
    }

    // Hint a screen to invite friends
    private static void trackFriendsHint() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.COMMUNITY_FRIENDS_HINT);
    }

    // Hint a screen to manage community
    private static void trackManageHint() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.COMMUNITY_MANAGE_HINT);
    }

    // Community settings
    public static void trackManageSettings() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.MANAGE_COMMUNITY_COMMUNITY_SETTINGS);
    }

    // Select photo - editor
    public static void trackManageSelectPhoto(EditImageActivity.EditImageType type) {
        // Profile and background selections go to separate page types, and other edit types are
        // ignored; the take-photo and crop trackers below split the same way.
        switch(type) {
            case PROFILE_IMAGE:
                Tracker.INSTANCE.trackPage(Tracker.PageType.MANAGE_COMMUNITY_SELECT_PHOTO_PROFILE);
                break;
            case BACKGROUND_IMAGE:
                Tracker.INSTANCE.trackPage(Tracker.PageType.MANAGE_COMMUNITY_SELECT_PHOTO_BACKGROUND);
                break;
        }
    }

    // Take photo - editor
    public static void trackManageTakePhoto(EditImageActivity.EditImageType type) {
        switch(type) {
            case PROFILE_IMAGE:
                Tracker.INSTANCE.trackPage(Tracker.PageType.MANAGE_COMMUNITY_TAKE_PHOTO_PROFILE);
                break;
            case BACKGROUND_IMAGE:
                Tracker.INSTANCE.trackPage(Tracker.PageType.MANAGE_COMMUNITY_TAKE_PHOTO_BACKGROUND);
                break;
        }
    }

    // Crop image - editor
    public static void trackManageCropImage(EditImageActivity.EditImageType type) {
        switch(type) {
            case PROFILE_IMAGE:
                Tracker.INSTANCE.trackPage(Tracker.PageType.MANAGE_COMMUNITY_CROP_IMAGE_PROFILE);
                break;
            case BACKGROUND_IMAGE:
                Tracker.INSTANCE.trackPage(Tracker.PageType.MANAGE_COMMUNITY_CROP_IMAGE_BACKGROUND);
                break;
        }
    }

    // Preview image - editor
    public static void trackManagePreviewImage() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.MANAGE_COMMUNITY_PREVIEW_IMAGE_PROFILE);
    }

    // Select color - editor
    public static void trackManageSelectColor() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.MANAGE_COMMUNITY_SELECT_COLOR_BACKGROUND);
    }

    // Manage membership request
    public static void trackManageMembershipRequest() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.MANAGE_COMMUNITY_MEMBERSHIP_REQUEST);
    }

    // Manage blocklist
    public static void trackManageBlocklist() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.MANAGE_COMMUNITY_BLOCKLIST);
    }

    // Manage name
    public static void trackManageName() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.MANAGE_COMMUNITY_COMMUNITY_NAME);
    }

    // Manage game association
    public static void trackManageGameAssociation() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.MANAGE_COMMUNITY_GAME_ASSOCIATION);
    }

    // Manage permission
    public static void trackManagePermission() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.MANAGE_COMMUNITY_PERMISSION);
    }

    // Manage timezone
    public static void trackManageTimezone() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.MANAGE_COMMUNITY_TIMEZONE);
    }

    // Manage language
    public static void trackManageLanguage() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.MANAGE_COMMUNITY_LANGUAGE);
    }

    // Manage description
    public static void trackManageDescription() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.MANAGE_COMMUNITY_COMMUNITY_DESCRIPTION);
    }

    // Create community
    public static void trackCreateCommunity() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.CREATE_COMMUNITY);
    }

    // Create game association
    public static void trackCreateGameAssociation() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.CREATE_COMMUNITY_GAME_ASSOCIATION);
    }

    // Create permission
    public static void trackCreatePermission() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.CREATE_COMMUNITY_PERMISSION);
    }

    // Discover your game
    public static void trackDiscoverYourGame() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.DISCOVER_YOUR_GAME);
    }

    // Discover your game, see all for community related game
    public static void trackDiscoverSellAll() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.DISCOVER_YOUR_GAME_SELL_ALL);
    }

    // Discover friends
    public static void trackDiscoverFriends() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.DISCOVER_FRIENDS);
    }

    // Discover trending
    public static void trackDiscoverTrending() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.DISCOVER_TRENDING);
    }

    // Discover search
    public static void trackDiscoverSearch() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.DISCOVER_SEARCH);
    }

    // Discover search filter
    public static void trackDiscoverSearchFilter() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.DISCOVER_SEARCH_FILTER);
    }

    // Photo
    public static void trackPhoto() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.PHOTO);
    }

    // Notifications
    public static void trackNotifications() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.NOTIFICATIONS);
    }

    // Setting
    public static void trackSettings() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.SETTINGS);
    }

    // Setting ringtone
    public static void trackSettingsRingtone() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.SETTINGS_RINGTONE);
    }

    // Setting notification
    public static void trackSettingsNotification() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.SETTINGS_NOTIFICATION);
    }

    // Setting about
    public static void trackSettingsAbout() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.SETTINGS_ABOUT);
    }

    // Setting user agreement
    public static void trackSettingsUserAgreement() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.SETTINGS_USER_AGREEMENT);
    }

    // Setting privacy policy
    public static void trackSettingsPrivacyPolicy() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.SETTINGS_PRIVACY_POLICY);
    }

    // Setting Intellectual property
    public static void trackSettingsIntellectualProperty() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.SETTINGS_INTELLECTUAL_PROPERTY);
    }

    // Setting App data collection
    public static void trackSettingsAppDataCollection() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.SETTINGS_APP_DATA_COLLECTION);
    }

    // Setting PSN Service status
    public static void trackSettingsServiceStatus() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.SETTINGS_PSN_SERVICE_STATUS);
    }

    // Grief
    public static void trackGrief() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.GRIEF);
    }

    // If there was a intent from inside app, that can be considered from inside app.
    public static void trackShare(String intentSource) {
        // Any non-empty intent source counts as coming from inside the app ("psapp"); a null or
        // empty source gives "other".
        String from = StringUtils.isNotEmpty(intentSource) ? "psapp" : "other";
        HashMap<String, Object> params = new HashMap<>();
        params.put("share.from", from);

        // The origin is sent as a page extra on SHARE, not as a separate event.
        Tracker.INSTANCE.trackPageWithExtras(Tracker.PageType.SHARE, params);
    }

    // Share select community
    public static void trackShareSelectCommunity() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.SHARE_SELECT_COMMUNITY);
    }

    // Errors
    public static void trackError(String reason) {
        HashMap<String, Object> params = new HashMap<>();
        // The reason string is sent unchanged as the "error.served" extra of an ERROR page view,
        // whereas trackWebApiError sends an ERROR event.
        params.put("error.served", reason);
        Tracker.INSTANCE.trackPageWithExtras(Tracker.PageType.ERROR, params);
    }

    public static void trackError(int errorEvent) {
        // The numeric overload skips the parameter map and passes the code straight to
        // Tracker.trackError.
        Tracker.INSTANCE.trackError(errorEvent);
    }

    // Tabs
    public static void trackProfile() {
        Tracker.INSTANCE.trackPage(Tracker.PageType.PROFILE);
    }

    // Pushes
    // push notification launch
    public static void trackPushLaunch(String collapseId) {
        // A null collapse id records nothing, but an empty string is still sent as the
        // notificationId.
        if(collapseId == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("notificationId", collapseId);
        Tracker.INSTANCE.trackEvent(Tracker.EventType.PUSH_EV_LAUNCH, params);
    }

    // Actions (w/ on/off)
    public static void trackCommunityAction(String value) {
        HashMap<String, Object> params = new HashMap<>();
        // The value is passed through unchanged; trackNotificationPreference calls this with
        // strings such as "notifications:post:on".
        params.put("community.action", value);
        Tracker.INSTANCE.trackEvent(Tracker.EventType.COMMUNITY_ACTION, params);
    }

    public static void trackCommunityManage(String action) {
        HashMap<String, Object> params = new HashMap<>();
        // Uses the same COMMUNITY_ACTION event type as trackCommunityAction but stores the value
        // under "community.manage".
        params.put("community.manage", action);
        Tracker.INSTANCE.trackEvent(Tracker.EventType.COMMUNITY_ACTION, params);
    }

    public static void trackManageAction(String action, EditImageActivity.EditImageType type) {
        // The image kind is appended with no separator, so action "upload" with PROFILE_IMAGE
        // becomes "uploadprofile"; any other type leaves the action unchanged.
        switch(type) {
            case PROFILE_IMAGE:
                action += "profile";
                break;
            case BACKGROUND_IMAGE:
                action += "background";
                break;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("community.manage", action);
        Tracker.INSTANCE.trackEvent(Tracker.EventType.COMMUNITY_ACTION, params);
    }

    // Notification preference
    public static void trackNotificationPreference(Boolean isReplyEnabled, Boolean isPostEnabled) {
        String type = null;
        String state = null;

        // Post takes precedence: when both flags are non-null only the post state is reported, and
        // when both are null nothing is sent. For example, reply true and post null gives
        // "notifications:reply:on".
        if(isPostEnabled != null) {
            type = "post";
            state = isPostEnabled ? "on" : "off";
        } else if(isReplyEnabled != null) {
            type = "reply";
            state = isReplyEnabled ? "on" : "off";
        }

        if(StringUtils.isNotEmpty(type) && StringUtils.isNotEmpty(state)) {
            trackCommunityAction("notifications" + ":" + type + ":" + state);
        }
    }

    // Community Search
    public static void trackCommunitySearch() {
        // Reads the four saved search filter values as ints and converts each to its enum; then
        // one sort event and up to three filter events follow, each a separate COMMUNITY_ACTION.
        int spref_sort = SearchFilterPreferences.getPrefs().getInt("sortFilter");
        int spref_language = SearchFilterPreferences.getPrefs().getInt("languageFilter");
        int spref_timezone = SearchFilterPreferences.getPrefs().getInt("timezoneFilter");
        int spref_member_count = SearchFilterPreferences.getPrefs().getInt("populationFilter");

        CommunityCoreDefs.Sort sort = CommunityCoreDefs.Sort.valueFromInt(spref_sort);
        CommunityCoreDefs.Language language = CommunityCoreDefs.Language.valueFromInt(spref_language);
        CommunityCoreDefs.Timezone timezone = CommunityCoreDefs.Timezone.valueFromInt(spref_timezone);
        CommunityCoreDefs.MemberCount member_count = CommunityCoreDefs.MemberCount.valueFromInt(spref_member_count);

        // Community Search Filter - sort
        {
            // The sort event is always sent, and every sort other than POPULATION is reported as
            // "none".
            String searchFilter = "none";
            switch(sort) {
                case POPULATION:
                    searchFilter = "memberCount";
                    break;
            }

            HashMap<String, Object> params = new HashMap<>();
            params.put("community.action", "search-community");
            params.put("community.sort", searchFilter);
            Tracker.INSTANCE.trackEvent(Tracker.EventType.COMMUNITY_ACTION, params);
        }
        // Community Search Filter - language
        if(!language.equals(CommunityCoreDefs.Language.NONE) && !language.equals(CommunityCoreDefs.Language.UNKNOWN)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("community.action", "search-community");
            params.put("community.filter", "language" + ":" + language.toStringValue());
            Tracker.INSTANCE.trackEvent(Tracker.EventType.COMMUNITY_ACTION, params);
        }
        // Community Search Filter - timezone
        if(!timezone.equals(CommunityCoreDefs.Timezone.NONE) && !timezone.equals(CommunityCoreDefs.Timezone.UNKNOWN)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("community.action", "search-community");
            params.put("community.filter", "timezone" + ":" + timezone.toInt());
            Tracker.INSTANCE.trackEvent(Tracker.EventType.COMMUNITY_ACTION, params);
        }
        // Community Search Filter - member count (population)
        if(!member_count.equals(CommunityCoreDefs.MemberCount.NONE)) {
            // The range is built as "min-max", except that the last MemberCount constant is
            // treated as open-ended and gets only "min-". For example, getMin() 10 and getMax() 50
            // give "population:10-50", while a last constant with getMin() 1000 gives
            // "population:1000-".
            String member_count_str = Integer.toString(member_count.getMin()) + "-";
            if(!member_count.equals(CommunityCoreDefs.MemberCount.values()[CommunityCoreDefs.MemberCount.values().length - 1])) {
                member_count_str += Integer.toString(member_count.getMax());
            }

            HashMap<String, Object> params = new HashMap<>();
            params.put("community.action", "search-community");
            params.put("community.filter", "population" + ":" + member_count_str);
            Tracker.INSTANCE.trackEvent(Tracker.EventType.COMMUNITY_ACTION, params);
        }
    }

    // Settings
    public static void trackSetting(String action, boolean is_enabled) {
        // The boolean becomes "on" or "off" and is then sent through trackSettingValue.
        String value = is_enabled ? "on" : "off";
        trackSettingValue(action, value);
    }

    public static void trackSettingValue(String action, String value ) {
        HashMap<String, Object> params = new HashMap<>();
        // The action string itself is the parameter key, so each setting name becomes its own key
        // in the SETTINGS_ACTION event.
        params.put(action, value);
        Tracker.INSTANCE.trackEvent(Tracker.EventType.SETTINGS_ACTION, params);
    }

    // Profile actions
    public static void trackProfileAction(String value) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("profile.action", value);
        Tracker.INSTANCE.trackEvent(Tracker.EventType.PROFILE_ACTION, params);
    }

    // Link exits.
    public static void trackLinkExit(String community, String action, String pos) {
        HashMap<String, Object> params = new HashMap<>();
        // The first argument is stored under "link.action" and the second under "link.dest";
        // "link.pos" is added only when pos is non-empty.
        params.put("link.action", community);
        params.put("link.dest", action);
        if (StringUtils.isNotEmpty(pos)) {
            params.put("link.pos", pos);
        }
        Tracker.INSTANCE.trackEvent(Tracker.EventType.LINK_EXIT, params);
    }

    private static void trackWebApiError(String method, String endpoint, int http_status, int error_code, String reason) {
        // Builds "webapi:method:endpoint:status:code:reason" with the method lowercased in the
        // English locale, so the result does not depend on the device language. For example, a GET
        // answered 404 with code 2 and reason "not found" on a threads path becomes
        // "webapi:get:community.threads:404:2:not found".
        String error = "webapi" +
                (":" + method.toLowerCase(Locale.ENGLISH)) +
                (":" + endpoint) +
                (":" + http_status) +
                (":" + error_code) +
                (":" + reason);
        HashMap<String, Object> params = new HashMap<>();
        params.put("error.served", error);
        // This is sent as an ERROR event, not a page view, so these reports stay separate from
        // trackError(String).
        Tracker.INSTANCE.trackEvent(Tracker.EventType.ERROR, params);
    }

    public static void trackException(Exception e) {
        trackExceptionWithContext(e, null);
    }

    public static void trackExceptionWithContext(Exception e, String context) {
        // A null exception or one with no message gives an empty reason, which is still reported.
        String reason = "";
        if(e != null) {
            reason = !StringUtils.isEmpty(e.getMessage()) ? e.getMessage() : "";
        }

        // Long messages are shortened before the context is appended, so the context suffix is
        // always kept whole.
        if(reason.length() > 256) {
            reason = reason.substring(0, 255);
        }

        if(StringUtils.isNotEmpty(context)) {
            reason += " (" + context + ")";
        }

        // Method and endpoint are empty and status and code are zero, so an exception "boom" with
        // context "load" is sent as "webapi:::0:0:boom (load)".
        trackWebApiError("", "", 0, 0, reason);
    }

    // Track network exceptions.
    public static void trackNetworkException(String method, String path, Exception e) {
        // Paths that match no entry in endpointNames are dropped without any event.
        String endpoint = findEndpointName(path);
        if(StringUtils.isNotEmpty(endpoint)) {
            String reason = e.getMessage() == null ? "" : e.getMessage();
            // Known connection-failure messages are cut down to their fixed prefix, so whatever
            // text follows it does not split the reports into many distinct values. The check
            // ignores case, but the text that is kept keeps its original case.
            if(reason.toLowerCase().startsWith("ssl handshake aborted")) {
                reason = reason.substring(0, "ssl handshake aborted".length());
            } else if(reason.toLowerCase().startsWith("failed to connect")) {
                reason = reason.substring(0, "failed to connect".length());
            } else if(reason.toLowerCase().startsWith("read error")) {
                reason = reason.substring(0, "read error".length());
            } else if(reason.toLowerCase().matches("hostname .* not verified:.*")) {
                reason = reason.substring(0, reason.indexOf(":"));
            } else if(reason.toLowerCase().startsWith("unexpected end of stream on connection")) {
                reason = reason.substring(0, "unexpected end of stream on connection".length());
            } else {
                // Any other message is reported whole, with null turned into an empty string.
                reason = StringUtils.defaultString(e.getMessage());
            }
            // Status and code are zero because no response was received. For example, a GET on a
            // threads path failing with "Failed to connect to ..." becomes
            // "webapi:get:community.threads:0:0:Failed to connect".
            trackWebApiError(method, endpoint, 0, 0, reason);
        }
    }

    // Track http responses, even those that are not an error.
    public static void trackApiResponse(retrofit2.Response service_call, String errorBody, boolean ignoreUnauthorized) {
        // Method and path come from the raw OkHttp request behind the Retrofit response, so the
        // path is matched in its percent-encoded form.
        okhttp3.Request request = service_call.raw().request();
        String method = request.method();
        String path = request.url().encodedPath();
        int http_status = service_call.code();
        int error_code = 0;
        String reason = "";
        // An empty errorBody skips all parsing, so the code stays 0 and the reason stays empty.
        if(StringUtils.isNotEmpty(errorBody)) {
            // The body is parsed first as a community API error. Only if that gives neither a
            // message nor a code is it parsed as a web API error, and if both give nothing the
            // HTTP status message becomes the reason.
            CommunityApiErrorBody communityApiError =
                    JacksonHelper.strToObj(errorBody, CommunityApiErrorBody.class);
            if(communityApiError != null) {
                reason = communityApiError.getMessage();
                error_code = communityApiError.getCode();
            }
            if(StringUtils.isEmpty(reason) && error_code == 0) {
                WebApiErrorBody webApiError =
                    JacksonHelper.strToObj(errorBody, WebApiErrorBody.class);
                if(webApiError != null) {
                    reason = webApiError.getError().getMessage();
                    error_code = webApiError.getError().getCode();
                }
            }
            if(StringUtils.isEmpty(reason) && error_code == 0 ) {
                reason = service_call.message();
            }
        }
        // 401 responses are skipped when the caller asks to ignore them
        if(401 != http_status || !ignoreUnauthorized) {
            // Only paths with a known endpoint name are reported, and success statuses are
            // reported too: a 200 with no error body on a threads path gives
            // "webapi:get:community.threads:200:0:".
            String endpoint = findEndpointName(path);
            if(StringUtils.isNotEmpty(endpoint)) {
                trackWebApiError(method, endpoint, http_status, error_code, reason);
            }
        }
    }

    /**
     * Checks every entry, keeps the last one whose pattern matches the whole path, and returns ""
     * when none match. GUID stands for a run of lowercase hex digits and hyphens, and ONLINEID for
     * a run of word characters and hyphens. For example, "/v1/communities/3fa2-9c/threads" matches
     * only "/v1/communities/GUID/threads$" and yields "community.threads".
     */
    private static String findEndpointName(String path) {
        String name = "";
        for(Map.Entry<String, String> entry: endpointNames.entrySet()) {
            String endpointPath = entry.getKey();
            // String.matches anchors at both ends, so a pattern must cover the whole path and
            // never matches just a prefix of it.
            if(path.matches(endpointPath.replace("GUID", "[0-9a-f\\-]+").replace("ONLINEID", "[\\w\\-_]+"))) {
                name = entry.getValue();
            }
        }
        return name;
    }

    /**
     * Each timing goes to Tracker as a PERFORMANCE event and is also passed to
     * sendAnswersPerformance, which sends it only under full consent.
     */
    private static void trackPerformance(String action, long timeSpent) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("perf.action", action);
        params.put("perf.spent", timeSpent);
        Tracker.INSTANCE.trackEvent(Tracker.EventType.PERFORMANCE, params);
        sendAnswersPerformance(action, timeSpent);
    }

    public static void trackPerformanceMetric(Analytics.AnalyticsEvent action, long timeSpent) {
        // The event's action name becomes both the "perf.action" value and the Answers attribute
        // name.
        trackPerformance(action.getActionName(), timeSpent);
    }

    /**
     * Send custom event log to Answers when additional data collection is allowed.
     */
    private static void sendAnswersPerformance(String name, long timeSpent) {
        // Sends only when the consent level is SERVICE_DATA_AND_ADDITIONAL_DATA; after logging,
        // DataCollectionManager is told that additional data went to "Answers".
        if ("release".equals("release") && DataCollectionManager.DataConsentLevel.SERVICE_DATA_AND_ADDITIONAL_DATA == DataCollectionManager.INSTANCE.getConsentLevel()) {
            Answers.getInstance().logCustom(new CustomEvent("performance")
                    .putCustomAttribute(name, timeSpent));

            DataCollectionManager.INSTANCE.notifyEvent(DataCollectionManager.AnalyticsEvent.ADDITIONAL_DATA_IS_SENT, "Answers");
        }
    }

    /**
     * Send custom event log to Answers when additional data collection is allowed.
     */
    public static void sendAnswersCustomEvent(final String eventName,final String attributeKey, final String attributeValue) {
        // Uses the same consent gate and notification as sendAnswersPerformance, but with an event
        // name chosen by the caller and a single string attribute.
        if ("release".equals("release")
                && DataCollectionManager.DataConsentLevel.SERVICE_DATA_AND_ADDITIONAL_DATA
                == DataCollectionManager.INSTANCE.getConsentLevel()) {
            Answers.getInstance().logCustom(new CustomEvent(eventName)
                    .putCustomAttribute(attributeKey, attributeValue));

            DataCollectionManager.INSTANCE.notifyEvent(
                    DataCollectionManager.AnalyticsEvent.ADDITIONAL_DATA_IS_SENT,
                    "Answers"
            );
        }
    }


}
