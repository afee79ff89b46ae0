/*
 * Shows the community detail settings screen. onCreate reads the community name from the launch
 * extras and makes it the toolbar title with an Up arrow, then inflates the layout. Pressing Up
 * closes the screen, and each onStart reports a screen view to the analytics tracker.
 */
package com.ralverio.mobilecommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.analytics.AnalyticsTracker;
import com.ralverio.mobilecommunity.analytics.ScreenName;

/**
 * コミュニティ詳細画面(設定) コントローラー Activity
 */
public class ApplicationDetailSettingActivity extends ToolbarActivity {

    private void setActionBarTitle(final String communityName) {
        final ActionBar actionBar = getToolbarActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(communityName);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Toolbar
        final Intent intent = getIntent();
        final Bundle bundle = intent.getExtras();
        // A missing name falls back to an empty title rather than null.
        final String communityName = bundle.getString("extra_key_community_name",
                "");
        setActionBarTitle(communityName);

        setContentView(R.layout.activity_application_detail_setting);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Up finishes this activity rather than starting a parent screen, so the calling
            // screen comes back into view; every other item goes to the base class.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.INSTANCE.trackScreen(ScreenName.COMMUNITY_SETTING_NOTIFICATION);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
