/*
 * Drives the app's push handling end to end under Robolectric. Each test signs in through SignIn
 * and seeds server state through the /admin hooks with call. It then feeds data messages into
 * FcmListenerService through deliver and checks what the shadowed NotificationManager shows and
 * where each notification's tap leads. Before each test, trackStartedActivities re-applies the
 * settings defaults and registers lifecycle callbacks, so the started set mirrors which activities
 * the host sees as visible. toBackground stops them all so the app counts itself in the background
 * before a push arrives, while device, notificationsOf and firstNotificationId read the server's
 * records back; SettingsTest reuses call and device.
 */
package com.ralverio.mobilecommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.ralverio.mobilecommunity.activity.CommunityProfileActivity;
import com.ralverio.mobilecommunity.activity.MemberManagementActivity;
import com.ralverio.mobilecommunity.activity.ReplyListActivity;
import com.ralverio.mobilecommunity.activity.TabbarActivity;
import com.ralverio.mobilecommunity.activity.WelcomeActivity;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.gcm.FcmListenerService;
import com.ralverio.mobilecommunity.preferences.AppSettingsPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Push: token registration, showing and cancelling notifications, opening their targets. */
public class PushTest extends AppTestBase {
    /**
     * Application context, set before each test in trackStartedActivities and used to build the
     * expected notification texts.
     */
    private Context app;

    @Test
    public void messageForSignedOutUserShowsNothing() {
        // Precondition: nothing in this test has signed in, so even a well-formed payload must
        // post no notification.
        assertFalse(CommunityCoreManager.INSTANCE.isSignedIn());
        // deliver takes alternating keys and values; loc-args and NPARAM carry JSON text as plain
        // string extras.
        deliver("NID", "62", "rnId", "r1", "loc-args", "[\"Racers\"]", "NPARAM", "{\"communityId\":\"1\"}");
        assertEquals(0, notifications().size());
    }

