package com.ralverio.mobilecommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.Button;

import com.ralverio.mobilecommunity.DataCollectionManager;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.common.ClickGuard;

/**
 * Data collection summary, opened by the welcome screen (request 107) before the first sign-in.
 * "Accept" keeps service and additional data; "Customize" opens AppDataCollectionSettingActivity.
 * Once a level is chosen this screen closes with RESULT_OK, and the welcome screen reads the level
 * back; back leaves the level undecided.
 */
public class AppDataCollectionSummaryActivity extends BaseActivity {

    private static final int REQUEST_SETTING = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_data_collection_summary);
        setStatusBarColor(ContextCompat.getColor(this, R.color.primary_color));

        Button acceptButton = (Button) findViewById(R.id.data_collection_accept);
        acceptButton.setOnClickListener(v -> {
            if (!ClickGuard.isRapidTap()) {
                DataCollectionManager.INSTANCE.setConsentLevel(
                        DataCollectionManager.DataConsentLevel.SERVICE_DATA_AND_ADDITIONAL_DATA);
                setResult(RESULT_OK);
                finish();
            }
        });

        Button customizeButton = (Button) findViewById(R.id.data_collection_customize);
        customizeButton.setOnClickListener(v -> {
            if (!ClickGuard.isRapidTap()) {
                Intent intent = AppDataCollectionSettingActivityAutoBundle.createIntentBuilder()
                        .fromSetting(false)
                        .build(this);
                startActivityForResult(intent, REQUEST_SETTING);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTING && resultCode == RESULT_OK
                && DataCollectionManager.INSTANCE.getConsentLevel() != DataCollectionManager.DataConsentLevel.UNDEFINED) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
