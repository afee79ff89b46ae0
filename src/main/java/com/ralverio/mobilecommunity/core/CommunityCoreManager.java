/*
 * Coordinates sign-in, sign-out, access-token refresh and the community API requests for the app.
 * init subscribes this enum to its own bus and to the buses of an SsoSession and a CoreService.
 * SDK sign-in, sign-out and token results drive CoreService.login and the NetworkStateManager
 * state, then replies go out on the default EventBus, sticky for sign-in and sign-out. Most
 * request methods pack their parameters and the caller's request code into an Arguments object and
 * hand it to CoreService; results return as events, and the ApiBase handlers update the network
 * state before forwarding each one to the default bus. init must run before anything else.
 */
package com.ralverio.mobilecommunity.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.SearchRecentSuggestions;

import com.crashlytics.android.Crashlytics;
import com.ralverio.mobilecommunity.Analytics;
import com.ralverio.mobilecommunity.DataCollectionManager;
import com.ralverio.mobilecommunity.ClientApplication;
import com.ralverio.mobilecommunity.account.Tracker;
import com.ralverio.mobilecommunity.core.dao.Community;
import com.ralverio.mobilecommunity.core.dao.SearchContext;
import com.ralverio.mobilecommunity.core.dao.VshLoginInfo;
import com.ralverio.mobilecommunity.core.event.ApiBase;
import com.ralverio.mobilecommunity.core.event.CreateCommunity;
import com.ralverio.mobilecommunity.core.event.DeleteCommunity;
import com.ralverio.mobilecommunity.core.event.DeleteCommunityMembers;
import com.ralverio.mobilecommunity.core.event.DeleteCommunityThreadMessage;
import com.ralverio.mobilecommunity.core.event.DeleteCommunityThreadMessageReply;
import com.ralverio.mobilecommunity.core.event.ExternalSignedOut;
import com.ralverio.mobilecommunity.core.event.GetCommunities;
import com.ralverio.mobilecommunity.core.event.GetCommunity;
import com.ralverio.mobilecommunity.core.event.GetCommunityMembers;
import com.ralverio.mobilecommunity.core.event.GetCommunityPreferences;
import com.ralverio.mobilecommunity.core.event.GetCommunitySessions;
import com.ralverio.mobilecommunity.core.event.GetCommunityThreadMessageReplies;
import com.ralverio.mobilecommunity.core.event.GetCommunityThreadMessages;
import com.ralverio.mobilecommunity.core.event.GetCommunityThreads;
import com.ralverio.mobilecommunity.core.event.GetFriendProfiles;
import com.ralverio.mobilecommunity.core.event.GetMyAccountId;
import com.ralverio.mobilecommunity.core.event.GetNotifications;
import com.ralverio.mobilecommunity.core.event.GetProfileCoverImage;
import com.ralverio.mobilecommunity.core.event.GetPushNotificationPreference;
import com.ralverio.mobilecommunity.core.event.GetRecommendedCommunities;
import com.ralverio.mobilecommunity.core.event.GetTitles;
import com.ralverio.mobilecommunity.core.event.GetUserProfile;
import com.ralverio.mobilecommunity.core.event.InvalidAccessTokenEvent;
import com.ralverio.mobilecommunity.core.event.InviteCommunityMembers;
import com.ralverio.mobilecommunity.core.event.JoinCommunity;
import com.ralverio.mobilecommunity.core.event.LeaveCommunity;
import com.ralverio.mobilecommunity.core.event.PostCommunityProfileImage;
import com.ralverio.mobilecommunity.core.event.PostCommunityThreadMessage;
import com.ralverio.mobilecommunity.core.event.PostCommunityThreadMessageReply;
import com.ralverio.mobilecommunity.core.event.SearchCommunities;
import com.ralverio.mobilecommunity.core.event.SearchUsers;
import com.ralverio.mobilecommunity.core.event.SetRegistrationId;
import com.ralverio.mobilecommunity.core.event.SignIn;
import com.ralverio.mobilecommunity.core.event.SignOut;
import com.ralverio.mobilecommunity.core.event.SyncSsoCookie;
import com.ralverio.mobilecommunity.core.event.UpdateCommunity;
import com.ralverio.mobilecommunity.core.event.UpdateCommunityMembers;
import com.ralverio.mobilecommunity.core.event.UpdateCommunityPreferences;
import com.ralverio.mobilecommunity.core.event.UpdateNotification;
import com.ralverio.mobilecommunity.core.event.UpdatePushNotificationPreference;
import com.ralverio.mobilecommunity.core.event.ValidateCommunityName;
import com.ralverio.mobilecommunity.core.landspeeder.SsoSession;
import com.ralverio.mobilecommunity.core.landspeeder.event.SignInResult;
import com.ralverio.mobilecommunity.core.landspeeder.event.SignOutResult;
import com.ralverio.mobilecommunity.core.landspeeder.event.UpdateAccessTokenResult;
import com.ralverio.mobilecommunity.gcm.FcmListenerService;
import com.ralverio.mobilecommunity.preferences.SearchFilterPreferences;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.PreferenceUtil;

