/*
 * Walks through inviting to a community, starting from its profile. alice creates an open
 * community and opens its profile, and the invite menu item starts InvitationActivity, which is
 * built from the intent the profile started. The test picks a friend from the list, types into the
 * chip field to search, and picks a friend of a friend from the result. After each pick it checks
 * the chip text, the count in the action bar title and the invite item's visibility. Sending
 * finishes the activity, and the server's roles show the two picked users invited and the unpicked
 * friend not.
 */
package com.ralverio.mobilecommunity;

import static com.ralverio.mobilecommunity.CommunitySteps.find;
import static com.ralverio.mobilecommunity.CommunitySteps.tap;
import static com.ralverio.mobilecommunity.MemberManagementTest.role;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ralverio.mobilecommunity.activity.CommunityProfileActivity;
import com.ralverio.mobilecommunity.activity.CommunityProfileActivityAutoBundle;
import com.ralverio.mobilecommunity.activity.InvitationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Inviting to a community: friend list, user search with its groups, chips, the invitation. */
public class InvitationTest extends AppTestBase {

    @Test
    public void inviteAFriendAndAFriendOfAFriendFoundBySearch() {
        String id = CommunitySteps.createCommunity("alice", "Racers", "open", null);
        SignIn.as("alice");
        CommunityProfileActivity profile = Robolectric.buildActivity(CommunityProfileActivity.class,
                CommunityProfileActivityAutoBundle.createIntentBuilder(id, "CommunityListFragment")
                        .build(RuntimeEnvironment.getApplication())).setup().get();
        // The community name appearing marks the profile as loaded before its menu is used.
        waitFor("the profile loaded", () -> find(profile, "Racers") != null);
        CommunitySteps.pause();
        shadowOf(profile).clickMenuItem(R.id.menu_invite_friends);
        // Robolectric only records the intent an activity starts, so the invitation screen is
        // built by hand from the intent the profile started.
        Intent intent = CommunitySteps.started(profile, InvitationActivity.class);
        InvitationActivity invite = Robolectric.buildActivity(InvitationActivity.class, intent).setup().get();

        // the friend list, Bob picked: a chip, the count as the title
        waitFor("the friends", () -> find(invite, "Bob Baker") != null && find(invite, "Carol Chen") != null);
        // Dave is not one of alice's friends; he shows up only through search.
        assertNull(find(invite, "Dave Diaz"));
        // The invite item stays hidden until at least one chip is picked.
        assertFalse("nothing to invite before a pick", shadowOf(invite).getOptionsMenu().findItem(R.id.action_invite).isVisible());
        tap(find(invite, "Bob Baker"));
        EditText chips = invite.findViewById(R.id.team_info_recipient_edit);
        waitFor("Bob's chip", () -> chips.getText().toString().equals("Bob Baker, "));
        assertEquals("1", invite.getSupportActionBar().getTitle().toString());
        assertTrue(shadowOf(invite).getOptionsMenu().findItem(R.id.action_invite).isVisible());

        // search: Dave is a friend of a friend, under that group
        chips.append("dav");
        // The text after the last chip, "dav", is the query; debounce is called before the result
        // is awaited.
        CommunitySteps.debounce();
        waitFor("the search result", () -> find(invite, "Dave Diaz") != null);
        // The result is listed under the friends-of-friend group header.
        waitFor("its group", () -> find(invite, invite.getString(R.string.member_relation_friends_of_friend)) != null);
        tap(find(invite, "Dave Diaz"));
        // Chips keep the order of the picks.
        waitFor("Dave's chip", () -> chips.getText().toString().equals("Bob Baker, Dave Diaz, "));
        assertEquals("2", invite.getSupportActionBar().getTitle().toString());
        // picking from the search went back to the friend list
        waitFor("the friends again", () -> {
            // debounce is called on every poll until the friend list is back in place of the
            // search results.
            CommunitySteps.debounce();
            return find(invite, "Carol Chen") != null;
        });

        CommunitySteps.pause();
        shadowOf(invite).clickMenuItem(R.id.action_invite);
        waitFor("the invitation sent", invite::isFinishing);
        // Both picks are invited and pending, while Carol, who was shown but not picked, has no
        // role.
        assertEquals("invitedpending", role(id, "bob"));
        assertEquals("invitedpending", role(id, "dave"));
        assertEquals("none", role(id, "carol"));
    }
}
