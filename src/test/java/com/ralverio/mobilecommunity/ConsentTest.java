/*
 * Walks the data-collection consent flow that the welcome screen's sign-in button starts: welcome,
 * then summary, then setting. Each screen is built by hand from the intent the previous one
 * started. Robolectric only records started activities, so each test feeds results back with
 * receiveResult in reverse order, from setting to summary and from summary to welcome. The first
 * test checks that a chosen level is stored in DataCollectionManager and passed to the sign-in
 * page's URL. The second checks that backing out leaves the level UNDEFINED.
 */
package com.ralverio.mobilecommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.RadioButton;

import com.ralverio.mobilecommunity.activity.AppDataCollectionSettingActivity;
import com.ralverio.mobilecommunity.activity.AppDataCollectionSummaryActivity;
import com.ralverio.mobilecommunity.activity.InAppSsoWebViewActivity;
import com.ralverio.mobilecommunity.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The data-collection consent from the welcome screen. */
public class ConsentTest extends AppTestBase {

    @Test
    public void consentChoiceOpensSummaryAndSettingAndTheLevelIsKept() {
        ActivityController<WelcomeActivity> welcome = SignIn.launch();
        SignIn.tap(welcome.get().findViewById(R.id.button_sign_in));
        // The sign-in tap first opens the summary screen. getNextStartedActivity takes the intent
        // that the shadow recorded.
        Intent summaryIntent = shadowOf(welcome.get()).getNextStartedActivity();
        Activity summary = Robolectric.buildActivity(AppDataCollectionSummaryActivity.class, summaryIntent).setup().get();

        SignIn.tap(summary.findViewById(R.id.data_collection_customize));
        Intent settingIntent = shadowOf(summary).getNextStartedActivity();
        Activity setting = Robolectric.buildActivity(AppDataCollectionSettingActivity.class, settingIntent).setup().get();
        ((RadioButton) setting.findViewById(R.id.data_collection_service_data)).setChecked(true);
        SignIn.tap(setting.findViewById(R.id.data_collection_save));
        // Saving with a choice made closes the setting screen.
        assertTrue(setting.isFinishing());

        // Delivers the setting's result code and intent to the summary as if the setting had
        // returned, and the summary then finishes as well.
        shadowOf(summary).receiveResult(settingIntent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        assertTrue(summary.isFinishing());
        shadowOf(welcome.get()).receiveResult(summaryIntent, shadowOf(summary).getResultCode(), shadowOf(summary).getResultIntent());
        // Once the welcome screen has received the summary's result,
        // DataCollectionManager.INSTANCE holds the chosen level.
        assertEquals(DataCollectionManager.DataConsentLevel.SERVICE_DATA, DataCollectionManager.INSTANCE.getConsentLevel());

        // The welcome screen goes on to sign in, and the sign-in page is told the chosen level.
        Intent page = SignIn.nextStarted(welcome.get());
        assertEquals(InAppSsoWebViewActivity.class.getName(), page.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(InAppSsoWebViewActivity.class, page).setup().get();
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The URL doubles as the failure message, so a mismatch shows the loaded address. The
        // value svc is expected for SERVICE_DATA.
        assertTrue(url, url.contains("PlatformPrivacyWs1=svc"));
    }

    @Test
    public void noChoiceKeepsTheLevelUndecidedAndTheConsentButton() {
        ActivityController<WelcomeActivity> welcome = SignIn.launch();
        SignIn.tap(welcome.get().findViewById(R.id.button_sign_in));
        Intent summaryIntent = shadowOf(welcome.get()).getNextStartedActivity();
        ActivityController<AppDataCollectionSummaryActivity> summary =
                Robolectric.buildActivity(AppDataCollectionSummaryActivity.class, summaryIntent).setup();

        // Saving the setting screen with no option checked stores nothing and stays.
        SignIn.tap(summary.get().findViewById(R.id.data_collection_customize));
        Intent settingIntent = shadowOf(summary.get()).getNextStartedActivity();
        Activity setting = Robolectric.buildActivity(AppDataCollectionSettingActivity.class, settingIntent).setup().get();
        SignIn.tap(setting.findViewById(R.id.data_collection_save));
        // With no option checked, saving leaves the screen open.
        assertFalse(setting.isFinishing());

        // Back from both screens: the welcome screen still asks for the choice.
        setting.onBackPressed();
        // Only the result code is passed back, and the intent is null.
        shadowOf(summary.get()).receiveResult(settingIntent, shadowOf(setting).getResultCode(), null);
        assertFalse(summary.get().isFinishing());
        summary.get().onBackPressed();
        shadowOf(welcome.get()).receiveResult(summaryIntent, shadowOf(summary.get()).getResultCode(), null);
        assertEquals(DataCollectionManager.DataConsentLevel.UNDEFINED, DataCollectionManager.INSTANCE.getConsentLevel());
        // Nothing new was started, so no sign-in page follows.
        assertEquals(null, shadowOf(welcome.get()).getNextStartedActivity());
        Button action = welcome.get().findViewById(R.id.button_sign_in);
        // The button text is compared with the string resource R.string.COMC0252.
        assertEquals(welcome.get().getString(R.string.COMC0252), action.getText().toString());
    }
}
