/*
 * Turns each change of the reply switch into a preference update with request id 100. It sends the
 * new-post switch's current state alongside and reports only the replies change to analytics.
 */
package com.ralverio.mobilecommunity.fragment;

import android.preference.Preference;
import android.preference.SwitchPreference;

class ReplySwitchListener implements Preference.OnPreferenceChangeListener {

	final ApplicationDetailSettingFragment fragment;
	ReplySwitchListener(ApplicationDetailSettingFragment fragment) {
		super();
		this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
		SwitchPreference replyNotify = (SwitchPreference)preference;
		// The listener runs before the switch takes newValue, so isChecked still gives the
		// previous state, which the update-failure handler restores.
		this.fragment.newReplyNotify = replyNotify.isChecked();
		boolean isNewReplyNotify = (Boolean) newValue;
		// Update result
		this.fragment.resultIntent.putExtra("extra_key_is_newReply_notify", isNewReplyNotify);

		boolean isNewPostNotify = ((SwitchPreference) this.fragment.findPreference("notification_new_post")).isChecked();

		this.fragment.updatePreferences(100, this.fragment.communityId, isNewReplyNotify, isNewPostNotify);

		this.fragment.trackNotificationChange(isNewReplyNotify, null);

        return true;
    }
}
