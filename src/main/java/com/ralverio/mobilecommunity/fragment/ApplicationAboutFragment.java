/*
 * Builds an about screen that shows the installed version name and three legal links, and installs
 * the layout's toolbar as the host activity's action bar. A colour string read from the host
 * intent's "extra_key_inheritance_color" extra tints the action bar and is passed on to whatever
 * each link opens: a custom tab or ShowLicenceActivity. The back arrow and the link taps both go
 * through ClickGuard.isRapidTap, so a tap that follows another too closely is dropped. onClick
 * relies on onCreateView having already filled in the colour field.
 */
package com.ralverio.mobilecommunity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.activity.BaseActivity;
import com.ralverio.mobilecommunity.activity.ShowLicenceActivity;
import com.ralverio.mobilecommunity.common.ChromeCustomTab;
import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.AppVersions;

public class ApplicationAboutFragment extends BaseCommunityFragment implements View.OnClickListener {
    /**
     * Stays null when there is no action bar or no colour extra; in that case null is what gets
     * passed to the custom tabs and to the licence screen.
     */
    private String inheritanceColor = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_application_about, container, false);
        Toolbar toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        // The host must be a BaseActivity, because any other activity makes this cast throw
        // ClassCastException.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.setToolbarDescription(toolbar);
        Toolbar toolbar2 = toolbar;
        AppCompatActivity activity2 = (AppCompatActivity) getActivity();
        // The toolbar is installed first so that the getSupportActionBar call below returns an
        // action bar backed by this toolbar.
        activity2.setSupportActionBar(toolbar2);
        ActionBar actionBar = activity2.getSupportActionBar();
        toolbar.setNavigationOnClickListener(v -> {
            if (!ClickGuard.isRapidTap()) {
                ((AppCompatActivity) getActivity()).onBackPressed();
            }
        });
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.teplage_and_version));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);

            Intent intent = getActivity().getIntent();
            // The colour is only read inside this branch, so a missing action bar also leaves the
            // links without a colour.
            inheritanceColor = intent.getStringExtra("extra_key_inheritance_color");
            if (inheritanceColor != null) {
                // Color.parseColor accepts forms such as "#RRGGBB" and throws
                // IllegalArgumentException for a string it cannot parse.
                actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(inheritanceColor)));
            }
        }

        final TextView versionInfo = (TextView) root.findViewById(R.id.login_message_app_version);
        // The version is looked up for a fixed package name, not for
        // getContext().getPackageName().
        versionInfo.setText(AppVersions.getVersionName(this.getContext(), "com.ralverio.mobilecommunity"));
        setClickListeners(root);

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.trackSettingsAbout();
    }

    private void setClickListeners(View root) {
        View userAgreement = root.findViewById(R.id.link_terms_of_service);
        View privacyPolicy = root.findViewById(R.id.link_privacy_policy);
        View intellectualPropertyRights = root.findViewById(R.id.link_intellectual_property_rights);

        userAgreement.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
        intellectualPropertyRights.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (!ClickGuard.isRapidTap()) {
            // A view id other than the three wired in setClickListeners does nothing.
            switch (view.getId()) {
                // User Agreement
                case R.id.link_terms_of_service:
                    AnalyticsTracker.trackSettingsUserAgreement();
                    ChromeCustomTab.open(getContext(), getString(R.string.end_user_license_agreement_url), inheritanceColor);
                    break;
                // Privacy Policy
                case R.id.link_privacy_policy:
                    AnalyticsTracker.trackSettingsPrivacyPolicy();
                    ChromeCustomTab.open(getContext(),getString(R.string.privacy_policy_url), inheritanceColor );
                    break;
                case R.id.link_intellectual_property_rights:
                    AnalyticsTracker.trackSettingsIntellectualProperty();
                    Intent intent = new Intent(getActivity(), ShowLicenceActivity.class);
                    // The colour is sent under the same extra key this fragment reads, so the
                    // licence screen can pick it up the same way.
                    intent.putExtra("extra_key_inheritance_color", inheritanceColor);
                    startActivity(intent);
                    break;
            }
        }
    }

}
