/*
 * Collects community analytics events, batches them per kind in five EventBatcher queues and posts
 * each batch through KamajiEventApi. Each report method builds its event inside a task on a
 * single-thread executor, stamping a UTC time and whichever of the account ID, online ID,
 * plus-user value and build version that event type carries. The executor's first task waits until
 * setPlusUser runs, so every later task is held back until then. Batches go out when flush is
 * called or when a batcher calls onFlush with its queue ID. Until init runs, getInstance returns
 * null.
 */
package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.DataCollectionManager;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs.CommunityType;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs.KamajiEventEntryPoint;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs.Language;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs.MemberCount;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs.Role;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs.Sort;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs.SourceContext;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs.Timezone;
import com.ralverio.mobilecommunity.core.dao.Community;
import com.ralverio.mobilecommunity.core.dao.JacksonHelper;
import com.ralverio.mobilecommunity.core.dao.KamajiCommunityModifyEvent;
import com.ralverio.mobilecommunity.core.dao.KamajiCommunityPostEvent;
import com.ralverio.mobilecommunity.core.dao.KamajiCommunityUserEvent;
import com.ralverio.mobilecommunity.core.dao.KamajiImpressionEvent;
import com.ralverio.mobilecommunity.core.dao.KamajiSearchEvent;
import com.ralverio.mobilecommunity.util.Logger;

