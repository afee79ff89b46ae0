/*
 * Shows notification settings loaded from an XML resource and keeps each switch, the stored flag
 * in AppSettingsPreferences and, where relevant, NotificationHelper in step. Local switches write
 * their new value straight through when changed. The push switch is also sent to
 * CommunityCoreManager under request id 150, and its server value is fetched in onStart when Play
 * Services are available. Replies arrive as EventBus events on the main thread, but only between
 * onStart and onStop. For request 150 the handlers update the switch, then report to the host
 * through PreferenceCallback. onResume reads ringtone, vibrate and LED back from
 * NotificationHelper each time the fragment resumes.
 */
package com.ralverio.mobilecommunity.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v14.preference.SwitchPreference;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.text.TextUtils;
import android.view.MenuItem;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.event.GetPushNotificationPreference;
import com.ralverio.mobilecommunity.core.event.UpdatePushNotificationPreference;
import com.ralverio.mobilecommunity.dialog.ExtraRingtonePreference;
import com.ralverio.mobilecommunity.dialog.ExtraRingtoneDialog;
import com.ralverio.mobilecommunity.preferences.AppSettingsPreferences;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.NotificationHelper;
import com.ralverio.mobilecommunity.util.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApplicationNotificationSettingFragment extends PreferenceFragmentCompat {
    /**
     * Set in onAttach; the event handlers call it without checking for null.
     */
    private PreferenceCallback callback;

    /**
     * Must be implemented by the host activity. onLoadStarted runs after every get or update
     * success, whatever the request id. onError runs only on failures for request 150.
     */
    public interface PreferenceCallback {
        void onLoadStarted();
        void onError(int code, int detailCode, Object object);
    }

    /**
     * Static listener shared by the ringtone preference. It always returns true, so the new value
     * is always accepted. An empty value means silent: "" is stored in the prefs and in
     * NotificationHelper, and the system's "ringtone_silent" label is tracked. A non-empty value
     * is parsed as a URI. If RingtoneManager returns null for it, nothing is stored or tracked.
     */
    private static final Preference.OnPreferenceChangeListener ringtoneChangeListener = (preference, newValue) -> {
        String notificationTone = newValue.toString();
        if (preference instanceof ExtraRingtonePreference) {
            if (TextUtils.isEmpty(notificationTone)) {
                // Looks up the framework's string resource by name at runtime, in the "android"
                // package.
                int resourcesSystemIdentifier = Resources.getSystem().getIdentifier("ringtone_silent", "string", "android");
                String ringtoneSilent = preference.getContext().getResources().getString(resourcesSystemIdentifier);
                AppSettingsPreferences.getPrefs().putString("ringtone", "");
                NotificationHelper.setRingtone(preference.getContext(), "");
                AnalyticsTracker.trackSettingValue("settings.notificationringtone", ringtoneSilent);
            } else {
                Ringtone ringtone = RingtoneManager.getRingtone(preference.getContext(), Uri.parse(notificationTone));
                if (ringtone != null) {
                    String title = null;
                    AppSettingsPreferences.getPrefs().putString("ringtone", notificationTone);
                    NotificationHelper.setRingtone(preference.getContext(), notificationTone);
                    title = ringtone.getTitle(preference.getContext());
                    String prefix =  preference.getContext().getPackageName();
                    String label = notificationTone.contains(prefix)?preference.getContext().getString(R.string.res_notification):title;
                    AnalyticsTracker.trackSettingValue("settings.notificationringtone", label);
                }
            }
        }
        return true;
    };


    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.preferences_notification);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // If a dialog with this tag is already attached, nothing is shown, so a second dialog
        // cannot stack on top of the first.
        if (getFragmentManager().findFragmentByTag("android.support.v7.preference.PreferenceFragment.DIALOG") == null) {
            if (preference instanceof ExtraRingtonePreference) {
                // ExtraRingtonePreference gets its own dialog, built from the preference key;
                // other dialog preferences fall through to the default handling.
                DialogFragment ringtoneDialog = ExtraRingtoneDialog.newInstance(preference.getKey());
                ringtoneDialog.setTargetFragment(this, 0);

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Added under the same tag that the check above looks for, so the guard can see
                // this dialog.
                ft.add(ringtoneDialog, "android.support.v7.preference.PreferenceFragment.DIALOG");
                ft.commit();
            } else {
                super.onDisplayPreferenceDialog(preference);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PreferenceFragmentCompat.onCreate runs onCreatePreferences, so after super.onCreate the
        // XML preferences can be found here.
        ExtraRingtonePreference ringtone = (ExtraRingtonePreference) findPreference("ringtone");
        if (ringtone != null) {
            ringtone.setOnPreferenceChangeListener(ringtoneChangeListener);
            ringtone.setOnPreferenceClickListener(preference -> {
                // Any stored value other than the bundled label is passed to the dialog unchanged,
                // including "" for silent.
                String data = NotificationHelper.getRingtone(getContext());
                // The bundled notification sound is stored by its label; the dialog needs its resource URI
                ringtone.setSelectedRingtoneUri(org.apache.commons.lang3.StringUtils.equals(data, getString(R.string.res_notification)) ?
                        "android.resource://com.ralverio.mobilecommunity/raw/notification": data);
                AnalyticsTracker.trackSettingsRingtone();
                return true;
            });
        }

        SwitchPreference pushNotifications = (SwitchPreference) findPreference("pushNotifications");
        if (pushNotifications != null) {
            // The switch shows on only when Play Services are available and the stored flag is
            // true. Without Play Services it is also disabled.
            pushNotifications.setChecked(NotificationHelper.checkPlayServices(getActivity(), false)&& AppSettingsPreferences.getPrefs().getBoolean("pushNotifications"));
            pushNotifications.setEnabled(NotificationHelper.checkPlayServices(getActivity(), false));
            pushNotifications.setOnPreferenceChangeListener((preferences, newValue) -> {
                boolean enabled = false;
                // Without Play Services, any change stores false and sends false to the server,
                // whatever value the user picked.
                if( NotificationHelper.checkPlayServices(getActivity(), false)) {
                    enabled = (Boolean) newValue;
                }
                AppSettingsPreferences.getPrefs().putBoolean("pushNotifications", enabled);
                // The outcome comes back as an UpdatePushNotificationPreference event, and a
                // failure undoes this change.
                updatePreference(150, enabled);
                AnalyticsTracker.trackSetting("settings.notification", enabled);
                return true;
            });
        }

        SwitchPreference showPreview = (SwitchPreference) findPreference("showPreview");
        if (showPreview != null) {
            showPreview.setChecked(AppSettingsPreferences.getPrefs().getBoolean("showPreview"));
            showPreview.setOnPreferenceChangeListener((preferences, newValue) -> {
                boolean enabled = (Boolean) newValue;
                AppSettingsPreferences.getPrefs().putBoolean("showPreview", enabled);
                AnalyticsTracker.trackSetting("settings.notificationmessagepreview", enabled);
                return true;
            });
        }

        SwitchPreference vibrate = (SwitchPreference) findPreference("vibrate");
        if (vibrate != null) {
            // The initial state of vibrate and LED comes from NotificationHelper, while their
            // listeners write to both AppSettingsPreferences and NotificationHelper.
            vibrate.setChecked(NotificationHelper.shouldVibrate(getContext()));
            vibrate.setOnPreferenceChangeListener((preferences, newValue) -> {
                boolean enabled = (Boolean) newValue;
                AppSettingsPreferences.getPrefs().putBoolean("vibrate", enabled);
                NotificationHelper.setVibrate(getContext(), enabled);
                AnalyticsTracker.trackSetting("settings.notificationvibrate", enabled);
                return true;
            });
        }

        SwitchPreference led = (SwitchPreference) findPreference("led");
        if (led != null) {
            led.setChecked(NotificationHelper.shouldShowLights(getContext()));
            led.setOnPreferenceChangeListener((preferences, newValue) -> {
                boolean enabled = (Boolean) newValue;
                AppSettingsPreferences.getPrefs().putBoolean("led", enabled);
                NotificationHelper.setLed(getContext(), enabled);
                AnalyticsTracker.trackSetting("settings.notificationled", enabled);
                return true;
            });
        }

        SwitchPreference soundEffects = (SwitchPreference) findPreference("soundEffects");
        if (soundEffects != null) {
            soundEffects.setChecked(AppSettingsPreferences.getPrefs().getBoolean("soundEffects"));
            soundEffects.setOnPreferenceChangeListener((preferences, newValue) -> {
                boolean enabled = (Boolean) newValue;
                AppSettingsPreferences.getPrefs().putBoolean("soundEffects", enabled);
                AnalyticsTracker.trackSetting("settings.feedbacksound", enabled);
                return true;
            });
            // The summary is set to R.string.soon after the listener is attached, replacing any
            // summary from the XML.
            soundEffects.setSummary(R.string.soon);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so a reply that arrives while the fragment is stopped
        // is not delivered here.
        EventBus.getDefault().register(this);
        AnalyticsTracker.trackSettingsNotification();
        if (NotificationHelper.checkPlayServices(getActivity(), false)){
            // Without Play Services no fetch is made, and the push switch keeps the state set in
            // onCreate.
            requestPreference(150);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ExtraRingtonePreference ringtone = (ExtraRingtonePreference) findPreference("ringtone");
        if (ringtone != null ) {
            ringtone.setCurrentRingtone(NotificationHelper.getRingtone(getContext()));
        }

        SwitchPreference vibrate = (SwitchPreference) findPreference("vibrate");
        if (vibrate != null) {
            vibrate.setChecked(NotificationHelper.shouldVibrate(getContext()));
        }

        SwitchPreference led = (SwitchPreference) findPreference("led");
        if (led != null) {
            led.setChecked(NotificationHelper.shouldShowLights(getContext()));
        }

    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // The home/up item finishes the host activity instead of popping a back stack.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement PreferenceCallback, or this cast throws
        // ClassCastException.
        callback = (PreferenceCallback) context;
    }

    private void requestPreference(int requestId) {
        CommunityCoreManager.INSTANCE.requestPushNotificationPreference(requestId);
    }

    private void updatePreference(int requestId, Boolean isOn) {
        CommunityCoreManager.INSTANCE.updatePushNotificationPreference(requestId, isOn);
    }

    // Core Handle
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetPushNotificationPreference.Success event) {
        // Only request 150 overwrites the stored flag and the switch with the server's value, yet
        // onLoadStarted below runs for any request id.
        if (150 == event.getArgs().getRequestId()) {
            boolean isOn = event.isPreference();
            AppSettingsPreferences.getPrefs().putBoolean("pushNotifications", isOn);
            SwitchPreference pushNotifications = (SwitchPreference) findPreference("pushNotifications");
            pushNotifications.setChecked(isOn);
        }
        callback.onLoadStarted();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetPushNotificationPreference.Failure event) {
        // A failure for any other request id is ignored entirely, with no log and no callback.
        if (150 == event.getArgs().getRequestId()) {
            Logger.error(event);
            callback.onError(event.getErrorCode(), event.getDetailErrorCode(), event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdatePushNotificationPreference.Success event) {
        if (150 == event.getArgs().getRequestId()) {
        }
        // onLoadStarted runs for every update success; nothing is changed locally, because the
        // switch already holds the value that was sent.
        callback.onLoadStarted();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdatePushNotificationPreference.Failure event) {
        // Only a failure for request 150 rolls the switch back; failures for other ids are
        // ignored.
        if (150 == event.getArgs().getRequestId()) {
            Logger.error(event);
            SwitchPreference pushNotifications = (SwitchPreference) findPreference("pushNotifications");
            // Puts the switch and the stored flag back to the opposite of the value that was sent.
            // For example, a failed "on" update turns the switch off again.
            AppSettingsPreferences.getPrefs().putBoolean("pushNotifications", !event.getArgs().isPreference());
            pushNotifications.setChecked(!event.getArgs().isPreference());
            callback.onError(event.getErrorCode(), event.getDetailErrorCode(), event);
        }
    }
}
