/*
 * Checks both ways out of a session started with SignIn.as("alice"): the settings menu and an
 * app-wide broadcast. On the settings path, results are handed down by hand from settings to the
 * tabs and from the tabs to the welcome screen. The account id serves as the bearer token for the
 * stub's loginInfo call. It is first seen accepted, and once assertBackAtWelcome finds the sign-in
 * button again it must be refused with 401.
 */
package com.ralverio.mobilecommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.ralverio.mobilecommunity.activity.ApplicationSettingActivity;
import com.ralverio.mobilecommunity.activity.TabbarActivity;
import com.ralverio.mobilecommunity.activity.WelcomeActivity;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Sign-out from settings and by the account app's broadcast: back at the welcome screen, the session gone on the server. */
public class SignOutTest extends AppTestBase {
    @Test
    public void signOutFromSettingsReturnsToTheWelcomeScreen() throws IOException {
        SignIn s = SignIn.as("alice");
        // The account id is what loginInfoStatus sends as the bearer token.
        String token = CommunityCoreManager.INSTANCE.getAccountId();
        assertEquals(200, loginInfoStatus(token));
        TabbarActivity tabbar = s.tabbar();

        // A menu click does not go through SignIn.tap, so the ClickGuard window after the sign-in
        // tap is let pass here, or the click could be dropped.
        SignIn.passTapGuard();
        shadowOf(tabbar).clickMenuItem(R.id.menu_settings);
        Intent settingsIntent = SignIn.nextStarted(tabbar);
        assertEquals(ApplicationSettingActivity.class.getName(), settingsIntent.getComponent().getClassName());
        ActivityController<ApplicationSettingActivity> settings =
                Robolectric.buildActivity(ApplicationSettingActivity.class, settingsIntent).setup();
        // Closing settings finishes it with a result code, and the next line passes that code to
        // the tabs.
        shadowOf(settings.get()).clickMenuItem(R.id.menu_item_close);
        assertTrue(settings.get().isFinishing());

        // Activities built separately with Robolectric do not get each other's results, so each
        // result is passed on by hand.
        shadowOf(tabbar).receiveResult(settingsIntent, shadowOf(settings.get()).getResultCode(), null);
        assertTrue(tabbar.isFinishing());
        // The welcome screen is still resumed, so it acts on the tabs' result at once.
        shadowOf(s.welcome.get()).receiveResult(s.tabbarIntent, shadowOf(tabbar).getResultCode(), null);

        assertBackAtWelcome(s.welcome.get(), token);

        // The stored sign-in is gone: the next sign-in shows the page again, for another user.
        SignIn.submit(SignIn.openSignInPage(s.welcome), "bob");
        // Reading the next started intent also takes it from the queue.
        assertEquals(TabbarActivity.class.getName(), SignIn.nextStarted(s.welcome.get()).getComponent().getClassName());
        assertEquals("bob", CommunityCoreManager.INSTANCE.getLoginInfo().getOnlineId());
    }

    @Test
    public void accountRemovedBroadcastSignsTheUserOut() throws IOException {
        SignIn s = SignIn.as("alice");
        String token = CommunityCoreManager.INSTANCE.getAccountId();

        // No screen is tapped; the welcome screen, still resumed under the tabs, must return to
        // its signed-out state from the broadcast alone.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.draratro.snei.np.android.sso.service.action.ACCOUNT_REMOVED"));

        assertBackAtWelcome(s.welcome.get(), token);
    }

    private void assertBackAtWelcome(WelcomeActivity welcome, String token) throws IOException {
        waitFor("the welcome screen's sign-in button", () -> {
            Button button = welcome.findViewById(R.id.button_sign_in);
            return button != null && button.isShown()
                    && welcome.getString(R.string.COMC0037).equals(button.getText().toString());
        });
        assertFalse(CommunityCoreManager.INSTANCE.isSignedIn());
        // A 401 shows the session ended on the server and not only in the app's state.
        assertEquals("the server still takes the signed-out token", 401, loginInfoStatus(token));
    }

    /** What the REST stand-in answers a call made with token. */
    private int loginInfoStatus(String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBase() + "/vl/api/v1/loginInfo").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        // Only the status is read; getResponseCode returns 401 without throwing, unlike reading
        // the body.
        int code = c.getResponseCode();
        c.disconnect();
        return code;
    }
}