import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class KamajiEventTracker extends BaseApiClient implements EventBatcher.FlushListener {
    /**
     * The events host is a setting (ends in "/"), read when the class loads.
     */
    private static final String KAMAJI_EVENT_API_PRD = com.ralverio.mobilecommunity.ClientApplication.getInstance()
            .getApplicationContext().getResources().getString(com.ralverio.mobilecommunity.R.string.kamaji_event_base_url);
    /**
     * Set by init; each call to init replaces it with a new tracker that has its own executor and
     * queues.
     */
    private static KamajiEventTracker instance;

    /**
     * Built once in the constructor by initApi and then only read by the flush methods.
     */
    private KamajiEventApi api;
    /**
     * Gate flag for the executor's first task; setPlusUser sets it under lock, and it is volatile
     * so the wait loop sees the update.
     */
    private volatile boolean ready;
    private final Object lock = new Object();
    /**
     * Single-thread executor, so event building and flush() tasks run one at a time in submission
     * order; a flush therefore sees every report submitted before it.
     */
    private ScheduledExecutorService executor;

    /**
     * Queue IDs 0 to 4 given to these batchers in the constructor must match the cases in onFlush.
     */
    private EventBatcher<KamajiCommunityUserEvent> userQueue;
    private EventBatcher<KamajiCommunityPostEvent> postQueue;
    private EventBatcher<KamajiImpressionEvent> impressionQueue;
    private EventBatcher<KamajiSearchEvent> searchQueue;
    private EventBatcher<KamajiCommunityModifyEvent> modifyQueue;

    /**
     * Null until setPlusUser; read only inside executor tasks, which the startup gate holds back
     * until it is set.
     */
    private volatile Integer plusUser;
    /**
     * These three values are read when an executor task runs, not when the report method is
     * called, so a later setter call can affect events still waiting in the executor.
     */
    private String accountId;
    private String onlineId;
    private String buildVersion;


    /**
     * Action codes written to the action field of user events.
     */
    private enum UserAction {
        REQUEST_TO_JOIN (1),
        JOINED (3),
        LEFT (4),
        APPROVED (5),
        CHANGE_NOTIFICATION_SETTINGS (11);

        private final int value;

        UserAction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * Action codes written to the action field of post events.
     */
    private enum PostAction {
        CREATE (1),
        DELETE (2),
        REPLY (3);

        private final int value;

        PostAction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * Action codes written to the action field of community modify events; public because callers
     * pass it to reportCommunityModify.
     */
    public enum ModifyAction {
        CREATE (1),
        AMEND (2),
        DELETE (3);

        private final int value;

        ModifyAction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The order matters: the gate task is submitted before anything else, so every report and
     * flush task queues behind it.
     */
    private KamajiEventTracker(CoreService config) {
        super(config);
        initApi();

        executor = Executors.newSingleThreadScheduledExecutor();

        // Blocks the executor until setPlusUser() has been called.
        final Object lock = this.lock;
        // The lambda uses the local copy of lock, which is the same object setPlusUser
        // synchronizes on and notifies.
        executor.execute(() -> {
            try {
                synchronized (lock) {
                    // The loop re-checks ready, so a spurious wakeup does not open the gate and a
                    // setPlusUser call made before the wait skips the wait entirely.
                    while (!ready) {
                        lock.wait();
                    }
                }

            } catch (InterruptedException e) {
                Logger.debug(e);
                // Restores the interrupt flag; the gate task then ends, so queued tasks run even
                // though plusUser may still be null.
                Thread.currentThread().interrupt();
            }
        });

        // All five batchers share the executor and report back through this tracker's onFlush with
        // their ID.
        userQueue = new EventBatcher<>(0, this, executor);
        postQueue = new EventBatcher<>(1, this, executor);
        impressionQueue = new EventBatcher<>(2, this, executor);
        searchQueue = new EventBatcher<>(3, this, executor);
        modifyQueue = new EventBatcher<>(4, this, executor);
    }


    public static KamajiEventTracker getInstance() {
        return instance;
    }


    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }


    public void setOnlineId(String onlineId) {
        this.onlineId = onlineId;
    }


    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }


    /**
     * Must be called before getInstance is used; calling it again builds a fresh tracker, and the
     * old instance keeps its own queues.
     */
    public static void init(CoreService config) {
        instance = new KamajiEventTracker(config);
    }


    /**
     * The value is stored before ready is set, so the tasks the gate releases read it. notify
     * wakes the single waiting gate task; later calls only replace the value.
     */
    public void setPlusUser(int plusUser) {
        this.plusUser = plusUser;
        synchronized (lock) {
            ready = true;
            lock.notify();
        }
    }


    /**
     * The base URL is the string resource read when the class loads; the null check keeps the
     * first client that was built.
     */
    private void initApi() {
        if (api == null) {
            api = createService(KAMAJI_EVENT_API_PRD, KamajiEventApi.class);
        }
    }


    /**
     * Builds an ISO-8601 style UTC timestamp with milliseconds and a literal Z suffix; a new
     * SimpleDateFormat is created on each call because that class is not thread-safe.
     */
    private static String formatTimestamp() {
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        format.setTimeZone(timeZone);
        Calendar cal = Calendar.getInstance(timeZone);
        return format.format(cal.getTime());
    }


    /**
     * Queues one task that drains and posts all five queues in a fixed order; it runs after any
     * report tasks submitted earlier.
     */
    public void flush() {
        Logger.debug("in");
        executor.execute(
                () -> {
                    flushUserEvents();
                    flushPostEvents();
                    flushImpressionEvents();
                    flushSearchEvents();
                    flushModifyEvents();
                });
    }


    /**
     * Drains the user queue and skips the request when it is empty. The data-sent notification
     * fires after any completed response, whatever its status code. Any exception is only logged,
     * and the drained events are not put back.
     */
    private void flushUserEvents() {
        List<KamajiCommunityUserEvent> events = userQueue.drain();
        if (!events.isEmpty()) {
            try {
                Logger.debug("flush " + JacksonHelper.objToStr(events));
                Response<Void> r = api.postUserEvents(events).execute();
                Logger.debug("statusCode = " + r.code());

                DataCollectionManager.INSTANCE.notifyEvent(DataCollectionManager.AnalyticsEvent.ADDITIONAL_DATA_IS_SENT, "Kamaji");
            } catch (Exception e) {
                Logger.debug(e);
            }
        }
    }


    /**
     * Same drain, post and notify sequence as flushUserEvents, for the post queue.
     */
    private void flushPostEvents() {
        List<KamajiCommunityPostEvent> events = postQueue.drain();
        if (!events.isEmpty()) {
            try {
                Logger.debug("flush " + JacksonHelper.objToStr(events));
                Response<Void> r = api.postCommunityEvents(events).execute();
                Logger.debug("statusCode = " + r.code());

                DataCollectionManager.INSTANCE.notifyEvent(DataCollectionManager.AnalyticsEvent.ADDITIONAL_DATA_IS_SENT, "Kamaji");
            } catch (Exception e) {
                Logger.debug(e);
            }
        }
    }


    /**
     * Same sequence for the impression queue.
     */
    private void flushImpressionEvents() {
        List<KamajiImpressionEvent> events = impressionQueue.drain();
        if (!events.isEmpty()) {
            try {
                Logger.debug("flush " + JacksonHelper.objToStr(events));
                Response<Void> r = api.postImpressions(events).execute();
                Logger.debug("statusCode = " + r.code());

                DataCollectionManager.INSTANCE.notifyEvent(DataCollectionManager.AnalyticsEvent.ADDITIONAL_DATA_IS_SENT, "Kamaji");
            } catch (Exception e) {
                Logger.debug(e);
            }
        }
    }


    /**
     * Same sequence for the search queue.
     */
    private void flushSearchEvents() {
        List<KamajiSearchEvent> events = searchQueue.drain();
        if (!events.isEmpty()) {
            try {
                Logger.debug("flush " + JacksonHelper.objToStr(events));
                Response<Void> r = api.postSearchEvents(events).execute();
                Logger.debug("statusCode = " + r.code());

                DataCollectionManager.INSTANCE.notifyEvent(DataCollectionManager.AnalyticsEvent.ADDITIONAL_DATA_IS_SENT, "Kamaji");
            } catch (Exception e) {
                Logger.debug(e);
            }
        }
    }


    /**
     * Same sequence for the modify queue.
     */
    private void flushModifyEvents() {
        List<KamajiCommunityModifyEvent> events = modifyQueue.drain();
        if (!events.isEmpty()) {
            try {
                Logger.debug("flush " + JacksonHelper.objToStr(events));
                Response<Void> r = api.postModifyEvents(events).execute();
                Logger.debug("statusCode = " + r.code());

                DataCollectionManager.INSTANCE.notifyEvent(DataCollectionManager.AnalyticsEvent.ADDITIONAL_DATA_IS_SENT, "Kamaji");
            } catch (Exception e) {
                Logger.debug(e);
            }
        }
    }


    // -----------------------------------------------------------------------------

    public void reportRequestToJoin(final String communityId,
                                    final boolean messageAttached,
                                    final KamajiEventEntryPoint entryPoint) {
        // Unlike enqueueUserEvent, this records whether a message was attached and reads onlineId
        // when the task runs; entryPoint must not be null here.
        Logger.debug("in");
        executor.execute(() -> {
            KamajiCommunityUserEvent e = new KamajiCommunityUserEvent();
            e.setTime(formatTimestamp());
            e.setPlusUserAffected(plusUser);
            e.setCommunityId(communityId);
            e.setOnlineIdAffected(onlineId);
            e.setAction(UserAction.REQUEST_TO_JOIN.getValue());
            e.setMessageAttached(messageAttached ? 1 : 0);
            e.setEntryPoint(entryPoint.getStringValue());
            e.setRole(roleCode(Role.MEMBER));
            e.setAccountId(accountId);

            Logger.debug(JacksonHelper.objToStr(e));
            userQueue.add(e);
        });
    }


    public void reportJoined(final String communityId,
                             final KamajiEventEntryPoint entryPoint) {
        // Here onlineId is read on the calling thread when the method is called, not later in the
        // task.
        enqueueUserEvent(communityId, roleCode(Role.MEMBER), onlineId, UserAction.JOINED, entryPoint, null);
    }


    public void reportLeft(final String communityId, final Role role) {
        enqueueUserEvent(communityId, roleCode(role), onlineId, UserAction.LEFT, null, null);
    }


    /**
     * The affected online ID is the approved user, and the role is recorded as moderator.
     */
    public void reportApproved(final String communityId, final String onlineIdToApprove) {
        enqueueUserEvent(communityId, roleCode(Role.MODERATOR), onlineIdToApprove, UserAction.APPROVED, null, null);
    }


    public void reportNotificationSettings(final String communityId,
                                           final boolean postNotificationToggled,
                                           final boolean commentNotificationToggled,
                                           final Role role) {
        // Builds a two-flag string, e.g. post toggled and reply not gives "post=1|reply=0".
        String notificationSettings = "";
        notificationSettings += "post=" + (postNotificationToggled ? "1" : "0");
        notificationSettings += "|";
        notificationSettings += "reply=" + (commentNotificationToggled ? "1" : "0");
        enqueueUserEvent(communityId, roleCode(role), onlineId, UserAction.CHANGE_NOTIFICATION_SETTINGS, null, notificationSettings);
    }


    /**
     * Shared builder for the user events that have no attached message; messageAttached is always
     * 0, and a null entryPoint or notificationSettings stays null in the event.
     */
    private void enqueueUserEvent(final String communityId,
                                  final int role,
                                  final String onlineIdAffected,
                                  final UserAction action,
                                  final KamajiEventEntryPoint entryPoint,
                                  final String notificationSettings) {
        executor.execute(() -> {
            KamajiCommunityUserEvent e = new KamajiCommunityUserEvent();
            e.setTime(formatTimestamp());
            e.setPlusUserAffected(plusUser);
            e.setCommunityId(communityId);
            e.setOnlineIdAffected(onlineIdAffected);
            e.setAction(action.getValue());
            e.setRole(role);
            e.setEntryPoint(entryPoint == null ? null : entryPoint.getStringValue());
            e.setMessageAttached(0);
            e.setAccountId(accountId);
            e.setNotificationSettings(notificationSettings);

            Logger.debug(JacksonHelper.objToStr(e));
            userQueue.add(e);
        });
    }


    /**
     * Maps OWNER and MODERATOR to 1 and every other role, including MEMBER, to 2.
     */
    private int roleCode(Role role) {
        switch (role) {
            case OWNER:
            case MODERATOR:
                return 1;
            default:
                return 2;
        }
    }

    // -----------------------------------------------------------------------------

    public void reportPostCreated(final String communityId,
                                  final String messageId,
                                  final boolean attachedMedia,
                                  final boolean messageOfTheDay) {
        // The cust08 field is set to "MOTD" only for a message of the day; otherwise it is left
        // unset.
        executor.execute(() -> {
            KamajiCommunityPostEvent e = new KamajiCommunityPostEvent();
            e.setTime(formatTimestamp());
            e.setPlusUser(plusUser);
            e.setCommunityId(communityId);
            e.setAction(PostAction.CREATE.getValue());
            e.setMessageId(messageId);
            e.setAttachmentTypeId(attachedMedia ? 2 : 1); // 2: with attachment; 1: without
            e.setAccountId(accountId);
            if (messageOfTheDay) {
                e.setCust08("MOTD");
            }

            Logger.debug(JacksonHelper.objToStr(e));
            postQueue.add(e);
        });

    }


    public void reportPostReply(final String communityId,
                                final String originalMessageId,
                                final String replyMessageId,
                                final boolean attachedMedia) {
        // Records the reply's own ID as messageId and the message it answers as originalMessageId.
        executor.execute(() -> {
            KamajiCommunityPostEvent e = new KamajiCommunityPostEvent();
            e.setTime(formatTimestamp());
            e.setPlusUser(plusUser);
            e.setCommunityId(communityId);
            e.setAction(PostAction.REPLY.getValue());
            e.setMessageId(replyMessageId);
            e.setAttachmentTypeId(attachedMedia ? 2 : 1); // 2: with attachment; 1: without
            e.setOriginalMessageId(originalMessageId);
            e.setAccountId(accountId);

            Logger.debug(JacksonHelper.objToStr(e));
            postQueue.add(e);
        });

    }


    public void reportPostDeleted(final String communityId,
                                  final String originalMessageId,
                                  final String deletedMessageId,
                                  final boolean hadMedia) {
        // hadMedia describes the deleted message and uses the same 2/1 attachment codes as
        // creation.
        executor.execute(() -> {
            KamajiCommunityPostEvent e = new KamajiCommunityPostEvent();
            e.setTime(formatTimestamp());
            e.setPlusUser(plusUser);
            e.setCommunityId(communityId);
            e.setAction(PostAction.DELETE.getValue());
            e.setMessageId(deletedMessageId);
            e.setAttachmentTypeId(hadMedia ? 2 : 1); // 2: with attachment; 1: without
            e.setOriginalMessageId(originalMessageId);
            e.setAccountId(accountId);

            Logger.debug(JacksonHelper.objToStr(e));
            postQueue.add(e);
        });
    }

    // -----------------------------------------------------------------------------

    public void reportImpression(final String storyId,
                                 final SourceContext sourceContext) {
        executor.execute(() -> {
            // Impressions with SourceContext.NONE are dropped; impression events carry no
            // plus-user value.
            if (sourceContext != SourceContext.NONE) {
                KamajiImpressionEvent e = new KamajiImpressionEvent();
                e.setTime(formatTimestamp());
                e.setStoryId(storyId);
                e.setAccountId(accountId);
                e.setSourceContext(sourceContext.toInt());

                Logger.debug(JacksonHelper.objToStr(e));
                impressionQueue.add(e);
            }
        });
    }

    // -----------------------------------------------------------------------------

    public void reportSearch(final String searchTerm,
                             final Language language,
                             final Timezone countries,
                             final MemberCount memberCount,
                             final Sort sort) {
        // A search event without results; cust07 and resultCount are explicitly null, unlike the
        // event built by reportSearchResults.
        executor.execute(() -> {
            KamajiSearchEvent e = new KamajiSearchEvent();
            e.setTime(formatTimestamp());
            e.setPlusUser(plusUser);
            e.setAccountId(accountId);
            e.setSearchTerm(searchTerm);

            String combinedSearchFilter = buildSearchFilter(language, countries, memberCount);
            // An empty filter string, which occurs when no criterion applies, leaves cust05 unset.
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(combinedSearchFilter)) {
                e.setCust05(combinedSearchFilter);
            }

            String sortName = sortName(sort);
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(sortName)) {
                e.setCust06(sortName);
            }

            e.setCust07(null);
            e.setResultCount(null);

            Logger.debug(JacksonHelper.objToStr(e));
            searchQueue.add(e);
        });
    }

    public void reportSearchResults(final Language language,
                                    final Timezone countries,
                                    final MemberCount memberCount,
                                    final Sort sort,
                                    final int offset,
                                    final int resultCount) {
        executor.execute(() -> {
            KamajiSearchEvent e = new KamajiSearchEvent();
            e.setTime(formatTimestamp());
            e.setPlusUser(plusUser);
            e.setAccountId(accountId);

            String combinedSearchFilter = buildSearchFilter(language, countries, memberCount);
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(combinedSearchFilter)) {
                e.setCust05(combinedSearchFilter);
            }

            String sortName = sortName(sort);
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(sortName)) {
                e.setCust06(sortName);
            }

            // cust07 carries the page offset as text, and resultCount the number of results for
            // that page.
            e.setCust07(String.valueOf(offset));
            e.setResultCount(resultCount);

            Logger.debug(JacksonHelper.objToStr(e));
            searchQueue.add(e);
        });
    }


    /**
     * Joins the active criteria with commas. Example: a set language, Timezone.NONE, min 10 and
     * max -1 gives "language:<value>,searchMemberCountMin:10".
     */
    private String buildSearchFilter(Language language,
                                     Timezone countries,
                                     MemberCount memberCount) {
        List<String> filteringCriteria = new ArrayList<>();
        if (language != Language.NONE) {
            filteringCriteria.add("language:" + language.toStringValue());
        }
        if (countries != Timezone.NONE) {
            filteringCriteria.add("timezone:" + countries.toStringValue());
        }
        // A negative min or max means no bound and is omitted; 0 is still included.
        if (memberCount.getMin() >= 0) {
            filteringCriteria.add("searchMemberCountMin:" + memberCount.getMin());
        }
        if (memberCount.getMax() >= 0) {
            filteringCriteria.add("searchMemberCountMax:" + memberCount.getMax());
        }

        // With no criteria the joined result is "", which callers treat as no filter.
        return org.apache.commons.lang3.StringUtils.join(filteringCriteria.toArray(), ",");
    }


    /**
     * Returns "" for Sort.NONE so the caller leaves cust06 unset.
     */
    private String sortName(Sort sort) {
        return sort != Sort.NONE ? sort.toStringValue() : "";
    }

    // -----------------------------------------------------------------------------

    public void reportCommunityModify(final Community community, final ModifyAction action) {
        // Uses MOBILE_OTHERS as the entry point when the caller gives none.
        reportCommunityModify(community, action, KamajiEventEntryPoint.MOBILE_OTHERS);
    }


    public void reportCommunityModify(final Community community,
                                      final ModifyAction action,
                                      final KamajiEventEntryPoint entryPoint) {
        Logger.debug("in");
        // The community object is read when the task runs, so changes made to it after this call
        // can show up in the event.
        executor.execute(() -> {
            KamajiCommunityModifyEvent e = new KamajiCommunityModifyEvent();
            e.setTime(formatTimestamp());
            e.setAccountId(accountId);
            e.setBuildVersion(buildVersion);
            e.setPlusUser(plusUser);
            e.setCommunityId(community.getId());
            e.setAction(action.getValue());

            if (org.apache.commons.lang3.StringUtils.isNotEmpty(community.getTitleId())) {
                e.setTitleId(community.getTitleId());
            }
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(community.getName())) {
                e.setCommunityName(community.getName());
            }

            // Counts a picture only when the image object and its source URL are both present; the
            // background picture below uses the same rule.
            boolean profilePic = community.getProfileImage() != null &&
                    community.getProfileImage().getSourceUrl() != null;
            e.setProfilePicture(profilePic ? 1 : 0);

            boolean bgPic = community.getBackgroundImage() != null &&
                    community.getBackgroundImage().getSourceUrl() != null;
            e.setBackgroundPicture(bgPic ? 1 : 0);

            // Null from languageCode, for UNKNOWN or NONE, leaves the language field unset.
            String lang = languageCode(community.getLanguageEnum());
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(lang)) {
                e.setLanguageCode(lang);
            }
            Timezone tz = community.getTimezoneEnum();
            // Both UNKNOWN and NONE leave the timezone field unset.
            if (tz != Timezone.UNKNOWN && tz != Timezone.NONE) {
                e.setTimezone(tz.toStringValue());
            }
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(community.getDescription())) {
                e.setMissionStatement(community.getDescription());
            }
            // Privacy is 1 only for CommunityType.OPEN; every other type gives 0.
            e.setPrivacy(community.getType() == CommunityType.OPEN ? 1 : 0);

            if (entryPoint != null) {
                e.setEntryPoint(entryPoint.getStringValue());
            }

            Logger.debug(JacksonHelper.objToStr(e));
            modifyQueue.add(e);
        });
    }


    /**
     * Two Chinese variants get fixed codes, ZH_TW "CH" and ZH_CN "ZH"; any other language uses the
     * first two characters of its string value in upper case, e.g. a value starting "de" gives
     * "DE".
     */
    private String languageCode(Language language) {
        switch (language) {
            case UNKNOWN:
            case NONE:
                return null;
            case ZH_TW:
                return "CH";
            case ZH_CN:
                return "ZH";
            default:
                return language.toStringValue().substring(0, 2).toUpperCase(Locale.ENGLISH);
        }
    }


    /**
     * Callback from a batcher; the ID is the one given to that batcher in the constructor. The
     * flush runs on whichever thread makes this call.
     */
    @Override
    public void onFlush(int queueId) {
        switch (queueId) {
            case 0: flushUserEvents();
                break;
            case 1: flushPostEvents();
                break;
            case 2: flushImpressionEvents();
                break;
            case 3: flushSearchEvents();
                break;
            case 4: flushModifyEvents();
                break;
            // Any ID outside 0 to 4 is only logged, and nothing is sent.
            default:
                Logger.error("unexpected queue ID " + queueId);
        }
    }


}
