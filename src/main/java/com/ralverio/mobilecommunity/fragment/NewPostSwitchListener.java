/*
 * Turns each change of the new-post switch into a preference update with request id 100. It sends
 * the reply switch's current state alongside and reports only the wall change to analytics.
 */
package com.ralverio.mobilecommunity.fragment;

import android.preference.Preference;
import android.preference.SwitchPreference;

class NewPostSwitchListener implements Preference.OnPreferenceChangeListener {

	final ApplicationDetailSettingFragment fragment;
	NewPostSwitchListener(ApplicationDetailSettingFragment fragment) {
		super();
		this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
		SwitchPreference postNotify = (SwitchPreference)preference;
		// The listener runs before the switch takes newValue, so isChecked still gives the
		// previous state, which the update-failure handler restores.
		this.fragment.newPostNotify = postNotify.isChecked();
		boolean isNewPostNotify = (Boolean)newValue;
		// Update result
		this.fragment.resultIntent.putExtra("extra_key_is_newPost_notify", isNewPostNotify);

		boolean isNewReplyNotify = ((SwitchPreference) this.fragment.findPreference("notification_reply_post")).isChecked();

		this.fragment.updatePreferences(100, this.fragment.communityId, isNewReplyNotify, isNewPostNotify);

		this.fragment.trackNotificationChange(null, isNewPostNotify);

        return true;
    }
}
