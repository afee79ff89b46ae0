/*
 * Drives a closed community's management screen as its owner. It covers the request and block-list
 * counts shown as preference summaries, the join-request list where Bob is accepted, and the block
 * list where Erin is unblocked from her profile sheet. open and back go in pairs: open stores the
 * started intent in CommunitySteps.lastStarted, and back hands the list's result to the management
 * screen under that intent. role answers every server-side check by searching the owner's member
 * lists.
 */
package com.ralverio.mobilecommunity;

import static com.ralverio.mobilecommunity.CommunitySteps.call;
import static com.ralverio.mobilecommunity.CommunitySteps.find;
import static com.ralverio.mobilecommunity.CommunitySteps.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.ralverio.mobilecommunity.activity.CommunityManagementActivity;
import com.ralverio.mobilecommunity.activity.MemberManagementActivity;
import com.ralverio.mobilecommunity.fragment.CommunityManagementPreferenceFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

/** Join requests and the block list of a community, from its management screen. */
public class MemberManagementTest extends AppTestBase {

    @Test
    public void ownerAcceptsAJoinRequestAndUnblocksAUser() {
        String id = CommunitySteps.createCommunity("alice", "Racers", "closed", null);
        call("bob", "POST", "communities/" + id + "/members", "{\"message\":\"let me in\"}");
        call("dave", "POST", "communities/" + id + "/members", "{}");
        call("erin", "POST", "communities/" + id + "/members", "{}");
        // Erin's request is turned into a ban before sign-in, so the expected counts are two
        // requests (Bob and Dave) and one blocked user.
        call("alice", "PUT", "communities/" + id + "/members?role=banned", "{\"onlineIds\":[\"erin\"]}");
        SignIn.as("alice");
        CommunityManagementActivity manage = CommunitySteps.openManagement(id);
        CommunityManagementPreferenceFragment prefs = (CommunityManagementPreferenceFragment)
                manage.getSupportFragmentManager().findFragmentById(R.id.container);
        // the counts
        waitFor("2 requests", () -> "2".equals(String.valueOf(prefs.findPreference("membership_request").getSummary())));
        waitFor("1 blocked", () -> "1".equals(String.valueOf(prefs.findPreference("block_list").getSummary())));

        // requests: both listed, Bob accepted
        MemberManagementActivity requests = open(manage, prefs, "membership_request");
        waitFor("the requests", () -> find(requests, "Bob Baker") != null && find(requests, "Dave Diaz") != null);
        View bobRow = find(requests, "Bob Baker");
        // The name is found as a text view inside the row; climbing its parents until one holds an
        // accept button reaches Bob's row rather than Dave's.
        while (bobRow.findViewById(R.id.btn_accept) == null) {
            bobRow = (View) bobRow.getParent();
        }
        View accept = bobRow.findViewById(R.id.btn_accept);
        tap(accept);
        // Polling ends when a row shows the accepted label; the server roles are then checked
        // directly.
        waitFor("Bob marked accepted", () -> {
            CommunitySteps.debounce();
            return find(requests, requests.getString(R.string.membership_accepted)) != null;
        });
        assertEquals("member", role(id, "bob"));
        assertEquals("pending", role(id, "dave"));
        back(manage, requests);
        // Once back has delivered the list's result, the request count is expected to drop from 2
        // to 1.
        waitFor("1 request left", () -> "1".equals(String.valueOf(prefs.findPreference("membership_request").getSummary())));

        // block list: Erin listed, her sheet unblocks her
        MemberManagementActivity blocked = open(manage, prefs, "block_list");
        waitFor("the block list", () -> find(blocked, "Erin Evans") != null);
        tap(find(blocked, "Erin Evans"));
        waitFor("Erin's sheet", () -> blocked.findViewById(R.id.mini_profile_action_block_unblock_user) != null
                && blocked.findViewById(R.id.mini_profile_action_block_unblock_user).isShown());
        tap(blocked.findViewById(R.id.mini_profile_action_block_unblock_user));
        waitFor("Erin off the list", () -> {
            CommunitySteps.debounce();
            return find(blocked, "Erin Evans") == null;
        });
        assertEquals("none", role(id, "erin"));
        back(manage, blocked);
        // With nobody blocked the summary is the empty string, not "0".
        waitFor("none blocked", () -> "".equals(String.valueOf(prefs.findPreference("block_list").getSummary())));
    }

    private static MemberManagementActivity open(Activity manage, CommunityManagementPreferenceFragment prefs, String key) {
        // The preference starts the list for a result, and the shadow only records the start, so
        // the activity is built by hand from the captured intent, which back needs later.
        CommunitySteps.pause();
        prefs.findPreference(key).performClick();
        CommunitySteps.lastStarted = shadowOf(manage).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MemberManagementActivity.class, CommunitySteps.lastStarted).setup().get();
    }

    /** Up from the list, its result handed back to the management screen. */
    private static void back(Activity manage, MemberManagementActivity list) {
        CommunitySteps.pause();
        // Up must finish the list with RESULT_OK before that result is passed back to the
        // management screen.
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        CommunitySteps.returnResult(manage, CommunitySteps.lastStarted, list);
    }

    /** user's role in the community, as the owner's member lists show it ("none" when in none). */
    @SuppressWarnings("unchecked")
    static String role(String id, String user) {
        // The four role filters are queried in turn, the first covering owner, moderator and
        // member in one request. The first entry that matches the user gives the role: a banned
        // user, for example, is found on the fourth query and yields "banned". Every call runs as
        // alice, so these lists must be ones she can read.
        for (String role : new String[] {"owner,moderator,member", "pending", "invitedpending", "banned"}) {
            List<Map<String, Object>> members = (List<Map<String, Object>>) call("alice", "GET",
                    "communities/" + id + "/members?limit=100&role=" + role, null).get("members");
            for (Map<String, Object> m : members) {
                if (user.equals(m.get("onlineId"))) {
                    return (String) m.get("role");
                }
            }
        }
        return "none";
    }
}
