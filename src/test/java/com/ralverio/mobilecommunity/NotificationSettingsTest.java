package com.ralverio.mobilecommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v14.preference.SwitchPreference;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.ralverio.mobilecommunity.activity.ApplicationNotificationSettingsActivity;
import com.ralverio.mobilecommunity.activity.ApplicationSettingActivity;
import com.ralverio.mobilecommunity.util.NotificationHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's notification settings: push on and off on the server, and the notification
 * channel rebuilt for sound, vibration and light. A class of its own: the channel id is kept in
 * the app's settings, which live as long as the JVM.
 */
public class NotificationSettingsTest extends AppTestBase {

    @Test
    public void pushGoesToTheServerAndSoundVibrationLightRebuildTheChannel() {
        ApplicationSettingActivity settings = SettingsTest.openSettings(SignIn.as("alice"));
        SettingsTest.waitForPushRegistration("alice");
        ApplicationNotificationSettingsActivity screen = SettingsTest.open(settings, R.id.setting_notification_entry,
                ApplicationNotificationSettingsActivity.class);
        PreferenceFragmentCompat prefs = SettingsTest.preferenceFragment(screen);
        SwitchPreference push = (SwitchPreference) prefs.findPreference("pushNotifications");
        waitFor("the server's push preference", push::isChecked);
        push.performClick();
        waitFor("push off on the server", () -> !PushTest.device("alice").get("notReceived").toString().equals("[]"));
        push.performClick();
        waitFor("push on on the server", () -> PushTest.device("alice").get("notReceived").toString().equals("[]"));

        // A channel's sound, vibration and light can't change: each change moves the settings to
        // a copy under the next id, and the old channel goes.
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        String first = NotificationHelper.getNotificationChannelId();
        SwitchPreference vibrate = (SwitchPreference) prefs.findPreference("vibrate");
        vibrate.performClick();
        String second = NotificationHelper.getNotificationChannelId();
        assertNotEquals(first, second);
        assertNull(nm.getNotificationChannel(first));
        assertFalse(nm.getNotificationChannel(second).shouldVibrate());

        SwitchPreference led = (SwitchPreference) prefs.findPreference("led");
        led.performClick();
        String third = NotificationHelper.getNotificationChannelId();
        assertNotEquals(second, third);
        assertFalse(nm.getNotificationChannel(third).shouldShowLights());
        assertFalse(nm.getNotificationChannel(third).shouldVibrate());

        // The ringtone dialog: "none" leaves the channel silent.
        prefs.findPreference("ringtone").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String fourth = NotificationHelper.getNotificationChannelId();
        assertNotEquals(third, fourth);
        assertNull(nm.getNotificationChannel(fourth).getSound());
        assertEquals("", NotificationHelper.getRingtone(screen));
        assertEquals(screen.getString(R.string.none), prefs.findPreference("ringtone").getSummary().toString());
    }
}
