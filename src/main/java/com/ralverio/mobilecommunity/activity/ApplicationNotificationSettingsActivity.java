/*
 * Shows the general notification settings screen under a toolbar whose colour the caller can pass
 * in. onCreate first sets the action bar's title, Up arrow and optional colour, then inflates the
 * layout. Because the activity implements the fragment's PreferenceCallback, reports come back
 * through onLoadStarted, which refreshes the network state, and onError, which passes the codes
 * and payload to the shared handleError.
 */
package com.ralverio.mobilecommunity.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.fragment.ApplicationNotificationSettingFragment;

/**
 * 通用する通知設定画面 Controller
 * <p>
 * App notification settings (push on/off, sound, vibration, light, ringtone): hosts
 * ApplicationNotificationSettingFragment and takes its request results. Opened from the settings
 * list with the toolbar colour in "extra_key_inheritance_color".
 */
public class ApplicationNotificationSettingsActivity extends ToolbarActivity
        implements ApplicationNotificationSettingFragment.PreferenceCallback {
    private void setupActionBar() {
        ActionBar actionBar = getToolbarActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.msg_general_notifications);

            // Without this extra the bar keeps its default colour; when the extra is present, one
            // parsed colour is applied to both the bar and the status bar.
            String inheritanceColor = getIntent().getStringExtra("extra_key_inheritance_color");
            if (inheritanceColor != null) {
                // Color.parseColor throws IllegalArgumentException for a string that is neither a
                // '#RRGGBB' or '#AARRGGBB' value nor a colour name it knows.
                int color = Color.parseColor(inheritanceColor);
                actionBar.setBackgroundDrawable(new ColorDrawable(color));
                setStatusBarColor(color);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        setContentView(R.layout.activity_application_notification_setting);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /** A preference request succeeded. */
    @Override
    public void onLoadStarted() {
        refreshNetworkState();
    }

    @Override
    public void onError(int code, int detailCode, Object object) {
        handleError(this, code, detailCode, object);
    }
}
