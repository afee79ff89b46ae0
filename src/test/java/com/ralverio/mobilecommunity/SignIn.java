package com.ralverio.mobilecommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ralverio.mobilecommunity.activity.AppDataCollectionSummaryActivity;
import com.ralverio.mobilecommunity.activity.InAppSsoWebViewActivity;
import com.ralverio.mobilecommunity.activity.TabbarActivity;
import com.ralverio.mobilecommunity.activity.WelcomeActivity;
import com.ralverio.mobilecommunity.core.landspeeder.SsoManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Signs a user of stubs/server/data.json in through the app's real path, for tests (extending
 * AppTestBase, so the stub server runs):
 * <ol>
 * <li>WelcomeActivity is started from the launcher intent (setup: create, start, resume);</li>
 * <li>with no consent chosen yet, its button opens AppDataCollectionSummaryActivity, whose "accept"
 * sets the level, and its RESULT_OK goes back to the welcome screen (request 107), which starts
 * sign-in; with a level already chosen, the welcome screen's sign-in button is clicked;</li>
 * <li>the SSO client starts InAppSsoWebViewActivity with the authorize URL; it is built from that
 * intent, and the test plays the browser: it fetches the page the WebView loaded from the sign-in
 * stand-in, submits its form with the user name, and hands the redirect (Location) to the WebView's
 * client;</li>
 * <li>the token exchange, CoreService's login and its gates run against the stub server, and
 * WelcomeActivity starts TabbarActivity (request 100).</li>
 * </ol>
 * Use: {@code SignIn s = SignIn.as("alice");} then {@code s.tabbar()} (the TabbarActivity built from
 * the intent WelcomeActivity started, created/started/resumed once and then reused),
 * {@code s.tabbarIntent}, {@code s.welcome} (the welcome screen's controller, e.g. to hand it the
 * Tabbar's result with {@code shadowOf(s.welcome.get()).receiveResult(...)}).
 * <p>
 * The steps are also there one by one for tests of the sign-in itself: {@link #launch()},
 * {@link #openSignInPage(ActivityController)}, {@link #submit(InAppSsoWebViewActivity, String)},
 * {@link #nextStarted(Activity)}; {@link #tap(View)} and {@link #passTapGuard()} space taps past the
 * app's ClickGuard (500 ms), which drops a second tap within that window.
 * <p>
 * The welcome screen stays resumed (registered on the bus) while the tabs are open, so a result
 * handed back to it (100 = sign out, 101 = leave) is acted on at once.
 */
public final class SignIn {
    /** The welcome screen that ran the sign-in. */
    public final ActivityController<WelcomeActivity> welcome;
    /** The intent WelcomeActivity started TabbarActivity with. */
    public final Intent tabbarIntent;
    private ActivityController<TabbarActivity> tabbar;

    private SignIn(ActivityController<WelcomeActivity> welcome, Intent tabbarIntent) {
        this.welcome = welcome;
        this.tabbarIntent = tabbarIntent;
    }

    /** Signs user in from the start, until WelcomeActivity starts TabbarActivity. */
    public static SignIn as(String user) {
        ActivityController<WelcomeActivity> welcome = launch();
        InAppSsoWebViewActivity page = openSignInPage(welcome);
        submit(page, user);
        Intent next = nextStarted(welcome.get());
        assertEquals("WelcomeActivity should open the tabs", TabbarActivity.class.getName(),
                next.getComponent().getClassName());
        return new SignIn(welcome, next);
    }

    /** The TabbarActivity started from {@link #tabbarIntent}, set up on first call. */
    public TabbarActivity tabbar() {
        return tabbarController().get();
    }

    public ActivityController<TabbarActivity> tabbarController() {
        if (tabbar == null) {
            tabbar = Robolectric.buildActivity(TabbarActivity.class, tabbarIntent).setup();
        }
        return tabbar;
    }

    /** Starts WelcomeActivity as the launcher does. */
    public static ActivityController<WelcomeActivity> launch() {
        // Tests of one class share the JVM, so an SSO client built on an earlier test's Application
        // (and its preferences) may still be held; a started process has none.
        SsoManager.INSTANCE.disconnect();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
    }

    /**
     * Taps the welcome screen's button (through the consent summary when no level is chosen yet)
     * and builds the web sign-in screen the SSO client starts.
     */
    public static InAppSsoWebViewActivity openSignInPage(ActivityController<WelcomeActivity> welcome) {
        WelcomeActivity activity = welcome.get();
        if (DataCollectionManager.INSTANCE.getConsentLevel() == DataCollectionManager.DataConsentLevel.UNDEFINED) {
            tap(activity.findViewById(R.id.button_sign_in));
            Intent summaryIntent = shadowOf(activity).getNextStartedActivity();
            ActivityController<AppDataCollectionSummaryActivity> summary =
                    Robolectric.buildActivity(AppDataCollectionSummaryActivity.class, summaryIntent).setup();
            tap(summary.get().findViewById(R.id.data_collection_accept));
            shadowOf(activity).receiveResult(summaryIntent, shadowOf(summary.get()).getResultCode(),
                    shadowOf(summary.get()).getResultIntent());
            summary.pause().stop().destroy();
        } else {
            tap(activity.findViewById(R.id.button_sign_in));
        }
        Intent pageIntent = nextStarted(activity);
        assertEquals(InAppSsoWebViewActivity.class.getName(), pageIntent.getComponent().getClassName());
        return Robolectric.buildActivity(InAppSsoWebViewActivity.class, pageIntent).setup().get();
    }

    /**
     * Plays the browser: fetches the page the WebView loaded, posts its form with the user name and
     * hands the redirect to the WebView's client, as the WebView does on a navigation.
     */
    public static void submit(InAppSsoWebViewActivity page, String user) {
        WebView webView = page.findViewById(R.id.web_view);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertNotNull("the sign-in page was not loaded", url);
        try {
            String html = read(open(url));
            Matcher form = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(html);
            assertEquals(true, form.find());
            Map<String, String> fields = new LinkedHashMap<>();
            Matcher input = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(html);
            while (input.find()) {
                fields.put(input.group(1), unescape(input.group(2)));
            }
            fields.put("username", user);
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            HttpURLConnection post = open(new URL(new URL(url), unescape(form.group(1))).toString());
            post.setRequestMethod("POST");
            post.setDoOutput(true);
            post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = post.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(302, post.getResponseCode());
            String location = post.getHeaderField("Location");
            post.disconnect();
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits (running the main looper) until activity starts another activity, and returns its intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        AppTestBase.waitFor("an activity started by " + activity.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Clicks view once the app's ClickGuard window (500 ms since the last accepted tap) has passed,
     * as a user's taps are spaced.
     */
    public static void tap(View view) {
        passTapGuard();
        view.performClick();
    }

    /** Lets the app's ClickGuard window pass (before a menu click, say); runs the main looper meanwhile. */
    public static void passTapGuard() {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        return c;
    }

    private static String read(HttpURLConnection c) throws IOException {
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }

    private static String unescape(String s) {
        return s.replace("&quot;", "\"").replace("&lt;", "<").replace("&amp;", "&");
    }
}
