/*
 * Drives sign-in end to end against the stub server through the SignIn helpers and asserts what
 * each outcome leaves behind. The outcomes are tabs with the user signed in, the app's error
 * dialog for an empty user name, a quiet return when the page is closed, and a gate dialog in
 * place of the tabs. The gate tests first post a version file to the stub's admin endpoint, then
 * share signInExpectingDialog. Dialog contents are read through dialogText, which waits until the
 * fragment's dialog shows and gathers the texts of its shown views.
 */
package com.ralverio.mobilecommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralverio.mobilecommunity.activity.InAppSsoWebViewActivity;
import com.ralverio.mobilecommunity.activity.WelcomeActivity;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Sign-in from the start: the web page, the token exchange, CoreService's login gates and the refusal path. */
public class SignInTest extends AppTestBase {
    @Test
    public void userNameOnTheSignInPageOpensTheTabs() {
        SignIn s = SignIn.as("alice");
        assertTrue(CommunityCoreManager.INSTANCE.isSignedIn());
        assertEquals("alice", CommunityCoreManager.INSTANCE.getLoginInfo().getOnlineId());
        // isShown is true only when the view and every ancestor are visible and attached, so this
        // proves the tabs are on screen after setup.
        assertTrue(s.tabbar().findViewById(R.id.tabbar_tabs).isShown());
    }

    @Test
    public void emptyUserNameIsRefusedWithTheAppsError() {
        ActivityController<WelcomeActivity> welcome = SignIn.launch();
        InAppSsoWebViewActivity page = SignIn.openSignInPage(welcome);
        // The empty string is posted as the username field in place of a name.
        SignIn.submit(page, "");
        // Even on refusal the web page finishes, handing control back to the welcome screen.
        assertTrue(page.isFinishing());
        String message = dialogText(welcome.get(), "dialog");
        assertTrue(message, message.contains(welcome.get().getString(R.string.error_signin_failed)));
        Button button = welcome.get().findViewById(R.id.button_sign_in);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(welcome.get().getString(R.string.COMC0037), button.getText().toString());
        assertFalse(CommunityCoreManager.INSTANCE.isSignedIn());
        // openSignInPage already took the page's intent from the queue, so null here means nothing
        // was started after it, and the tabs never opened.
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());
    }

    @Test
    public void closingTheSignInPageReturnsToTheWelcomeScreenWithoutAnError() {
        ActivityController<WelcomeActivity> welcome = SignIn.launch();
        InAppSsoWebViewActivity page = SignIn.openSignInPage(welcome);
        SignIn.tap(page.findViewById(R.id.button_top_bar_close));
        assertTrue(page.isFinishing());
        // Until the close is handled on the main looper the button may be absent or hidden, so
        // this polls rather than checking once.
        waitFor("the sign-in button", () -> welcome.get().findViewById(R.id.button_sign_in) != null
                && welcome.get().findViewById(R.id.button_sign_in).isShown());
        // "dialog" is the tag the refusal's error dialog uses in the test above; no fragment under
        // it means closing the page is not treated as a failure.
        assertNull(welcome.get().getSupportFragmentManager().findFragmentByTag("dialog"));
        assertFalse(CommunityCoreManager.INSTANCE.isSignedIn());
    }

    @Test
    public void parentalLockedSubaccountGetsTheParentalLockDialogInsteadOfTheTabs() {
        // The stub's data for "erin" leads to the parental lock dialog rather than the tabs.
        WelcomeActivity welcome = signInExpectingDialog("erin", "parentalLockDialog");
        assertTrue(dialogText(welcome, "parentalLockDialog").contains(welcome.getString(R.string.error_parental_controlled)));
    }

    @Test
    public void sunsetVersionFileShowsTheSunsetDialogInsteadOfTheTabs() throws IOException {
        // With sunset set, the sign-in itself completes but the gate shows SunsetDialog instead of
        // starting the tabs.
        postVersionFile("{\"item\": [{\"sunset\": true, \"requiredAndroidAppVersion\": \"1.0.0\", \"supportAndroidSysVersion\": \"5.0\"}]}");
        WelcomeActivity welcome = signInExpectingDialog("alice", "SunsetDialog");
        assertTrue(dialogText(welcome, "SunsetDialog").contains(welcome.getString(R.string.sunset_page_body)));
    }

    @Test
    public void unsupportedOsVersionFileShowsTheOsDialogInsteadOfTheTabs() throws IOException {
        // The app counts every SDK level after P as OS "999.0.0" (AppVersions.getAndroidVersion).
        postVersionFile("{\"item\": [{\"sunset\": false, \"requiredAndroidAppVersion\": \"1.0.0\", \"supportAndroidSysVersion\": \"1000.0\"}]}");
        // The version file asks for 1000.0 while the app reports 999.0.0, so the OS gate refuses.
        WelcomeActivity welcome = signInExpectingDialog("alice", "OsNotSupportDialog");
        assertTrue(dialogText(welcome, "OsNotSupportDialog").contains(welcome.getString(R.string.unsupportedOS)));
    }

    /** Signs user in and waits for the gate's dialog; the tabs must not open. */
    private static WelcomeActivity signInExpectingDialog(String user, String tag) {
        ActivityController<WelcomeActivity> welcome = SignIn.launch();
        SignIn.submit(SignIn.openSignInPage(welcome), user);
        // This waits only for the fragment to be added; dialogText later waits for its dialog to
        // be showing.
        waitFor(tag, () -> welcome.get().getSupportFragmentManager().findFragmentByTag(tag) != null);
        // The gate must stop the flow, so no activity may have been queued after the sign-in page.
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());
        return welcome.get();
    }

    private void postVersionFile(String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBase() + "/admin/version").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Dividing by 100 accepts any 2xx status, such as 200 or 204.
        assertEquals(2, c.getResponseCode() / 100);
        c.disconnect();
    }

    /** Waits for the dialog fragment under tag and returns the texts its dialog shows. */
    private static String dialogText(WelcomeActivity activity, String tag) {
        // A one-element array lets the lambda hand back the fragment it found, since locals
        // captured by a lambda must be effectively final.
        DialogFragment[] fragment = new DialogFragment[1];
        // A fragment can be added before its dialog is created and shown, so all three conditions
        // are polled together.
        waitFor("dialog " + tag, () -> (fragment[0] =
                (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && fragment[0].getDialog() != null && fragment[0].getDialog().isShowing());
        Dialog dialog = fragment[0].getDialog();
        StringBuilder sb = new StringBuilder();
        collectText(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collectText(View view, StringBuilder sb) {
        // isShown also checks ancestors, so text in hidden parts of the dialog is left out; a
        // shown but empty TextView still adds a newline.
        if (view instanceof TextView && view.isShown()) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        // Recursion goes into every group whatever its visibility; hidden descendants are then
        // dropped by the isShown check.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
