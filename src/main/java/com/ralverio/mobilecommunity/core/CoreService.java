/*
 * Coordinates the app's calls to its backend clients. It builds one of each client, passing itself
 * to each, and holds the signed-in session state: account id, login info, online id, restriction
 * flag, version check result and pending ids. login starts five background tasks at once and joins
 * them with whenAll. It stores their results on the shared scheduler, then runs the caller's
 * callback on the UI thread; an empty account goes through logout instead. Each request method
 * wraps one client call in a ConfigurableRunnable that passes itself to the client. Runnables
 * queued through saveRetryTask wait in retryQueue until login or logout drains them.
 */
package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.Analytics;
import com.ralverio.mobilecommunity.core.dao.UserProfile;
import com.ralverio.mobilecommunity.core.dao.VshLoginInfo;
import com.ralverio.mobilecommunity.core.event.CreateCommunity;
import com.ralverio.mobilecommunity.core.event.DeleteCommunity;
import com.ralverio.mobilecommunity.core.event.DeleteCommunityMembers;
import com.ralverio.mobilecommunity.core.event.DeleteCommunityThreadMessage;
import com.ralverio.mobilecommunity.core.event.DeleteCommunityThreadMessageReply;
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
import com.ralverio.mobilecommunity.core.event.GetPushNotificationPreference;
import com.ralverio.mobilecommunity.core.event.GetRecommendedCommunities;
import com.ralverio.mobilecommunity.core.event.GetTitles;
import com.ralverio.mobilecommunity.core.event.GetUserProfile;
import com.ralverio.mobilecommunity.core.event.InviteCommunityMembers;
import com.ralverio.mobilecommunity.core.event.JoinCommunity;
import com.ralverio.mobilecommunity.core.event.LeaveCommunity;
import com.ralverio.mobilecommunity.core.event.PostCommunityThreadMessage;
import com.ralverio.mobilecommunity.core.event.PostCommunityThreadMessageReply;
import com.ralverio.mobilecommunity.core.event.SearchCommunities;
import com.ralverio.mobilecommunity.core.event.SearchUsers;
import com.ralverio.mobilecommunity.core.event.SetRegistrationId;
import com.ralverio.mobilecommunity.core.event.UpdateCommunity;
import com.ralverio.mobilecommunity.core.event.UpdateCommunityMembers;
import com.ralverio.mobilecommunity.core.event.UpdateCommunityPreferences;
import com.ralverio.mobilecommunity.core.event.UpdateNotification;
import com.ralverio.mobilecommunity.core.event.UpdatePushNotificationPreference;
import com.ralverio.mobilecommunity.core.event.ValidateCommunityName;
import com.ralverio.mobilecommunity.util.AppVersions;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.PreferenceUtil;
import com.ralverio.mobilecommunity.util.PsAppHelper;
import com.ralverio.mobilecommunity.util.TaskUtil;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class CoreService {

    /**
     * Static, so it is shared by every CoreService instance; four threads named by
     * NamedThreadFactory as Core1, Core2 and so on. The login tasks and continuations, every
     * request runnable and the push retry loop all run here, so a blocking client call holds one
     * of the four threads until it returns.
     */
    static public final java.util.concurrent.ScheduledExecutorService scheduler =
            Executors.newScheduledThreadPool(4, new NamedThreadFactory("Core"));
    /**
     * accountId and loginInfo are read and written only under their own lock objects; onlineId,
     * restricted, versionStatus and pendingIds are plain fields written from scheduler threads
     * during login.
     */
    private final Object accountIdLock = new Object();
    private final Object loginInfoLock = new Object();
    /**
     * Null until the first login, set to the given account by login and reset to the empty string,
     * not null, by logout.
     */
    private String accountId;
    /**
     * Set only when a login returns non-null login info; logout leaves it unchanged. Notification
     * and push calls read it when their runnable runs.
     */
    private String onlineId;
    private VshLoginInfo loginInfo;
    /**
     * Stays false until a login with non-null login info runs isRestrictedUser.
     */
    private boolean restricted;
    /**
     * Null until the first login continuation runs, so isForceUpdate, isOptionalUpdate and
     * isBlockedVersion may only be called after the login callback has fired.
     */
    private VersionCheckClient.VersionCheckResult versionStatus;
    /**
     * Replaced as a whole by each login with the list from fetchPendingIds; getPendingIds hands
     * out this list itself.
     */
    private java.util.ArrayList<String> pendingIds = new java.util.ArrayList<>();
    /**
     * Non-null only while the push registration loop is scheduled; it and retryCount are guarded
     * by the instance monitor through the two synchronized methods.
     */
    private java.util.concurrent.ScheduledFuture<?> retryFuture;
    private int retryCount = 0;
    // saving pending tasks which require LoginInfo.
    private java.util.concurrent.ConcurrentLinkedQueue<ConfigurableRunnable> retryQueue =
            new java.util.concurrent.ConcurrentLinkedQueue<>();
    /**
     * A bus built privately rather than the library's default bus, so subscribers must register on
     * the instance returned by getEventBus.
     */
    private org.greenrobot.eventbus.EventBus eventBus =
            org.greenrobot.eventbus.EventBus.builder().build();
    /**
     * Assigned once in the constructor from PinningConfig.buildPinnedClient and returned as is by
     * getHttpClient.
     */
    private okhttp3.CertificatePinner httpClient = null;

    /**
     * Every client below receives this instance, which lets it reach the session accessors and the
     * scheduler-backed helpers here.
     */
    private BaseUrlService profileService;
    private UserProfileClient profileManager;
    private UserSearchClient searchManager;
    private CommunityClient communityManager;
    private NotificationService notificationManager;
    private VshLoginClient loginManager;
    private GameListService titleManager;
    private PushNotificationService pushManager;
    private VersionCheckClient versionManager;
    private ProfileCoverImageService profileImageManager;
    private FriendManager friendManager;
    private AccountIdClient sessionManager;


	public BaseUrlService getProfileService() { return profileService; }

    /**
     * Needs ClientApplication.getInstance() to be available. httpClient is assigned before any
     * client is built, so a client constructor that calls getHttpClient already sees it. The
     * tracker is initialised only after all clients exist, and its build version is set
     * immediately after.
     */
    public CoreService() {
        httpClient = com.ralverio.mobilecommunity.util.PinningConfig.buildPinnedClient(
                com.ralverio.mobilecommunity.ClientApplication.getInstance().getApplicationContext());

        profileService = new BaseUrlService(this);
        profileManager = new UserProfileClient(this);
        searchManager = new UserSearchClient(this);
        communityManager = new CommunityClient(this);
        notificationManager = new NotificationService(this);
        loginManager = new VshLoginClient(this);
        titleManager = new GameListService(this);
        pushManager = new PushNotificationService(this);
        versionManager = new VersionCheckClient(this);
        profileImageManager = new ProfileCoverImageService(this);
        friendManager = new FriendManager(this);
        sessionManager = new AccountIdClient(this);

        // Must run before the getInstance call below, which sets the build version on the tracker
        // it creates.
        KamajiEventTracker.init(this);

        String version = com.ralverio.mobilecommunity.util.AppVersions.getAppVersion(
                com.ralverio.mobilecommunity.ClientApplication.getInstance().getApplicationContext());
        KamajiEventTracker.getInstance().setBuildVersion(version);
    }

    public org.greenrobot.eventbus.EventBus getEventBus() {
        return eventBus;
    }

    public okhttp3.CertificatePinner getHttpClient() {
        return httpClient;
    }

    /**
     * Only drops the profile cached in profileManager; it neither cancels timers nor touches
     * session fields.
     */
    private void stopAccountRefresh() {
        profileManager.clearCachedProfile();
    }

    public String getAccountId() {
        synchronized (accountIdLock) {
            return accountId;
        }
    }

    public String getOnlineId() {
        return onlineId;
    }

    /**
     * Null before any successful login and again after logout.
     */
    public VshLoginInfo getLoginInfo() {
        synchronized (loginInfoLock) {
            return loginInfo;
        }
    }

    public boolean isRestricted() {
        return restricted;
    }

    /**
     * Dereferences versionStatus, so it needs a completed login, even one whose login info came
     * back null.
     */
    public boolean isForceUpdate() {
        return versionStatus.isUpdateRequired();
    }

    public boolean isOptionalUpdate() {
        return versionStatus.isOsNotSupported();
    }

    public boolean isBlockedVersion() {
        return versionStatus.isSunset();
    }

    /**
     * Reflects the list stored by the most recent login; it is empty when fetchPendingIds decided
     * no account upgrade is needed.
     */
    public boolean hasPendingIds() {
        return !pendingIds.isEmpty();
    }

    public java.util.List<String> getPendingIds() {
        return pendingIds;
    }

    /**
     * StringUtils.isEmpty is true for both null and "", so either one signs out. In that case
     * logout runs on the scheduler while stopAccountRefresh runs at once on the calling thread,
     * and the callback later fires on the UI thread.
     */
    public void login(String account, final Runnable callback) {

        Analytics.INSTANCE.mark("enter");
        if (org.apache.commons.lang3.StringUtils.isEmpty(account)) {
            logout(callback);
            stopAccountRefresh();
            return;
        }

        // Drops the profile cached for any previous account before the new account id is stored
        // and the managers are reinitialised.
        stopAccountRefresh();

        synchronized (accountIdLock) {
            accountId = account;
        }

        // Each helper schedules its work on the scheduler at once, so these five run concurrently,
        // at most four at a time, with no ordering among them.
        final bolts.Task<VshLoginInfo> loginInfoTask = fetchLoginInfo();
        final bolts.Task<VersionCheckClient.VersionCheckResult> versionTask = fetchVersionStatus();
        final bolts.Task<ArrayList> pendingTask = fetchPendingIds();
        final bolts.Task<Void> profileTask = initProfileManager();
        final bolts.Task<Void> communityTask = initCommunityManager();
        // Captured before the tasks finish, so it reflects the online id from before this login
        // even though the continuation overwrites onlineId.
        final boolean onlineIdWasEmpty = (org.apache.commons.lang3.StringUtils.isEmpty(onlineId));
        // continueWith rather than onSuccess is used, so the continuation and then the callback
        // run even if one of the joined tasks faulted.
        bolts.Task.whenAll(java.util.Arrays.asList(loginInfoTask, versionTask, pendingTask, profileTask, communityTask))
                .continueWith(task -> {
                    VshLoginInfo vshLoginInfo = loginInfoTask.getResult();
                    // versionStatus and pendingIds are stored whether or not login info was
                    // obtained.
                    versionStatus = versionTask.getResult();
                    pendingIds = pendingTask.getResult();
                    Analytics.INSTANCE.mark("task.whenAll-done");
                    // With no login info, accountId keeps the new value but loginInfo, onlineId
                    // and restricted keep their old values, and retryQueue is not drained; the
                    // callback still runs.
                    if (vshLoginInfo == null) {
                        Logger.error("setAccessToken failed. vshLoginInfo = " + vshLoginInfo);
                    } else {
                        synchronized (loginInfoLock) {
                            loginInfo = vshLoginInfo;
                        }
                        restricted = isRestrictedUser(vshLoginInfo);
                        onlineId = vshLoginInfo.getOnlineId();

                        // lastOnlineId is persisted across launches, so the comparison below can
                        // detect a different user even on the first login of a process.
                        String lastOnlineId = PreferenceUtil.getString("lastOnlineId");
                        // First login in a process (onlineId was empty): store the id, request the
                        // account id and drain the retry queue. Id changed from the stored one,
                        // e.g. stored "A" and now "B": store "B" and request the account id, but
                        // leave the queue waiting. Same id as stored and not the first login: only
                        // drain the queue.
                        if (onlineIdWasEmpty || !onlineId.equals(lastOnlineId)) {
                            PreferenceUtil.putString("lastOnlineId", onlineId);
                            Logger.debug("onlineId was changed. mOnlineId: " + onlineId);
                            requestMyAccountId();
                            if (onlineIdWasEmpty) {
                                retryPendingTasks(false);  // execute now
                            }
                        } else {
                            Logger.debug("onlineId was not changed. mOnlineId: " + onlineId);
                            retryPendingTasks(false);      // execute now
                        }
                    }
                    return null;
                }, scheduler)
                .continueWith(task -> {
                    Analytics.INSTANCE.mark("exit");
                    callback.run();
                    return null;
                }, bolts.Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Runs once after delaySeconds on the scheduler and reads onlineId at run time, not when it
     * was scheduled. It assumes getMyProfile returns a profile. When updatePsMobile is true it
     * also pushes the profile fields to PsAppHelper through registerUserInfo.
     */
    public void scheduleProfileSync(int delaySeconds, boolean updatePsMobile) {
        scheduler.schedule(() -> {
            Analytics.INSTANCE.mark("getMyProfile");
            UserProfile myProfile = profileManager.getMyProfile();
            Analytics.INSTANCE.mark("getMyProfile-done");
            KamajiEventTracker.getInstance().setOnlineId(onlineId);
            KamajiEventTracker.getInstance().setPlusUser(myProfile.getProfile().getPlus());
            if (updatePsMobile) {
                registerUserInfo(myProfile);
                Analytics.INSTANCE.mark("registerUserInfoForPsApp-done");
            }
        }, delaySeconds, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * Runs on the scheduler, then fires the callback on the UI thread. The push retry loop is
     * stopped first, then the account id and login info are cleared. Every enabled queued task is
     * then run once with the silent flag set. onlineId, restricted, versionStatus and pendingIds
     * are left as they were.
     */
    private void logout(final Runnable callback) {

        TaskUtil.completed()
                .continueWith(task -> {
                    cancelRetryTimer();

                    synchronized (accountIdLock) {
                        accountId = "";
                    }
                    synchronized (loginInfoLock) {
                        loginInfo = null;
                    }
                    retryPendingTasks(true);
                    return null;
                }, scheduler)
                .continueWith(task -> {
                    callback.run();
                    return null;
                }, bolts.Task.UI_THREAD_EXECUTOR);
    }

    /**
     * The blocking fetch runs on the scheduler, not the caller's thread. A null result is passed
     * through and handled by login.
     */
    private bolts.Task<VshLoginInfo> fetchLoginInfo() {
        return TaskUtil.completed()
                .continueWithTask(task -> {
                    Analytics.INSTANCE.mark("getVshLoginInfo");
                    VshLoginInfo vshLoginInfo = loginManager.fetchVshLoginInfo();
                    Analytics.INSTANCE.mark("getVshLoginInfo-done");
                    return TaskUtil.forResult(vshLoginInfo);
                }, scheduler);
    }

    /**
     * Like fetchLoginInfo, the blocking version check runs on the scheduler and its result is
     * passed through unchanged.
     */
    private bolts.Task<VersionCheckClient.VersionCheckResult> fetchVersionStatus() {
        return TaskUtil.completed()
                .continueWithTask(task -> {
                    Analytics.INSTANCE.mark("checkVersion");
                    VersionCheckClient.VersionCheckResult versionStatus = versionManager.checkVersion();
                    Analytics.INSTANCE.mark("checkVersion-done");
                    return TaskUtil.forResult(versionStatus);
                }, scheduler);
    }

    /**
     * Starts from an empty list and replaces it with friendManager's pending ids only when
     * needsAccountUpgrade is true.
     */
    @SuppressWarnings("unchecked")
    private bolts.Task<java.util.ArrayList> fetchPendingIds() {
        return TaskUtil.completed()
                .continueWithTask(task -> {
                    java.util.ArrayList<String> pendingIds = new java.util.ArrayList<>();

                    if (needsAccountUpgrade()) {
                        // load must run before getPendingIds so the ids come from freshly loaded
                        // data.
                        friendManager.load();
                        pendingIds = (java.util.ArrayList<String>) friendManager.getPendingIds();
                    }
                    return TaskUtil.forResult(pendingIds);
                }, scheduler);
    }

    /**
     * Runs profileManager.init on the scheduler alongside the other login tasks, with no ordering
     * against them.
     */
    private bolts.Task<Void> initProfileManager() {
        return TaskUtil.completed()
                .continueWithTask(task -> {
                    profileManager.init();
                    return TaskUtil.completed();
                }, scheduler);
    }

    /**
     * Runs communityManager.init on the scheduler alongside the other login tasks, with no
     * ordering against them.
     */
    private bolts.Task<Void> initCommunityManager() {
        return TaskUtil.completed()
                .continueWithTask(task -> {
                    communityManager.init();
                    return TaskUtil.completed();
                }, scheduler);
    }

    /**
     * Returns false when external sign-in is on and the PsApp info is found but the app is not
     * available. Otherwise it returns false only if the stored accountUpgradeVersion is non-empty
     * and compares at or above 18.03.0. For example, a stored "" gives true and a stored "18.03.0"
     * gives false.
     */
    private boolean needsAccountUpgrade() {
        if (CommunityCoreManager.INSTANCE.isExternalSignIn() &&
                PsAppHelper.findPsAppInfo(com.ralverio.mobilecommunity.ClientApplication.getInstance().getApplicationContext()) != null &&
                !PsAppHelper.isPsAppAvailable(com.ralverio.mobilecommunity.ClientApplication.getInstance().getApplicationContext())) {

            return false;
        }
        String accountUpgradeVersion = PreferenceUtil.getString("accountUpgradeVersion");
        if (!org.apache.commons.lang3.StringUtils.isEmpty(accountUpgradeVersion) &&
                AppVersions.compareVersions(accountUpgradeVersion, "18.03.0") >= 0) {
            return false;
        }
        return true;
    }

    /**
     * Starts at true. A "jp" region, in any case, with age 0 to 17 stays restricted. A subaccount
     * with parental control is unrestricted only when both UGM and chat flags are false. A
     * subaccount whose parental control is null falls to the final branch, as do all other users,
     * and is unrestricted.
     */
    private boolean isRestrictedUser(VshLoginInfo vshLoginInfo) {

        boolean restrict = true;

        if ("jp".equalsIgnoreCase(vshLoginInfo.getRegion()) && vshLoginInfo.getAge() < 18) {
            Logger.debug("Japan users under 17 years old !");
        } else if (vshLoginInfo.isSubaccount() && vshLoginInfo.getParentalControl() != null) {
            Logger.debug("SubAccount : isRestrictUGM=" + vshLoginInfo.getParentalControl().isRestrictUGM());
            Logger.debug("SubAccount : isRestrictChat=" + vshLoginInfo.getParentalControl().isRestrictChat());
            if (!vshLoginInfo.getParentalControl().isRestrictUGM() && !vshLoginInfo.getParentalControl().isRestrictChat()) {
                restrict = false;
            }
        } else {
            restrict = false;
        }
        return restrict;
    }

    /**
     * The verified flag is sent as 1 or 0 rather than a boolean. Each name field is added only
     * when non-empty, so missing names are absent keys rather than empty strings.
     */
    private void registerUserInfo(UserProfile profileData) {
        UserProfile.Profile profile = profileData.getProfile();
        java.util.HashMap<String, Object> attr = new java.util.HashMap<>();
        attr.put("isOfficiallyVerified", profile.isOfficiallyVerified() ? 1 : 0);
        attr.put("onlineId", profile.getOnlineId());
        UserProfile.PersonalDetail detail = profile.getPersonalDetail();
        if (detail != null) {

            if (org.apache.commons.lang3.StringUtils.isNotEmpty(detail.getDisplayName())) {
                attr.put("displayName", detail.getDisplayName());
            }
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(detail.getFirstName())) {
                attr.put("firstName", detail.getFirstName());
            }
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(detail.getMiddleName())) {
                attr.put("middleName", detail.getMiddleName());
            }
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(detail.getLastName())) {
                attr.put("lastName", detail.getLastName());
            }
        }
        PsAppHelper.updateLoginInfo(com.ralverio.mobilecommunity.ClientApplication.getInstance().getApplicationContext(), attr);
    }

    /**
     * Skipped while accountId is null or empty; otherwise it fetches the account id through
     * sessionManager on the scheduler.
     */
    private void requestMyAccountId() {

        if (!org.apache.commons.lang3.StringUtils.isEmpty(accountId)) {
            requestAccountId(new GetMyAccountId.Arguments(0));
        }
    }

    /**
     * Polls until the queue is empty. Disabled tasks are removed without running. Each enabled
     * task is disabled before it is submitted, so if the same object is queued twice, only the
     * first copy polled runs. A task added during the drain is picked up by the same loop. With
     * cleanup true the task also gets the silent flag.
     */
    private void retryPendingTasks(boolean cleanup) {
        Logger.debug("forceFail = " + cleanup);
        for (;;) {
            ConfigurableRunnable retryTask = retryQueue.poll();
            if (retryTask == null) {
                break;
            } else if (retryTask.isEnabled()) {
                Logger.debug("execute retryTask " + retryTask);
                scheduler.execute(retryTask.setEnabled(false).setSilent(cleanup));
            }
        }
    }

    /**
     * Same pattern as the public request methods, routed to sessionManager.
     */
    private void requestAccountId(final GetMyAccountId.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                sessionManager.fetchAccountId(arguments, this);
            }
        });
    }

    /**
     * The queue is concurrent, so this needs no lock and can be called from any scheduler thread.
     * Tasks wait until the next login or logout drains them.
     */
    public void saveRetryTask(ConfigurableRunnable retryTask) {
        Logger.debug("save retryTask:" + retryTask);
        retryQueue.add(retryTask);
    }

    /**
     * Each request method below logs and submits an anonymous ConfigurableRunnable to the
     * scheduler, then returns at once without a result. The runnable calls one client method with
     * the arguments and with itself, so the client holds the runnable that can be handed to
     * saveRetryTask.
     */
    public void requestUserProfile(final GetUserProfile.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                profileManager.fetchUserProfile(arguments, this);
            }
        });
    }

    /**
     * Fetches friend profiles through profileManager, the same client used for single user
     * profiles.
     */
    public void requestFriendProfiles(final GetFriendProfiles.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                profileManager.fetchFriendProfiles(arguments, this);
            }
        });
    }

    /**
     * Routed to searchManager, the user search client.
     */
    public void searchUsers(final SearchUsers.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                searchManager.searchUsers(arguments, this);
            }
        });
    }

    /**
     * From here through updateCommunityPreferences, each method forwards to the matching
     * communityManager call.
     */
    public void requestCommunities(final GetCommunities.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                communityManager.getCommunities(arguments, this);
            }
        });
    }

    public void requestCommunity(final GetCommunity.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                communityManager.getCommunity(arguments, this);
            }
        });
    }

    public void updateCommunity(final UpdateCommunity.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                communityManager.updateCommunity(arguments, this);
            }
        });
    }

    public void deleteCommunity(final DeleteCommunity.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                communityManager.deleteCommunity(arguments, this);
            }
        });
    }

    public void validateCommunityName(final ValidateCommunityName.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                communityManager.validateCommunityName(arguments, this);
            }
        });
    }

    public void createCommunity(final CreateCommunity.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                communityManager.createCommunity(arguments, this);
            }
        });
    }

    public void requestCommunityMembers(final GetCommunityMembers.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                communityManager.getCommunityMembers(arguments, this);
            }
        });
    }

    public void joinCommunity(final JoinCommunity.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                communityManager.joinCommunity(arguments, this);
            }
        });
    }

    public void leaveCommunity(final LeaveCommunity.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                communityManager.leaveCommunity(arguments, this);
            }
        });
    }

    public void inviteCommunityMembers(final InviteCommunityMembers.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                communityManager.inviteCommunityMembers(arguments, this);
            }
        });
    }

    public void updateCommunityMembers(final UpdateCommunityMembers.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                communityManager.updateCommunityMembers(arguments, this);
            }
        });
    }

    public void deleteCommunityMembers(final DeleteCommunityMembers.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                communityManager.deleteCommunityMembers(arguments, this);
            }
        });
    }

    public void requestCommunityThreads(final GetCommunityThreads.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                communityManager.getCommunityThreads(arguments, this);
            }
        });
    }

    public void requestCommunityThreadMessages(final GetCommunityThreadMessages.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                communityManager.getCommunityThreadMessages(arguments, this);
            }
        });
    }

    public void postCommunityThreadMessage(final PostCommunityThreadMessage.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                communityManager.postCommunityThreadMessage(arguments, this);
            }
        });
    }

    public void deleteCommunityThreadMessage(final DeleteCommunityThreadMessage.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                communityManager.deleteCommunityThreadMessage(arguments, this);
            }
        });
    }

    public void requestCommunityThreadMessageReplies(final GetCommunityThreadMessageReplies.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                communityManager.getCommunityThreadMessageReplies(arguments, this);
            }
        });
    }

    public void postCommunityThreadMessageReply(final PostCommunityThreadMessageReply.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                communityManager.postCommunityThreadMessageReply(arguments, this);
            }
        });
    }

    public void deleteCommunityThreadMessageReply(final DeleteCommunityThreadMessageReply.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                communityManager.deleteCommunityThreadMessageReply(arguments, this);
            }
        });
    }

    public void requestRecommendedCommunities(final GetRecommendedCommunities.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                communityManager.getRecommendedCommunities(arguments, this);
            }
        });
    }

    public void searchCommunities(final SearchCommunities.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                communityManager.searchCommunities(arguments, this);
            }
        });
    }

    public void requestCommunityPreferences(final GetCommunityPreferences.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                communityManager.getCommunityPreferences(arguments, this);
            }
        });
    }

    public void updateCommunityPreferences(final UpdateCommunityPreferences.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                communityManager.updateCommunityPreferences(arguments, this);
            }
        });
    }

    /**
     * The notification calls pass the onlineId current when the runnable runs; before any
     * successful login that value is null.
     */
    public void requestNotifications(final GetNotifications.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                notificationManager.getNotifications(arguments, onlineId, this);
            }
        });
    }

    public void updateNotification(final UpdateNotification.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                notificationManager.updateNotification(arguments, onlineId, this);
            }
        });
    }

    /**
     * Takes a bare notification id rather than an Arguments object and marks it seen for the
     * current onlineId.
     */
    public void dismissNotification(final String rnNotificationId) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                notificationManager.markRnNotificationSeen(rnNotificationId, onlineId, this);
            }
        });
    }

    /**
     * Routed to titleManager, the GameListService.
     */
    public void requestTitles(final GetTitles.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                titleManager.getTitles(arguments, this);
            }
        });
    }

    /**
     * Calls no backend client; it only reports the search filters, page and result count to
     * KamajiEventTracker on the scheduler.
     */
    public void searchCommunityList(final CommunityCoreDefs.Language language, final CommunityCoreDefs.Timezone timezone,
									final CommunityCoreDefs.MemberCount memberCount,
									final CommunityCoreDefs.Sort sort,
									final int page, final int totalResultCount) {
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                KamajiEventTracker.getInstance().reportSearchResults(language, timezone, memberCount, sort,
                        page, totalResultCount);
            }
        });
    }

    /**
     * Submits a plain lambda, not a ConfigurableRunnable, so it cannot be queued for retry; it
     * only flushes the tracker.
     */
    public void resetCommunityState() {
        scheduler.execute(() ->
                KamajiEventTracker.getInstance().flush()
        );
    }

    /**
     * Writes the current onlineId into the caller's arguments object on the scheduler thread, just
     * before handing it to pushManager.
     */
    public void requestPushNotificationPreference(final GetPushNotificationPreference.Arguments arguments) {
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                arguments.setOnlineId(onlineId);
                pushManager.getPushNotificationPreference(arguments, this);
            }
        });
    }

    /**
     * Like the getter, it overwrites the caller's arguments with the current onlineId before the
     * update is sent.
     */
    public void updatePushNotificationPreference(final UpdatePushNotificationPreference.Arguments arguments) {
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                arguments.setOnlineId(onlineId);
                pushManager.updatePushNotificationPreference(arguments, this);
            }
        });
    }

    /**
     * Also stamps the current onlineId into the arguments before registering the id with
     * pushManager.
     */
    public void setRegistrationId(final SetRegistrationId.Arguments arguments) {
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                arguments.setOnlineId(onlineId);
                pushManager.setRegistrationId(arguments, this);
            }
        });
    }

    /**
     * Returns at once if a loop is already scheduled. The first attempt runs after 10 seconds, and
     * each later one 60 seconds after the previous one ends. It stops on success or on the tenth
     * failure: ++retryCount reaches 10 on the tenth failed run. The notification channel is
     * refreshed after every attempt, including the last.
     */
    public synchronized void startPushRegistration() {
        if (retryFuture != null) {
            return;
        }
        retryFuture = scheduler.scheduleWithFixedDelay(() -> {
            boolean result = pushManager.registerPushNotifications(onlineId);
            Logger.debug("mPsAppNotificationClient.setRegistrationId() result = " + result + ", retryCount = " + retryCount);
            if (result || ++retryCount >= 10) {
                // cancel(false) does not interrupt the run in progress, so the channel refresh
                // below still happens on the final attempt.
                cancelRetryTimer();
            }
            com.ralverio.mobilecommunity.util.NotificationHelper.refreshNotificationChannel(
                    com.ralverio.mobilecommunity.ClientApplication.getInstance().getApplicationContext());
        }, 10, 60, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * Resets retryCount so a later startPushRegistration gets a fresh ten attempts; it does
     * nothing if no loop is scheduled.
     */
    private synchronized void cancelRetryTimer() {
        if (retryFuture != null) {
            retryFuture.cancel(false);
            retryFuture = null;
            retryCount = 0;
        }
    }

    /**
     * Deletes the registration for the current onlineId on the scheduler. The callback runs on the
     * UI thread afterwards even if the delete throws, because continueWith is used.
     */
    public void unregisterPushClient(final Runnable callback) {
        TaskUtil.completed()
            .continueWith(task -> {
                pushManager.deleteRegistrationId(onlineId);
                return null;
            }, scheduler)
            .continueWith(task -> {
                callback.run();
                return null;
            }, bolts.Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Routed to profileImageManager, not profileManager.
     */
    public void requestProfileCoverImage(final com.ralverio.mobilecommunity.core.event.GetProfileCoverImage.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                profileImageManager.getProfileCoverImage(arguments, this);
            }
        });
    }

    /**
     * Community profile images go through communityManager, not profileImageManager.
     */
    public void postCommunityProfileImage(final com.ralverio.mobilecommunity.core.event.PostCommunityProfileImage.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                communityManager.postCommunityProfileImage(arguments, this);
            }
        });
    }

    /**
     * Routed to communityManager like the other community requests.
     */
    public void requestCommunitySessions(final GetCommunitySessions.Arguments arguments) {
        Logger.debug("called.");
        scheduler.execute(new ConfigurableRunnable() {
            @Override
            public void run() {
                communityManager.getCommunitySessions(arguments, this);
            }
        });
    }

    /**
     * threadNumber is incremented before use, so threads are named Core1, Core2 and so on. Names
     * are only unique within one factory.
     */
    static private class NamedThreadFactory implements java.util.concurrent.ThreadFactory {
        String namePrefix;
        int threadNumber = 0;

        public NamedThreadFactory(String namePrefix) {
            this.namePrefix = namePrefix;
        }
        
        @Override
        public Thread newThread(Runnable r) {
            threadNumber++;
            return new Thread(r, namePrefix+threadNumber);
        }
    }
}