import java.util.List;

import lombok.Getter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The single enum constant gives one process-wide instance, so every caller shares the same buses,
 * session, service and network state held in the fields below.
 */
public enum CommunityCoreManager {
    INSTANCE;

    /**
     * Guards init so a repeated call returns early and does not register this object twice, since
     * EventBus.register throws if the same subscriber is registered on a bus again.
     */
    private boolean initialized = false;
    /**
     * Private bus built in init with this manager as a subscriber; it is not the default bus that
     * the handlers below post their replies to.
     */
    @Getter
    private EventBus eventBus;
    // network interface layers
    private SsoSession landspeeder;
    /**
     * Service that performs login and the API requests; results come back on its own bus, which
     * init subscribes this manager to.
     */
    private CoreService accountData;
    /**
     * Holds the current NetworkState; handlers either set a state directly or ask it to derive one
     * from the service or from an error code.
     */
    private NetworkStateManager networkStateManager;

    /**
     * Must run before any other method here, because every other method dereferences landspeeder,
     * accountData or networkStateManager, and these stay null until this runs.
     */
    public void init() {
        Logger.debug("called.");

        if (initialized) return;

        eventBus = EventBus.builder().build();
        eventBus.register(this);

        // Begining of SDK calls -->
        landspeeder = new SsoSession();
        // Subscribing here lets the handlers below receive events posted on the session's own bus,
        // which is separate from the default bus.
        landspeeder.getEventBus().register(this);
        // <-- Ending of SDK calls

        accountData = new CoreService();
        // Begining of SDK/Service calls -->
        accountData.getEventBus().register(this);
        // <-- Ending of SDK/Service calls

        // initialize network state manager
        networkStateManager = new NetworkStateManager(accountData);

        initialized = true;
    }

    public String getAccountId() {
        return accountData.getAccountId();
    }

    public String getOnlineId() {
        return accountData.getOnlineId();
    }

    public VshLoginInfo getLoginInfo() {
        return accountData.getLoginInfo();
    }

    public List<String> getFriendIds() {
        return accountData.getPendingIds();
    }

    /**
     * call SDK signIn process
     */
    public void signIn(Activity activity) {
        // Begining of SDK calls -->
        landspeeder.signIn(activity);
        // <-- Ending of SDK calls
    }

    /**
     * call SDK signOut process
     */
    public void signOut() {
        // Non-silent by default; the token-failure and external sign-out handlers call the silent
        // form instead.
        signOut(false);
    }

    /**
     * call SDK signOut process
     */
    public void signOut(boolean silent) {
        // The push registration is removed first. The local cleanup and the SDK sign-out both run
        // inside its callback, in this order. Notifications, search history, search filters and
        // the upgrade marker are cleared before landspeeder.signOut is reached.
        accountData.unregisterPushClient(() -> {
            // Everything from here runs in the callback handed to unregisterPushClient, so its
            // timing and thread are whatever that method chooses.
            FcmListenerService.cancelAllNotifications(ClientApplication.getInstance().getApplicationContext());

            // The authority and mode 1 (DATABASE_MODE_QUERIES) must match the suggestion
            // provider's own setup, or clearHistory clears a different store.
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(ClientApplication.getInstance().getApplicationContext(), "com.ralverio.mobilecommunity.SearchSuggestionProvider", 1);
            suggestions.clearHistory();

            SearchFilterPreferences.getPrefs().clearAll();

            PreferenceUtil.putString("accountUpgradeVersion", "");

            // Begining of SDK calls -->
            landspeeder.signOut(silent);
            // <-- Ending of SDK calls
        });
    }

