/*
 * Shows the notification settings screen and keeps each switch and the ringtone choice in step
 * with AppSettingsPreferences, logging every change to analytics. onCreate inflates the
 * preferences from XML, sets each switch from the stored value and attaches a listener that writes
 * the new value back. The push switch also talks to the server: onStart registers on EventBus and
 * asks for the server's push setting, and changing the switch sends an update, both under request
 * id 100. The EventBus handlers then copy the server's value into the store and the switch, or
 * restore the previous state when an update fails.
 */
package com.ralverio.mobilecommunity.fragment;

import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.RingtonePreference;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.view.MenuItem;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.event.GetPushNotificationPreference;
import com.ralverio.mobilecommunity.core.event.UpdatePushNotificationPreference;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.NotificationHelper;
import com.ralverio.mobilecommunity.preferences.AppSettingsPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationPreferenceFragment extends BasePreferenceFragment {

    /**
     * Static and shared by every instance; it reads only the preference's own context, so it holds
     * no reference to a fragment.
     */
    private static Preference.OnPreferenceChangeListener ringtoneChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            // An empty string is how the silent (no ringtone) choice arrives; any other string is
            // treated as a ringtone URI.
            String stringValue = value.toString();

            if (preference instanceof RingtonePreference) {
                // For ringtone preferences, look up the correct display value
                // using RingtoneManager.
                if (TextUtils.isEmpty(stringValue)) {
                    //None selected
                    int id = Resources.getSystem().getIdentifier("ringtone_silent","string", "android");
                    // The stored ringtone is cleared to empty, and the logged name is the
                    // platform's silent label, resolved through the preference's context.
                    String name = preference.getContext().getResources().getString(id);
                    AppSettingsPreferences.getPrefs().putString("ringtone", "");
                    logSettingEvent("settings.notificationringtone", name);

                } else {
                    Ringtone ringtone = RingtoneManager.getRingtone(
                            preference.getContext(), Uri.parse(stringValue));

                    // getRingtone gives null when the URI can't be resolved. The value is then
                    // neither stored in AppSettingsPreferences nor logged.
                    if (ringtone != null) {
                        AppSettingsPreferences.getPrefs().putString("ringtone", stringValue);
                        String name = ringtone.getTitle(preference.getContext());
                        // A URI that contains the app's own package name is logged under the app's
                        // ringtone label rather than the title RingtoneManager reports.
                        if( stringValue.contains(preference.getContext().getPackageName()) ){
                            name = preference.getContext().getString(R.string.msg_app_ringtone_name);
                        }
                        logSettingEvent("settings.notificationringtone", name);
                    }
                }
            }
            // Returning true lets the preference accept the new value even when the ringtone could
            // not be resolved above.
            return true;
        }
    };

    private void requestPreference(int requestId) {
        CommunityCoreManager.INSTANCE.requestPushNotificationPreference(requestId);
    }

    private void updatePreference(int requestId, Boolean flag) {
        CommunityCoreManager.INSTANCE.updatePushNotificationPreference(requestId, flag);
    }

    private static void logSettingEvent(String event, String value){
        AnalyticsTracker.trackSettingValue(event, value);
    }

    private static void logSettingToggle(String event, boolean value){
        String toggleValue = value ? "on" : "off";
        logSettingEvent(event, toggleValue);
    }

    /**
     * When the Play services check fails, false is stored and sent whatever the user picked, e.g.
     * switching on without Play services sends false.
     */
    boolean onPushNotificationChanged(final Preference preference, Object newValue) {
        boolean isOn = false;
        if (NotificationHelper.checkPlayServices(getActivity(),false)) {
            isOn = (Boolean) newValue;
        }
        AppSettingsPreferences.getPrefs().putBoolean("pushNotifications", Boolean.valueOf(isOn));
        // Id 100 is the same id the EventBus handlers filter on, so only replies to this screen's
        // requests are acted on.
        this.updatePreference(100, Boolean.valueOf(isOn));
        logSettingToggle("settings.notification", isOn);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Add 'notifications' preferences.
        this.addPreferencesFromResource(R.xml.pref_notification);


        // Add a listener to the ringtone preference.
        Preference mRingtonePreference = (RingtonePreference) findPreference("ringtone");
        // findPreference gives null when the key is absent from pref_notification, so each block
        // below is skipped rather than failing.
        if( mRingtonePreference != null ) {
            mRingtonePreference.setOnPreferenceChangeListener(ringtoneChangeListener);

            mRingtonePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(final Preference preference) {
                    // Only records analytics; the ringtone itself is handled by
                    // ringtoneChangeListener.
                    AnalyticsTracker.trackSettingsRingtone();
                    return true;
                }
            });
        }
        // Add a listener to the push notification preference.
        SwitchPreference mPushNotificationPreference = (SwitchPreference) findPreference("pushNotifications");
        if ( mPushNotificationPreference != null ) {
            // The switch shows the stored value only when Play services are available, otherwise
            // it starts off.
            mPushNotificationPreference.setChecked((NotificationHelper.checkPlayServices(this.getActivity(),false)) ? AppSettingsPreferences.getPrefs().getBoolean("pushNotifications") : false);
            mPushNotificationPreference.setOnPreferenceChangeListener(this::onPushNotificationChanged);
        }

        // The preview, vibrate, LED and sound-effects switches share one pattern: checked from the
        // store, then on change the store is written first and "on" or "off" is logged.
        SwitchPreference mShowPreviewPreference = (SwitchPreference) findPreference("showPreview");
        if ( mShowPreviewPreference != null ) {
            mShowPreviewPreference.setChecked(AppSettingsPreferences.getPrefs().getBoolean("showPreview"));
            mShowPreviewPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(final Preference preference, Object newValue) {
                    boolean isOn = (boolean)newValue;
                    AppSettingsPreferences.getPrefs().putBoolean("showPreview", isOn);
                    logSettingToggle("settings.notificationmessagepreview", isOn);
                    return true;
                }
            });
        }

        SwitchPreference mVibratePreference = (SwitchPreference) findPreference("vibrate");
        if ( mVibratePreference != null ) {
            mVibratePreference.setChecked(AppSettingsPreferences.getPrefs().getBoolean("vibrate"));
            mVibratePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(final Preference preference, Object newValue) {
                    boolean isOn = (boolean) newValue;
                    AppSettingsPreferences.getPrefs().putBoolean("vibrate", isOn);
                    logSettingToggle("settings.notificationvibrate", isOn);
                    return true;
                }
            });
        }

        SwitchPreference mLedPreference = (SwitchPreference) findPreference("led");
        if ( mLedPreference != null ) {
            mLedPreference.setChecked(AppSettingsPreferences.getPrefs().getBoolean("led"));
            mLedPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(final Preference preference, Object newValue) {
                    boolean isOn = (boolean) newValue;
                    AppSettingsPreferences.getPrefs().putBoolean("led", isOn);
                    logSettingToggle("settings.notificationled", isOn);
                    return true;
                }
            });
        }

        // The analytics key here is "settings.feedbacksound", not a notification key like the
        // switches above.
        SwitchPreference mSoundEffectsPreference = (SwitchPreference) findPreference("soundEffects");
        if ( mSoundEffectsPreference != null ) {
            mSoundEffectsPreference.setChecked(AppSettingsPreferences.getPrefs().getBoolean("soundEffects"));
            mSoundEffectsPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(final Preference preference, Object newValue) {
                    boolean isOn = (boolean) newValue;
                    AppSettingsPreferences.getPrefs().putBoolean("soundEffects", isOn);
                    logSettingToggle("settings.feedbacksound", isOn);
                    return true;
                }
            });
        }
    }

    /**
     * A failed read is logged and shown in a dialog; the stored and shown values stay as they
     * were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetPushNotificationPreference.Failure event) {
        if (100 == event.getArgs().getRequestId()) {
            Logger.error(event);
            showErrorDialog(this, event.getErrorCode(), event.getDetailErrorCode());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetPushNotificationPreference.Success event) {
        // The server's value overwrites both the store and the switch; setChecked does not go
        // through the change listener, so no new update request is sent.
        if (100 == event.getArgs().getRequestId()) {
            boolean isOn = event.isPreference();
            AppSettingsPreferences.getPrefs().putBoolean("pushNotifications", Boolean.valueOf(isOn));
            ((SwitchPreference) findPreference("pushNotifications")).setChecked(isOn);
        }
        // Called for every success event, whatever its request id.
        onRequestFinished();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdatePushNotificationPreference.Failure event) {
        if( 100 == event.getArgs().getRequestId()) {
            Logger.error(event);
            // Restores the opposite of the value the failed update carried, e.g. a failed turn-on
            // (true) sets the store and switch back to false.
            AppSettingsPreferences.getPrefs().putBoolean("pushNotifications", !event.getArgs().isPreference());
            ((SwitchPreference) findPreference("pushNotifications")).setChecked(!event.getArgs().isPreference());

            //error handling
            showErrorDialog(this, event.getErrorCode(), event.getDetailErrorCode());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdatePushNotificationPreference.Success event) {
        if( 100 == event.getArgs().getRequestId()) {
        }
        // Like the read success handler, finishing is signalled for any request id.
        onRequestFinished();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the whole host activity rather than going back inside it.
        if ( item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering before the request ensures this subscriber is in place when the reply events
        // are posted.
        EventBus.getDefault().register(this);
        AnalyticsTracker.trackSettingsNotification();
        this.requestPreference(100);
    }

    @Override
    public void onStop() {
        // Replies that arrive while stopped are not handled; the next onStart asks for the server
        // value again.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
