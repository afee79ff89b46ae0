package com.ralverio.mobilecommunity.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.ralverio.mobilecommunity.R;

/**
 * About the app: hosts ApplicationAboutFragment (version, terms, privacy, licences). The fragment
 * reads the toolbar colour from the extra "extra_key_inheritance_color" ("#rrggbb"), which also
 * colours the status bar here.
 */
public class ApplicationAboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_about);

        String inheritanceColor = getIntent().getStringExtra("extra_key_inheritance_color");
        if (inheritanceColor != null) {
            setStatusBarColor(Color.parseColor(inheritanceColor));
        }
    }
}