    @Test
    public void pushShowsNotificationWhoseTapOpensTheCommunityThroughWelcome() {
        SignIn.as("alice");
        // Creates a community with the user approved as a member, which puts an entry into the
        // user's server notification list; that entry's id becomes the push's rnId, so the tap can
        // mark it seen.
        String id = approvedMember("alice", "Star Racers");
        String rnId = firstNotificationId("alice");
        // The push must arrive while the app is in the background;
        // inFrontAPushReloadsTheNotificationsTab covers the foreground case, where nothing is
        // posted.
        toBackground();

        deliver("NID", "62", "rnId", rnId, "loc-args", "[\"Star Racers\"]", "NPARAM", "{\"communityId\":\"" + id + "\"}");
        waitFor("the notification", () -> notifications().size() == 1);
        // Notifications are looked up by rnId.hashCode(), the id every assertion in this class
        // expects the service to post under.
        Notification n = notifications().getNotification(rnId.hashCode());
        assertEquals(app.getString(R.string.msg_notification_community_request_approved_push, "Star Racers"),
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The content intent first opens WelcomeActivity, which starts the real target;
        // SignIn.nextStarted reads that forwarded start, so the profile is built from it.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), tap.getComponent().getClassName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, tap).setup().get();
        Intent target = SignIn.nextStarted(welcome);
        assertEquals(CommunityProfileActivity.class.getName(), target.getComponent().getClassName());
        CommunityProfileActivity profile = Robolectric.buildActivity(CommunityProfileActivity.class, target).setup().get();
        waitFor("the community shown", () -> "Star Racers".equals(
                ((TextView) profile.findViewById(R.id.tv_community_name)).getText().toString()));
        // the tap also marks the notification seen on the server
        waitFor("the notification seen", () -> Boolean.TRUE.equals(notificationsOf("alice").get(0).get("seenFlag")));
    }

    @Test
    public void eachKindHasItsTextAndTargetAndDeleteCancelsIt() {
        SignIn.as("alice");
        toBackground();
        // One NPARAM is shared by all three kinds, so each target can be checked against community
        // id c1 in assertShown.
        String param = "{\"communityId\":\"c1\",\"threadId\":\"t1\",\"msgId\":\"m1\"}";
        deliver("NID", "63", "rnId", "r63", "loc-args", "[\"bob\",\"Racers\"]", "NPARAM", param);
        deliver("NID", "66", "rnId", "r66", "loc-args", "[\"bob\",\"Racers\"]", "NPARAM", param);
        deliver("NID", "68", "rnId", "r68", "loc-args", "[\"bob\",\"Racers\"]", "NPARAM", param);
        waitFor("three notifications", () -> notifications().size() == 3);
        // Each kind's text is built from loc-args, and its welcome intent carries the target in
        // "argIntent"; MemberManagementActivity reads the community id under "communityId", the
        // others under "extra_key_community_id".
        assertShown("r63", app.getString(R.string.msg_notification_community_invited_push, "bob", "Racers"),
                CommunityProfileActivity.class, "extra_key_community_id");
        assertShown("r66", app.getString(R.string.msg_community_your_post_reply_push, "bob", "Racers"),
                ReplyListActivity.class, "extra_key_community_id");
        assertShown("r68", app.getString(R.string.msg_notification_community_join_request_push, "bob", "Racers"),
                MemberManagementActivity.class, "communityId");

        // A message with action "delete" cancels the notification posted for the same rnId,
        // leaving two of the three.
        deliver("action", "delete", "rnId", "r66");
        assertEquals(2, notifications().size());
        assertNull(notifications().getNotification("r66".hashCode()));

        // an unknown kind or a message without a kind shows nothing
        deliver("NID", "61", "rnId", "r61", "NPARAM", param);
        deliver("rnId", "r00", "NPARAM", param);
        // with previews off the text is a fixed one
        AppSettingsPreferences.getPrefs().putBoolean("showPreview", false);
        // The count of three after this call also proves that neither the unknown kind nor the
        // message without NID posted anything.
        deliver("NID", "64", "rnId", "r64", "loc-args", "[\"Racers\"]", "NPARAM", param);
        assertEquals(3, notifications().size());
        assertEquals(app.getString(R.string.msg_received_new_notification), notifications().getNotification("r64".hashCode())
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void inFrontAPushReloadsTheNotificationsTab() {
        // Pausing and stopping the welcome activity leaves the tab bar as the only started
        // activity, so the app stays in the foreground for the push.
        SignIn s = SignIn.as("alice");
        TabbarActivity tabs = s.tabbar();
        s.welcome.pause().stop();
        ((TabLayout) tabs.findViewById(R.id.tabbar_tabs)).getTabAt(2).select();
        // The tab selected above shows message_notification_empty while the user's list is empty.
        waitFor("the empty list", () -> shows(tabs.getWindow().getDecorView(), app.getString(R.string.message_notification_empty)));
        approvedMember("alice", "Star Racers");
        // The text the server stores for the new notification; the list loaded before it existed,
        // so it must not show it yet.
        String message = (String) notificationsOf("alice").get(0).get("message");
        assertFalse(shows(tabs.getWindow().getDecorView(), message));

        deliver("NID", "62", "rnId", firstNotificationId("alice"), "loc-args", "[\"Star Racers\"]",
                "NPARAM", "{\"communityId\":\"1\"}");
        waitFor("the new notification listed", () -> shows(tabs.getWindow().getDecorView(), message));
        // In the foreground the push reloads the tab instead of posting: the message appears in
        // the list and the notification manager stays empty.
        assertEquals(0, notifications().size());
    }

    // ---------------------------------------------------------------- helpers

    /** Activities started and not stopped, as the host sees them. */
    private final Set<Activity> started = new HashSet<>();

    @Before
    public void trackStartedActivities() throws ReflectiveOperationException {
        app = RuntimeEnvironment.getApplication();
        // A fresh install has the settings' defaults, written when AppSettingsPreferences loads (once per
        // JVM); Robolectric clears the preferences between the tests of this class, so they are written again.
        java.lang.reflect.Method defaults = AppSettingsPreferences.class.getDeclaredMethod("applyDefaults");
        defaults.setAccessible(true);
        defaults.invoke(AppSettingsPreferences.getPrefs());
        ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // The set holds an activity from onStart to onStop, which is the state toBackground
            // has to undo; the other callbacks are ignored.
            public void onActivityStarted(Activity a) { started.add(a); }
            public void onActivityStopped(Activity a) { started.remove(a); }
            public void onActivityCreated(Activity a, Bundle state) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle state) { }
            public void onActivityDestroyed(Activity a) { }
        });
    }

    /** The user leaves the app: the host stops every started activity. */
    private void toBackground() {
        // Iterates over a copy because each stop runs onActivityStopped, which removes the
        // activity from started while the loop runs.
        for (Activity a : new ArrayList<>(started)) {
            new Instrumentation().callActivityOnStop(a);
        }
        // Ties the bookkeeping to the app's own flag: if any activity stayed started, the push
        // would take the foreground path.
        assertFalse(ClientApplication.getInstance().isForeground());
    }

