/*
 * Tests the now-playing and members tabs of a community alice owns, with bob and dave joined
 * through the server before each test. Game sessions are injected through the stub server's admin
 * session hook. Member actions go through the member sheet and then ConfirmationActivity, whose
 * result the test hands back to the profile by hand. Server-side roles are read back as alice
 * through MemberSheetRoles, while on-screen state is found by visible text.
 */
package com.ralverio.mobilecommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ralverio.mobilecommunity.activity.CommunityProfileActivity;
import com.ralverio.mobilecommunity.activity.ConfirmationActivity;
import com.ralverio.mobilecommunity.activity.SessionDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;

/** The now-playing and members tabs of a community profile, and the member sheet an owner acts from. */
public class CommunityTabsTest extends AppTestBase {
    /**
     * The community that seed creates; every test and helper below reads it.
     */
    private String id;

    @Before
    public void seed() {
        ProfileSteps.freshStart();
        // alice owns the community, and bob and dave join with empty bodies, so the members tab
        // holds three people.
        id = CommunitySteps.createCommunity("alice", "Racers", "open", "CUSA00001");
        CommunitySteps.call("bob", "POST", "communities/" + id + "/members", "{}");
        CommunitySteps.call("dave", "POST", "communities/" + id + "/members", "{}");
    }

    /** A console starts a game session in the community (the stub server's /admin/session hook). */
    private void startSession(String json) throws Exception {
        // Posts to the running test server's base address rather than a fixed host, with the
        // community id in the path.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBase() + "/admin/session/" + id).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // The hook is expected to answer 204 with no body; any other status fails the test here,
        // before the screen is opened.
        assertEquals(204, c.getResponseCode());
    }

    private CommunityProfileActivity openTab(String tab) {
        CommunityProfileActivity profile = ProfileSteps.openFromMyCommunities("alice", "Racers").get();
        // The tab is found by its shown label and tapped, which climbs to the nearest parent with
        // a click listener.
        CommunitySteps.tap(CommunitySteps.find(profile, tab));
        return profile;
    }

    @Test
    public void nowPlayingListsSessionsAndOpensOne() throws Exception {
        // The session's creation timestamp is five minutes before now, which is why the timer
        // check below looks for a 5 in the elapsed time.
        startSession("{\"sessionId\":\"s1\",\"sessionName\":\"Friday race\",\"titleId\":\"CUSA00001\","
                + "\"titleName\":\"Star Racer\",\"creatorOnlineId\":\"bob\",\"type\":\"party\",\"bindType\":\"create\","
                + "\"privacy\":\"public\",\"maxUsers\":4,\"memberCount\":1,\"platforms\":[\"PS4\"],"
                + "\"creationTimestamp\":\"" + Instant.now().minusSeconds(300) + "\",\"members\":[{\"onlineId\":\"bob\","
                + "\"firstName\":\"Bob\",\"lastName\":\"Baker\",\"role\":\"member\"}]}");
        CommunityProfileActivity profile = openTab(RuntimeStrings.get(R.string.community_tab_now_playing));
        waitFor("the session in the list", () -> CommunitySteps.find(profile, "Friday race") != null);
        CommunitySteps.tap(CommunitySteps.find(profile, "Friday race"));
        // The predicate accepts only an intent whose component is SessionDetailActivity; the null
        // check rejects intents with no component.
        Intent intent = ProfileSteps.forResult(profile, i -> i.getComponent() != null
                && SessionDetailActivity.class.getName().equals(i.getComponent().getClassName()));
        SessionDetailActivity detail = Robolectric.buildActivity(SessionDetailActivity.class, intent).setup().get();
        waitFor("the session's member", () -> CommunitySteps.find(detail, "Bob Baker") != null);
        // Uses contains("5"), so any timer text holding that digit passes.
        waitFor("the timer running", () -> ((TextView) detail.findViewById(R.id.session_time)).getText().toString().contains("5"));
    }

    @Test
    public void theMembersTabListsTheMembers() {
        CommunityProfileActivity profile = openTab(RuntimeStrings.get(R.string.community_tab_members));
        // All three members must be shown at once, including alice, the owner.
        waitFor("the members", () -> CommunitySteps.find(profile, "Bob Baker") != null
                && CommunitySteps.find(profile, "Dave Diaz") != null && CommunitySteps.find(profile, "Alice Archer") != null);
    }

