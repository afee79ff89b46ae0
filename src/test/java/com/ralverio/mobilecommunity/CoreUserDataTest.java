/*
 * Drives CommunityCoreManager against the server for the signed-in user and checks the answers
 * that come back on the event bus. Each test signs in, registers a CoreResults listener before
 * making any request, and seeds data through StubUser or the admin HTTP endpoints. It then issues
 * numbered requests and reads each answer with results.success(id, type), which blocks until an
 * event with that id arrives and fails unless it is of the expected success class. Ids start at 1
 * in each test and must differ within it, because only the first result stored for an id is ever
 * read.
 */
package com.ralverio.mobilecommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs.State;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.CommunitiesCommunity;
import com.ralverio.mobilecommunity.core.dao.SearchResults;
import com.ralverio.mobilecommunity.core.dao.UserProfile;
import com.ralverio.mobilecommunity.core.event.GetCommunityPreferences;
import com.ralverio.mobilecommunity.core.event.GetCommunitySessions;
import com.ralverio.mobilecommunity.core.event.GetFriendProfiles;
import com.ralverio.mobilecommunity.core.event.GetProfileCoverImage;
import com.ralverio.mobilecommunity.core.event.GetPushNotificationPreference;
import com.ralverio.mobilecommunity.core.event.GetRecommendedCommunities;
import com.ralverio.mobilecommunity.core.event.GetTitles;
import com.ralverio.mobilecommunity.core.event.GetUserProfile;
import com.ralverio.mobilecommunity.core.event.SearchUsers;
import com.ralverio.mobilecommunity.core.event.SetRegistrationId;
import com.ralverio.mobilecommunity.core.event.UpdateCommunityPreferences;
import com.ralverio.mobilecommunity.core.event.UpdatePushNotificationPreference;

import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.stream.Collectors;

/** What the server computes for the signed-in user: discovery, games, friends, search, settings, push. */
public class CoreUserDataTest extends AppTestBase {
    /**
     * The one shared manager; every request below goes through it, and its results reach the
     * listener asynchronously on the default bus.
     */
    private static final CommunityCoreManager CORE = CommunityCoreManager.INSTANCE;

    @Test
    public void recommendationsFollowGamesFriendsAndPopularity() {
        SignIn.as("alice");
        // Registered before any request, so no result is posted while nothing is listening for it.
        CoreResults results = CoreResults.listen();
        StubUser bob = StubUser.as("bob");
        String racers = bob.createCommunity("Star Racers", "open", "CUSA00001");
        String divers = StubUser.as("dave").createCommunity("Deep Divers", "open", "CUSA00003");
        StubUser.as("erin").join(divers, null);
        // After seeding, Star Racers has bob, Deep Divers has dave and erin, and Castle Keepers
        // has bob and then alice.
        String joined = bob.createCommunity("Castle Keepers", "open", "CUSA00002");
        StubUser.as("alice").join(joined, null);

        // communities the user is not in: of one game, with friends in them, and all by size
        assertEquals(Collections.singletonList(racers), recommended(results, 1, State.BASED_ON_ONE_OF_MY_GAMES, "CUSA00001"));
        // Castle Keepers is the only community of CUSA00002 and alice has joined it, so nothing is
        // left. In the friends case bob's Star Racers qualifies, but Deep Divers does not, since
        // neither dave nor erin is her friend. By popularity Deep Divers, with 2 members, comes
        // before Star Racers, with 1; Castle Keepers is left out as joined.
        assertEquals(Collections.emptyList(), recommended(results, 2, State.BASED_ON_ONE_OF_MY_GAMES, "CUSA00002"));
        assertEquals(Collections.singletonList(racers), recommended(results, 3, State.BASED_ON_MY_FRIENDS, ""));
        assertEquals(Arrays.asList(divers, racers), recommended(results, 4, State.MOST_POPULAR, ""));

        // The expected names are compared as an ordered list, so the order the server returns
        // matters as well as which games it returns.
        CORE.requestTitles(5, 20, 0, 100);
        assertEquals(Arrays.asList("Star Racer", "Castle Quest"), results.success(5, GetTitles.Success.class).getTitles()
                .getTitles().stream().map(t -> t.getName()).collect(Collectors.toList()));
    }

