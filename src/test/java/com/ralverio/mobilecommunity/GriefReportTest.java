/*
 * Reports abuse from four places in the app and checks what reaches the server. Each test opens a
 * community screen, taps through a menu to its report item, and builds the report activity from
 * the intent that was started. send then plays the browser: it fetches the loaded page with the
 * WebView's cookie, copies the form's hidden fields, adds a reason and posts the form. It hands
 * the redirect target to the screen's WebViewClient. The last report on the server is then read
 * back, and its user and target items are compared with what the reported thing should produce; a
 * cancelled and a failed report must leave none.
 */
package com.ralverio.mobilecommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.ralverio.mobilecommunity.activity.CommunityProfileActivity;
import com.ralverio.mobilecommunity.activity.GriefWebViewActivity;
import com.ralverio.mobilecommunity.activity.ReplyListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Abuse reports: a post, a reply, a member and a community are reported from their menus; the
 * report page (the stub's stand-in on cosmic_cube_base_url) opens with the signed-in cookie, and its answer through
 * the app's result scheme comes back to GriefWebViewActivity. The test plays the browser on that page.
 */
public class GriefReportTest extends AppTestBase {
    /**
     * The community created in seed; its wall thread id is this id followed by -wall.
     */
    private String id;
    /**
     * The id of bob's wall post, read from the create response.
     */
    private String postId;

    @Before
    public void seed() {
        // Runs before each test: alice creates Racers, bob joins it and posts hello from bob on
        // its wall.
        id = CommunitySteps.createCommunity("alice", "Racers", "open", "CUSA00001");
        CommunitySteps.call("bob", "POST", "communities/" + id + "/members", "{}");
        postId = (String) CommunitySteps.call("bob", "POST", "communities/" + id + "/threads/" + id
                + "-wall/messages?action=create", "{\"message\":\"hello from bob\"}").get("id");
    }

    @Test
    public void aPostIsReportedFromItsMenu() {
        CommunityProfileActivity profile = ProfileSteps.openFromMyCommunities("alice", "Racers").get();
        waitFor("bob's post", () -> CommunitySteps.find(profile, "hello from bob") != null);
        CommunitySteps.tap(profile.findViewById(R.id.more));
        ProfileSteps.pick("Report");
        GriefWebViewActivity page = reportPage(profile);
        waitFor("the report page tracked", () -> String.valueOf(com.a.a.d_2.queuedHits())
                .contains("state:mobile:communityapp:grief:grief"));
        // send returns the form page, which must show who is reporting.
        assertTrue(send(page, "spam").contains("Reporting as alice"));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // A single item describes the post: its community, wall thread and message id, in the wall
        // context.
        assertEquals(item("CommunityPost", "communityId", id, "threadId", id + "-wall", "messageId", postId,
                "context", "wall"), lastReportItems());
    }

    @Test
    public void aReplyIsReportedFromItsMenu() {
        // bob replies to his own wall post so that there is a reply to report.
        String replyId = (String) CommunitySteps.call("bob", "POST", "communities/" + id + "/threads/" + id
                + "-wall/messages/" + postId + "/replies?action=create", "{\"message\":\"a rude reply\"}").get("id");
        CommunityProfileActivity profile = ProfileSteps.openFromMyCommunities("alice", "Racers").get();
        waitFor("bob's post", () -> CommunitySteps.find(profile, "hello from bob") != null);
        CommunitySteps.tap(profile.findViewById(R.id.reply_field));
        // The reply list is opened for a result; forResult picks its intent by class name.
        Intent intent = ProfileSteps.forResult(profile, i -> ReplyListActivity.class.getName().equals(i.getComponent().getClassName()));
        ReplyListActivity replies = Robolectric.buildActivity(ReplyListActivity.class, intent).setup().get();
        waitFor("the reply", () -> CommunitySteps.find(replies, "a rude reply") != null);
        // rowOf climbs from the reply's text to its list row, so that row's own more button is
        // tapped and not another row's.
        CommunitySteps.tap(rowOf(CommunitySteps.find(replies, "a rude reply")).findViewById(R.id.more));
        ProfileSteps.pick("Report");
        GriefWebViewActivity page = reportPage(replies);
        send(page, "offensive");
        // A reply is also reported as a CommunityPost, with the reply's id as messageId and
        // replies as its context.
        assertEquals(item("CommunityPost", "communityId", id, "threadId", id + "-wall", "messageId", replyId,
                "context", "replies"), lastReportItems());
    }

    @Test
    public void aMemberIsReportedFromTheMemberSheet() {
        CommunityProfileActivity profile = ProfileSteps.openFromMyCommunities("alice", "Racers").get();
        waitFor("bob's post", () -> CommunitySteps.find(profile, "hello from bob") != null);
        // Tapping the poster's area opens the member sheet; the test then waits until its report
        // action is present and enabled.
        CommunitySteps.tap(rowOf(CommunitySteps.find(profile, "hello from bob")).findViewById(R.id.profile_area));
        waitFor("the member sheet", () -> profile.findViewById(R.id.mini_profile_action_report_and_block) != null);
        waitFor("the member's profile in the sheet", () -> profile.findViewById(R.id.mini_profile_action_report_and_block).isEnabled());
        CommunitySteps.tap(profile.findViewById(R.id.mini_profile_action_report_and_block));
        waitFor("the report menu", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The report menu's items are in the first AdapterView found in the dialog's view tree.
        AdapterView<?> menu = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < menu.getCount(); i++) {
            // Each position holds a MenuItem, and only the action_grief one is clicked.
            if (((android.view.MenuItem) menu.getItemAtPosition(i)).getItemId() == R.id.action_grief) {
                CommunitySteps.pause();
                menu.performItemClick(menu.getChildAt(i), i, R.id.action_grief);
            }
        }
        GriefWebViewActivity page = reportPage(profile);
        send(page, "harassment");
        // A member report carries an OnlineId item that names bob.
        assertEquals("OnlineId", ((Map<?, ?>) lastReportItems().get(0)).get("type"));
        assertEquals("bob", ((Map<?, ?>) lastReportItems().get(0)).get("onlineId"));
    }

    @Test
    public void aCommunityIsReportedFromItsProfileMenu() {
        // bob creates and describes Bikers and alice joins it, so she can open it from her own
        // communities.
        String bikers = CommunitySteps.createCommunity("bob", "Bikers", "open", null);
        CommunitySteps.call("bob", "PUT", "communities/" + bikers, "{\"description\":\"two wheels only\"}");
        CommunitySteps.call("alice", "POST", "communities/" + bikers + "/members", "{}");
        CommunityProfileActivity profile = ProfileSteps.openFromMyCommunities("alice", "Bikers").get();
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) profile.findViewById(R.id.toolbar)).getMenu();
        waitFor("the report item", () -> menu.findItem(R.id.menu_report_community).isVisible());
        CommunitySteps.pause();
        shadowOf(profile).clickMenuItem(R.id.menu_report_community);
        send(reportPage(profile), "spam");
        // the parts the community has: a name and a description, no images
        List<Object> items = new java.util.ArrayList<>(item("CommunityName", "communityId", bikers));
        // item returns an immutable one-element list, so it is copied before the second item is
        // added; the expected order is name, then description.
        items.addAll(item("CommunityDescription", "communityId", bikers));
        assertEquals(items, lastReportItems());
    }

    @Test
    public void aCancelledReportReturnsWithoutErrorAndAFailedOneStays() throws IOException {
        CommunityProfileActivity profile = ProfileSteps.openFromMyCommunities("alice", "Racers").get();
        waitFor("bob's post", () -> CommunitySteps.find(profile, "hello from bob") != null);
        CommunitySteps.tap(profile.findViewById(R.id.more));
        ProfileSteps.pick("Report");
        // The intent is kept so that a second report screen can be built from it below.
        Intent started = reportIntent(profile);
        GriefWebViewActivity page = Robolectric.buildActivity(GriefWebViewActivity.class, started).setup().get();
        String html = get(loadedUrl(page), cookieOf(loadedUrl(page)));
        // The Cancel link is found with a regex over the page HTML, and its href is the link
        // followed next.
        Matcher cancel = Pattern.compile("<a href=\"([^\"]*)\">Cancel</a>").matcher(html);
        assertTrue(cancel.find());
        // Following Cancel must close the screen with RESULT_OK while the server records no
        // report.
        handTo(page, cancel.group(1));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(reports().isEmpty());

        // Opened without the sign-in cookie, the page answers with the error code: the screen shows the
        // app's error and stays open.
        GriefWebViewActivity failed = Robolectric.buildActivity(GriefWebViewActivity.class, started).setup().get();
        // WebPageTest.open with a null cookie fetches the page without sign-in; location requires
        // a 302 and returns the redirect target, which is handed to the new screen.
        handTo(failed, location(WebPageTest.open(loadedUrl(failed), null)));
        waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(failed.isFinishing());
        assertTrue(reports().isEmpty());
    }

    // ---- the browser's part

    /** The report screen the caller started, built from its intent. */
    private static GriefWebViewActivity reportPage(Activity caller) {
        return Robolectric.buildActivity(GriefWebViewActivity.class, reportIntent(caller)).setup().get();
    }

    /** The intent the caller started the report screen with (GriefReporter starts it without a result). */
    private static Intent reportIntent(Activity caller) {
        // A one-element array lets the lambda hand back the intent it finds.
        Intent[] found = new Intent[1];
        waitFor("the report screen started", () -> {
            // Drains the recorded started intents in order; intents for other screens are dropped,
            // and waitFor keeps retrying until the report screen's intent shows up.
            for (Intent next; (next = shadowOf(caller).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && GriefWebViewActivity.class.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Fetches the page the screen loaded with its cookies, sends the form with reason and hands the answer back. */
    private static String send(GriefWebViewActivity page, String reason) {
        try {
            String url = loadedUrl(page);
            String cookie = cookieOf(url);
            String html = get(url, cookie);
            Map<String, String> fields = new LinkedHashMap<>();
            // Only hidden inputs written with type, name and value in exactly this order are
            // picked up.
            Matcher input = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(html);
            while (input.find()) {
                // &amp; is unescaped last, so a value holding &amp;quot; becomes &quot; and not a
                // quote character.
                fields.put(input.group(1), input.group(2).replace("&quot;", "\"").replace("&lt;", "<").replace("&amp;", "&"));
            }
            // The reason is put after the hidden fields and replaces any hidden field of the same
            // name.
            fields.put("reason", reason);
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                // Builds a form-encoded body of UTF-8 URL-encoded pairs joined by &, in the page's
                // field order.
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            // The absolute path /grief/report is resolved against the page URL, keeping its scheme
            // and host; the same cookie goes with the post.
            HttpURLConnection post = WebPageTest.open(new URL(new URL(url), "/grief/report").toString(), cookie);
            post.setRequestMethod("POST");
            post.setDoOutput(true);
            try (OutputStream out = post.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // location requires a 302; its Location target is what the screen's WebViewClient is
            // given, as on a navigation.
            handTo(page, location(post));
            assertTrue("the report screen closes", page.isFinishing());
            // Returns the HTML of the form page rather than the server's answer, so callers can
            // check its text.
            return html;
        } catch (IOException e) {
            // Wraps IOException so the tests need not declare it.
            throw new IllegalStateException(e);
        }
    }

    private static String loadedUrl(GriefWebViewActivity page) {
        WebView webView = page.findViewById(R.id.webview);
        // The page URL is read only once the WebView has loaded something.
        waitFor("the report page loaded", () -> shadowOf(webView).getLastLoadedUrl() != null);
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static String cookieOf(String url) {
        String cookie = CookieManager.getInstance().getCookie(url);
        // Fails unless the cookie store holds an npsso cookie for that URL.
        assertTrue("the report page opens with the sign-in cookie", cookie != null && cookie.contains("npsso="));
        return cookie;
    }

    /** As the WebView does on a navigation: the app-scheme answer goes to the screen's WebViewClient. */
    private static void handTo(GriefWebViewActivity page, String location) {
        WebView webView = page.findViewById(R.id.webview);
        // true means the client took the navigation itself instead of letting the WebView load it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location));
    }

    private static String location(HttpURLConnection c) throws IOException {
        // The connection is disconnected once the Location header is read.
        assertEquals(302, c.getResponseCode());
        String location = c.getHeaderField("Location");
        c.disconnect();
        return location;
    }

    private static String get(String url, String cookie) throws IOException {
        HttpURLConnection c = WebPageTest.open(url, cookie);
        // Anything but 200 fails before the body is read.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(WebPageTest.read(in), StandardCharsets.UTF_8);
        }
    }

    // ---- what the server holds

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> reports() {
        // The admin endpoint lists every stored report as JSON objects.
        return (List<Map<String, Object>>) PushTest.call("GET", "/admin/reports", null);
    }

    private static List<?> lastReportItems() {
        List<Map<String, Object>> reports = reports();
        // The newest report is the last in the list, and it must have been filed by alice.
        assertEquals("alice", reports.get(reports.size() - 1).get("user"));
        return (List<?>) ((Map<?, ?>) reports.get(reports.size() - 1).get("target")).get("items");
    }

    private static List<Object> item(String type, String... kv) {
        // Each expected item is one map holding its type followed by alternating key and value
        // pairs; map equality ignores key order, but the order of items in the list still counts.
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("type", type);
        for (int i = 0; i < kv.length; i += 2) {
            item.put(kv[i], kv[i + 1]);
        }
        return java.util.Collections.singletonList(item);
    }

    private static View rowOf(View v) {
        // Stops at the view whose parent is the RecyclerView, which is the row; a view with no
        // RecyclerView above it fails with a cast or null error once the top of the tree is
        // passed.
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static AdapterView<?> findList(View v) {
        // Searches depth first, so the first AdapterView found in child order is returned, or null
        // when the tree has none.
        if (v instanceof AdapterView) {
            return (AdapterView<?>) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                AdapterView<?> found = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
