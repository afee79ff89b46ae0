/*
 * Checks what a moderator sees on the community management screen. bob creates an open community,
 * alice joins, and bob promotes her through the server before she opens management. The four
 * owner-only preferences must be hidden and the two shared ones visible. A time zone alice picks
 * must then reach the server as bob reads it.
 */
package com.ralverio.mobilecommunity;

import static com.ralverio.mobilecommunity.CommunitySteps.call;
import static com.ralverio.mobilecommunity.CommunitySteps.community;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.preference.ListPreference;

import com.ralverio.mobilecommunity.activity.CommunityManagementActivity;
import com.ralverio.mobilecommunity.fragment.CommunityManagementPreferenceFragment;

import org.junit.Test;

/** A moderator's management screen: no owner items, but the shared settings work. */
public class CommunityModeratorSettingsTest extends AppTestBase {

    @Test
    public void moderatorSeesNoOwnerItemsAndChangesTheTimezone() {
        String id = CommunitySteps.createCommunity("bob", "Bobs", "open", null);
        call("alice", "POST", "communities/" + id + "/members", "{}");
        // The PUT to members with role=moderator takes a JSON list of onlineIds to promote.
        call("bob", "PUT", "communities/" + id + "/members?role=moderator", "{\"onlineIds\":[\"alice\"]}");
        SignIn.as("alice");
        CommunityManagementActivity manage = CommunitySteps.openManagement(id);
        CommunityManagementPreferenceFragment prefs = (CommunityManagementPreferenceFragment)
                manage.getSupportFragmentManager().findFragmentById(R.id.container);
        ListPreference timezone = (ListPreference) prefs.findPreference("timezone");
        // A non-empty timezone summary shows the fragment has bound the server's values, so the
        // visibility checks are not made on an unbound screen.
        waitFor("the settings bound", () -> timezone.getSummary() != null && timezone.getSummary().length() > 0);

        for (String ownerOnly : new String[] {"community_name", "game_association", "permission", "delete_community"}) {
            assertFalse(ownerOnly, prefs.findPreference(ownerOnly).isVisible());
        }
        assertTrue(prefs.findPreference("membership_request").isVisible());
        assertTrue(prefs.findPreference("community_description").isVisible());

        // Takes the fifth entry value. callChangeListener fires the listener as a user's choice
        // would, without opening the list dialog.
        String zone = timezone.getEntryValues()[4].toString();
        timezone.callChangeListener(zone);
        waitFor("the time zone on the server", () -> zone.equals(community("bob", id).get("timezone")));
    }
}
