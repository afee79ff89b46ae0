/*
 * Drives the community profile screen as alice, against communities bob creates through the stub
 * server, and checks each membership change in two places: on the server through the role it
 * reports for alice, and on screen through the post button. Each test builds its community with
 * CommunitySteps, then signs in or opens the profile and waits for the screen to load. It pauses
 * before the menu tap and then waits until both the server and the view show the expected result.
 */
package com.ralverio.mobilecommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ralverio.mobilecommunity.activity.CommunityProfileActivity;
import com.ralverio.mobilecommunity.activity.PostMessageActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.Map;

/** Joining an open community, asking to join a closed one, and leaving, from the community profile. */
public class CommunityMembershipTest extends AppTestBase {
    @Before
    public void fresh() {
        // JUnit runs this ahead of every test method, so each test begins from the starting state
        // ProfileSteps.freshStart sets up.
        ProfileSteps.freshStart();
    }

    @SuppressWarnings("unchecked")
    static String role(String communityId, String user) {
        // Fetches the community as user sees it and reads its role field. The tests compare it
        // with "member", "pending" or "none" through equals on the literal, so a missing role
        // gives null and the condition simply stays false.
        return (String) CommunitySteps.community(user, communityId).get("role");
    }

    @Test
    public void joiningAnOpenCommunityMakesTheUserAMember() {
        String id = CommunitySteps.createCommunity("bob", "Racers", "open", "CUSA00001");
        SignIn.as("alice");
        CommunityProfileActivity profile = ProfileSteps.openAsDiscover(id, "Racers").get();
        // Waits until a shown text view contains this string resource, so the menu exists before
        // it is clicked.
        waitFor("the empty wall", () -> CommunitySteps.find(profile,
                profile.getString(R.string.b450_p003_social_settings_body_forchecking_3)) != null);
        // Sleeps 550 ms so the menu tap that follows clears the app's 500 ms guard between
        // accepted taps.
        CommunitySteps.pause();
        shadowOf(profile).clickMenuItem(R.id.menu_join_community);
        // The join is checked on the server first and then on screen, where the post button must
        // become visible for the new member.
        waitFor("alice a member on the server", () -> "member".equals(role(id, "alice")));
        waitFor("the post button for the new member", () -> profile.findViewById(R.id.fab_post).isShown());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void askingToJoinAClosedCommunitySendsARequestWithAMessage() {
        // A null titleId leaves the titleId field out of the create body entirely.
        String id = CommunitySteps.createCommunity("bob", "Secret Club", "closed", null);
        SignIn.as("alice");
        CommunityProfileActivity profile = ProfileSteps.openAsDiscover(id, "Secret Club").get();
        waitFor("the members-only row of the wall", () -> CommunitySteps.find(profile,
                profile.getString(R.string.members_only_message)) != null);
        CommunitySteps.pause();
        shadowOf(profile).clickMenuItem(R.id.menu_join_community);
        // In a closed community, the join item opens a message composer instead of joining, and
        // the test builds that composer from the intent the profile started.
        PostMessageActivity composer = ProfileSteps.composer(profile).get();
        assertTrue(ProfileSteps.write(composer, "let me in please", R.id.post_message_send_menu));
        ProfileSteps.finish(profile, composer);
        waitFor("alice's request on the server", () -> "pending".equals(role(id, "alice")));
        // bob, as owner, lists the pending requests. In this community alice's is the only one, so
        // index 0 is hers and must carry the text she typed.
        List<Map<String, Object>> pending = (List<Map<String, Object>>) CommunitySteps.call("bob", "GET",
                "communities/" + id + "/members?role=pending", null).get("members");
        assertEquals("let me in please", pending.get(0).get("message"));
    }

    @Test
    public void leavingACommunity() {
        String id = CommunitySteps.createCommunity("bob", "Racers", "open", "CUSA00001");
        // alice joins through the server with an empty body, so the profile opens with her already
        // a member.
        CommunitySteps.call("alice", "POST", "communities/" + id + "/members", "{}");
        CommunityProfileActivity profile = ProfileSteps.openFromMyCommunities("alice", "Racers").get();
        // The visible post button serves as the sign that the profile loaded for a member. The
        // test expects the same button to disappear after leaving.
        waitFor("the profile loaded", () -> profile.findViewById(R.id.fab_post).isShown());
        CommunitySteps.pause();
        shadowOf(profile).clickMenuItem(R.id.menu_leave_community);
        waitFor("alice no longer a member", () -> "none".equals(role(id, "alice")));
        waitFor("the post button gone", () -> !profile.findViewById(R.id.fab_post).isShown());
    }
}
