/*
 * Fetches and updates a user's notifications through NotificationApi, runs each request on the
 * shared scheduler and reports results to the given continuation through dispatchResult. init
 * builds the API client once, against the notificationList group URL. Fetched lists are filtered
 * in place down to community notifications of known subtypes, and the request language comes from
 * the device locale. Marking by rnId only logs and tracks errors and never dispatches a result.
 */
package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.core.dao.Notification;
import com.ralverio.mobilecommunity.core.dao.Notifications;
import com.ralverio.mobilecommunity.core.event.GetNotifications;
import com.ralverio.mobilecommunity.core.event.UpdateNotification;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.TaskUtil;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLException;

import retrofit2.Response;

public class NotificationService extends BaseApiClient {

    /**
     * Subtypes that count as community notifications; fetched entries with any other subtype are
     * removed.
     */
    private static final List<String> communityTypes = new ArrayList<>();

    static {
        communityTypes.add("joinRequest");
        communityTypes.add("joinRequestApproved");
        communityTypes.add("joinInvitation");
        communityTypes.add("newMessage");
        communityTypes.add("takenDown");
        communityTypes.add("replyPost");
        communityTypes.add("replyRepliedPost");
    }

    private NotificationApi api;

    NotificationService(CoreService service) {
        super(service);
    }

    @Override
    protected synchronized void init() {
        if (api == null) {
            // The null check under synchronized means the client is created at most once per
            // instance.
            api = createService(getBaseUrl("notificationList") + "/v1/", NotificationApi.class);
        }
    }

    public void getNotifications(
            final GetNotifications.Arguments arguments,
            final String onlineId,
            final ConfigurableRunnable continuation) {

        Logger.debug("in");

        runTaskAsync(continuation)
                .onSuccessTask(task -> {
                    arguments.validate();

                    // The same resolved language is sent both as the Accept-Language header and as
                    // the npLanguage query.
                    String apiLanguage = resolveApiLanguage();
                    Response<Notifications> call = api.getNotifications(
                            apiLanguage,
                            onlineId,
                            apiLanguage,
                            arguments.getLimit(),
                            arguments.getOffset(),
                            null).execute();
                    checkResponseAndLog(call, continuation.isEnabled());
                    Notifications results = call.body();
                    // Filtering changes the fetched list in place, so the result passed on already
                    // excludes non-community entries.
                    filterNotifications(results);
                    return TaskUtil.forResult(results);

                }, CoreService.scheduler).continueWith(task -> {
                    // This step runs whether or not the request step failed, passing along the
                    // error, if any, with the result.
                    dispatchResult(continuation,
                            GetNotifications.class,
                            arguments,
                            task.getResult(),
                            task.getError());
                    return null;
                }, CoreService.scheduler);
    }

    public void updateNotification(
            final UpdateNotification.Arguments arguments,
            final String onlineId,
            final ConfigurableRunnable continuation) {

        Logger.debug("in");

        runTaskAsync(continuation)
                .onSuccessTask(task -> {
                    arguments.validate();

                    Notification info = new Notification();
                    // The update body sets only the seen flag, to true.
                    info.setSeenFlag(true);
                    final Response<Void> call = api.updateNotification(
                            onlineId,
                            arguments.getNotificationGroup(),
                            arguments.getNotificationId(),
                            info).execute();
                    checkResponseAndLog(call, continuation.isEnabled());
                    return TaskUtil.forResult(call);

                }, CoreService.scheduler).continueWith(task -> {
                    // No payload is dispatched for an update; the continuation gets only the
                    // error, if any.
                    dispatchResult(continuation,
                            UpdateNotification.class,
                            arguments,
                            null,
                            task.getError());
                    return null;
                }, CoreService.scheduler);
    }

