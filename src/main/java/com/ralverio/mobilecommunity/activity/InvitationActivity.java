/*
 * Shows the invitation screen and tints its toolbar and status bar with the int color passed as
 * extra_key_picked_color. When the caller passes none, it uses the default title bar color.
 */
package com.ralverio.mobilecommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;

import com.ralverio.mobilecommunity.R;

public class InvitationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        Intent intent = getIntent();
        if (intent != null) {
            int pickedColor = intent.getIntExtra("extra_key_picked_color", ContextCompat.getColor(getApplicationContext(), R.color.titlebar_bgcolor_default));
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            // The toolbar is optional in the layout; the status bar is tinted even when the
            // toolbar is absent.
            if (toolbar != null) {
                toolbar.setBackgroundColor(pickedColor);
            }
            setStatusBarColor(pickedColor);
        }
    }
}
