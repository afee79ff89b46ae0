package com.ralverio.mobilecommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralverio.mobilecommunity.activity.ApplicationAboutActivity;
import com.ralverio.mobilecommunity.activity.CommunityProfileActivity;
import com.ralverio.mobilecommunity.activity.InAppSsoWebViewActivity;
import com.ralverio.mobilecommunity.activity.TabbarActivity;
import com.ralverio.mobilecommunity.activity.WebViewActivity;
import com.ralverio.mobilecommunity.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** The app's web pages: the account-upgrade page from the sign-in gate, a link in a post, a legal page in a Custom Tab. */
public class WebPageTest extends AppTestBase {

    @Test
    public void theUpgradePageOpensFromTheGateAndItsCloseLeadsToTheTabs() throws IOException {
        // Marks alice's account on the stub as missing dateOfBirth, so her sign-in stops at the
        // upgrade gate instead of going on to the tabs.
        post("http://127.0.0.1:18080/admin/upgrade/alice", "[\"dateOfBirth\"]", null);
        ActivityController<WelcomeActivity> welcome = SignIn.launch();
        InAppSsoWebViewActivity signIn = SignIn.openSignInPage(welcome);
        SignIn.submit(signIn, "alice");
        // With an upgrade pending, the activity started after sign-in must be the web page,
        // flagged as an account upgrade, whose URL carries the missing element and the app's
        // support scheme in its query.
        Intent intent = SignIn.nextStarted(welcome.get());
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isAccountUpgrade", false));
        assertTrue(intent.getStringExtra("url").startsWith(welcome.get().getString(R.string.DATA_CC_AU_SCE_URL)
                + "?missing_elements=dateOfBirth&support_scheme=scepsappint"));

        // The test plays the browser: the page, opened with the sign-in cookie, takes the missing element.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        // This cookie, sent on both the GET and the POST below, is what ties the browser's
        // requests to alice's sign-in.
        String cookie = CookieManager.getInstance().getCookie(url);
        HttpURLConnection get = open(url, cookie);
        try (InputStream in = get.getInputStream()) {
            assertTrue(new String(read(in), StandardCharsets.UTF_8).contains("name=\"dateOfBirth\""));
        }
        // The form post answers 302, and its Location is handed to the page's WebViewClient as a
        // navigation; that is how the page learns the upgrade is done and finishes with RESULT_OK.
        // post has already read the response, so getResponseCode returns the stored status.
        HttpURLConnection done = post("http://127.0.0.1:18080/account/upgrade",
                "support_scheme=scepsappint&dateOfBirth=2000-01-01", cookie);
        assertEquals(302, done.getResponseCode());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, done.getHeaderField("Location"));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Asks the stub, through its admin route acting as alice, to validate the account; the
        // test takes 204 as the state after the upgrade.
        assertEquals(204, open("http://127.0.0.1:18080/admin/as/alice/core/users/me/account/validation", null).getResponseCode());

        // Robolectric does not pass the finished page's result back to the welcome screen on its
        // own, so the test delivers it; with RESULT_OK the welcome screen goes on to the tabs.
        shadowOf(welcome.get()).receiveResult(intent, shadowOf(page).getResultCode(), null);
        assertEquals(TabbarActivity.class.getName(), SignIn.nextStarted(welcome.get()).getComponent().getClassName());
    }

    @Test
    public void aLinkInAPostOpensAsTheTextViewHandsIt() {
        // Seeds the post through the REST stub as alice before the profile opens, so the wall
        // loads it; the URL is plain text in the message, so any link comes from the app.
        String id = CommunitySteps.createCommunity("alice", "Racers", "open", "CUSA00001");
        CommunitySteps.call("alice", "POST", "communities/" + id + "/threads/" + id + "-wall/messages?action=create",
                "{\"message\":\"rules: http://127.0.0.1:18080/support/ read them\"}");
        CommunityProfileActivity profile = ProfileSteps.openFromMyCommunities("alice", "Racers").get();
        // The wall loads asynchronously, so the test waits for the text view holding the post
        // before reading its spans.
        waitFor("the post", () -> CommunitySteps.find(profile, "read them") != null);
        TextView text = CommunitySteps.find(profile, "read them");
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        // One URLSpan means only the URL was made a link, not the words around it.
        assertEquals(1, links.length);
        // Clicking the span itself runs URLSpan's own handling, which starts an ACTION_VIEW intent
        // for its URL; the profile's next started activity must be exactly that intent.
        links[0].onClick(text);
        Intent view = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(links[0].getURL().startsWith("http://127.0.0.1:18080/support"));
        assertEquals(Uri.parse(links[0].getURL()), view.getData());
    }

    @Test
    public void aLegalPageOpensInACustomTabWhoseCopyItemCopiesItsLink() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplicationAboutActivity.class)
                .putExtra("extra_key_inheritance_color", "#003791");
        ApplicationAboutActivity about = Robolectric.buildActivity(ApplicationAboutActivity.class, intent).setup().get();
        SignIn.tap(about.findViewById(R.id.link_terms_of_service));
        Intent tab = shadowOf(about).getNextStartedActivity();
        // The licence URL comes from resources; the 200 on the next line shows it points at the
        // stub server in this build.
        assertEquals(about.getString(R.string.end_user_license_agreement_url), tab.getDataString());
        assertEquals(200, open(tab.getDataString(), null).getResponseCode());

        // Custom Tabs menu items travel as bundles in EXTRA_MENU_ITEMS, each with a title and a
        // PendingIntent; the copy item is expected first.
        ArrayList<Bundle> items = tab.getParcelableArrayListExtra(CustomTabsIntent.EXTRA_MENU_ITEMS);
        assertEquals(about.getString(R.string.menu_label_browser_copy), items.get(0).getString(CustomTabsIntent.KEY_MENU_ITEM_TITLE));
        ((PendingIntent) items.get(0).getParcelable(CustomTabsIntent.KEY_PENDING_INTENT)).send();
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(tab.getDataString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Builds a connection without sending anything; redirects are not followed, so a 302 and its
     * Location reach the test unchanged, and the cookie goes as a raw Cookie header only when
     * given. The request is sent when a caller asks for the response or a stream.
     */
    static HttpURLConnection open(String url, String cookie) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        return c;
    }

    /**
     * Writes the body bytes as given, with no Content-Type set here; getResponseCode then sends
     * the request and waits, so the returned connection already holds the status and headers.
     */
    private static HttpURLConnection post(String url, String body, String cookie) throws IOException {
        HttpURLConnection c = open(url, cookie);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        c.getResponseCode();
        return c;
    }

    /**
     * Copies the stream to its end in 4096-byte chunks; the loop stops on -1 or a read of 0 bytes.
     * The caller owns and closes the stream.
     */
    static byte[] read(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
