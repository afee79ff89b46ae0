/*
 * Signs in as the owner of an open community that two users have joined, then drives
 * ConfirmationActivity twice: once to ban one member and once to kick the other. Each time it taps
 * the action button, waits for the screen to finish with RESULT_OK, and reads the member's role
 * back from the server through MemberManagementTest.role. confirm builds the intent extras the
 * member sheet sends, including the avatar URL that avatarOf looks up in the owner's member list.
 */
package com.ralverio.mobilecommunity;

import static com.ralverio.mobilecommunity.CommunitySteps.call;
import static com.ralverio.mobilecommunity.CommunitySteps.tap;
import static com.ralverio.mobilecommunity.MemberManagementTest.role;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ralverio.mobilecommunity.activity.ConfirmationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Ban and kick through ConfirmationActivity, opened as the member sheet opens it. */
public class MemberBanKickTest extends AppTestBase {

    @Test
    public void ownerBansOneMemberAndKicksAnother() {
        String id = CommunitySteps.createCommunity("alice", "Racers", "open", null);
        call("bob", "POST", "communities/" + id + "/members", "{}");
        call("dave", "POST", "communities/" + id + "/members", "{}");
        SignIn.as("alice");

        // Type 0 must label the button with the ban string and show the display name passed in,
        // not the online id.
        ConfirmationActivity ban = confirm(id, "bob", "Bob Baker", 0);
        assertEquals("Bob Baker", ((TextView) ban.findViewById(R.id.name)).getText().toString());
        assertEquals(ban.getString(R.string.member_ban), ((TextView) ban.findViewById(R.id.action_button)).getText().toString());
        tap(ban.findViewById(R.id.action_button));
        // Waiting for the screen to finish before reading the role keeps the check from racing the
        // ban request.
        waitFor("the ban done", ban::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ban).getResultCode());
        assertEquals("banned", role(id, "bob"));

        ConfirmationActivity kick = confirm(id, "dave", "Dave Diaz", 1);
        tap(kick.findViewById(R.id.action_button));
        waitFor("the kick done", kick::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(kick).getResultCode());
        // A kick leaves no role at all: role() gives "none" once Dave is in none of the owner's
        // member lists.
        assertEquals("none", role(id, "dave"));
    }

    /** Starts the confirmation as MemberProfileSheet does (type 0 ban, 1 kick). */
    private static ConfirmationActivity confirm(String communityId, String onlineId, String name, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmationActivity.class);
        intent.putExtra("extra_key_account_name", name);
        intent.putExtra("extra_key_online_id", onlineId);
        intent.putExtra("extra_key_community_id", communityId);
        intent.putExtra("extra_key_account_image_path", avatarOf(communityId, onlineId));
        intent.putExtra("extra_key_type", type);
        return Robolectric.buildActivity(ConfirmationActivity.class, intent).setup().get();
    }

    /** The member's avatar URL as the server lists it (what the member sheet passes on). */
    @SuppressWarnings("unchecked")
    private static String avatarOf(String communityId, String onlineId) {
        // Asks as alice for up to 100 members and returns the sourceUrl of the first entry whose
        // onlineId matches; a member who is absent or past the first 100 gives null.
        for (java.util.Map<String, Object> m : (java.util.List<java.util.Map<String, Object>>) call("alice", "GET",
                "communities/" + communityId + "/members?limit=100", null).get("members")) {
            if (onlineId.equals(m.get("onlineId"))) {
                return (String) ((java.util.Map<String, Object>) m.get("avatar")).get("sourceUrl");
            }
        }
        return null;
    }
}
