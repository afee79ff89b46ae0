/*
 * Drives a community profile screen against a stub server and checks the header, the wall posts,
 * the message of the day, posting, refusal of blank posts, photo posts and the post menu offered
 * to each role. Every test starts from the state built in seed: alice owns "Racers", bob joins and
 * posts one wall message, and alice posts the message of the day. Screen actions go through
 * ProfileSteps and CommunitySteps, while wall() reads the wall thread from the server as alice, so
 * what the screen shows can be compared with what is stored. Checks on screen content poll with
 * waitFor rather than asserting at once.
 */
package com.ralverio.mobilecommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ralverio.mobilecommunity.activity.CommunityProfileActivity;
import com.ralverio.mobilecommunity.activity.PostMessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Map;

/** The wall of a community profile: header, posts and the message of the day. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityWallTest extends AppTestBase {
    /**
     * Id of the community built in seed. Its wall thread and message-of-the-day thread are
     * addressed as id + "-wall" and id + "-motd".
     */
    private String id;

    /**
     * Runs before each test. bob joins before he posts, so the wall starts with exactly one
     * message, and anEmptyPostCannotBeSent relies on that count of 1.
     */
    @Before
    public void seed() {
        ProfileSteps.freshStart();
        // Created as open with title id CUSA00001, and the header test expects the game title
        // "Star Racer" for it.
        id = CommunitySteps.createCommunity("alice", "Racers", "open", "CUSA00001");
        CommunitySteps.call("bob", "POST", "communities/" + id + "/members", "{}");
        CommunitySteps.call("bob", "POST", "communities/" + id + "/threads/" + id + "-wall/messages?action=create",
                "{\"message\":\"hello from bob\"}");
        CommunitySteps.call("alice", "POST", "communities/" + id + "/threads/" + id + "-motd/messages?action=create",
                "{\"message\":\"race night on friday\"}");
    }

    /**
     * Fetches the wall thread from the server as alice and casts its "messages" field to a list of
     * message maps. Tests treat index 0 as the newest post, because a post that was just written
     * is expected there.
     */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> wall() {
        return (List<Map<String, Object>>) CommunitySteps.call("alice", "GET",
                "communities/" + id + "/threads/" + id + "-wall/messages", null).get("messages");
    }

    @Test
    public void openingACommunityShowsItsHeaderWallAndMessageOfTheDay() {
        // Opens Racers from alice's list of communities, and get() yields the running activity.
        CommunityProfileActivity profile = ProfileSteps.openFromMyCommunities("alice", "Racers").get();
        assertEquals("Racers", ((TextView) profile.findViewById(R.id.tv_community_name)).getText().toString());
        assertEquals("Star Racer", ((TextView) profile.findViewById(R.id.tv_game_title)).getText().toString());
        waitFor("the post and the message of the day", () -> CommunitySteps.find(profile, "hello from bob") != null
                && CommunitySteps.find(profile, "race night on friday") != null);
    }

    @Test
    public void aPostFromThePostButtonAppearsOnTheWall() {
        CommunityProfileActivity profile = ProfileSteps.openFromMyCommunities("alice", "Racers").get();
        waitFor("the post button", () -> profile.findViewById(R.id.fab_post).isShown());
        CommunitySteps.tap(profile.findViewById(R.id.fab_post));
        PostMessageActivity composer = ProfileSteps.composer(profile).get();
        // write returns whether sending went through. R.id.post_menu is the send item for a wall
        // post, while the message-of-the-day test saves with post_message_save_menu.
        assertTrue(ProfileSteps.write(composer, "first lap done", R.id.post_menu));
        ProfileSteps.finish(profile, composer);
        waitFor("the new post on the wall", () -> CommunitySteps.find(profile, "first lap done") != null);
        // Server-side check: the newest wall message, at index 0, is the one just posted.
        assertEquals("first lap done", wall().get(0).get("message"));
    }

    @Test
    public void anEmptyPostCannotBeSent() {
        CommunityProfileActivity profile = ProfileSteps.openFromMyCommunities("alice", "Racers").get();
        waitFor("the post button", () -> profile.findViewById(R.id.fab_post).isShown());
        CommunitySteps.tap(profile.findViewById(R.id.fab_post));
        PostMessageActivity composer = ProfileSteps.composer(profile).get();
        // A text of only spaces is refused: write returns false and the composer stays open.
        assertFalse(ProfileSteps.write(composer, "   ", R.id.post_menu));
        assertFalse(composer.isFinishing());
        // The wall still holds only bob's seeded post.
        assertEquals(1, wall().size());
    }

    @Test
    public void theOwnerSetsTheMessageOfTheDay() {
        CommunityProfileActivity profile = ProfileSteps.openFromMyCommunities("alice", "Racers").get();
        // The edit control on the profile opens the same composer type, this time for the message
        // of the day.
        CommunitySteps.tap(profile.findViewById(R.id.edit));
        PostMessageActivity composer = ProfileSteps.composer(profile).get();
        assertTrue(ProfileSteps.write(composer, "new season starts", R.id.post_message_save_menu));
        ProfileSteps.finish(profile, composer);
        waitFor("the new message of the day", () -> CommunitySteps.find(profile, "new season starts") != null);
        // The "Message of the Day" label is shown together with the new text.
        assertNotNull(CommunitySteps.find(profile, "Message of the Day"));
    }

    @Test
    public void aPhotoChosenFromTheGalleryIsPostedShownAndOpensFullScreen() {
        // Prepared before the flow starts, because viewAndSaveMessagePhoto saves the photo at the
        // end.
        CommunityImageViewTest.allowSaving();
        CommunityProfileActivity profile = ProfileSteps.openFromMyCommunities("alice", "Racers").get();
        waitFor("the post button", () -> profile.findViewById(R.id.fab_post).isShown());
        CommunitySteps.tap(profile.findViewById(R.id.fab_post));
        PostMessageActivity composer = ProfileSteps.composer(profile).get();
        CommunitySteps.tap(composer.findViewById(R.id.select_photo));
        // Picks the entry labelled with the select-photo string from the chooser that select_photo
        // opened.
        ProfileSteps.pick(composer.getString(R.string.action_select_photo));
        ProfileSteps.pickFromGallery(composer);
        // The chosen image must show in post_image_field before the post is sent.
        waitFor("the photo in the composer", () -> composer.findViewById(R.id.post_image_field).isShown());
        assertTrue(ProfileSteps.write(composer, "Crater at sunrise", R.id.post_menu));
        ProfileSteps.finish(profile, composer);
        // Polls the server until the wall holds two messages: bob's seeded post and the new photo
        // post.
        waitFor("the photo post on the server", () -> wall().size() == 2);
        // Reads sourceUrl of the first image of the newest message, the photo post, so it can be
        // compared with what the full-screen viewer shows.
        String source = (String) ((Map<?, ?>) ((List<?>) wall().get(0).get("images")).get(0)).get("sourceUrl");
        CommunityImageViewTest.viewAndSaveMessagePhoto(profile, "Alice Archer", "Crater at sunrise", source);
    }

    @Test
    public void theOwnerDeletesAMembersPost() {
        CommunityProfileActivity profile = ProfileSteps.openFromMyCommunities("alice", "Racers").get();
        waitFor("bob's post", () -> CommunitySteps.find(profile, "hello from bob") != null);
        // As owner, alice gets both Delete and Report on bob's post.
        CommunitySteps.tap(profile.findViewById(R.id.more));
        // items() returns the menu labels joined with commas.
        assertEquals("Delete,Report", ProfileSteps.items());
        ProfileSteps.pick("Delete");
        ProfileSteps.confirm();
        // The server wall becomes empty, because bob's post was its only message.
        waitFor("the post gone from the server", () -> wall().isEmpty());
        waitFor("the post gone from the wall", () -> CommunitySteps.find(profile, "hello from bob") == null);
    }

    @Test
    public void aMemberIsOfferedOnlyTheReportOfAnothersPostAndOnlyTheDeleteOfHisOwn() {
        // Here bob owns Bikers, so alice is a plain member, and both of them post on its wall.
        String bikers = CommunitySteps.createCommunity("bob", "Bikers", "open", null);
        CommunitySteps.call("alice", "POST", "communities/" + bikers + "/members", "{}");
        CommunitySteps.call("bob", "POST", "communities/" + bikers + "/threads/" + bikers + "-wall/messages?action=create",
                "{\"message\":\"hello from bob\"}");
        CommunitySteps.call("alice", "POST", "communities/" + bikers + "/threads/" + bikers + "-wall/messages?action=create",
                "{\"message\":\"alice was here\"}");
        CommunityProfileActivity profile = ProfileSteps.openFromMyCommunities("alice", "Bikers").get();
        waitFor("alice's post", () -> CommunitySteps.find(profile, "alice was here") != null);
        // rowOf finds the row that holds alice's post, so the more button tapped belongs to that
        // post.
        CommunitySteps.tap(rowOf(profile, "alice was here").findViewById(R.id.more));
        // On her own post, a member is offered only Delete.
        assertEquals("Delete", ProfileSteps.items());
        ProfileSteps.dialog().dismiss();
        // A row's parent is the RecyclerView. Scrolling to its last item brings bob's post into
        // view, since he posted first and the newest post comes first.
        android.support.v7.widget.RecyclerView wall = (android.support.v7.widget.RecyclerView) rowOf(profile, "alice was here").getParent();
        wall.scrollToPosition(wall.getAdapter().getItemCount() - 1);
        waitFor("bob's post", () -> CommunitySteps.find(profile, "hello from bob") != null);
        CommunitySteps.tap(rowOf(profile, "hello from bob").findViewById(R.id.more));
        // On another member's post, only Report is offered.
        assertEquals("Report", ProfileSteps.items());
    }

    /**
     * Climbs from the view that shows the text up to the direct child of a RecyclerView, which is
     * the whole row. The text must be found and must lie inside a RecyclerView, or the loop
     * throws.
     */
    private static android.view.View rowOf(CommunityProfileActivity profile, String text) {
        android.view.View row = CommunitySteps.find(profile, text);
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (android.view.View) row.getParent();
        }
        return row;
    }
}
