/*
 * Manages this device's push registration and the user's push preference with the notification
 * service. init sets the API client and the Android ID together, once per instance, and
 * buildRegistrationId reads that cached ID. The async methods run on the shared scheduler and
 * report to a continuation. registerPushNotifications and deleteRegistrationId run synchronously
 * on the caller's thread and catch their own errors. A preference is either an empty not-received
 * list or one fixed non-empty list.
 */
package com.ralverio.mobilecommunity.core;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ralverio.mobilecommunity.ClientApplication;
import com.ralverio.mobilecommunity.core.dao.PushNotificationPreference;
import com.ralverio.mobilecommunity.core.dao.RegistrationId;
import com.ralverio.mobilecommunity.core.event.GetPushNotificationPreference;
import com.ralverio.mobilecommunity.core.event.SetRegistrationId;
import com.ralverio.mobilecommunity.core.event.UpdatePushNotificationPreference;
import com.ralverio.mobilecommunity.preferences.AppSettingsPreferences;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.AppVersions;
import com.ralverio.mobilecommunity.util.DeviceUtils;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.TaskUtil;

import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

import retrofit2.Response;

public class PushNotificationService extends BaseApiClient {

    private PushNotificationApi api;
    /**
     * Set only in init, together with api, and read by buildRegistrationId.
     */
    private String deviceId;

    PushNotificationService(CoreService service) {
        super(service);
    }

    @Override
    protected synchronized void init() {
        if (api == null) {
            api = createService(getBaseUrl("psAppNotification") + "/v1/", PushNotificationApi.class);
            deviceId = DeviceUtils.getAndroidId(ClientApplication.getInstance().getApplicationContext());
        }
    }

    public void getPushNotificationPreference(
            final GetPushNotificationPreference.Arguments arguments,
            final ConfigurableRunnable continuation) {

        Logger.debug("in");

        runTaskAsync(continuation)
                .onSuccessTask(task -> {

                    arguments.validate();
                    final Response<PushNotificationPreference> getPrefCall =
                            api.getPushPreference(arguments.getOnlineId()).execute();
                    checkResponseAndLog(getPrefCall, continuation.isEnabled());
                    return TaskUtil.forResult(getPrefCall.body());

                }, CoreService.scheduler).continueWith(task -> {

                    // The dispatched flag is true only when a preference came back with an empty
                    // not-received list; it stays false on error or when the body is null.
                    boolean pushDisabled = false;
                    if (task.getError() == null) {
                        pushDisabled = isPreferenceEmpty(task.getResult());
                    }
                    dispatchResult(continuation,
                            GetPushNotificationPreference.class,
                            arguments,
                            pushDisabled,
                            task.getError());
                    return null;
                }, CoreService.scheduler);
    }

    public void updatePushNotificationPreference(
            final UpdatePushNotificationPreference.Arguments arguments,
            final ConfigurableRunnable continuation) {

        Logger.debug("in");

        runTaskAsync(continuation)
                .onSuccessTask(task -> {

                    arguments.validate();

                    final PushNotificationPreference prefToUpdate;
                    // isPreference true sends the empty list and false sends the fixed list, the
                    // same mapping registerPushNotifications uses for the pushNotifications
                    // setting.
                    if (arguments.isPreference()) {
                        prefToUpdate = emptyPreference();
                    } else {
                        prefToUpdate = defaultPreference();
                    }
                    final Response<Void> setPrefCall = api.updatePushPreference(arguments.getOnlineId(), prefToUpdate).execute();
                    checkResponseAndLog(setPrefCall, continuation.isEnabled());
                    // No payload is produced; the continuation gets null plus any error.
                    return TaskUtil.forNull();

                }, CoreService.scheduler).continueWith(task -> {

                    dispatchResult(continuation,
                            UpdatePushNotificationPreference.class,
                            arguments,
                            null,
                            task.getError());
                    return null;
                }, CoreService.scheduler);
    }

