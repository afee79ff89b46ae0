/*
 * Checks the settings screens reached from the tab bar's menu. Each test signs in and opens
 * ApplicationSettingActivity through openSettings. It then steps into sub-screens with open or
 * openCommunityRow, which take the intent the previous screen started and build the next activity
 * from it. Server state is seeded and read back through the /admin hooks via call, which wraps
 * PushTest.call and turns empty answers into empty maps. Posting to /admin/fail makes matching
 * requests answer with an error, so the tests can check that switches and stored values are turned
 * back; preferenceFragment finds a screen's PreferenceFragmentCompat so its SwitchPreference items
 * can be clicked directly.
 */
package com.ralverio.mobilecommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v14.preference.SwitchPreference;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralverio.mobilecommunity.activity.AppDataCollectionSettingActivity;
import com.ralverio.mobilecommunity.activity.ApplicationAboutActivity;
import com.ralverio.mobilecommunity.activity.ApplicationNotificationSettingsActivity;
import com.ralverio.mobilecommunity.activity.ApplicationSettingActivity;
import com.ralverio.mobilecommunity.activity.CommunityNotificationSettingActivity;
import com.ralverio.mobilecommunity.activity.ShowLicenceActivity;
import com.ralverio.mobilecommunity.preferences.AppSettingsPreferences;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** App settings, notification settings, per-community settings, About and support. */
public class SettingsTest extends AppTestBase {

    @Test
    public void settingsOfTheTabsShowTheProfileAndTheCommunitiesWithTheirNotifications() {
        createCommunity("alice", "Racers");
        ApplicationSettingActivity settings = openSettings(SignIn.as("alice"));
        waitFor("the community row", () -> text(settings, R.id.setting_community_name).equals("Racers"));
        // A freshly created community has both kinds on, so the row lists new posts and replies
        // joined by ", ".
        assertEquals(settings.getString(R.string.new_post_notification) + ", " + settings.getString(R.string.notification_kind_replies),
                text(settings, R.id.setting_notification));
        CollapsingToolbarLayout header = settings.findViewById(R.id.toolbar_layout);
        // The header's title is the signed-in user's display name, which loads after the screen
        // opens, hence the wait.
        waitFor("the profile", () -> "Alice Archer".equals(String.valueOf(header.getTitle())));
        // the name and the online id start beside the avatar, not under it
        android.view.View avatar = settings.findViewById(R.id.thumb_nai_limage_view);
        // The expanded title must start at or past the avatar's right edge, that is its x plus its
        // width.
        assertTrue(header.getExpandedTitleMarginStart() >= avatar.getX() + avatar.getWidth());
        assertTrue(settings.findViewById(R.id.sub_title_text_view).getX() >= avatar.getX() + avatar.getWidth());
    }

    @Test
    public void failedPushUpdateTurnsTheSwitchAndTheStoredValueBack() {
        // The app writes its setting defaults once per process; the run clears the stored settings
        // between tests, so this test starts from the default as a fresh install does.
        AppSettingsPreferences.getPrefs().putBoolean("pushNotifications", true);
        ApplicationSettingActivity settings = openSettings(SignIn.as("alice"));
        // The failure rule set below matches PUT requests, so the registration's own server writes
        // are allowed to finish first.
        waitForPushRegistration("alice");
        ApplicationNotificationSettingsActivity screen = open(settings, R.id.setting_notification_entry,
                ApplicationNotificationSettingsActivity.class);
        SwitchPreference push = (SwitchPreference) preferenceFragment(screen).findPreference("pushNotifications");
        waitFor("the push preference", push::isChecked);
        // From here on the server answers 500 to requests matching "PUT /".
        call("POST", "/admin/fail", "{\"match\":\"PUT /\",\"status\":500}");
        push.performClick();
        // The click turns the switch off at once; only after the server's 500 does the screen turn
        // it back on.
        assertFalse(push.isChecked());
        waitFor("the switch back on", push::isChecked);
        assertTrue(AppSettingsPreferences.getPrefs().getBoolean("pushNotifications"));
        Object off = PushTest.device("alice").get("notReceived");
        // notReceived stays unset or an empty list: the failed request left the server's push
        // record unchanged.
        assertTrue(String.valueOf(off), off == null || off.toString().equals("[]"));
    }

