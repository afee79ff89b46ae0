/*
 * Shows a related game's name under a toolbar and returns a result to its caller when closed.
 * mGameTitle is filled from the launch Intent by AutoBundle.bind before the layout is used. A
 * result that comes back with result code 1 is kept and forwarded as this activity's own result
 * when the user goes up or back, since both paths end in onLoadFailed. The create item in the
 * options menu opens a title dialog for mGameTitle and is hidden for subaccount logins.
 */
package com.ralverio.mobilecommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.Titles;
import com.ralverio.mobilecommunity.core.dao.VshLoginInfo;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

public class CommunityRelatedGameActivity extends BaseActivity {

    @AutoBundleField
    Titles.Title mGameTitle;

    private Intent mResultIntent = null;

    /**
     * Returns the bound title, which stays null until onCreate has bound the extras.
     */
    public Titles.Title onLoadStarted() {
        return mGameTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must come before the null check below; with extras present but no title key, it
        // throws.
        AutoBundle.bind(this);

        setContentView(R.layout.activity_related_game);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbarDescription(toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        if (mGameTitle != null) {
            TextView titleView = ButterKnife.findById(this, R.id.tv_related_game_name);
            titleView.setText(mGameTitle.getName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is kept; any other code leaves the earlier intent, which may still be
        // null.
        switch (resultCode) {
            case 1:
                mResultIntent = data;
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_community_profile, menu);
        VshLoginInfo loginInfo = CommunityCoreManager.INSTANCE.getLoginInfo();
        if (loginInfo != null && loginInfo.isSubaccount()) {
            MenuItem item = menu.findItem(R.id.menu_iten_community_create);
            item.setVisible(false);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // When the activity is already finishing, it returns false and does not set the
                // result again.
                if (isFinishing()) {
                    result = false;
                } else {
                    onLoadFailed();
                }
                break;
            case R.id.menu_iten_community_create:
                showTitleDialog(100, mGameTitle);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        onLoadFailed();
    }

    /**
     * Returns result code 1 with the intent kept by onActivityResult, or null data if none
     * arrived, and then closes.
     */
    private void onLoadFailed() {
        setResult(1, mResultIntent);
        finish();
    }
}
