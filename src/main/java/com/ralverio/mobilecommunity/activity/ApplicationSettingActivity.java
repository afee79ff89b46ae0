package com.ralverio.mobilecommunity.activity;

import android.os.Bundle;
import android.view.Menu;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.fragment.ApplicationSettingFragment;

/**
 * App settings: hosts ApplicationSettingFragment, which handles the menu (sign out, my profile)
 * that this screen inflates. A sign-out finishes this screen with result code 100.
 */
public class ApplicationSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_setting);

        // After recreation the fragment manager restores the fragment already in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new ApplicationSettingFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_application_setting, menu);
        return true;
    }
}