    /**
     * process SDK signIn success event
     */
    @Subscribe
    public void onEvent(SignInResult.Success event) {
        Logger.debug(event);
        Analytics.INSTANCE.mark("SignInResult.Success");

        // ONLINE is set before login starts; the login callback may then replace it with a more
        // restrictive state.
        networkStateManager.setState(CommunityCoreDefs.NetworkState.ONLINE);

        // Everything inside runs only when login calls back after taking the new token.
        accountData.login(event.getAccessToken(), () -> {
            Analytics.INSTANCE.mark("setAccessToken-callback");

            int delaySecond = 0;
            // The checks run in this order and the first true one wins, so a version that is both
            // blocked and restricted ends in SUNSET, not PARENTAL_LOCKED; in these four branches
            // delaySecond stays 0 and no push registration starts.
            if (accountData.isBlockedVersion()) {
                networkStateManager.setState(CommunityCoreDefs.NetworkState.SUNSET);

            } else if (accountData.isOptionalUpdate()) {
                networkStateManager.setState(CommunityCoreDefs.NetworkState.OS_NOT_SUPPORTED);

            } else if (accountData.isRestricted()) {
                networkStateManager.setState(CommunityCoreDefs.NetworkState.PARENTAL_LOCKED);

            } else if (accountData.isForceUpdate()) {
                networkStateManager.setState(CommunityCoreDefs.NetworkState.UPDATE_REQUIRED);

            } else {
                // Pending ids set ACCOUNT_UPGRADE_REQUIRED but do not stop the normal path: push
                // registration still starts and the delay still becomes 10.
                if (accountData.hasPendingIds()) {
                    networkStateManager.setState(CommunityCoreDefs.NetworkState.ACCOUNT_UPGRADE_REQUIRED);
                }
                delaySecond = 10;

                // start push notification service registration
                accountData.startPushRegistration();
            }

            // Runs on every branch, so a force-update account schedules the sync with delay 0 and
            // a normal one with 10, each passing the session's SSO flag.
            accountData.scheduleProfileSync(delaySecond, event.isSsoEnabled());

            // reply model and event
            final SignIn.Arguments args = new SignIn.Arguments(event.getArgs().getActivity());
            // Posted sticky on the default bus, so a subscriber that registers after sign-in still
            // receives the latest SignIn result; it is posted only after the state above has been
            // settled.
            EventBus.getDefault().postSticky(new SignIn.Success(args));
        });
    }

