/*
 * Drives CreateCommunityActivity, opened from a game's communities screen, while bob already owns
 * "Racers". It checks the name error for a blank name, which the app catches itself, and for a
 * taken name, which the server refuses even in lower case. The final server queries confirm that
 * the refusal created nothing.
 */
package com.ralverio.mobilecommunity;

import static com.ralverio.mobilecommunity.CommunitySteps.joinedNames;
import static com.ralverio.mobilecommunity.CommunitySteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralverio.mobilecommunity.activity.CreateCommunityActivity;

import org.junit.Test;
import org.robolectric.Robolectric;


/** The name check of community creation: a blank or taken name is refused with the app's message. */
public class CommunityNameCheckTest extends AppTestBase {

    @Test
    public void takenOrBlankNameIsRefusedWithTheAppsMessage() {
        CommunitySteps.createCommunity("bob", "Racers", "open", null);
        SignIn.as("alice");
        Intent createIntent = CommunitySteps.openCreateFromGame("CUSA00001", "Star Racer");
        CreateCommunityActivity create = Robolectric.buildActivity(CreateCommunityActivity.class, createIntent).setup().get();
        EditText name = create.findViewById(R.id.edit_community_name);
        TextView error = create.findViewById(R.id.text_community_name_error);
        View button = create.findViewById(R.id.button_create_community);

        // With the name field still empty, the create button starts disabled.
        assertFalse(button.isEnabled());
        name.setText("   ");
        // Whitespace only counts as blank, so tapping shows the app's empty-name message.
        tap(button);
        assertEquals(create.getString(R.string.create_community_name_empty), error.getText().toString());
        assertTrue(error.isShown());

        // the server refuses a taken name (in any case): the app's message for its code
        name.setText("racers");
        // Editing the name hides the earlier error, so the wait below sees the new refusal rather
        // than the old message.
        assertFalse(error.isShown());
        tap(button);
        waitFor("the refusal", error::isShown);
        assertEquals(create.getString(R.string.create_post_feature_deleted), error.getText().toString());
        assertFalse(create.isFinishing());
        // Nothing was created: alice has no community under the taken name, and bob still has
        // exactly his one.
        assertFalse(joinedNames("alice").contains("racers"));
        assertNotNull(joinedNames("bob"));
        assertEquals(1, joinedNames("bob").size());
    }
}
