/*
 * Alice owns two communities, so the check at the end can show that only the deleted one is gone.
 * The management screen is opened for "Racers", and the test waits until its settings are bound.
 * It then clicks delete, confirms in the dialog, and expects the tabs to be started with
 * FLAG_ACTIVITY_CLEAR_TASK, leaving "Sailors" as her only community.
 */
package com.ralverio.mobilecommunity;

import static com.ralverio.mobilecommunity.CommunitySteps.joinedNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.ralverio.mobilecommunity.activity.CommunityManagementActivity;
import com.ralverio.mobilecommunity.activity.TabbarActivity;
import com.ralverio.mobilecommunity.fragment.CommunityManagementPreferenceFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** Deleting a community: confirmed in a dialog, gone from the server, back to the tabs. */
public class CommunityDeleteTest extends AppTestBase {

    @Test
    public void ownerDeletesTheCommunityAfterConfirming() {
        String id = CommunitySteps.createCommunity("alice", "Racers", "open", null);
        CommunitySteps.createCommunity("alice", "Sailors", "open", null);
        SignIn.as("alice");
        CommunityManagementActivity manage = CommunitySteps.openManagement(id);
        CommunityManagementPreferenceFragment prefs = (CommunityManagementPreferenceFragment)
                manage.getSupportFragmentManager().findFragmentById(R.id.container);
        // The preferences fill in from a background load; the name check makes sure the screen
        // shows "Racers" and not the other community.
        waitFor("the settings bound", () -> prefs.findPreference("delete_community").isVisible()
                && "Racers".equals(String.valueOf(prefs.findPreference("community_name").getSummary())));

        CommunitySteps.pause();
        prefs.findPreference("delete_community").performClick();
        // The confirmation is a DialogFragment tagged "dialog", so the looper is idled until it is
        // committed and can be found.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) manage.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        CommunitySteps.pause();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent tabs = CommunitySteps.started(manage, TabbarActivity.class);
        // CLEAR_TASK drops the deleted community's screens from the back stack.
        assertTrue((tabs.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // There is exactly one name left, and it is the second community, so the first was removed
        // and the second was kept.
        assertEquals(1, joinedNames("alice").size());
        assertEquals("Sailors", joinedNames("alice").get(0));
    }
}