    /**
     * Checks the posted text, that the tap opens WelcomeActivity, and that the forwarded target
     * carries community c1 under communityKey.
     */
    private void assertShown(String rnId, String text, Class<?> target, String communityKey) {
        Notification n = notifications().getNotification(rnId.hashCode());
        assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), tap.getComponent().getClassName());
        Intent next = tap.getParcelableExtra("argIntent");
        assertEquals(target.getName(), next.getComponent().getClassName());
        assertEquals("c1", next.getStringExtra(communityKey));
    }

    /** bob's closed community "name", which user asked to join and bob let in; returns its id. */
    @SuppressWarnings("unchecked")
    static String approvedMember(String user, String name) {
        // The other account creates a closed community, the user asks to join, and the owner then
        // grants the member role to the user's online id.
        Map<String, Object> c = (Map<String, Object>) call("POST", "/admin/as/bob/community/v1/communities",
                "{\"name\":\"" + name + "\",\"type\":\"closed\"}");
        // String.valueOf turns the id into a String whether the JSON parsed it as a number or as
        // text.
        String id = String.valueOf(c.get("id"));
        call("POST", "/admin/as/" + user + "/community/v1/communities/" + id + "/members", "{}");
        call("PUT", "/admin/as/bob/community/v1/communities/" + id + "/members?role=member",
                "{\"onlineIds\":[\"" + user + "\"]}");
        return id;
    }

    @SuppressWarnings("unchecked")
    static java.util.List<Map<String, Object>> notificationsOf(String user) {
        // Jackson turns the answer into a Map whose "notifications" entry is a list of maps, hence
        // the unchecked casts.
        return (java.util.List<Map<String, Object>>) ((Map<String, Object>) call("GET",
                "/admin/as/" + user + "/notificationList/v1/users/" + user + "/notifications", null)).get("notifications");
    }

    static String firstNotificationId(String user) {
        // Throws IndexOutOfBoundsException when the user has no notifications yet, so callers
        // first create one, as approvedMember does.
        return String.valueOf(notificationsOf(user).get(0).get("notificationId"));
    }

    static boolean shows(View view, String text) {
        // Depth-first search over the view tree; a TextView counts only on an exact text match and
        // when isShown holds, meaning it and every ancestor are visible.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Delivers a push as the host does: the messaging service started with the message as extras. */
    static FcmListenerService deliver(String... data) {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        intent.putExtra("from", "sender");
        // Keys and values alternate, so an odd-length data array throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        ServiceController<FcmListenerService> service =
                Robolectric.buildService(FcmListenerService.class, intent).create().startCommand(0, 1);
        // The service stops itself when it has handled the message, so the assertions after
        // deliver see its result.
        waitFor("the message handled", () -> shadowOf(service.get()).isStoppedBySelf());
        return service.get();
    }

    /**
     * A new shadow is fetched on each call; it reads the live state of the application's
     * NotificationManager.
     */
    static org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> device(String user) {
        Map<String, Object> devices = (Map<String, Object>) call("GET", "/admin/push", null);
        Object d = devices.get(user);
        // A user the server has no device for yields an empty map, so callers can poll containsKey
        // and get before registration.
        return d == null ? new java.util.HashMap<>() : (Map<String, Object>) d;
    }

    /** A call to the stub server (its /admin hooks), answered as JSON (null when the answer is empty). */
    static Object call(String method, String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
            c.setRequestMethod(method);
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status of 300 or above fails the test with a message naming the method, path and
            // code.
            assertTrue(method + " " + path + " -> " + c.getResponseCode(), c.getResponseCode() < 300);
            // A 204 answer has no body, so null is returned without reading the stream.
            if (c.getResponseCode() == 204) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Reads until read returns -1; the 4096-byte buffer is never empty, so a zero
                // return cannot occur.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                // An empty body also yields null; otherwise Jackson maps objects to Map, arrays to
                // List and scalars to String, Number or Boolean.
                return out.size() == 0 ? null : new ObjectMapper().readValue(out.toByteArray(), Object.class);
            }
        } catch (IOException e) {
            // Wrapped unchecked so the helper can be called inside waitFor lambdas without
            // declaring IOException.
            throw new IllegalStateException(e);
        }
    }
}
