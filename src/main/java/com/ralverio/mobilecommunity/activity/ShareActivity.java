/*
 * Hosts a screen with an app bar whose toolbar becomes the action bar with an up arrow. Choosing
 * up closes the screen; any other menu item goes to the superclass.
 */
package com.ralverio.mobilecommunity.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;

/**
 * 共通アクティビティ<br>
 */
public class ShareActivity extends BaseActivity {

    /** ツールバー*/
    private Toolbar toolbar;

    @Bind(R.id.app_bar)
    AppBarLayout mAppbarLayout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);

        // The toolbar is looked up directly rather than bound. It must be set as the action bar
        // before getSupportActionBar can return it.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbarDescription(toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            // finish is skipped if the activity is already finishing, and the item counts as
            // handled either way.
            if (isFinishing() == false) {
                finish();
            }
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
