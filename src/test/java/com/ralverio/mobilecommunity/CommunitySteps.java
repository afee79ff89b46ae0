package com.ralverio.mobilecommunity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Steps the community tests share: calls to the stub server as a given user (its /admin/as hook,
 * which plays another user's app), finding shown views by text, and taps spaced past the app's
 * ClickGuard (500 ms between accepted taps).
 */
final class CommunitySteps {
    private CommunitySteps() {
    }

    /** A REST call of user to the community host; returns the JSON answer (null when empty). */
    static Map<String, Object> call(String user, String method, String path, String body) {
        return request("admin/as/" + user + "/community/v1/" + path, method, body);
    }

    /** A call to the stub server at path (under its root); returns the JSON answer (null when empty). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> request(String path, String method, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/" + path).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
                in.close();
            }
            return bytes.size() == 0 ? null : new ObjectMapper().readValue(bytes.toByteArray(), Map.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates a community as user through the server (as that user's app would) and returns its id. */
    static String createCommunity(String user, String name, String type, String titleId) {
        return (String) call(user, "POST", "communities?action=create", "{\"name\":\"" + name + "\",\"type\":\"" + type
                + "\"" + (titleId == null ? "" : ",\"titleId\":\"" + titleId + "\"") + "}").get("id");
    }

    /** The community as user sees it on the server. */
    static Map<String, Object> community(String user, String id) {
        return call(user, "GET", "communities/" + id, null);
    }

    /** The names of the communities user has joined, as the server lists them. */
    @SuppressWarnings("unchecked")
    static List<Object> joinedNames(String user) {
        List<Map<String, Object>> list = (List<Map<String, Object>>) call(user, "GET", "communities?limit=100", null)
                .get("communities");
        return list.stream().map(c -> c.get("name")).collect(java.util.stream.Collectors.toList());
    }

    /** The create entry's icon in the Discover games row that shows the view gameName. */
    static View createEntryOf(View gameName) {
        for (View row = gameName; row.getParent() instanceof View; row = (View) row.getParent()) {
            View entry = findShown(row, R.id.create_message);
            if (entry != null) {
                return ((View) entry.getParent()).findViewById(R.id.iv_community_icon);
            }
        }
        throw new AssertionError("no create entry near " + gameName);
    }

    /** The first shown view with the id under v (a list holds one per row), or null. */
    static View findShown(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findShown(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens a game's communities screen as Discover's "All" does and picks its create menu entry;
     * returns the intent it started CreateCommunityActivity with.
     */
    static Intent openCreateFromGame(String titleId, String name) {
        com.ralverio.mobilecommunity.core.dao.Titles.Title title = new com.ralverio.mobilecommunity.core.dao.Titles.Title();
        title.setTitleId(titleId);
        title.setName(name);
        Intent intent = com.ralverio.mobilecommunity.activity.CommunityRelatedGameActivityAutoBundle.createIntentBuilder(title)
                .build(org.robolectric.RuntimeEnvironment.getApplication());
        Activity related = org.robolectric.Robolectric.buildActivity(
                com.ralverio.mobilecommunity.activity.CommunityRelatedGameActivity.class, intent).setup().get();
        pause();
        shadowOf(related).clickMenuItem(R.id.menu_iten_community_create);
        return shadowOf(related).getNextStartedActivityForResult().intent;
    }

    /**
     * Opens the community's profile as My communities does, waits for it to load and picks
     * "Manage" from its menu; returns the management screen that starts.
     */
    static com.ralverio.mobilecommunity.activity.CommunityManagementActivity openManagement(String communityId) {
        Intent intent = com.ralverio.mobilecommunity.activity.CommunityProfileActivityAutoBundle
                .createIntentBuilder(communityId, "CommunityListFragment").build(org.robolectric.RuntimeEnvironment.getApplication());
        com.ralverio.mobilecommunity.activity.CommunityProfileActivity profile = org.robolectric.Robolectric
                .buildActivity(com.ralverio.mobilecommunity.activity.CommunityProfileActivity.class, intent).setup().get();
        String name = (String) community(com.ralverio.mobilecommunity.core.CommunityCoreManager.INSTANCE.getOnlineId(),
                communityId).get("name");
        AppTestBase.waitFor("the profile loaded", () -> find(profile, name) != null);
        pause();
        shadowOf(profile).clickMenuItem(R.id.menu_manage_community);
        lastStarted = shadowOf(profile).getNextStartedActivityForResult().intent;
        return org.robolectric.Robolectric.buildActivity(
                com.ralverio.mobilecommunity.activity.CommunityManagementActivity.class, lastStarted).setup().get();
    }

    /** The intent of the last screen a step started. */
    static Intent lastStarted;

    /** Taps a management item that opens the text composer (name, description) and builds it. */
    static com.ralverio.mobilecommunity.activity.PostMessageActivity compose(Activity manage,
            android.support.v7.preference.PreferenceFragmentCompat prefs, String key) {
        pause();
        prefs.findPreference(key).performClick();
        lastStarted = shadowOf(manage).getNextStartedActivityForResult().intent;
        return org.robolectric.Robolectric.buildActivity(com.ralverio.mobilecommunity.activity.PostMessageActivity.class,
                lastStarted).setup().get();
    }

    /** Lets the looper's clock pass the app's input debounce (700 ms), so what waits on it runs. */
    static void debounce() {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(800, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Lets the composer's checks run, taps Save, and hands its result back to the caller. */
    static void save(Activity caller, Activity composer) {
        debounce();
        long until = System.currentTimeMillis() + 1500;
        AppTestBase.waitFor("the text checked", () -> System.currentTimeMillis() > until);
        shadowOf(composer).clickMenuItem(R.id.post_message_save_menu);
        AppTestBase.waitFor("the composer done", composer::isFinishing);
        returnResult(caller, lastStarted, composer);
    }

    /** The shown TextView whose text contains text, or null. */
    static TextView find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /** Clicks the view or the nearest parent that takes clicks, after ClickGuard's interval. */
    static void tap(View v) {
        pause();
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Waits out ClickGuard's 500 ms so the next tap counts. */
    static void pause() {
        try {
            Thread.sleep(550);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until activity starts another activity and returns its intent. */
    static Intent started(Activity activity) {
        return SignIn.nextStarted(activity);
    }

    /** Waits until activity starts the screen of class wanted (passing by others) and returns its intent. */
    static Intent started(Activity activity, Class<?> wanted) {
        Intent next;
        do {
            next = SignIn.nextStarted(activity);
        } while (!next.getComponent().getClassName().equals(wanted.getName()));
        return next;
    }

    /** Hands the result that finished activity set back to the screen that started it. */
    static void returnResult(Activity caller, Intent startIntent, Activity finished) {
        shadowOf(caller).receiveResult(startIntent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }
}
