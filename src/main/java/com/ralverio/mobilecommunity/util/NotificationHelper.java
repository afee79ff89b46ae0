/*
 * Checks that Google Play services is usable and manages the app's single notification channel on
 * API 26 and later, whose id is stored in AppSettingsPreferences under "notificationChannelId".
 * refreshNotificationChannel creates that channel once from the stored ringtone, vibrate and led
 * values. The setters then go through applyChannelSettings, which recreates the current channel
 * with the change, or creates the default channel if none is found. The getters read the live
 * channel when one exists and otherwise fall back to the stored preferences; below API 26 the
 * setters do nothing.
 */
package com.ralverio.mobilecommunity.util;

import android.annotation.TargetApi;
import org.apache.commons.lang3.StringUtils;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.GoogleApiAvailability;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.preferences.AppSettingsPreferences;

import java.util.Objects;

public class NotificationHelper {
    /**
     * Status 0 is ConnectionResult.SUCCESS. Any other status returns false, even when a resolution
     * dialog is shown. The dialog appears only when asked for, when the error is user-resolvable
     * and when the activity isn't finishing, with 9000 passed as its request code.
     */
    public static boolean checkPlayServices(Activity activity, boolean shouldShowDialog) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (status == 0) {
            return true;
        }
        if (googleApiAvailability.isUserResolvableError(status)) {
            if (shouldShowDialog && !activity.isFinishing()) {
                googleApiAvailability.getErrorDialog(activity, status, 9000).show();
            }
            Logger.error("This device is not supported now.(" + status + ")");
        } else {
            Logger.error("This device is not supported.(" + status + ")");
        }
        return false;
    }

    /**
     * Reads the id that createDefaultChannel or recreateChannel stored.
     */
    @Nullable
    public static String getNotificationChannelId() {
        return AppSettingsPreferences.getPrefs().getString("notificationChannelId");
    }

    /**
     * Does nothing once a channel id is stored, so later calls never alter an existing channel.
     * The ringtone defaults to the bundled notification sound, and a stored value equal to the
     * localized "none" label is also replaced by it; vibration and lights default to on.
     */
    public static void refreshNotificationChannel(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= 26 && StringUtils.isEmpty(getNotificationChannelId())) {
            String ringtone = AppSettingsPreferences.getPrefs().getString("ringtone", "android.resource://com.ralverio.mobilecommunity/raw/notification");
            if (StringUtils.equals(ringtone, context.getString(R.string.none))) {
                ringtone = "android.resource://com.ralverio.mobilecommunity/raw/notification";
            }
            createDefaultChannel(context, ringtone, Boolean.valueOf(AppSettingsPreferences.getPrefs().getBoolean("vibrate", Boolean.valueOf(true))), Boolean.valueOf(AppSettingsPreferences.getPrefs().getBoolean("led", Boolean.valueOf(true))));
        }
    }

    /**
     * Each setter passes only its own setting and nulls for the rest, so one property changes and
     * the others are carried over from the current channel.
     */
    public static void setRingtone(@NonNull Context context, @NonNull String soundUri) {
        if (Build.VERSION.SDK_INT >= 26) {
            applyChannelSettings(context, soundUri, null, null);
        }
    }

    public static void setVibrate(@NonNull Context context, @NonNull boolean shouldVibrate) {
        if (Build.VERSION.SDK_INT >= 26) {
            applyChannelSettings(context, null, Boolean.valueOf(shouldVibrate), null);
        }
    }

    public static void setLed(@NonNull Context context, @NonNull boolean shouldShowLights) {
        if (Build.VERSION.SDK_INT >= 26) {
            applyChannelSettings(context, null, null, Boolean.valueOf(shouldShowLights));
        }
    }

    /**
     * When no id is stored, or the manager no longer has that channel, the default channel is
     * built with only the given setting. A null soundUri there leaves the new channel silent.
     */
    @TargetApi(26)
    private static void applyChannelSettings(@NonNull Context context, @Nullable String soundUri, @Nullable Boolean vibrate, @Nullable Boolean led) {
        String existingChannelId = getNotificationChannelId();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        if (existingChannelId != null) {
            NotificationChannel existingChannel = notificationManager.getNotificationChannel(existingChannelId);
            if (existingChannel != null) {
                recreateChannel(context, existingChannel, soundUri, vibrate, led);
                return;
            }
        }
        createDefaultChannel(context, soundUri, vibrate, led);
    }

    /**
     * Always uses the id "default_notification_channel1" with importance 3 (IMPORTANCE_DEFAULT),
     * lock-screen visibility 0 (VISIBILITY_PRIVATE) and notification audio attributes (usage 5
     * USAGE_NOTIFICATION, content type 4 CONTENT_TYPE_SONIFICATION).
     */
    @TargetApi(26)
    private static void createDefaultChannel(@NonNull Context context, @Nullable String soundUri, @Nullable Boolean vibrate, @Nullable Boolean led) {
        String defaultChannelName = context.getString(R.string.default_notification_channel_name);
        NotificationChannel newChannel = new NotificationChannel("default_notification_channel1", defaultChannelName, 3);
        newChannel.setLockscreenVisibility(0);
        newChannel.setSound(parseSoundUri(soundUri), new AudioAttributes.Builder().setUsage(5).setContentType(4).build());
        if (vibrate != null) {
            newChannel.enableVibration(vibrate.booleanValue());
        }
        if (led != null) {
            newChannel.enableLights(led.booleanValue());
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        // The old unnumbered channel is removed first, so the app doesn't keep two default
        // channels.
        notificationManager.deleteNotificationChannel("default_notification_channel");
        notificationManager.createNotificationChannel(newChannel);
        // The stored id must match the created channel, because applyChannelSettings and the
        // getters look the channel up by this id.
        AppSettingsPreferences.getPrefs().putString("notificationChannelId", "default_notification_channel1");
        Logger.debug("Created notification channel:" + newChannel.getId() + ":" + newChannel.getName());
    }

    // A channel's sound, vibration and lights can't be changed once created,
    // so it is replaced by a copy under the next numbered id
    @TargetApi(26)
    private static void recreateChannel(@NonNull Context context, @NonNull NotificationChannel existingChannel, @Nullable String soundUri, @Nullable Boolean vibrate, @Nullable Boolean led) {
        Uri parsedSoundUri = parseSoundUri(soundUri);
        // Recreation is needed when a given sound differs from the current one, or a given vibrate
        // or led flag differs; a null argument never forces it. An empty soundUri parses to null,
        // so it counts as a change when the channel has a sound. Example: vibrate=false on a
        // vibrating channel, with sound and led null, gives true.
        boolean shouldRecreate = (soundUri == null || Objects.equals(parsedSoundUri, existingChannel.getSound())) ? vibrate != null && existingChannel.shouldVibrate() != vibrate.booleanValue() : true;
        if (led != null && existingChannel.shouldShowLights() != led.booleanValue()) {
            shouldRecreate = true;
        }
        if (shouldRecreate) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
            notificationManager.deleteNotificationChannel(existingChannel.getId());
            // The numeric suffix goes up by one and is saved before the new channel exists, so
            // "default_notification_channel3" becomes "default_notification_channel4". The deleted
            // id isn't reused, because creating a channel under a deleted id restores that
            // channel's old settings.
            String newChannelId = "default_notification_channel" + (Integer.parseInt(existingChannel.getId().replace("default_notification_channel", "")) + 1);
            AppSettingsPreferences.getPrefs().putString("notificationChannelId", newChannelId);
            // Copies the old channel's name, importance and the properties listed below, so only
            // the requested setting changes.
            NotificationChannel newChannel = new NotificationChannel(newChannelId, existingChannel.getName(), existingChannel.getImportance());
            newChannel.setDescription(existingChannel.getDescription());
            newChannel.setGroup(existingChannel.getGroup());
            newChannel.setShowBadge(existingChannel.canShowBadge());
            newChannel.setLightColor(existingChannel.getLightColor());
            newChannel.setVibrationPattern(existingChannel.getVibrationPattern());
            newChannel.setBypassDnd(existingChannel.canBypassDnd());
            newChannel.setLockscreenVisibility(existingChannel.getLockscreenVisibility());
            // A null argument keeps the old value; the old audio attributes are kept even when the
            // sound changes.
            newChannel.setSound(soundUri == null ? existingChannel.getSound() : parsedSoundUri, existingChannel.getAudioAttributes());
            newChannel.enableVibration(vibrate == null ? existingChannel.shouldVibrate() : vibrate.booleanValue());
            newChannel.enableLights(led == null ? existingChannel.shouldShowLights() : led.booleanValue());
            notificationManager.createNotificationChannel(newChannel);
            Logger.debug("Recreated notification channel:" + newChannel.getId() + ":" + newChannel.getName());
            return;
        }
        Logger.debug("Did not recreate channel since none of sound/vibrate/showLights has changed.");
    }

    /**
     * Null and empty strings both become null, which setSound treats as no sound.
     */
    private static Uri parseSoundUri(String soundUri) {
        return StringUtils.isEmpty(soundUri) ? null : Uri.parse(soundUri);
    }

    /**
     * Returns the live channel's sound, or "" for a silent channel. Below API 26, or without a
     * channel, it returns the stored "ringtone" preference, or "" if that is unset.
     */
    @Nullable
    @TargetApi(26)
    public static String getRingtone(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = getCurrentNotificationChannel(context);
            if (notificationChannel != null) {
                Uri sound = notificationChannel.getSound();
                return sound == null ? "" : sound.toString();
            }
        }
        return AppSettingsPreferences.getPrefs().contains("ringtone") ? AppSettingsPreferences.getPrefs().getString("ringtone") : "";
    }

    /**
     * Uses the same order as getRingtone: the live channel first, then the stored "vibrate"
     * preference.
     */
    @TargetApi(26)
    public static boolean shouldVibrate(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = getCurrentNotificationChannel(context);
            if (notificationChannel != null) {
                return notificationChannel.shouldVibrate();
            }
        }
        return AppSettingsPreferences.getPrefs().getBoolean("vibrate");
    }

    /**
     * Reads lights the same way, falling back to the stored "led" preference.
     */
    @TargetApi(26)
    public static boolean shouldShowLights(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = getCurrentNotificationChannel(context);
            if (notificationChannel != null) {
                return notificationChannel.shouldShowLights();
            }
        }
        return AppSettingsPreferences.getPrefs().getBoolean("led");
    }

    /**
     * Returns null below API 26, when no id is stored, or when the notification manager no longer
     * has a channel with that id.
     */
    @Nullable
    @TargetApi(26)
    private static NotificationChannel getCurrentNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            String channelId = getNotificationChannelId();
            if (channelId != null) {
                return ((NotificationManager) context.getSystemService("notification")).getNotificationChannel(channelId);
            }
        }
        return null;
    }
}