    /**
     * process SDK signIn failure event
     */
    @Subscribe
    public void onEvent(SignInResult.Failure event) {
        Logger.debug(event);

        // Error code -6 is not reported: sign-in restarts with the same activity, and no
        // SignIn.Failure is posted for that attempt.
        if (event.getErrorCode() == -6) {
            Logger.debug("retry sign-in");
            // A main-looper Handler makes signIn run on the main thread, whatever thread this
            // subscriber was called on, since the default subscribe mode runs on the poster's
            // thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                landspeeder.signIn(event.getArgs().getActivity());
            });
        } else {
            networkStateManager.setState(CommunityCoreDefs.NetworkState.SIGNIN_VIEW_REQUIRED);

            // reply model and event
            final SignIn.Arguments args = new SignIn.Arguments(event.getArgs().getActivity());
            // The detail code is the literal 0 here; only the SDK error code is passed on.
            EventBus.getDefault().postSticky(new SignIn.Failure(args, event.getErrorCode(), 0));
        }
    }

    /**
     * process SDK signOut success event
     */
    @Subscribe
    public void onEvent(SignOutResult.Success event) {
        Logger.debug(event);

        // Sign-out success and failure end the same way: sign-in view required, login called with
        // an empty token, then a sticky reply once login calls back; only the reply type and error
        // code differ.
        networkStateManager.setState(CommunityCoreDefs.NetworkState.SIGNIN_VIEW_REQUIRED);

        final SignOut.Arguments args = new SignOut.Arguments();
        accountData.login("", () -> {
            // reply model and event
            EventBus.getDefault().postSticky(new SignOut.Success(args));
        });
    }

    /**
     * process SDK signOut failure event
     */
    @Subscribe
    public void onEvent(SignOutResult.Failure event) {
        Logger.debug(event);

        networkStateManager.setState(CommunityCoreDefs.NetworkState.SIGNIN_VIEW_REQUIRED);

        final SignOut.Arguments args = new SignOut.Arguments();
        accountData.login("", () -> {
            // reply model and event
            EventBus.getDefault().postSticky(new SignOut.Failure(args, event.getErrorCode(), 0));
        });
    }

    /**
     * process SDK invalid access token event
     */
    @Subscribe
    public void onEvent(InvalidAccessTokenEvent event) {
        Logger.debug("in " + event);

        // Starts a token refresh with no request arguments, unlike syncSsoCookie, which attaches
        // its request code.
        landspeeder.updateAccessToken((ApiBase.ArgumentsBase) null);
    }

    /**
     * process SDK update access token success event
     */
    @Subscribe
    public void onEvent(UpdateAccessTokenResult.Success event) {
        Logger.debug(event);

        // Unlike sign-in, a refresh skips the pending-id check, push registration and profile
        // sync; only the four blocking states are checked, first match winning, and if none
        // applies the state stays ONLINE.
        networkStateManager.setState(CommunityCoreDefs.NetworkState.ONLINE);

        accountData.login(event.getAccessToken(), () -> {
            if (accountData.isBlockedVersion()) {
                networkStateManager.setState(CommunityCoreDefs.NetworkState.SUNSET);

            } else if (accountData.isOptionalUpdate()) {
                networkStateManager.setState(CommunityCoreDefs.NetworkState.OS_NOT_SUPPORTED);

            } else if (accountData.isRestricted()) {
                networkStateManager.setState(CommunityCoreDefs.NetworkState.PARENTAL_LOCKED);

            } else if (accountData.isForceUpdate()) {
                networkStateManager.setState(CommunityCoreDefs.NetworkState.UPDATE_REQUIRED);
            }
        });

        // This reply is posted straight after login is started, not from its callback, so it is
        // not ordered after the state checks above; it is a plain post, not sticky.
        if (event.getArgs().getArgumentsBase() instanceof SyncSsoCookie.Arguments) {
            EventBus.getDefault().post(new SyncSsoCookie.Success((SyncSsoCookie.Arguments) event.getArgs().getArgumentsBase()));
        }
    }

    /**
     * process SDK update access token failure event
     */
    @Subscribe
    public void onEvent(UpdateAccessTokenResult.Failure event) {
        Logger.debug(event);

        // Every error code except -3 triggers a silent sign-out; the SyncSsoCookie failure below
        // is posted in either case, with detail code 0.
        if (event.getErrorCode() != -3) {
            Logger.error(event);
            signOut(true);
        }
        if (event.getArgs().getArgumentsBase() instanceof SyncSsoCookie.Arguments) {
            EventBus.getDefault().post(new SyncSsoCookie.Failure((SyncSsoCookie.Arguments) event.getArgs().getArgumentsBase(), event.getErrorCode(), 0));
        }
    }

    /**
     * call SDK update access token request
     */
    public void syncSsoCookie(int requestCode) {
        // requestCode travels inside the arguments and returns on the SyncSsoCookie.Success or
        // Failure posted by the token result handlers, which is how a caller matches the reply.
        final SyncSsoCookie.Arguments args = new SyncSsoCookie.Arguments(requestCode);
        landspeeder.updateAccessToken(args);
    }

    /**
     * Events of this type that arrive on the buses this manager subscribes to are rebuilt from
     * their arguments and posted again on the default bus.
     */
    @Subscribe
    public void onEvent(SyncSsoCookie.Success event) {
        EventBus.getDefault().post(new SyncSsoCookie.Success(event.getArgs()));
    }

    @Subscribe
    public void onEvent(SyncSsoCookie.Failure event) {
        // This copy keeps both the error code and the detail code, whereas the token-failure path
        // always posts detail code 0.
        EventBus.getDefault().post(new SyncSsoCookie.Failure(event.getArgs(), event.getErrorCode(),
                event.getDetailErrorCode()));
    }

    public String getAccessToken() {
        return landspeeder.getAccessToken();
    }

    /**
     * The stored version marker: the companion app's version recorded when the SSO cookies were
     * last persisted (SsoSession keeps it in its accessToken field).
     */
    public String getSsoCookieVersion() {
        // Returns exactly the same value as getAccessToken, from the same session call.
        return landspeeder.getAccessToken();
    }

    public boolean isSignedIn() {
        return landspeeder.isSignedIn();
    }

    public boolean isExternalSignIn() {
        return landspeeder.isSsoEnabled();
    }

    /**
     * process SDK sign out event by another application
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExternalSignedOut event) {
        Logger.debug(event);

        // An external sign-out is acted on only when the session is SSO-enabled; otherwise the
        // event is logged and dropped.
        if (!landspeeder.isSsoEnabled()) {
            Logger.debug("ignore ExtenalSignedOut event");
            return;
        }

        // Silent sign-out; INSTANCE is this same object, because the enum has one constant.
        INSTANCE.signOut(true);
    }

    /**
     * listen to any event and update NetworkStateManager state
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApiBase.SuccessBase event) {
        // EventBus by default also delivers an event to subscribers of its supertypes, so a
        // success event extending ApiBase.SuccessBase that reaches these buses lands here on the
        // main thread; the state is refreshed before the same object is forwarded to the default
        // bus.
        networkStateManager.updateFromService();
        EventBus.getDefault().post(event);
    }

    /**
     * listen to any event and update NetworkStateManager state
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApiBase.FailureBase event) {
        // The failure's error code goes to updateFromHttpCode before the same object is forwarded,
        // so the network state already reflects the failure when default-bus subscribers run.
        networkStateManager.updateFromHttpCode(event.getErrorCode());
        EventBus.getDefault().post(event);
    }

    /**
     * process my account id event
     */
    @Subscribe
    public void onEvent(GetMyAccountId.Success event) {
        // A missing wrapper and an empty id both become null, e.g. "" turns into null, so
        // onAccountIdChanged receives one value for no account.
        String accountId = (event.getAccountId() != null) ? event.getAccountId().getAccountId() : null;
        if (accountId != null && org.apache.commons.lang3.StringUtils.isEmpty(accountId)) accountId = null;

        onAccountIdChanged(accountId);
    }

    /**
     * process my account id event
     */
    @Subscribe
    public void onEvent(GetMyAccountId.Failure event) {
        Logger.warn(event);

        // A failed lookup counts as no account, so null is passed to every tracker.
        onAccountIdChanged(null);
    }

    /**
     * initialize/update loggers to member change
     */
    private void onAccountIdChanged(String accountId) {
        Logger.debug("AccountId Changed : " + accountId);

        Tracker.INSTANCE.onMemberChanged(accountId);
        DataCollectionManager.INSTANCE.setAccountId(accountId);
        KamajiEventTracker.getInstance().setAccountId(accountId);

        // Crashlytics gets the id only at SERVICE_DATA_AND_ADDITIONAL_DATA consent; at any other
        // level this method leaves its user identifier untouched, while the three trackers above
        // always receive the id, null included.
        if (DataCollectionManager.DataConsentLevel.SERVICE_DATA_AND_ADDITIONAL_DATA == DataCollectionManager.INSTANCE.getConsentLevel()) {
            Crashlytics.setUserIdentifier(accountId);

            // build environment check, never true in this build
            if ("e1-np".equals("np")) {
                Crashlytics.setUserName(accountData.getOnlineId());
            }
        }
    }

    /* SDK Landspeeder accessed method list -->*/

    // -------- Community Core ---------

    public void requestUserProfile(final int requestCode, final String onlineId) {
        // Each request below wraps its parameters, including the caller's requestCode, in an
        // Arguments object and hands it to the accountData method of the same name. None of them
        // returns a result directly.
        final GetUserProfile.Arguments args = new GetUserProfile.Arguments(requestCode, onlineId);
        accountData.requestUserProfile(args);
    }

    public void requestFriendProfiles(final int requestCode, final int limit, final int offset, final CommunityCoreDefs.UserProfileSort sort) {
        final GetFriendProfiles.Arguments args = new GetFriendProfiles.Arguments(requestCode, limit, offset, sort);
        accountData.requestFriendProfiles(args);
    }

    public void searchUsers(final int requestCode, final String query, final int limit, final int offset, final SearchContext searchContext) {
        final SearchUsers.Arguments args = new SearchUsers.Arguments(requestCode, query, limit, offset, searchContext);
        accountData.searchUsers(args);
    }

    /**
     * Paging here passes a String offset through unchanged, whereas the friend-profile and title
     * requests take an int offset.
     */
    public void requestCommunities(final int requestCode, final int limit, final String offset) {
        final GetCommunities.Arguments args = new GetCommunities.Arguments(requestCode, limit, offset);
        accountData.requestCommunities(args);
    }
    public void requestCommunity(final int requestCode, final String communityId) {
        final GetCommunity.Arguments args = new GetCommunity.Arguments(requestCode, communityId);
        accountData.requestCommunity(args);
    }
    /**
     * The three overloads differ only in defaults: backgroundFilePath is null unless given and
     * forceOverride is false unless given; no overload sets both.
     */
    public void updateCommunity(final int requestCode, final String communityId , final Community community) {
        final UpdateCommunity.Arguments args = new UpdateCommunity.Arguments(requestCode, communityId, community, null, false);
        accountData.updateCommunity(args);
    }
    public void updateCommunity(final int requestCode, final String communityId , final Community community, final String backgroundFilePath) {
        final UpdateCommunity.Arguments args = new UpdateCommunity.Arguments(requestCode, communityId, community, backgroundFilePath, false);
        accountData.updateCommunity(args);
    }
    public void updateCommunity(final int requestCode, final String communityId , final Community community, final boolean forceOverride) {
        final UpdateCommunity.Arguments args = new UpdateCommunity.Arguments(requestCode, communityId, community, null, forceOverride);
        accountData.updateCommunity(args);
    }
    public void deleteCommunity(final int requestCode, final Community community) {
        final DeleteCommunity.Arguments args = new DeleteCommunity.Arguments(requestCode, community);
        accountData.deleteCommunity(args);
    }
    public void validateCommunityName(final int requestCode, final String name) {
        final ValidateCommunityName.Arguments args = new ValidateCommunityName.Arguments(requestCode, name);
        accountData.validateCommunityName(args);
    }
    public void createCommunity(final int requestCode, final String backgroundFilePath, final CommunityCoreDefs.CommunityType communityType, final String titleId, final CommunityCoreDefs.KamajiEventEntryPoint kamajiEventEntryPoint) {
        final CreateCommunity.Arguments args = new CreateCommunity.Arguments(requestCode, backgroundFilePath, communityType, titleId, kamajiEventEntryPoint);
        accountData.createCommunity(args);
    }
    public void requestCommunityMembers(final int requestCode, final String communityId, final CommunityCoreDefs.Role role,
                                        final int limit, final String offset) {
        final GetCommunityMembers.Arguments args = new GetCommunityMembers.Arguments(requestCode, communityId, role, limit, offset);
        accountData.requestCommunityMembers(args);
    }
    public void joinCommunity(final int requestCode, final String communityId, final String onlineId,
                              final CommunityCoreDefs.KamajiEventEntryPoint entryPoint, final CommunityCoreDefs.CommunityType communityType) {
        final JoinCommunity.Arguments args = new JoinCommunity.Arguments(requestCode, communityId, onlineId, entryPoint, communityType);
        accountData.joinCommunity(args);
    }
    public void leaveCommunity(final int requestCode, final String communityId, final CommunityCoreDefs.Role role) {
        final LeaveCommunity.Arguments args = new LeaveCommunity.Arguments(requestCode, communityId, role);
        accountData.leaveCommunity(args);
    }
    public void inviteCommunityMembers(final int requestCode, final String communityId, final List<String> onlineIds) {
        final InviteCommunityMembers.Arguments args = new InviteCommunityMembers.Arguments(requestCode, communityId, onlineIds);
        accountData.inviteCommunityMembers(args);
    }
    public void updateCommunityMembers(final int requestCode, final String communityId, final CommunityCoreDefs.Role role, final List<String> onlineIds, final String moderatorComment, final CommunityCoreDefs.KamajiEventEntryPoint entryPoint) {
        final UpdateCommunityMembers.Arguments args = new UpdateCommunityMembers.Arguments(requestCode, communityId, role, onlineIds, moderatorComment, entryPoint);
        accountData.updateCommunityMembers(args);
    }
    public void deleteCommunityMembers(final int requestCode, final String communityId, final CommunityCoreDefs.Role role, final List<String> onlineIds) {
        final DeleteCommunityMembers.Arguments args = new DeleteCommunityMembers.Arguments(requestCode, communityId, role, onlineIds);
        accountData.deleteCommunityMembers(args);
    }
    public void requestCommunityThreads(final int requestCode, final String communityId) {
        final GetCommunityThreads.Arguments args = new GetCommunityThreads.Arguments(requestCode, communityId);
        accountData.requestCommunityThreads(args);
    }
    public void requestCommunityThreadMessages(final int requestCode, final String communityId, final String threadId,
                                               final int limit, final String offset) {
        final GetCommunityThreadMessages.Arguments args = new GetCommunityThreadMessages.Arguments(requestCode, communityId, threadId, limit, offset);
        accountData.requestCommunityThreadMessages(args);
    }
    public void postCommunityThreadMessage(final int requestCode, final String communityId, final String threadId,
                                           final String message, final String imageFilePath, final Bitmap imageThumbnail, final boolean motd) {
        final PostCommunityThreadMessage.Arguments args = new PostCommunityThreadMessage.Arguments(requestCode, communityId, threadId, message, imageFilePath, imageThumbnail, motd);
        accountData.postCommunityThreadMessage(args);
    }
    public void deleteCommunityThreadMessage(final int requestCode, final String communityId, final String threadId,
                                             final String messageId, final boolean motd) {
        final DeleteCommunityThreadMessage.Arguments args = new DeleteCommunityThreadMessage.Arguments(requestCode, communityId, threadId, messageId, motd);
        accountData.deleteCommunityThreadMessage(args);
    }
    public void requestCommunityThreadMessageReplies(final int requestCode, final String communityId, final String threadId,
                                                     final String messageId, final int limit, final String offset) {
        final GetCommunityThreadMessageReplies.Arguments args = new GetCommunityThreadMessageReplies.Arguments(requestCode, communityId, threadId, messageId, limit, offset);
        accountData.requestCommunityThreadMessageReplies(args);
    }
    public void postCommunityThreadMessageReply(final int requestCode, final String communityId, final String threadId,
                                                final String messageId, final String message, final String imageFilePath, final Bitmap imageThumbnail) {
        final PostCommunityThreadMessageReply.Arguments args = new PostCommunityThreadMessageReply.Arguments(requestCode, communityId, threadId, messageId, message, imageFilePath, imageThumbnail);
        accountData.postCommunityThreadMessageReply(args);
    }
    public void deleteCommunityThreadMessageReply(final int requestCode, final String communityId, final String threadId,
                                                  final String messageId, final String replyId, final boolean motd) {
        final DeleteCommunityThreadMessageReply.Arguments args = new DeleteCommunityThreadMessageReply.Arguments(requestCode, communityId, threadId, messageId, replyId, motd);
        accountData.deleteCommunityThreadMessageReply(args);
    }
    public void requestRecommendedCommunities(final int requestCode, final CommunityCoreDefs.State state, final String periodString, final int limit, final String offset) {
        final GetRecommendedCommunities.Arguments args = new GetRecommendedCommunities.Arguments(requestCode, state, periodString, limit, offset);
        accountData.requestRecommendedCommunities(args);
    }
    public void searchCommunities(final int requestCode, final String query, final CommunityCoreDefs.Sort sort, final CommunityCoreDefs.Timezone timezone, final CommunityCoreDefs.Language language, final CommunityCoreDefs.MemberCount memberCountMinimum, final int limit, final String offset) {
        final SearchCommunities.Arguments args = new SearchCommunities.Arguments(requestCode, query, sort, timezone, language, memberCountMinimum, limit, offset);
        accountData.searchCommunities(args);
    }
    public void requestCommunityPreferences(final int requestCode, final String communityId) {
        final GetCommunityPreferences.Arguments args = new GetCommunityPreferences.Arguments(requestCode, communityId);
        accountData.requestCommunityPreferences(args);
    }
    public void updateCommunityPreferences(final int requestCode, final String communityId, final Boolean repliesNotificationFlag, final Boolean wallNotificationFlag, final CommunityCoreDefs.Role role) {
        final UpdateCommunityPreferences.Arguments args = new UpdateCommunityPreferences.Arguments(requestCode, communityId, repliesNotificationFlag, wallNotificationFlag, role);
        accountData.updateCommunityPreferences(args);
    }
    /**
     * Notifications are paged by a page number, currentPage, rather than by an offset.
     */
    public void requestNotifications(final int requestCode, final int limit, final int currentPage) {
        final GetNotifications.Arguments args = new GetNotifications.Arguments(requestCode, limit, currentPage);
        accountData.requestNotifications(args);
    }
    public void updateNotification(final int requestCode, final String notificationGroup, final long notificationId) {
        final UpdateNotification.Arguments args = new UpdateNotification.Arguments(requestCode, notificationGroup, notificationId);
        accountData.updateNotification(args);
    }

    /**
     * Takes no request code and builds no Arguments; the id goes straight to
     * accountData.dismissNotification.
     */
    public void setRnId(String rnId) {
        accountData.dismissNotification(rnId);
    }

    public void requestTitles(final int requestCode, final int limit, final int offset, final int imageSize) {
        final GetTitles.Arguments args = new GetTitles.Arguments(requestCode, limit, offset, imageSize);
        accountData.requestTitles(args);
    }

    /**
     * No request code or Arguments object is built here; the filters and an int offset go straight
     * to searchCommunityList, so a reply cannot be matched by request code.
     */
    public void requestCommunityListing(CommunityCoreDefs.Language language, CommunityCoreDefs.Timezone timezone, CommunityCoreDefs.MemberCount minMemberCount, CommunityCoreDefs.Sort sort, int limit, int offset) {
        accountData.searchCommunityList(language, timezone, minMemberCount, sort, limit, offset);
    }

    /**
     * Delegates only to resetCommunityState; this method leaves the session and the network state
     * as they are.
     */
    public void reset() {
        accountData.resetCommunityState();
    }

    public void requestPushNotificationPreference(final int requestCode) {
        // The second argument is null in both push-preference requests and in setRegistrationId.
        final GetPushNotificationPreference.Arguments args = new GetPushNotificationPreference.Arguments(requestCode, null);
        accountData.requestPushNotificationPreference(args);
    }

    public void updatePushNotificationPreference(final int requestCode, final boolean enabled) {
        final UpdatePushNotificationPreference.Arguments args = new UpdatePushNotificationPreference.Arguments(requestCode, null, enabled);
        accountData.updatePushNotificationPreference(args);
    }

    public void setRegistrationId(final int requestCode, final String resistrationId) {
        // re-send RegistrationId
        if (INSTANCE.isSignedIn()) {
            final SetRegistrationId.Arguments args = new SetRegistrationId.Arguments(requestCode, null, resistrationId);
            accountData.setRegistrationId(args);
        }
    }

    public CommunityCoreDefs.NetworkState getNetworkState() {
        return networkStateManager.getState();
    }

    /**
     * Asks the state manager to check the network again, whereas getNetworkState only reads the
     * stored state.
     */
    public void refreshNetworkState() {
        networkStateManager.recheckNetwork();
    }

    public void requestProfileCoverImage(final int requestCode, final String onlineId) {
        final GetProfileCoverImage.Arguments args = new GetProfileCoverImage.Arguments(requestCode, onlineId);
        accountData.requestProfileCoverImage(args);
    }

    public void postCommunityProfileImage(final int requestCode, final String communityId, final String profileImageFilePath) {
        final PostCommunityProfileImage.Arguments args = new PostCommunityProfileImage.Arguments(requestCode, communityId, profileImageFilePath);
        accountData.postCommunityProfileImage(args);
    }

    public void requestCommunitySessions(final int requestCode, final String communityId, final int limit, final String offset) {
        final GetCommunitySessions.Arguments args = new GetCommunitySessions.Arguments(requestCode, communityId, limit, offset);
        accountData.requestCommunitySessions(args);
    }

    /**
     * Returns landspeeder.fetchAccessToken(), a different session call from the one getAccessToken
     * uses.
     */
    public String getRefreshToken() {
        return landspeeder.fetchAccessToken();
    }

    // <-- Ending of SDK accessed method list */
}
