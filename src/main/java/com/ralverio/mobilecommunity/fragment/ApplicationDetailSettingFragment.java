/*
 * Shows a community's two notification switches, new posts and replies, and keeps them in step
 * with the community preferences held by CommunityCoreManager. onStart registers on the default
 * EventBus and hides the view, then fills the switches from values in the launching intent or
 * requests them with id 100; onStop unregisters. NewPostSwitchListener and ReplySwitchListener
 * send each toggle as an update with that same id, and every onEvent handler ignores results with
 * any other id. newPostNotify and newReplyNotify hold the last confirmed values, which are
 * restored after a failed update, while resultIntent returns the current values to the calling
 * activity.
 */
package com.ralverio.mobilecommunity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.SwitchPreference;
import android.view.View;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.Preferences;
import com.ralverio.mobilecommunity.core.event.GetCommunityPreferences;
import com.ralverio.mobilecommunity.core.event.UpdateCommunityPreferences;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


public class ApplicationDetailSettingFragment extends BasePreferenceFragment {

	String communityId;
	/**
	 * Parsed from the role extra in onCreate and sent with every preference update.
	 */
	private CommunityCoreDefs.Role communityRole;
	/**
	 * Result handed back to the calling activity; its two notify extras are rewritten whenever the
	 * shown values change.
	 */
	Intent resultIntent;
	/**
	 * Together with newReplyNotify, this holds the last value confirmed by the launching intent, a
	 * fetch or a successful update. Both start true and are put back onto the switches after a
	 * failed update.
	 */
	boolean newPostNotify = true;
	boolean newReplyNotify = true;

	private void fetchPreferences(int requestID, String communityId) {
		CommunityCoreManager.INSTANCE.requestCommunityPreferences(requestID,communityId);
	}

	/**
	 * Arguments go in replies-then-wall order, and callers pass the new-post switch as notifyWall.
	 */
	final void updatePreferences(int requestID, String communityId, Boolean notifyReplies, Boolean notifyWall) {
		CommunityCoreManager.INSTANCE.updateCommunityPreferences(requestID, communityId, notifyReplies, notifyWall, communityRole);
	}

	/**
	 * A null argument marks the setting that did not change; each listener passes null for the
	 * other switch.
	 */
	void trackNotificationChange(Boolean notifyReplies, Boolean notifyWall) {
		AnalyticsTracker.trackNotificationPreference(notifyReplies, notifyWall);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.fragment_application_detail_setting);

		Activity activity = getActivity();
		Intent intent = activity.getIntent();
		// A missing id or role extra becomes an empty string instead of null.
		communityId = intent.getExtras().getString("extra_key_community_id", "");
		final String roleString = intent.getExtras().getString("extra_key_community_role", "");
		communityRole = CommunityCoreDefs.Role.valueFromString(roleString);

		// Sets an OK result at once with the default true values, so the caller gets a result even
		// if nothing loads or changes; later steps overwrite these extras.
		resultIntent = new Intent();
		resultIntent.putExtra("extra_key_is_newPost_notify", newPostNotify);
		resultIntent.putExtra("extra_key_is_newReply_notify", newReplyNotify);
		getActivity().setResult(Activity.RESULT_OK, resultIntent);

		// Each listener gets the fragment itself so it can read the fragment's fields and switches
		// and call its update and tracking methods.
		findPreference("notification_new_post").setOnPreferenceChangeListener(new NewPostSwitchListener(this));