    /**
     * Runs synchronously on the caller's thread and returns true only if all three requests
     * succeed in order; the first exception ends the sequence, and the method returns false.
     */
    public boolean registerPushNotifications(final String onlineId) {
        Logger.debug("in onlineId = " + onlineId);

        boolean result = false;
        // tag names the step in progress, so a timeout is tracked under the step that timed out.
        String tag = "";
        try {
            init();

            // fetchFirebaseToken returns null rather than throwing, so the registration can go out
            // with a null token.
            String pushToken = fetchFirebaseToken();
            Logger.debug("rawRegistrationId = " + pushToken);

            RegistrationId body = buildRegistrationId(pushToken);
            Logger.debug(body);

            // 1. SetRegistrationId()
            tag = "SetRegistrationId";
            Response<Void> setRegIdCall = api.registerDevice(onlineId, body).execute();
            Logger.debug(setRegIdCall);
            checkResponse(setRegIdCall);

            // 2. BindOnlineId()
            tag = "BindOnlineId";
            Response<Void> onlineIdCall = api.updateUser(onlineId).execute();
            Logger.debug(onlineIdCall);
            checkResponse(onlineIdCall);

            // 3. SetUserPreference()
            boolean pushEnabled = AppSettingsPreferences.getPrefs().getBoolean("pushNotifications");
            Logger.debug("pushNotificationEnabled = " + pushEnabled);
            // The setting on sends the empty not-received list; off sends the fixed list.
            PushNotificationPreference pushPref = pushEnabled ? emptyPreference() : defaultPreference();

            tag = "SetUserPreference";
            checkResponse(api.updatePushPreference(onlineId, pushPref).execute());

            Logger.debug("setRegistrationId() succeeded.");
            result = true;

        } catch (SSLException e) {
            AnalyticsTracker.trackException(e);
            Logger.error(e);
        } catch (SocketTimeoutException e) {
            AnalyticsTracker.trackExceptionWithContext(e, tag);
            Logger.error(e);
        } catch (Exception e) {
            // This catch takes every other exception, so failure shows only as the false result.
            Logger.error(e);
        }

        return result;
    }

    public void setRegistrationId(
            final SetRegistrationId.Arguments arguments,
            final ConfigurableRunnable continuation) {

        Logger.debug("in");

        runTaskAsync(continuation)
                .onSuccessTask(task -> {

                    arguments.validate();
                    RegistrationId body = buildRegistrationId(arguments.getRegistrationId());
                    Logger.debug(body);
                    final Response<Void> call = api.registerDevice(arguments.getOnlineId(), body).execute();
                    checkResponseAndLog(call, continuation.isEnabled());
                    return TaskUtil.forNull();

                }, CoreService.scheduler).continueWith(task -> {

                    dispatchResult(continuation,
                            SetRegistrationId.class,
                            arguments,
                            null,
                            task.getError());
                    return null;
                }, CoreService.scheduler);
    }

    /**
     * Package-private; fills the body from the token, the app and OS versions, and the device ID
     * cached by init.
     */
    RegistrationId buildRegistrationId(String pushToken) {

        RegistrationId body = new RegistrationId();
        body.setRegistrationId(pushToken);

        String appVersion = AppVersions.getAppVersion(ClientApplication.getInstance().getApplicationContext());
        body.setAppVersion(appVersion);
        // Example: app version 3.4.12 gives target version 3.4.0.
        body.setTargetVersion(toTargetVersion(appVersion));

        body.setOsVersion(AppVersions.getAndroidVersion());

        body.setDeviceId(deviceId);

        return body;
    }

    // Replaces the last version component with ".0"
    private String toTargetVersion(String appVersion) {
        // Only a dot followed by digits at the very end matches; a version such as 3.4-beta has no
        // such ending and is returned unchanged.
        Matcher m = Pattern.compile("\\.[0-9]+$").matcher(appVersion);
        String target = m.replaceFirst(".0");
        Logger.debug(appVersion + " -> " + target);
        return target;
    }

    public void deleteRegistrationId(final String onlineId) {
        Logger.debug("in");

        try {
            init();

            String pushToken = fetchFirebaseToken();

            final Response<Void> call = api.unregisterDevice(onlineId, pushToken).execute();

            // Failures are only logged, so callers get no sign that removing the device failed.
            checkResponse(call);
            Logger.debug("deleteRegistrationId() succeeded.");

        } catch (Exception e) {
            Logger.error(e);
        }

    }

    private boolean isPreferenceEmpty(PushNotificationPreference preference) {
        // A null preference counts as not empty, so a missing body yields false.
        return preference != null && preference.getNotReceived().isEmpty();
    }

    private PushNotificationPreference emptyPreference() {
        Integer[] empty = new Integer[0];
        PushNotificationPreference preferenceToUpdate = new PushNotificationPreference();
        // Adding a zero-length array leaves the not-received list empty.
        preferenceToUpdate.getNotReceived().addAll(Arrays.asList(empty));
        return preferenceToUpdate;
    }

    private PushNotificationPreference defaultPreference() {
        // Sent when the pushNotifications setting is off or when isPreference is false.
        Integer[] nonEmpty = {62, 63, 64, 65, 66, 67, 68};
        PushNotificationPreference preferenceToUpdate = new PushNotificationPreference();
        preferenceToUpdate.getNotReceived().addAll(Arrays.asList(nonEmpty));
        return preferenceToUpdate;
    }

    private String fetchFirebaseToken() {
        String firebaseToken = null;
        try {
            // Any exception from the token lookup is logged and null is returned, so callers must
            // cope with a null token.
            firebaseToken = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            Logger.error(e);
        }
        return firebaseToken;
    }
}
