/*
 * Hosts SearchFilterPreferenceFragment under a toolbar with an up button. Pressing up collects the
 * filter bundle the fragment builds and returns it with RESULT_OK, then finishes. A
 * discover-search-filter view is tracked each time the screen starts.
 */
package com.ralverio.mobilecommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.fragment.SearchFilterPreferenceFragment;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;

public class SearchFilterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492911);

        Toolbar toolbarActionBar = (Toolbar) findViewById(R.id.toolbar);
        setToolbarDescription(toolbarActionBar);
        setSupportActionBar(toolbarActionBar);

        // Must follow setSupportActionBar; before that, getSupportActionBar returns null and no
        // title or up button would be set.
        onLoadFailed();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, new SearchFilterPreferenceFragment());
        ft.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Placed in onStart, so it fires on every return to the foreground, not only on creation.
        AnalyticsTracker.trackDiscoverSearchFilter();
    }

    /**
     * Sets up the action bar.
     */
    private void onLoadFailed() {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true); // show back button
            supportActionBar.setTitle(2131690040);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Only up reaches onLoadStarted; the system back key is not handled in this class.
        if (id == android.R.id.home) {
            // back button clicked
            onLoadStarted();
            return true;
        }

        // default case
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the chosen filter as the result and closes this screen.
     */
    public void onLoadStarted() {

        // The cast assumes the container still holds the fragment committed in onCreate.
        SearchFilterPreferenceFragment searchFilterPreferenceFragment =
                (SearchFilterPreferenceFragment) getSupportFragmentManager().findFragmentById(R.id.container);

        final Intent intent = new Intent();
        intent.putExtras(searchFilterPreferenceFragment.buildFilterBundle());
        // RESULT_OK is set whether or not the filter was changed.
        setResult(RESULT_OK, intent);

        finish();
    }
}