		findPreference("notification_reply_post").setOnPreferenceChangeListener(new ReplySwitchListener(this));
	}

	/**
	 * Handle community preferences fetch failure.
	 * @param result community preferences fetch failure data
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, d = 100)
	public void onEvent(GetCommunityPreferences.Failure result) {
		// Only results for request id 100, the id this screen uses for both fetch and update, are
		// handled; others on the bus are ignored.
		if (100 == result.getArgs().getRequestId()) {
			Logger.error(result);
			// The view stays invisible after a failed fetch, since only the success handler
			// reveals it.
			handleError(this, result.getErrorCode(), result.getDetailErrorCode());
		}
	}

	/**
	 * Handle community preferences fetched result.
	 * @param result community preferences data
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, d = 100)
	public void onEvent(GetCommunityPreferences.Success result) {
		if (100 == result.getArgs().getRequestId()) {
			Preferences preferences = result.getPreferences();

			SwitchPreference newPostNotify = (SwitchPreference) findPreference("notification_new_post");
			// A null setting counts as off. For example, wall null and replies true leave the post
			// switch off and the reply switch on.
			Boolean isNewPostNotify = null == preferences.getWallNotification() ? false : preferences.getWallNotification();
			newPostNotify.setChecked(isNewPostNotify);

			SwitchPreference newReplyNotify = (SwitchPreference) findPreference("notification_reply_post");
			Boolean isNewReplyNotify = null == preferences.getRepliesNotification() ? false : preferences.getRepliesNotification();
			newReplyNotify.setChecked(isNewReplyNotify);

			// Stores the fetched values as the confirmed state and mirrors them into the result
			// intent.
			this.newPostNotify = isNewPostNotify;
			this.newReplyNotify = isNewReplyNotify;
			resultIntent.putExtra("extra_key_is_newPost_notify", this.newPostNotify);
			resultIntent.putExtra("extra_key_is_newReply_notify", this.newReplyNotify);

			// Reveals the view that onStart hid, now that both switches hold fetched values.
			getView().setVisibility(View.VISIBLE);
			refreshView();
		}

	}

	/**
	 * Handle community preferences update failed result.
	 * @param result community preferences update failed result data
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, d = 100)
	public void onEvent(UpdateCommunityPreferences.Failure result) {
		if (100 == result.getArgs().getRequestId()) {
			Logger.error(result);
			handleError(this, result.getErrorCode(), result.getDetailErrorCode());
			// Puts both switches back to the last confirmed values, undoing the toggle that
			// started the failed update.
			SwitchPreference newPostNotify = (SwitchPreference) findPreference("notification_new_post");
			newPostNotify.setChecked(this.newPostNotify);
			SwitchPreference newReplyNotify = (SwitchPreference) findPreference("notification_reply_post");
			newReplyNotify.setChecked(this.newReplyNotify);
		}
	}

	/**
	 * Handle community preferences update successful result.
	 * @param result community preferences update successful result data
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, d = 100)
	public void onEvent(UpdateCommunityPreferences.Success result) {
		if (100 == result.getArgs().getRequestId()) {
			// Reads the confirmed values back from the request arguments: the wall setting becomes
			// newPostNotify and the replies setting becomes newReplyNotify.
			this.newPostNotify = result.getArgs().getWallNotification();
			this.newReplyNotify = result.getArgs().getRepliesNotification();
			refreshView();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering here and unregistering in onStop means results posted while the fragment is
		// stopped are not delivered to it.
		EventBus.getDefault().register(this);
		// Hidden until the switch values are known, either from the intent below or from the fetch
		// result.
		getView().setVisibility(View.INVISIBLE);
		Activity activity = getActivity();
		// Registration has already happened, so an early return still pairs with the unregister in
		// onStop.
		if (activity == null || activity.isFinishing()) {
			return;
		}

		Intent intent = activity.getIntent();
		boolean isInitialValueAvailable = intent.getBooleanExtra("extra_key_is_initialValue_available", false);
		if (isInitialValueAvailable) {
			// Removing the flag makes the intent values apply only once; a later onStart on the
			// same activity requests fresh values instead.
			intent.removeExtra("extra_key_is_initialValue_available");
			SwitchPreference newPostNotify = (SwitchPreference) findPreference("notification_new_post");
			// A missing value defaults to on, matching the field defaults.
			Boolean isNewPostNotify = intent.getBooleanExtra("extra_key_is_newPost_notify", true);
			newPostNotify.setChecked(isNewPostNotify);

			SwitchPreference newReplyNotify = (SwitchPreference) findPreference("notification_reply_post");
			Boolean isNewReplyNotify = intent.getBooleanExtra("extra_key_is_newReply_notify", true);
			newReplyNotify.setChecked(isNewReplyNotify);

			getView().setVisibility(View.VISIBLE);
			this.newPostNotify = isNewPostNotify;
			this.newReplyNotify = isNewReplyNotify;
			resultIntent.putExtra("extra_key_is_newPost_notify", this.newPostNotify);
			resultIntent.putExtra("extra_key_is_newReply_notify", this.newReplyNotify);
		} else {
			// The success handler fills the switches and shows the view when the reply with id 100
			// arrives.
			fetchPreferences(100, communityId);
		}
	}

	@Override
	public void onStop() {
		// Unregisters before super.onStop, undoing the registration made in onStart.
		EventBus.getDefault().unregister(this);
		super.onStop();
	}
}