    private void openSheetOf(CommunityProfileActivity profile, String name) {
        waitFor(name + " in the members", () -> CommunitySteps.find(profile, name) != null);
        CommunitySteps.tap(CommunitySteps.find(profile, name));
        // The sheet's action is looked up on the profile, and it must exist and be enabled before
        // the header name is read.
        waitFor("the profile in the sheet", () -> profile.findViewById(R.id.mini_profile_action_promotion_and_block) != null
                && profile.findViewById(R.id.mini_profile_action_promotion_and_block).isEnabled());
        // Checks the sheet shows the member that was tapped before any action is taken.
        assertEquals(name, ((TextView) profile.findViewById(R.id.header_text_display_name)).getText().toString());
        CommunitySteps.tap(profile.findViewById(R.id.mini_profile_action_promotion_and_block));
    }

    @Test
    public void theOwnerPromotesAndDemotesAMemberFromTheSheet() {
        CommunityProfileActivity profile = openTab(RuntimeStrings.get(R.string.community_tab_members));
        openSheetOf(profile, "Bob Baker");
        ProfileSteps.pickInSheet(profile.getString(R.string.action_make_moderator));
        // Here the server role is checked before ProfileSteps.confirm runs, whereas in the removal
        // paths below confirm(profile) comes first.
        waitFor("bob a moderator", () -> "moderator".equals(MemberSheetRoles.of(id, "bob")));
        ProfileSteps.confirm();
        // rowOf climbs to bob's list row so that only his account_role label is checked.
        waitFor("bob's moderator label in the list", () -> rowOf(profile, "Bob Baker").findViewById(R.id.account_role).isShown());
        openSheetOf(profile, "Bob Baker");
        ProfileSteps.pickInSheet(profile.getString(R.string.action_make_member));
        waitFor("bob a member again", () -> "member".equals(MemberSheetRoles.of(id, "bob")));
    }

    @Test
    public void theOwnerKicksAndBansFromTheSheet() {
        CommunityProfileActivity profile = openTab(RuntimeStrings.get(R.string.community_tab_members));
        openSheetOf(profile, "Bob Baker");
        ProfileSteps.pickInSheet(profile.getString(R.string.action_remove_member));
        // Removal goes through ConfirmationActivity, so its result is handed back before the role
        // is checked.
        confirm(profile);
        waitFor("bob out", () -> "none".equals(MemberSheetRoles.of(id, "bob")));
        waitFor("bob gone from the list", () -> CommunitySteps.find(profile, "Bob Baker") == null);
        openSheetOf(profile, "Dave Diaz");
        ProfileSteps.pickInSheet(profile.getString(R.string.action_block_member));
        confirm(profile);
        waitFor("dave banned", () -> "banned".equals(MemberSheetRoles.of(id, "dave")));
        // Once banned, dave's joined list, as the server returns it, must not include the
        // community.
        assertFalse(CommunitySteps.joinedNames("dave").contains("Racers"));
    }

    private static android.view.View rowOf(CommunityProfileActivity profile, String name) {
        // find returns null when the name is not shown, and the loop then throws
        // NullPointerException on its first getParent.
        android.view.View row = CommunitySteps.find(profile, name);
        // Stops at the direct child of the RecyclerView, which is the list row for that name.
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (android.view.View) row.getParent();
        }
        return row;
    }

    /** Confirms in the ConfirmationActivity the sheet started and hands its result back. */
    private static void confirm(CommunityProfileActivity profile) {
        // Builds the confirmation from the intent the sheet started, taps its action button, and
        // waits for it to finish. It then passes its result code and data to the profile through
        // receiveResult.
        Intent intent = ProfileSteps.forResult(profile, i -> i.getComponent() != null
                && ConfirmationActivity.class.getName().equals(i.getComponent().getClassName()));
        ConfirmationActivity confirmation = Robolectric.buildActivity(ConfirmationActivity.class, intent).setup().get();
        CommunitySteps.tap(confirmation.findViewById(R.id.action_button));
        waitFor("the confirmation done", confirmation::isFinishing);
        shadowOf(profile).receiveResult(intent, shadowOf(confirmation).getResultCode(), shadowOf(confirmation).getResultIntent());
    }

    /** Roles as the server holds them (as the owner sees them). */
    static final class MemberSheetRoles {
        /**
         * Lists owners, moderators, members and banned users as alice. A user in none of these,
         * such as one who was removed, yields "none".
         */
        static String of(String communityId, String user) {
            java.util.List<?> all = (java.util.List<?>) CommunitySteps.call("alice", "GET", "communities/" + communityId
                    + "/members?role=owner,moderator,member,banned", null).get("members");
            for (Object m : all) {
                if (user.equals(((java.util.Map<?, ?>) m).get("onlineId"))) {
                    return (String) ((java.util.Map<?, ?>) m).get("role");
                }
            }
            return "none";
        }
    }

    static final class RuntimeStrings {
        static String get(int id) {
            // Resolves a string resource through the Robolectric application, which gives the same
            // text the screens show for tab labels.
            return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
        }
    }
}
