/*
 * Checks that the invitation screen takes at most 20 picks at once. The test seeds a community and
 * 21 users who are all friends of alice, then opens InvitationActivity for that community as
 * alice. It taps rows one at a time, using scrollTo to bring each row into the laid-out part of
 * the list. After the twentieth chip, it taps the twenty-first and checks that the title count,
 * the chips and the row's checkbox stay unchanged. It then sends the invitation and reads each
 * user's role back from the server.
 */
package com.ralverio.mobilecommunity;

import static com.ralverio.mobilecommunity.CommunitySteps.find;
import static com.ralverio.mobilecommunity.CommunitySteps.tap;
import static com.ralverio.mobilecommunity.MemberManagementTest.role;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralverio.mobilecommunity.activity.InvitationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The invitation's chip limit: at most 20 picked at once; the 21st pick is refused. */
public class InvitationLimitTest extends AppTestBase {

    @Test
    public void theTwentyFirstPickIsRefused() {
        String id = CommunitySteps.createCommunity("alice", "Racers", "open", null);
        for (int i = 1; i <= 21; i++) {
            // For i = 7 this gives onlineId pal07, accountId 2007 and lastName No07, so the
            // display name is "Pal No07", the same form as the names and chips checked below.
            CommunitySteps.request("admin/user", "POST", String.format("{\"onlineId\":\"pal%02d\",\"accountId\":\"20%02d\","
                    + "\"firstName\":\"Pal\",\"lastName\":\"No%02d\",\"friends\":[\"alice\"]}", i, i, i));
        }
        SignIn.as("alice");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvitationActivity.class)
                .putExtra("extra_key_community_id", id);
        InvitationActivity invite = Robolectric.buildActivity(InvitationActivity.class, intent).setup().get();
        RecyclerView list = invite.findViewById(R.id.recyclerView);
        EditText chips = invite.findViewById(R.id.team_info_recipient_edit);

        // Each chip is awaited before the next tap, so the title count is known to be exactly 20
        // when the refused pick is tried.
        for (int i = 1; i <= 20; i++) {
            tap(scrollTo(invite, list, String.format("Pal No%02d", i)));
            String chip = String.format("Pal No%02d, ", i);
            // Chips are joined as "name, ", so endsWith checks that this pick was appended last.
            waitFor("chip " + i, () -> chips.getText().toString().endsWith(chip));
        }
        assertEquals("20", invite.getSupportActionBar().getTitle().toString());
        TextView last = scrollTo(invite, list, "Pal No21");
        tap(last);
        // Runs the main looper's pending work, so any reaction to the refused tap has taken place
        // before the asserts.
        ShadowLooper.idleMainLooper();
        assertEquals("20", invite.getSupportActionBar().getTitle().toString());
        assertFalse(chips.getText().toString().contains("Pal No21"));
        // Climbs from the name's text view to the list's direct child, the row that holds the
        // checkbox.
        View row = last;
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        assertFalse(((CheckBox) row.findViewById(R.id.friend_select_checkbox)).isChecked());

        CommunitySteps.pause();
        shadowOf(invite).clickMenuItem(R.id.action_invite);
        waitFor("the invitation sent", invite::isFinishing);
        // pal20 was the last accepted pick and is invited; pal21 was refused and has no role.
        assertEquals("invitedpending", role(id, "pal20"));
        assertEquals("none", role(id, "pal21"));
    }

    /** Scrolls the list until the row showing text is laid out, and returns its text view. */
    private static TextView scrollTo(InvitationActivity invite, RecyclerView list, String text) {
        // At most 200 steps of 40 pixels, 8000 pixels in all; the looper is idled after each step
        // so the RecyclerView binds the rows that come into view.
        for (int i = 0; i < 200 && find(invite, text) == null; i++) {
            list.scrollBy(0, 40);
            ShadowLooper.idleMainLooper();
        }
        // Covers a row that binds only after the last scroll step.
        waitFor(text, () -> find(invite, text) != null);
        return find(invite, text);
    }
}
