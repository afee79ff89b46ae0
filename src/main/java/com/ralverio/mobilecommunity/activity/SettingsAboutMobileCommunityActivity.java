/*
 * Displays the static about-this-app layout inside the app's base activity, with no logic of its
 * own.
 */
package com.ralverio.mobilecommunity.activity;

import android.os.Bundle;

import com.ralverio.mobilecommunity.R;

/**
 * {@linkplain android.app.Activity} to describe about this application.
 */
public class SettingsAboutMobileCommunityActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_about_mobilecommunity);
	}
}
