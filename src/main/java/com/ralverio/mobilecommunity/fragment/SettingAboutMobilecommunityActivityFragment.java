/*
 * Shows the About screen: a toolbar with a back arrow, the app's version, and three tappable
 * items. The fragment is itself the click listener for all three, and onClick tells them apart by
 * view id. User agreement and privacy policy open the same EULA page in a custom tab, the privacy
 * one at its "#privacy" anchor, while intellectual property starts ShowLicenceActivity. Taps that
 * ClickGuard reports as rapid are ignored, and each action is logged to analytics.
 */
package com.ralverio.mobilecommunity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.common.ChromeCustomTab;
import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.activity.ShowLicenceActivity;
import com.ralverio.mobilecommunity.util.AppVersions;

public class SettingAboutMobilecommunityActivityFragment extends BaseFragment implements View.OnClickListener {


	private static int baseCount = 10;
	/**
	 * Evaluated once when the class initializes, giving 9; changing baseCount later does not
	 * update it.
	 */
	static int derivedCount = baseCount-1;




    private void bindItemClickListeners(View root) {
        root.findViewById(R.id.settings_item_user_agreement).setOnClickListener(this);
        root.findViewById(R.id.settings_item_privacy_policy).setOnClickListener(this);
        root.findViewById(R.id.settings_item_intellectual_property).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Drops the tap when ClickGuard reports a rapid tap, so repeated taps don't open several
        // pages.
        if( ClickGuard.isRapidTap() ) {
            return;
        }
        switch (view.getId()) {
            case R.id.settings_item_user_agreement:
            case R.id.settings_item_privacy_policy:
                String url = getString(R.string.msg_link_to_eula);
                String title = getString(R.string.msg_eula_label);
                // Both items start from the EULA link; the privacy policy item adds the "#privacy"
                // anchor to the same URL.
                if( view.getId() == R.id.settings_item_privacy_policy ) {
                    url += "#privacy";
                    title = getString(R.string.msg_privacy_policy);
                }
                if( view.getId() == R.id.settings_item_privacy_policy ) {
                    AnalyticsTracker.trackSettingsPrivacyPolicy();
                }else{
                    AnalyticsTracker.trackSettingsUserAgreement();
                }
                ChromeCustomTab.open(getActivity(), url, null);
                break;
            case R.id.settings_item_intellectual_property:
                AnalyticsTracker.trackSettingsIntellectualProperty();
                startActivity(new Intent(getActivity(), ShowLicenceActivity.class));
                break;
        }
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_settings_about_mobilecommunity, container, false);

		Toolbar toolbar = (Toolbar) root.findViewById(R.id.toolbar);
		// Assumes the host is an AppCompatActivity; any other host makes this cast throw.
		AppCompatActivity activity = (AppCompatActivity) getActivity();
		activity.setSupportActionBar(toolbar);
		ActionBar actionBar = activity.getSupportActionBar();

		// タイトル文言変更
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow is guarded the same way and hands off to the activity's normal
                // back handling.
                if( !ClickGuard.isRapidTap() ) {
                    ((AppCompatActivity) getActivity()).onBackPressed();
                }
			}
		});
		// Read back after setSupportActionBar, so the title and up arrow apply to this toolbar.
		if (actionBar != null) {
			actionBar.setTitle(getString(R.string.msg_about_ps_communities));
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}


		TextView versionText = (TextView) root.findViewById(R.id.settings_item_version_text);

		// The version comes from AppVersions for the fixed package name given here, not from the
		// context's own package.
		String version = AppVersions.getVersionName(getContext(), "com.ralverio.mobilecommunity");
		versionText.setText(version);

        // Bound only after inflation, since the item views must exist.
        bindItemClickListeners(root);

		return root;
	}

    @Override
    public void onStart() {
        super.onStart();
        // Logged on every start, so each return to the screen counts again.
        AnalyticsTracker.trackSettingsAbout();
    }
}
