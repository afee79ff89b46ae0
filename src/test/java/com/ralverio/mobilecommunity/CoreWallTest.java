/*
 * Takes a community's wall end to end through CommunityCoreManager: it reads the wall thread,
 * posts messages and replies with and without an image file, deletes some, and sets a community's
 * icon and cover. Image bytes are written to temporary files and uploaded by path. They are then
 * fetched back from the URL the server reports, so each upload is compared byte for byte with the
 * constant it came from. Results are read by request id from a CoreResults listener registered
 * just after sign-in.
 */
package com.ralverio.mobilecommunity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.CommunityThreadMessagesMessage;
import com.ralverio.mobilecommunity.core.dao.BackgroundImage;
import com.ralverio.mobilecommunity.core.dao.Community;
import com.ralverio.mobilecommunity.core.event.DeleteCommunityThreadMessage;
import com.ralverio.mobilecommunity.core.event.DeleteCommunityThreadMessageReply;
import com.ralverio.mobilecommunity.core.event.GetCommunity;
import com.ralverio.mobilecommunity.core.event.GetCommunityThreadMessageReplies;
import com.ralverio.mobilecommunity.core.event.GetCommunityThreadMessages;
import com.ralverio.mobilecommunity.core.event.GetCommunityThreads;
import com.ralverio.mobilecommunity.core.event.PostCommunityProfileImage;
import com.ralverio.mobilecommunity.core.event.PostCommunityThreadMessage;
import com.ralverio.mobilecommunity.core.event.PostCommunityThreadMessageReply;
import com.ralverio.mobilecommunity.core.event.UpdateCommunity;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

/** Wall posts, replies and image uploads through CommunityCoreManager to the stub server. */
public class CoreWallTest extends AppTestBase {
    /**
     * The shared manager singleton through which every request below is made.
     */
    private static final CommunityCoreManager CORE = CommunityCoreManager.INSTANCE;
    /**
     * Decoded once; these same bytes are written to every temporary image and expected back from
     * every served image URL.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    @Test
    public void postsAndRepliesWithPhotosAppearAndGo() throws IOException {
        SignIn.as("alice");
        CoreResults results = CoreResults.listen();
        // A null title id creates the community with no game attached.
        String community = StubUser.as("alice").createCommunity("Night Racers", "open", null);
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), PNG);

        CORE.requestCommunityThreads(1, community);
        // The first thread of the new community is taken as its wall, and its id is used for every
        // post and reply below.
        String wall = results.success(1, GetCommunityThreads.Success.class).getThreads().getThreads().get(0).getId();
        CORE.postCommunityThreadMessage(2, community, wall, "Race tonight", null, null, false);
        results.success(2, PostCommunityThreadMessage.Success.class);
        // Passing a file path uploads that file as the post's image; the remaining arguments match
        // the text-only post.
        CORE.postCommunityThreadMessage(3, community, wall, "The track", photo.getPath(), null, false);
        results.success(3, PostCommunityThreadMessage.Success.class);
        CORE.requestCommunityThreadMessages(4, community, wall, 20, null);
        List<CommunityThreadMessagesMessage> posts = results.success(4, GetCommunityThreadMessages.Success.class)
                .getCommunityThreadMessages().getMessages();
        // Messages come back newest first: The track at 0 and Race tonight at 1.
        assertEquals("The track", posts.get(0).getMessage());
        assertArrayEquals(PNG, fetch(posts.get(0).getImages().get(0).getSourceUrl()));
        assertEquals("Race tonight", posts.get(1).getMessage());
        // Replies below go to Race tonight, the text-only post.
        String post = posts.get(1).getId();

        CORE.postCommunityThreadMessageReply(5, community, wall, post, "I'm in", null, null);
        results.success(5, PostCommunityThreadMessageReply.Success.class);
        CORE.postCommunityThreadMessageReply(6, community, wall, post, "My car", photo.getPath(), null);
        results.success(6, PostCommunityThreadMessageReply.Success.class);
        CORE.requestCommunityThreadMessageReplies(7, community, wall, post, 20, null);
        List<CommunityThreadMessagesMessage> replies = results.success(7, GetCommunityThreadMessageReplies.Success.class)
                .getReplies().getReplies();
        assertEquals(2, replies.size());
        assertEquals("My car", replies.get(0).getMessage());
        assertArrayEquals(PNG, fetch(replies.get(0).getImages().get(0).getSourceUrl()));

        CORE.deleteCommunityThreadMessageReply(8, community, wall, post, replies.get(1).getId(), false);
        results.success(8, DeleteCommunityThreadMessageReply.Success.class);
        CORE.deleteCommunityThreadMessage(9, community, wall, posts.get(0).getId(), false);
        results.success(9, DeleteCommunityThreadMessage.Success.class);
        CORE.requestCommunityThreadMessages(10, community, wall, 20, null);
        List<CommunityThreadMessagesMessage> left = results.success(10, GetCommunityThreadMessages.Success.class)
                .getCommunityThreadMessages().getMessages();
        assertEquals(1, left.size());
        // getReplyCount is boxed, so it is unboxed to compare with the int 1.
        assertEquals(1, (int) left.get(0).getReplyCount());
    }

    @Test
    public void uploadedIconIsStoredAndServedBack() throws IOException {
        SignIn.as("alice");
        CoreResults results = CoreResults.listen();
        String community = StubUser.as("alice").createCommunity("Night Racers", "open", null);
        File icon = File.createTempFile("icon", ".png");
        Files.write(icon.toPath(), PNG);

        // Uploads the icon for alice's own community; the community read back then points to the
        // stored image.
        CORE.postCommunityProfileImage(1, community, icon.getPath());
        results.success(1, PostCommunityProfileImage.Success.class);
        CORE.requestCommunity(2, community);
        String url = results.success(2, GetCommunity.Success.class).getCommunity().getProfileImage().getSourceUrl();
        assertArrayEquals(PNG, fetch(url));

        // a cover goes up with the update that sets it
        Community cover = new Community();
        // The community sent with the update holds only an empty BackgroundImage; with the file
        // path passed alongside it, the success result should hold the served cover URL.
        cover.setBackgroundImage(new BackgroundImage());
        // Id 5 is used out of order; the ids only need to be distinct within the test, not
        // increasing.
        CORE.updateCommunity(5, community, cover, icon.getPath());
        assertArrayEquals(PNG, fetch(results.success(5, UpdateCommunity.Success.class).getCommunity().getBackgroundImage().getSourceUrl()));

        // a member who is no owner may not change it
        CORE.requestCommunity(3, StubUser.as("bob").createCommunity("Deep Divers", "open", null));
        // Waits for bob's community to load; the next line reads this same result again, since
        // success returns the first event stored for an id.
        results.success(3, GetCommunity.Success.class);
        CORE.postCommunityProfileImage(4, results.success(3, GetCommunity.Success.class).getCommunity().getId(), icon.getPath());
        // alice did not create Deep Divers, so this upload must end in a failure whose HTTP error
        // code is 400 or above.
        assertTrue(results.failure(4).getErrorCode() >= 400);
    }

    /** The bytes the stub server serves at an image URL (it serves the same paths over plain http). */
    private byte[] fetch(String url) throws IOException {
        // Only the path of the reported URL is kept and joined to the test server's base, so its
        // scheme and host are discarded.
        try (InputStream in = new URL(server.getBase() + new URL(url).getPath()).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; with a 4096-byte
            // buffer it never returns 0 before that.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
