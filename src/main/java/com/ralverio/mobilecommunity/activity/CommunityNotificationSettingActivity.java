/*
 * Shows the notification settings of one community on a screen titled with the community name from
 * the launch intent. When a color was passed, the status bar and action bar take that color. The
 * settings fragment reports back through ResultCallback: errors go to the base error handling, and
 * success refreshes the network state. Error dialogs are narrowed so that a 404 shows the dismiss
 * message, and choosing the re-auth action closes the screen.
 */
package com.ralverio.mobilecommunity.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.dialog.MessageDialog;
import com.ralverio.mobilecommunity.fragment.CommunityNotificationSettingFragment;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.ErrorHandler;

import java.net.HttpURLConnection;

public class CommunityNotificationSettingActivity extends BaseActivity
        implements CommunityNotificationSettingFragment.ResultCallback {

    /**
     * Color string from the launch intent; it stays null when none was passed, and the default bar
     * colors are then kept.
     */
    private String pickedColor = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_notification_setting);

        Intent intent = getIntent();
        // A missing name falls back to an empty title.
        String communityName = intent.getExtras().getString("extra_key_community_name", "");
        pickedColor = intent.getStringExtra("extra_key_picked_color");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbarDescription(toolbar);
        setSupportActionBar(toolbar);
        applyActionBarTitle(communityName);

        // The status bar here and the action bar background in applyActionBarTitle use the same
        // parsed color.
        if (pickedColor != null) {
            setStatusBarColor(DisplayUtils.parseColorOrDefault(this, pickedColor));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.trackNotificationSettings();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen and counts as handled; every other item goes to the base class.
        boolean isConsumed = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                isConsumed = super.onOptionsItemSelected(item);
                break;
        }

        return isConsumed;
    }

    /*************************************************************************/
    //  Private Method                                                       //
    /*************************************************************************/

    private void applyActionBarTitle(String actionBarTitle) {
        ActionBar bar = getSupportActionBar();
        // Nothing is applied when no support action bar is set.
        if (null != bar) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setTitle(actionBarTitle);
            if (pickedColor != null) {
                bar.setBackgroundDrawable(new ColorDrawable(DisplayUtils.parseColorOrDefault(this, pickedColor)));
            }
        }
    }

    /*************************************************************************/
    //  Error Handler                                                             //
    /*************************************************************************/
    @Override
    public void handleError(int errorType, int errorCode, Object obj) {
        // Forwards fragment errors to the base handler, together with this activity.
        handleError(this, errorType, errorCode, obj);
    }

    /*************************************************************************/
    //  Core                                                                 //
    /*************************************************************************/

    @Override public void onSuccess() {
        // A successful fragment operation only calls refreshNetworkState.
        refreshNetworkState();
    }

    @Override
    public void showErrorDialog(MessageDialog.ButtonListener callback, int requestID, int errorType, Object obj,
            ErrorHandler.CommunityUpdateType updateType) {
        // Only HTTP 404 gets a message chosen here (dismiss); every other code, including 403,
        // goes to the base dialog.
        int resId = 0;
        if (errorType == HttpURLConnection.HTTP_NOT_FOUND) {
            resId = R.string.dismiss;
        }

        if (resId != 0) {
            ErrorHandler.showErrorDialog(resId, callback, getSupportFragmentManager());
        } else {
            super.showErrorDialog(callback, requestID, errorType, obj, updateType);
        }
    }

    @Override
    public void onDialogResult(int type, int action) {
        // Dismiss and need_to_re_auth are handled here, regardless of dialog type and without
        // calling the base class; need_to_re_auth closes the screen, and every other action goes
        // to super.
        if (action == R.string.dismiss) {
            dismissDialogs();
        } else if (action == R.string.need_to_re_auth) {
            finish();
        } else {
            super.onDialogResult(type, action);
        }
    }
}
