/*
 * Each test seeds the server through its API before any screen opens: alice creates "Racers", bob
 * joins it and posts "hello from bob" on its wall thread, whose id is the community id plus
 * "-wall". The test then opens that post's conversation as alice from the community profile,
 * building ReplyListActivity from the intent the profile started. Every action is checked twice:
 * on the server, by re-reading the post's replies, and on screen, by polling the conversation for
 * the text. The three tests cover a text reply, a reply with a gallery photo that opens full
 * screen and is saved, and deleting bob's own reply.
 */
package com.ralverio.mobilecommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ralverio.mobilecommunity.activity.CommunityProfileActivity;
import com.ralverio.mobilecommunity.activity.ReplyListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Map;

/** A post's conversation (ReplyListActivity), opened from the wall: reading, replying, deleting a reply. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityConversationTest extends AppTestBase {
    /**
     * Id of the seeded community; the seed and every thread path below are built from it.
     */
    private String id;
    /**
     * Id of bob's wall post, taken from the create response; its replies are read and written
     * under this id.
     */
    private String postId;

    @Before
    public void seed() {
        ProfileSteps.freshStart();
        id = CommunitySteps.createCommunity("alice", "Racers", "open", "CUSA00001");
        // Bob joins with an empty JSON body before he posts, so the wall message below is made by
        // a member.
        CommunitySteps.call("bob", "POST", "communities/" + id + "/members", "{}");
        // The create call returns the new message, and its "id" field becomes postId.
        postId = (String) CommunitySteps.call("bob", "POST", "communities/" + id + "/threads/" + id
                + "-wall/messages?action=create", "{\"message\":\"hello from bob\"}").get("id");
    }

    /**
     * Fetches the replies again on every call, so a waitFor condition built on it sees the
     * server's latest state at each poll.
     */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> replies() {
        // The cast relies on "replies" being a list of JSON objects; a missing field would make
        // size() fail with a null.
        return (List<Map<String, Object>>) CommunitySteps.call("alice", "GET", "communities/" + id + "/threads/" + id
                + "-wall/messages/" + postId + "/replies", null).get("replies");
    }

    /** Opens the profile as alice and taps the reply field of bob's post. */
    private ReplyListActivity openConversation() {
        CommunityProfileActivity profile = ProfileSteps.openFromMyCommunities("alice", "Racers").get();
        // The wall loads in the background, so the post is awaited before its reply field is
        // tapped.
        waitFor("bob's post", () -> CommunitySteps.find(profile, "hello from bob") != null);
        CommunitySteps.tap(profile.findViewById(R.id.reply_field));
        // The profile starts the conversation for a result; forResult selects the started intent
        // that targets ReplyListActivity, and the activity is built from that intent by hand.
        Intent intent = ProfileSteps.forResult(profile, i -> i.getComponent() != null
                && ReplyListActivity.class.getName().equals(i.getComponent().getClassName()));
        ReplyListActivity conversation = Robolectric.buildActivity(ReplyListActivity.class, intent).setup().get();
        waitFor("the post in the conversation", () -> CommunitySteps.find(conversation, "hello from bob") != null);
        return conversation;
    }

    @Test
    public void aReplyAppearsInTheConversation() {
        ReplyListActivity conversation = openConversation();
        // With the message field still empty, the send button starts disabled.
        assertFalse("an empty reply can't be sent", conversation.findViewById(R.id.post_send).isEnabled());
        ((EditText) conversation.findViewById(R.id.post_message_edit)).setText("nice lap");
        CommunitySteps.tap(conversation.findViewById(R.id.post_send));
        // Sending goes through a background request, so the server is polled until exactly one
        // reply exists.
        waitFor("the reply on the server", () -> replies().size() == 1);
        assertEquals("nice lap", replies().get(0).get("message"));
        waitFor("the reply in the conversation", () -> CommunitySteps.find(conversation, "nice lap") != null);
    }

    @Test
    public void aReplyWithAPhotoFromTheGalleryIsShownAndOpensFullScreen() {
        // Storage permissions and mounted storage are set up first, because the final step saves
        // the photo to the device.
        CommunityImageViewTest.allowSaving();
        ReplyListActivity conversation = openConversation();
        CommunitySteps.tap(conversation.findViewById(R.id.post_image_select));
        ProfileSteps.pick(conversation.getString(R.string.action_select_photo));
        ProfileSteps.pickFromGallery(conversation);
        // The button enables once the photo is attached, before any text is entered, so a photo
        // alone is enough to send.
        waitFor("the photo ready to send", () -> conversation.findViewById(R.id.post_send).isEnabled());
        ((EditText) conversation.findViewById(R.id.post_message_edit)).setText("from the pit");
        CommunitySteps.tap(conversation.findViewById(R.id.post_send));
        waitFor("the photo reply on the server", () -> replies().size() == 1);
        // The first image's sourceUrl names the saved file, and the save check below looks for a
        // file with that name.
        String source = (String) ((Map<?, ?>) ((List<?>) replies().get(0).get("images")).get(0)).get("sourceUrl");
        CommunityImageViewTest.viewAndSaveMessagePhoto(conversation, "Alice Archer", "from the pit", source);
    }

    @Test
    public void theOwnerDeletesAReply() {
        // Bob's reply is created through the API before the screen opens, so it is already there
        // on the first load.
        CommunitySteps.call("bob", "POST", "communities/" + id + "/threads/" + id + "-wall/messages/" + postId
                + "/replies?action=create", "{\"message\":\"my own reply\"}");
        ReplyListActivity conversation = openConversation();
        waitFor("bob's reply", () -> CommunitySteps.find(conversation, "my own reply") != null);
        View row = CommunitySteps.find(conversation, "my own reply");
        // Climbs from the matched text view to the direct child of the RecyclerView, so that the
        // "more" button found next belongs to this reply's row and not to another.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        CommunitySteps.tap(row.findViewById(R.id.more));
        ProfileSteps.pick("Delete");
        ProfileSteps.confirm();
        // The reply must be gone from the server first; the list is then polled until the text has
        // disappeared.
        waitFor("the reply gone from the server", () -> replies().isEmpty());
        waitFor("the reply gone from the conversation", () -> CommunitySteps.find(conversation, "my own reply") == null);
    }
}
