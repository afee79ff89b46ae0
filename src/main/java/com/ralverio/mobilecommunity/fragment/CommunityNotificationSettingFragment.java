/*
 * Shows two notification switches for one community, one for new posts and one for replies, and
 * keeps them in step with the server and the activity result. Initial values come either from the
 * launching intent or from a preferences request sent through CommunityCoreManager. The success or
 * failure of that request arrives on the main thread through EventBus while the fragment is
 * started. Each switch change sends an update carrying both current values, and a failed update
 * puts the switches back to the values saved before the change. The newPostNotify and
 * newReplyNotify fields hold the last confirmed state, and resultIntent carries the values
 * returned to the calling activity.
 */
package com.ralverio.mobilecommunity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v14.preference.SwitchPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.Preferences;
import com.ralverio.mobilecommunity.core.event.GetCommunityPreferences;
import com.ralverio.mobilecommunity.core.event.UpdateCommunityPreferences;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class CommunityNotificationSettingFragment extends PreferenceFragmentCompat {

    /**
     * Implemented by the host activity, which onAttach casts to this type. It is told when a load
     * or update succeeds, and on failure it gets the status code, the detail code and the failure
     * event.
     */
    public  interface  ResultCallback{
        void onSuccess();
        void handleError (int statusCode, int errorCode, Object object);
    }

    /**
     * Last state known to be in effect, used to restore the switches after a failed update. Both
     * start true, which is also what the activity result reports until values are loaded.
     */
    private boolean newPostNotify = true, newReplyNotify = true;
    private String communityId;
    private CommunityCoreDefs.Role communityRole;
    /**
     * One Intent is passed to setResult in onCreate and then edited in place with putExtra, so the
     * caller gets whatever values it holds when the activity finishes.
     */
    private Intent resultIntent;
    private ResultCallback resultCallback;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        // Both extras are read with an empty-string default, but getExtras() must return a bundle,
        // so the activity has to be started with extras.
        communityId = intent.getExtras().getString("extra_key_community_id", "");
        communityRole = CommunityCoreDefs.Role.valueFromString(intent.getExtras().getString("extra_key_community_role", ""));

        resultIntent = new Intent();
        resultIntent.putExtra("extra_key_is_newPost_notify", newPostNotify);
        resultIntent.putExtra("extra_key_is_newReply_notify", newReplyNotify);
        getActivity().setResult(Activity.RESULT_OK, resultIntent);

        // isChecked still returns the value from before the change here, so it is saved as the
        // rollback value, while newValue is the value being set. For example, turning new posts
        // off with replies on sends an update of replies true and new posts false.
        findPreference("notification_new_post").setOnPreferenceChangeListener((preference, newValue) -> {
            newPostNotify = ((SwitchPreference) preference).isChecked();
            boolean newPostIsChecked = (Boolean) newValue;
            resultIntent.putExtra("extra_key_is_newPost_notify", newPostIsChecked);
            SwitchPreference replyPreference = (SwitchPreference) findPreference("notification_reply_post");
            boolean replyIsChecked = replyPreference.isChecked();
            updatePreferences(61, communityId, replyIsChecked, newPostIsChecked);
            // Only the switch that changed is passed to analytics; the other argument is null.
            AnalyticsTracker.trackNotificationPreference(null, newPostIsChecked);
            return true;
        });

        findPreference("notification_reply_post").setOnPreferenceChangeListener((preference, newValue) -> {
            newReplyNotify = ((SwitchPreference) preference).isChecked();
            boolean replyIsChecked = (Boolean) newValue;
            resultIntent.putExtra("extra_key_is_newReply_notify", replyIsChecked);
            SwitchPreference newPostPreference = (SwitchPreference) findPreference("notification_new_post");
            boolean newPostIsChecked = newPostPreference.isChecked();
            // Uses the same request id as the new-post listener, so both kinds of change reach the
            // same UpdateCommunityPreferences handlers.
            updatePreferences(61, communityId, replyIsChecked, newPostIsChecked);
            AnalyticsTracker.trackNotificationPreference(replyIsChecked, null);
            return true;
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // The list stays hidden until values are known, either from the intent below or from a
        // response event.
        getView().setVisibility(View.GONE);

        Activity activity = getActivity();
        if (null == activity || activity.isFinishing()) {
            return;
        }
        Intent intent = activity.getIntent();
        // The flag is removed once used, so a later onStart on the same activity asks the server
        // instead of reusing the intent values. A missing value extra defaults to true.
        if (intent.getBooleanExtra("extra_key_is_initialValue_available", false)) {
            intent.removeExtra("extra_key_is_initialValue_available");
            SwitchPreference newPostIsCheckedPreference = (SwitchPreference) findPreference("notification_new_post");
            newPostIsCheckedPreference.setChecked(intent.getBooleanExtra("extra_key_is_newPost_notify", true));
            SwitchPreference replyPreference = (SwitchPreference) findPreference("notification_reply_post");
            replyPreference.setChecked(intent.getBooleanExtra("extra_key_is_newReply_notify", true));
            getView().setVisibility(View.VISIBLE);
            newPostNotify = newPostIsCheckedPreference.isChecked();
            newReplyNotify = replyPreference.isChecked();
            resultIntent.putExtra("extra_key_is_newPost_notify", newPostNotify);
            resultIntent.putExtra("extra_key_is_newReply_notify", newReplyNotify);
        } else {
            // The id 60 matches the d value on the GetCommunityPreferences handlers below.
            requestPreferences(60, communityId);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.resultCallback = (ResultCallback) context;
    }

    private void requestPreferences(int eventId, String communityId) {
        CommunityCoreManager.INSTANCE.requestCommunityPreferences(eventId, communityId);
    }

    private void updatePreferences(int eventId, String communityId, Boolean isReplyNotify, Boolean isNewPostNotify) {
        CommunityCoreManager.INSTANCE.updateCommunityPreferences(eventId, communityId, isReplyNotify, isNewPostNotify, communityRole);
    }

    /**
     * A null value from the server counts as off. setChecked does not call the change listeners,
     * so loading values sends no update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = 60)
    public void onEvent(GetCommunityPreferences.Success event) {
        Preferences preferences = event.getPreferences();
        SwitchPreference newPost = (SwitchPreference) findPreference("notification_new_post");
        boolean newPostChecked = (preferences.getWallNotification() == null) ? false : preferences.getWallNotification();
        newPost.setChecked(newPostChecked);
        SwitchPreference reply = (SwitchPreference) findPreference("notification_reply_post");
        boolean replyChecked = (preferences.getRepliesNotification() == null) ? false : preferences.getRepliesNotification();
        reply.setChecked(replyChecked);
        newPostNotify = newPostChecked;
        newReplyNotify = replyChecked;
        resultIntent.putExtra("extra_key_is_newPost_notify", newPostNotify);
        resultIntent.putExtra("extra_key_is_newReply_notify", newReplyNotify);
        getView().setVisibility(View.VISIBLE);
        resultCallback.onSuccess();
    }

    /**
     * On a failed load both switches are shown on, while newPostNotify, newReplyNotify and
     * resultIntent are left as they were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = 60)
    public void onEvent(GetCommunityPreferences.Failure event) {
        Logger.error(event);
        resultCallback.handleError(event.getErrorCode(), event.getDetailErrorCode(), event);
        SwitchPreference newPost = (SwitchPreference) findPreference("notification_new_post");
        newPost.setChecked(true);
        SwitchPreference reply = (SwitchPreference) findPreference("notification_reply_post");
        reply.setChecked(true);
        getView().setVisibility(View.VISIBLE);
    }

    /**
     * Takes the values the update was sent with as the new rollback state; resultIntent already
     * holds them from the listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = 61)
    public void onEvent(UpdateCommunityPreferences.Success event) {
        newPostNotify = event.getArgs().getWallNotification();
        newReplyNotify = event.getArgs().getRepliesNotification();
        resultCallback.onSuccess();
    }

    /**
     * Puts the switches back to the values saved before the change and rewrites the result extras
     * to match, undoing what the listener wrote.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = 61)
    public void onEvent(UpdateCommunityPreferences.Failure event) {
        Logger.error(event);
        resultCallback.handleError(event.getErrorCode(), event.getDetailErrorCode(), event);
        SwitchPreference newPost = (SwitchPreference) findPreference("notification_new_post");
        newPost.setChecked(newPostNotify);
        SwitchPreference reply = (SwitchPreference) findPreference("notification_reply_post");
        reply.setChecked(newReplyNotify);
        resultIntent.putExtra("extra_key_is_newPost_notify", newPostNotify);
        resultIntent.putExtra("extra_key_is_newReply_notify", newReplyNotify);
    }

}
