/*
 * Shows the associate-to-game screen inside a generic toolbar layout. It tints the action bar and
 * status bar with an optional color from the caller and reports cancellation when the user leaves.
 * The four optional extras are bound into the annotated fields before the toolbar is set up, so
 * the color is known when it is applied.
 */
package com.ralverio.mobilecommunity.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

public class GameAssociationActivity extends BaseActivity {

    /**
     * These are optional extras. A key the caller did not supply leaves the field at its default:
     * null for the strings, false for the boolean.
     */
    @AutoBundleField(key = "communityId", required = false)
    String mCommunityId;
    @AutoBundleField(key = "titleId", required = false)
    String mTitleId;
    @AutoBundleField(key = "isCommunityCreationMode", required = false)
    boolean mIsCommunityCreationMode;
    @AutoBundleField(key = "paintedColor", required = false)
    String mPaintedColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_with_toolbar);
        // AutoBundle.bind fills the annotated fields and must run before the toolbar code below,
        // which reads mPaintedColor.
        AutoBundle.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbarDescription(toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The navigation arrow ignores rapid repeat taps and goes through onBackPressed, so it
            // reports the same result as the back key.
            toolbar.setNavigationOnClickListener((View v) -> {
                if (!ClickGuard.isRapidTap()) {
                    onBackPressed();
                }
            });
            actionBar.setTitle(getString(R.string.id_associate_to_game_title));
            // The color is applied only when the caller supplied one; otherwise the theme's
            // toolbar and status bar colors stay.
            if (mPaintedColor != null) {
                actionBar.setBackgroundDrawable(new ColorDrawable(DisplayUtils.parseColorOrDefault(this, mPaintedColor)));
                setStatusBarColor(DisplayUtils.parseColorOrDefault(this, mPaintedColor));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses, including the toolbar arrow above, report RESULT_CANCELED to the caller.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }
}
