package com.ralverio.mobilecommunity.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.ralverio.mobilecommunity.R;

/**
 * 通用する通知設定画面 Controller
 */
public class ApplicationNotificationSettingsActivity extends ToolbarActivity {
    /**
     * Up navigation and the title are applied only when the toolbar supplies an action bar.
     */
    private void setupActionBar() {
        ActionBar actionBar = getToolbarActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.msg_general_notifications);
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
                // Up behaves like back: this screen simply closes and whatever opened it shows
                // again.
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
}
