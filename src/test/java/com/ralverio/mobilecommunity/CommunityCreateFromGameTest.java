/*
 * This test starts from a game's communities screen, built for a Title with id CUSA00001 and name
 * "Star Racer". Its create menu item starts CreateCommunityActivity for a result, with the game
 * already filled in. Entering only a name and creating starts the new community's profile and sets
 * a result that carries the community's id. That result is handed back to the game screen, which
 * passes it on as its own result when back is pressed.
 */
package com.ralverio.mobilecommunity;

import static com.ralverio.mobilecommunity.CommunitySteps.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralverio.mobilecommunity.activity.CommunityProfileActivity;
import com.ralverio.mobilecommunity.activity.CommunityRelatedGameActivity;
import com.ralverio.mobilecommunity.activity.CommunityRelatedGameActivityAutoBundle;
import com.ralverio.mobilecommunity.activity.CreateCommunityActivity;
import com.ralverio.mobilecommunity.core.dao.Titles;

import org.junit.Test;
import org.robolectric.Robolectric;


/** Creating a community from a game's communities screen: the game is preset, the result passes back. */
public class CommunityCreateFromGameTest extends AppTestBase {

    @Test
    public void createFromAGameHandsTheGameOverAndPassesTheResultBack() {
        SignIn.as("alice");
        // Only the id and name are set on the Title; the create screen shows the name, and the
        // server records the id.
        Titles.Title title = new Titles.Title();
        title.setTitleId("CUSA00001");
        title.setName("Star Racer");
        // as Discover's "All" starts it
        Intent relatedIntent = CommunityRelatedGameActivityAutoBundle.createIntentBuilder(title)
                .build(org.robolectric.RuntimeEnvironment.getApplication());
        CommunityRelatedGameActivity related = Robolectric.buildActivity(CommunityRelatedGameActivity.class, relatedIntent)
                .setup().get();
        CommunitySteps.pause();
        shadowOf(related).clickMenuItem(R.id.menu_iten_community_create);
        // getNextStartedActivityForResult takes the intent off the shadow's queue; the create
        // screen is built from it by hand.
        Intent createIntent = shadowOf(related).getNextStartedActivityForResult().intent;
        CreateCommunityActivity create = Robolectric.buildActivity(CreateCommunityActivity.class, createIntent).setup().get();
        assertEquals("Star Racer", ((TextView) create.findViewById(R.id.text_community_game)).getText().toString());

        ((EditText) create.findViewById(R.id.edit_community_name)).setText("Star Club");
        tap(create.findViewById(R.id.button_create_community));
        CommunitySteps.started(create, CommunityProfileActivity.class);
        // The new community's id is read from the create screen's result extra and used to look
        // the community up on the server.
        String id = shadowOf(create).getResultIntent().getStringExtra("extra_key_community_id");
        assertEquals("CUSA00001", CommunitySteps.community("alice", id).get("titleId"));
        // The test never chooses a type, so "open" is the type the community gets when none is
        // picked.
        assertEquals("open", CommunitySteps.community("alice", id).get("type"));
        // the game screen hands the created community's data back on leaving
        CommunitySteps.returnResult(related, createIntent, create);
        related.onBackPressed();
        // The value 1 is Activity.RESULT_FIRST_USER, the same code CreateCommunityActivity sets in
        // CommunityCreateTest.
        assertEquals(1, shadowOf(related).getResultCode());
        assertEquals(id, shadowOf(related).getResultIntent().getStringExtra("extra_key_community_id"));
    }
}