    public void markRnNotificationSeen(
            final String rnId,
            final String onlineId,
            final ConfigurableRunnable continuation) {

        Logger.debug("in");

        runTaskAsync(continuation)
                .onSuccessTask(task -> {

                    if (org.apache.commons.lang3.StringUtils.isEmpty(rnId)) {
                        // An empty or null rnId fails the task with code -1 before any request is
                        // sent.
                        throw new CommunityCoreException(-1);
                    }
                    Notification info = new Notification();
                    info.setSeenFlag(true);
                    final Response<Void> call = api.updateNotificationByRnId(onlineId, rnId, info).execute();
                    checkResponseAndLog(call, continuation.isEnabled());
                    return TaskUtil.forResult(call);

                }, CoreService.scheduler).continueWith(task -> {

                    // Unlike the other methods, errors are only tracked and logged here; nothing
                    // is dispatched, so the continuation never runs from this path.
                    Exception e = task.getError();
                    if (e != null) {
                        if (e instanceof SSLException) {
                            AnalyticsTracker.trackException(e);
                        } else if (e instanceof SocketTimeoutException) {
                            AnalyticsTracker.trackExceptionWithContext(e, "UpdateNotification");
                        }
                        Logger.warn(e);
                    }
                    return null;
                }, CoreService.scheduler);
    }

    private void filterNotifications(Notifications notifications) {
        Iterator<Notification> it = notifications.getNotifications().iterator();
        while (it.hasNext()) {
            Notification notification = it.next();
            // A group is split on colons: the third part is the entity type and the fourth the
            // subtype. Example: a:b:community:newMessage is kept and a:b:user:newMessage is
            // removed. A group with fewer than four parts throws ArrayIndexOutOfBoundsException
            // and fails the whole fetch.
            String[] format = notification.getNotificationGroup().split(":");
            if (!isCommunityNotification(format[2], format[3])) {
                Logger.debug("remove " + notification.getNotificationGroup());
                it.remove();
            }
        }
    }

    private boolean isCommunityNotification(String entityType, String entrySubType) {
        // @formatter:off
        return "community".equals(entityType)
                && (communityTypes.contains(entrySubType));
        // @formatter:on
    }

    private String resolveApiLanguage() {

        Locale locale = Locale.getDefault();
        // Builds a lowercase tag such as en-us, or only the language when the locale has no
        // country.
        String languageTag = (locale.getCountry().isEmpty()
                ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry()).toLowerCase();
        String apiLanguage;

        // Examples: en-au gives en-GB, en-ca gives en, es-ar gives es-MX, zh-tw gives zh-TW, and
        // de-de falls through to the last branch and gives de.
        if ("en".equals(languageTag.substring(0, 2))) {

            if ("en".equals(languageTag) || "en-us".equals(languageTag) || "en-ca".equals(languageTag)) {
                apiLanguage = "en";
            } else {
                apiLanguage = "en-GB";
            }

        } else if ("pt-br".equals(languageTag)) {
            apiLanguage = "pt-BR";

        } else if ("nb".equals(languageTag.substring(0, 2))) {
            apiLanguage = "no";

        } else if ("zh".equals(languageTag.substring(0, 2))) {
            if ("zh-s".equals(languageTag) || "zh-cn".equals(languageTag) || "zh-chs".equals(languageTag) || "zh-hans".equals(languageTag)) {
                apiLanguage = "zh-CN";
            } else {
                apiLanguage = "zh-TW";
            }

        } else if ("es".equals(languageTag.substring(0, 2))) {
            if ("es".equals(languageTag) || "es-es".equals(languageTag)) {
                apiLanguage = "es";
            } else {
                apiLanguage = "es-MX";
            }

        } else if ("fr-ca".equals(languageTag)) {
            apiLanguage = "fr-CA";

        } else {
            // Any other locale sends only the part before the first hyphen.
            apiLanguage = languageTag.split("-")[0];
        }

        // If Language reports the chosen code as UNKNOWN, the EN_GB value is sent instead.
        if (CommunityCoreDefs.Language.valueFromString(apiLanguage).equals(CommunityCoreDefs.Language.UNKNOWN)) {
            apiLanguage = CommunityCoreDefs.Language.EN_GB.toStringValue();
        }

        return apiLanguage;
    }
}