    @Test
    public void communityNotificationSettingsReadAndWriteTheServer() {
        String id = createCommunity("alice", "Racers");
        // Wall notifications are turned off on the server before sign-in, so the row lists only
        // replies.
        call("POST", "/admin/as/alice/community/v1/communities/" + id + "/preferences", "{\"wallNotification\":false}");
        ApplicationSettingActivity settings = openSettings(SignIn.as("alice"));
        waitFor("the community row", () -> text(settings, R.id.setting_community_name).equals("Racers"));
        assertEquals(settings.getString(R.string.notification_kind_replies), text(settings, R.id.setting_notification));

        // openCommunityRow climbs from the name text to the RecyclerView's direct child, the row
        // that takes the tap.
        Intent intent = openCommunityRow(settings);
        ActivityController<CommunityNotificationSettingActivity> screen =
                Robolectric.buildActivity(CommunityNotificationSettingActivity.class, intent).setup();
        SwitchPreference wall = (SwitchPreference) preferenceFragment(screen.get()).findPreference("notification_new_post");
        assertFalse(wall.isChecked());
        wall.performClick();
        // The click turns the switch on; the wait polls until the server stores wallNotification
        // as true.
        waitFor("wall notification on on the server", () -> Boolean.TRUE.equals(preferences(id).get("wallNotification")));

        // Back in the list, the row shows what was chosen.
        screen.pause().stop();
        // The result is handed back to settings by hand, with the result code and intent the
        // screen set, and the row is rebuilt from them.
        shadowOf(settings).receiveResult(intent, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
        waitFor("the row's new text", () -> text(settings, R.id.setting_notification)
                .equals(settings.getString(R.string.new_post_notification) + ", " + settings.getString(R.string.notification_kind_replies)));

        // Opened again, the screen reads the server's values.
        call("POST", "/admin/as/alice/community/v1/communities/" + id + "/preferences", "{\"repliesNotification\":false}");
        // The intent is reused without this extra, so the new screen's switches must match the
        // server values: replies off as just seeded, new posts on from the earlier click.
        intent.removeExtra("extra_key_is_initialValue_available");
        CommunityNotificationSettingActivity again = Robolectric.buildActivity(CommunityNotificationSettingActivity.class, intent).setup().get();
        SwitchPreference replies = (SwitchPreference) preferenceFragment(again).findPreference("notification_reply_post");
        // The fragment's view turns visible once the server's values are loaded, so the switches
        // are read only after that.
        waitFor("the server's values", () -> preferenceFragment(again).getView().getVisibility() == View.VISIBLE);
        assertFalse(replies.isChecked());
        assertTrue(((SwitchPreference) preferenceFragment(again).findPreference("notification_new_post")).isChecked());
    }

    @Test
    public void failedCommunityUpdateTurnsTheSwitchBack() {
        String id = createCommunity("alice", "Racers");
        ApplicationSettingActivity settings = openSettings(SignIn.as("alice"));
        waitFor("the community row", () -> text(settings, R.id.setting_community_name).equals("Racers"));
        CommunityNotificationSettingActivity screen = Robolectric.buildActivity(CommunityNotificationSettingActivity.class,
                openCommunityRow(settings)).setup().get();
        SwitchPreference newPosts = (SwitchPreference) preferenceFragment(screen).findPreference("notification_new_post");
        SwitchPreference replies = (SwitchPreference) preferenceFragment(screen).findPreference("notification_reply_post");
        newPosts.performClick();
        // The first change succeeds, so the server stores wallNotification as false before any
        // failure rule exists.
        waitFor("new posts off on the server", () -> Boolean.FALSE.equals(preferences(id).get("wallNotification")));
        // From here on the server answers 500 to requests matching /preferences.
        call("POST", "/admin/fail", "{\"match\":\"/preferences\",\"status\":500}");
        replies.performClick();
        assertFalse(replies.isChecked());
        waitFor("the switch back on", replies::isChecked);
        assertEquals(true, preferences(id).get("repliesNotification"));
        // With a default of false, this passes only when the result intent carries the extra set
        // to true.
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("extra_key_is_newReply_notify", false));
        // the change saved before the failure stays
        assertFalse(newPosts.isChecked());
        // With a default of true, this passes only when the extra is present and false.
        assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra("extra_key_is_newPost_notify", true));
    }

    @Test
    public void aboutShowsTheVersionAndLicencesAndSupportAndDataCollectionOpen() {
        ApplicationSettingActivity settings = openSettings(SignIn.as("alice"));
        ApplicationAboutActivity about = open(settings, R.id.setting_about, ApplicationAboutActivity.class);
        assertEquals("1.0.0", text(about, R.id.login_message_app_version));
        ShowLicenceActivity licences = open(about, R.id.link_intellectual_property_rights, ShowLicenceActivity.class);
        // Licence text longer than 100 characters shows that its content was loaded, not just an
        // empty view.
        waitFor("the licence text", () -> text(licences, R.id.licence_text).length() > 100);

        SignIn.tap(settings.findViewById(R.id.setting_support));
        // Support opens as a custom tab: a VIEW intent for support_url carrying the customtabs
        // session extra.
        Intent tab = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(settings.getString(R.string.support_url), tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));

        // The level chosen on the welcome screen is offered for change, and shown as chosen.
        AppDataCollectionSettingActivity consent = open(settings, R.id.setting_data_collection,
                AppDataCollectionSettingActivity.class);
        assertTrue(((RadioButton) consent.findViewById(R.id.data_collection_additional_data)).isChecked());
    }

    // ------------------------------------------------------------------ helpers

    private static Intent openCommunityRow(ApplicationSettingActivity settings) {
        View row = settings.findViewById(R.id.setting_community_name);
        // Climbs parents until the RecyclerView; if the name is not inside one, the cast fails
        // once the root's parent is not a View.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        SignIn.tap(row);
        Intent intent = SignIn.nextStarted(settings);
        assertEquals(CommunityNotificationSettingActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static ApplicationSettingActivity openSettings(SignIn s) {
        Activity tabbar = s.tabbar();
        SignIn.passTapGuard();
        shadowOf(tabbar).clickMenuItem(R.id.menu_settings);
        Intent intent = SignIn.nextStarted(tabbar);
        assertEquals(ApplicationSettingActivity.class.getName(), intent.getComponent().getClassName());
        ApplicationSettingActivity settings = Robolectric.buildActivity(ApplicationSettingActivity.class, intent).setup().get();
        // The list fills after the screen opens; either entry being present means its rows have
        // been built.
        waitFor("the settings list", () -> settings.findViewById(R.id.setting_about) != null
                || settings.findViewById(R.id.setting_notification_entry) != null);
        return settings;
    }

    static <T extends Activity> T open(Activity from, int entry, Class<T> type) {
        // Waits for the entry to appear, taps it, checks that the started intent names type, and
        // builds that activity from it.
        waitFor("the entry", () -> from.findViewById(entry) != null);
        SignIn.tap(from.findViewById(entry));
        Intent intent = SignIn.nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The sign-in registers for push and sets the user's preference on the server, on its own thread. */
    static void waitForPushRegistration(String user) {
        // notReceived shows up in the server's device record only once the registration has set
        // the user's preference.
        waitFor("the push registration", () -> PushTest.device(user).containsKey("notReceived"));
    }

    static PreferenceFragmentCompat preferenceFragment(AppCompatActivity activity) {
        // Returns the first PreferenceFragmentCompat among the support fragments; a screen without
        // one fails the test with an AssertionError.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PreferenceFragmentCompat) {
                return (PreferenceFragmentCompat) f;
            }
        }
        throw new AssertionError("no preference screen in " + activity);
    }

    private static String text(Activity a, int id) {
        View v = a.findViewById(id);
        // A missing view or one that is not a TextView gives "", so the waits can compare texts
        // without a null check.
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    private static Map<String, Object> preferences(String communityId) {
        // The preferences are always read as the alice account, which every test here signs in as.
        return call("GET", "/admin/as/alice/community/v1/communities/" + communityId + "/preferences", null);
    }

    private static String createCommunity(String user, String name) {
        // Creates an open community and returns the id from the answer, cast to String, so the
        // server must send it as a JSON string.
        return (String) call("POST", "/admin/as/" + user + "/community/v1/communities",
                "{\"name\":\"" + name + "\",\"type\":\"open\",\"titleId\":\"CUSA00001\"}").get("id");
    }

    /** PushTest's call, answered as a map (empty when the answer is empty). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> call(String method, String path, String json) {
        Object answer = PushTest.call(method, path, json);
        // An empty answer gives an empty map, so get and containsKey can be called without a null
        // check.
        return answer == null ? new java.util.HashMap<>() : (Map<String, Object>) answer;
    }
}
