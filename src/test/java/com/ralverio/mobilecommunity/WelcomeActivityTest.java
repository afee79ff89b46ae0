/*
 * Checks that the package's launch intent opens the welcome screen and that its main button,
 * labelled with COMC0252, starts the data-collection summary screen.
 */
package com.ralverio.mobilecommunity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.ralverio.mobilecommunity.activity.AppDataCollectionSummaryActivity;
import com.ralverio.mobilecommunity.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public class WelcomeActivityTest extends AppTestBase {
    @Test
    public void launcherShowsTheConsentChoiceFirst() {
        Context context = RuntimeEnvironment.getApplication();
        // The intent is resolved by the package manager as the launcher would, so the manifest's
        // launcher entry is what this checks.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Button action = welcome.findViewById(R.id.button_sign_in);
        assertEquals(context.getString(R.string.COMC0252), action.getText().toString());
        // performClick runs the button's listener at once; the started intent is then read from
        // the shadow instead of being launched.
        action.performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(AppDataCollectionSummaryActivity.class.getName(), next.getComponent().getClassName());
    }
}