    @Test
    public void profilesFriendsAndUserSearch() {
        SignIn.as("alice");
        CoreResults results = CoreResults.listen();
        CORE.requestUserProfile(1, null);
        // With a null online id the profile that comes back is the signed-in user's own.
        UserProfile.Profile me = results.success(1, GetUserProfile.Success.class).getUserProfile().getProfile();
        assertEquals("alice", me.getOnlineId());
        assertEquals(1, me.getPlus());
        CORE.requestUserProfile(2, "carol");
        assertTrue(results.success(2, GetUserProfile.Success.class).getUserProfile().getProfile().isOfficiallyVerified());
        // Even with sort NONE the assertion checks the order: bob, then carol.
        CORE.requestFriendProfiles(3, 20, 0, CommunityCoreDefs.UserProfileSort.NONE);
        assertEquals(Arrays.asList("bob", "carol"), results.success(3, GetFriendProfiles.Success.class).getUserProfiles()
                .getProfiles().stream().map(UserProfile.Profile::getOnlineId).collect(Collectors.toList()));
        CORE.requestProfileCoverImage(4, "alice");
        assertEquals("#2E6DB4", results.success(4, GetProfileCoverImage.Success.class).getProfileCoverImage().getBackgroundImage().getColor());

        // every user with an "a" in the id or name: bob (friend), carol (friend), dave (friend of bob), erin
        CORE.searchUsers(5, "a", 20, 0, null);
        SearchResults found = results.success(5, SearchUsers.Success.class).getSearchResults();
        assertEquals(Arrays.asList("bob:FRIEND", "carol:FRIEND", "dave:FRIEND_OF_FRIEND", "erin:OTHER"), found.getSearchResults()
                .stream().map(r -> r.getOnlineId() + ":" + r.getRelation()).collect(Collectors.toList()));
        // The totals count each relation over the whole search and here match the four rows: two
        // FRIEND, one FRIEND_OF_FRIEND and one OTHER.
        assertEquals(Arrays.asList(2, 1, 1), Arrays.asList(found.getFriendTotalCount(), found.getFriendOfFriendTotalCount(),
                found.getOtherTotalCount()));
    }

    @Test
    public void communityPreferencesSessionsAndPushSettingsAreKeptOnTheServer() throws IOException {
        SignIn.as("alice");
        CoreResults results = CoreResults.listen();
        String community = StubUser.as("alice").createCommunity("Night Racers", "open", "CUSA00001");

        // The false written here is what the read below expects back as the replies notification
        // setting.
        CORE.updateCommunityPreferences(1, community, false, true, CommunityCoreDefs.Role.OWNER);
        results.success(1, UpdateCommunityPreferences.Success.class);
        CORE.requestCommunityPreferences(2, community);
        assertFalse(results.success(2, GetCommunityPreferences.Success.class).getPreferences().getRepliesNotification());

        // Seeds a session for the community straight through the admin endpoint; the post helper
        // fails the test unless the server answers 204.
        post("/admin/session/" + community, "{\"sessionId\":\"s1\",\"sessionName\":\"Lap race\",\"creatorOnlineId\":\"bob\","
                + "\"titleId\":\"CUSA00001\",\"type\":\"game\",\"privacy\":\"public\",\"maxUsers\":4}");
        CORE.requestCommunitySessions(3, community, 20, null);
        // The seeded session is the first and only one listed.
        assertEquals("Lap race", results.success(3, GetCommunitySessions.Success.class).getSessions().getSessions().get(0).getSessionName());

        CORE.updatePushNotificationPreference(4, false);
        results.success(4, UpdatePushNotificationPreference.Success.class);
        CORE.requestPushNotificationPreference(5);
        assertFalse(results.success(5, GetPushNotificationPreference.Success.class).isPreference());
        CORE.setRegistrationId(6, "device-token-1");
        results.success(6, SetRegistrationId.Success.class);
        // The admin push listing is raw JSON, so the registration is checked by substring.
        String devices = get("/admin/push");
        assertTrue(devices, devices.contains("\"registrationId\":\"device-token-1\""));
    }

    /**
     * Sends one recommendation request under the given id and returns the ids of the recommended
     * communities in the order the server sent them; 20 and null are the same for every call.
     */
    private static List<String> recommended(CoreResults results, int id, State state, String titleId) {
        CORE.requestRecommendedCommunities(id, state, titleId, 20, null);
        return results.success(id, GetRecommendedCommunities.Success.class).getCommunities().getCommunities().stream()
                .map(CommunitiesCommunity::getId).collect(Collectors.toList());
    }

    private String get(String path) throws IOException {
        // The \A delimiter matches only at the start of input, so next() returns the whole body as
        // one token; an empty body makes next() throw NoSuchElementException.
        try (InputStream in = new URL(server.getBase() + path).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    private void post(String path, String json) throws IOException {
        // The JSON goes out as UTF-8 bytes; getResponseCode completes the request and waits for
        // the status.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBase() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes("UTF-8"));
        assertEquals(204, c.getResponseCode());
    }
}
