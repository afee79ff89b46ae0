package com.ralverio.mobilecommunity.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralverio.mobilecommunity.DataCollectionManager;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

/**
 * Data collection setting: service data only, or service data and additional data. Saving stores
 * the level and closes the screen with RESULT_OK. Opened from the consent summary on the welcome
 * screen, or from the settings list (fromSetting, toolbar in inheritanceColor).
 */
public class AppDataCollectionSettingActivity extends BaseActivity {

    @AutoBundleField(key = "fromSetting", required = false)
    boolean fromSetting;

    @AutoBundleField(key = "inheritanceColor", required = false)
    String inheritanceColor;

    private RadioGroup levelGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AutoBundle.bind(this);
        setContentView(R.layout.activity_app_data_collection_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbarDescription(toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.COMC0252);
            if (inheritanceColor != null) {
                int color = Color.parseColor(inheritanceColor);
                actionBar.setBackgroundDrawable(new ColorDrawable(color));
                setStatusBarColor(color);
            }
        }

        levelGroup = (RadioGroup) findViewById(R.id.data_collection_level_group);
        // The current choice is checked; before any choice, nothing is.
        DataCollectionManager.DataConsentLevel level = DataCollectionManager.INSTANCE.getConsentLevel();
        if (level == DataCollectionManager.DataConsentLevel.SERVICE_DATA) {
            ((RadioButton) findViewById(R.id.data_collection_service_data)).setChecked(true);
        } else if (level == DataCollectionManager.DataConsentLevel.SERVICE_DATA_AND_ADDITIONAL_DATA) {
            ((RadioButton) findViewById(R.id.data_collection_additional_data)).setChecked(true);
        }

        Button saveButton = (Button) findViewById(R.id.data_collection_save);
        saveButton.setOnClickListener(v -> {
            if (!ClickGuard.isRapidTap()) {
                saveLevel();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (fromSetting) {
            AnalyticsTracker.trackSettingsAppDataCollection();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Nothing is stored while no option is checked.
     */
    private void saveLevel() {
        int checkedId = levelGroup.getCheckedRadioButtonId();
        DataCollectionManager.DataConsentLevel level;
        if (checkedId == R.id.data_collection_service_data) {
            level = DataCollectionManager.DataConsentLevel.SERVICE_DATA;
        } else if (checkedId == R.id.data_collection_additional_data) {
            level = DataCollectionManager.DataConsentLevel.SERVICE_DATA_AND_ADDITIONAL_DATA;
        } else {
            return;
        }
        DataCollectionManager.INSTANCE.setConsentLevel(level);
        setResult(RESULT_OK);
        finish();
    }
}
