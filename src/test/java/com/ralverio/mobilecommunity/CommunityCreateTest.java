/*
 * This test creates a community entirely through the screens. Alice opens creation from a game
 * entry in Discover, which fills in "Castle Quest". She types a name, picks the second type
 * (closed) in a dialog, and swaps the game for "Star Racer" through GameAssociationActivity, whose
 * result is handed back by hand. Creating starts the profile and sets a RESULT_FIRST_USER result
 * carrying the new id. The server is then checked for the name, type, title and owner role.
 * Finally the profile is opened, and the My communities tab is refreshed until it lists the
 * community.
 */
package com.ralverio.mobilecommunity;

import static com.ralverio.mobilecommunity.CommunitySteps.find;
import static com.ralverio.mobilecommunity.CommunitySteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralverio.mobilecommunity.activity.CommunityProfileActivity;
import com.ralverio.mobilecommunity.activity.CreateCommunityActivity;
import com.ralverio.mobilecommunity.activity.GameAssociationActivity;
import com.ralverio.mobilecommunity.activity.TabbarActivity;
import com.ralverio.mobilecommunity.fragment.ListViewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/** Creating a community: name, type and game; the community opens and is in My communities. */
public class CommunityCreateTest extends AppTestBase {

    @Test
    public void createWithNameTypeAndGameOpensItAndListsIt() {
        // The tabs stay open for the whole test, because the final check reads My communities from
        // them.
        TabbarActivity tabs = SignIn.as("alice").tabbar();
        // Discover, games: the create entry of "Castle Quest"
        waitFor("the user's games in Discover", () -> find(tabs, "Castle Quest") != null);
        // createEntryOf finds the create entry that belongs to the "Castle Quest" row, so the
        // creation starts with that game preset.
        tap(CommunitySteps.createEntryOf(find(tabs, "Castle Quest")));
        Intent createIntent = shadowOf(tabs).getNextStartedActivityForResult().intent;
        CreateCommunityActivity create = Robolectric.buildActivity(CreateCommunityActivity.class, createIntent).setup().get();
        assertEquals("Castle Quest", ((TextView) create.findViewById(R.id.text_community_game)).getText().toString());

        ((EditText) create.findViewById(R.id.edit_community_name)).setText("Racers");
        // type: the type dialog, second choice (closed)
        tap(create.findViewById(R.id.layout_community_type));
        // The type dialog is shown through a DialogFragment, so the main looper is run until it is
        // committed before it is looked up by tag.
        ShadowLooper.idleMainLooper();
        DialogFragment typeDialog = (DialogFragment) create.getSupportFragmentManager().findFragmentByTag("communityTypeDialog");
        ListView choices = ((AlertDialog) typeDialog.getDialog()).getListView();
        // Position 1 is the second choice in the list; the closed-type assertion below confirms
        // which type that choice means.
        choices.performItemClick(null, 1, 1);
        // The click is handled on the main looper, so the type text updates only after it is
        // idled.
        ShadowLooper.idleMainLooper();
        assertEquals(create.getString(R.string.community_type_closed),
                ((TextView) create.findViewById(R.id.text_community_type)).getText().toString());
        // game: the game list in creation mode, "Star Racer" instead
        tap(create.findViewById(R.id.layout_community_game));
        Intent gameIntent = shadowOf(create).getNextStartedActivityForResult().intent;
        GameAssociationActivity games = Robolectric.buildActivity(GameAssociationActivity.class, gameIntent).setup().get();
        waitFor("the user's games", () -> find(games, "Star Racer") != null);
        tap(find(games, "Star Racer"));
        // Tapping a game finishes the list screen; its result is then delivered to the create
        // screen by hand.
        assertTrue(games.isFinishing());
        CommunitySteps.returnResult(create, gameIntent, games);
        assertEquals("Star Racer", ((TextView) create.findViewById(R.id.text_community_game)).getText().toString());

        tap(create.findViewById(R.id.button_create_community));
        Intent profileIntent = CommunitySteps.started(create, CommunityProfileActivity.class);
        assertEquals(CommunityProfileActivity.class.getName(), profileIntent.getComponent().getClassName());
        // The create screen returns RESULT_FIRST_USER and not RESULT_OK, and
        // CommunityCreateFromGameTest expects the same value, 1.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(create).getResultCode());

        // on the server: alice owns it, closed, for the game
        String id = shadowOf(create).getResultIntent().getStringExtra("extra_key_community_id");
        Map<String, Object> community = CommunitySteps.community("alice", id);
        assertEquals("Racers", community.get("name"));
        assertEquals("closed", community.get("type"));
        // CUSA00001 is the id of "Star Racer"; the same game has this id in
        // CommunityCreateFromGameTest.
        assertEquals("CUSA00001", community.get("titleId"));
        // The server reports the caller's role in the community, so reading it as alice shows her
        // as owner.
        assertEquals("owner", community.get("role"));

        // it opens
        CommunityProfileActivity profile = Robolectric.buildActivity(CommunityProfileActivity.class, profileIntent).setup().get();
        waitFor("the profile header", () -> find(profile, "Racers") != null);
        // and My communities lists it (pull to refresh)
        ((ListViewFragment) tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tabbar_pager + ":0"))
                .onRefresh();
        waitFor("Racers in My communities", () -> find(tabs, "Racers") != null);
    }
}
