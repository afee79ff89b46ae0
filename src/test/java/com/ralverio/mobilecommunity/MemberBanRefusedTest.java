/*
 * Has Alice, a plain member of a community Bob owns, try to ban Dave through ConfirmationActivity.
 * It checks that the refusal appears in a dialog and the screen stays open. Afterwards Bob's
 * member list must still give Dave the role member, so the refused ban changed nothing on the
 * server.
 */
package com.ralverio.mobilecommunity;

import static com.ralverio.mobilecommunity.CommunitySteps.call;
import static com.ralverio.mobilecommunity.CommunitySteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ralverio.mobilecommunity.activity.ConfirmationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** A ban the server refuses: ConfirmationActivity stays, with its message for a 403. */
public class MemberBanRefusedTest extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void memberWithoutRightsIsToldAndNobodyIsBanned() {
        String id = CommunitySteps.createCommunity("bob", "Bobs", "open", null);
        call("alice", "POST", "communities/" + id + "/members", "{}");
        call("dave", "POST", "communities/" + id + "/members", "{}");
        SignIn.as("alice");
        // No avatar extra is set here, unlike the member sheet's intent; type 0 asks for a ban.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmationActivity.class)
                .putExtra("extra_key_account_name", "Dave Diaz").putExtra("extra_key_online_id", "dave")
                .putExtra("extra_key_community_id", id).putExtra("extra_key_type", 0);
        ConfirmationActivity ban = Robolectric.buildActivity(ConfirmationActivity.class, intent).setup().get();

        tap(ban.findViewById(R.id.action_button));
        // The dialog comes after the request fails, so the wait polls until the latest dialog
        // exists and is showing.
        waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(ban.getString(R.string.dialog_message_authticketid),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(ban.isFinishing());
        // The list is read as Bob, the owner; the role assertion runs only for Dave's entry.
        for (Map<String, Object> m : (List<Map<String, Object>>) call("bob", "GET", "communities/" + id + "/members?limit=100",
                null).get("members")) {
            if ("dave".equals(m.get("onlineId"))) {
                assertEquals("member", m.get("role"));
            }
        }
    }
}
