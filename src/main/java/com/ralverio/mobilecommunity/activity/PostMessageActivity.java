/*
 * Shows the message-composing screen, coloring the toolbar and status bar from the launching
 * intent. The back key is handed to the fragment in the fragment container, which decides whether
 * to close.
 */
package com.ralverio.mobilecommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.fragment.PostMessageActivityFragment;

public class PostMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492909);

        Intent intent = getIntent();

        if (null != intent) {
            // Without the extra, the color falls back to a color resource. Without an intent, the
            // toolbar is never installed or colored, so getSupportActionBar below may return null.
            int pickedColor = intent.getIntExtra(
                    "extra_key_picked_color"
                    , ContextCompat.getColor(getApplicationContext(), 2131099835));

            Toolbar toolbarActionBar = ButterKnife.findById(this, R.id.toolbar);
            setToolbarDescription(toolbarActionBar);
            setSupportActionBar(toolbarActionBar);

            setStatusBarColor(pickedColor);
            toolbarActionBar.setBackgroundColor(pickedColor);
        }

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true); // show back button
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity directly; the fragment's confirmClose decides what
        // happens.
        onLoadStarted().confirmClose();
    }

    /**
     * @return Fragment of this activity.
     */
    private PostMessageActivityFragment onLoadStarted() {
        // The cast assumes the container holds a PostMessageActivityFragment.
        return (PostMessageActivityFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
