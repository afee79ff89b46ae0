/*
 * Runs membership calls of CommunityCoreManager against the stub server while signed in as alice.
 * Other users, bob and carol, act directly on the stub through StubUser. Each call carries a
 * request id and CoreResults returns the result for it, and the helpers role and members re-read
 * state from the server after each change. The first test covers alice joining, requesting,
 * answering an invitation and leaving. The second has alice as owner handle bob's request, his
 * roles, a kick, a ban and its removal, plus an invitation and the seen flag on notifications.
 */
package com.ralverio.mobilecommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs.Role;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.CommunityMember;
import com.ralverio.mobilecommunity.core.dao.Notification;
import com.ralverio.mobilecommunity.core.event.DeleteCommunityMembers;
import com.ralverio.mobilecommunity.core.event.GetCommunity;
import com.ralverio.mobilecommunity.core.event.GetCommunityMembers;
import com.ralverio.mobilecommunity.core.event.GetNotifications;
import com.ralverio.mobilecommunity.core.event.InviteCommunityMembers;
import com.ralverio.mobilecommunity.core.event.JoinCommunity;
import com.ralverio.mobilecommunity.core.event.LeaveCommunity;
import com.ralverio.mobilecommunity.core.event.UpdateCommunityMembers;
import com.ralverio.mobilecommunity.core.event.UpdateNotification;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** Membership through CommunityCoreManager: joining, requests, roles, the block list, notifications. */
public class CoreMembersTest extends AppTestBase {
    private static final CommunityCoreManager CORE = CommunityCoreManager.INSTANCE;
    /**
     * The entry point passed to most of the calls.
     */
    private static final CommunityCoreDefs.KamajiEventEntryPoint OTHERS = CommunityCoreDefs.KamajiEventEntryPoint.MOBILE_OTHERS;

    @Test
    public void joinRequestAndLeave() {
        SignIn.as("alice");
        CoreResults results = CoreResults.listen();
        StubUser bob = StubUser.as("bob");
        // One open and one closed community, both owned by bob, so the two ways of joining can be
        // compared.
        String open = bob.createCommunity("Deep Divers", "open", null);
        String closed = bob.createCommunity("Castle Keepers", "closed", null);

        // Joining an open community makes alice a MEMBER at once, and role() confirms this with a
        // fresh read.
        CORE.joinCommunity(1, open, null, OTHERS, CommunityCoreDefs.CommunityType.OPEN);
        results.success(1, JoinCommunity.Success.class);
        assertEquals(Role.MEMBER, role(results, 2, open));
        // In a closed community the join is only a request. alice becomes PENDING, and bob, as
        // owner, gets a notification whose text contains "community:joinRequest".
        CORE.joinCommunity(3, closed, "Let me in", OTHERS, CommunityCoreDefs.CommunityType.CLOSED);
        results.success(3, JoinCommunity.Success.class);
        assertEquals(Role.PENDING, role(results, 4, closed));
        Object request = bob.notifications().get(0);
        assertTrue(request.toString(), request.toString().contains("community:joinRequest"));

        // invited to a closed community, the user answers with a request (an empty list: oneself)
        String invited = bob.createCommunity("Secret Club", "closed", null);
        // bob invites alice directly on the stub, which makes her role INVITEDPENDING.
        bob.call("POST", "/community/communities/" + invited + "/members",
                Collections.singletonMap("onlineIds", Collections.singletonList("alice")));
        assertEquals(Role.INVITEDPENDING, role(results, 20, invited));
        CORE.updateCommunityMembers(21, invited, Role.PENDING, Collections.emptyList(), "Thanks!", OTHERS);
        results.success(21, UpdateCommunityMembers.Success.class);
        assertEquals(Role.PENDING, role(results, 22, invited));

        CORE.leaveCommunity(5, open, Role.MEMBER);
        results.success(5, LeaveCommunity.Success.class);
        assertEquals(Role.NONE, role(results, 6, open));
        // the owner can't leave: the server's 400 reaches the subscriber
        CORE.leaveCommunity(7, StubUser.as("alice").createCommunity("Night Racers", "open", null), Role.OWNER);
        assertEquals(400, results.failure(7).getErrorCode());
    }

    @Test
    public void ownerAcceptsPromotesKicksBlocksAndUnblocks() {
        SignIn.as("alice");
        CoreResults results = CoreResults.listen();
        String community = StubUser.as("alice").createCommunity("Castle Keepers", "closed", null);
        StubUser bob = StubUser.as("bob");
        bob.join(community, "Hi, it's Bob");

        // A page size of 20 from offset 0, where the first notification is bob's request.
        CORE.requestNotifications(1, 20, 0);
        Notification request = results.success(1, GetNotifications.Success.class).getNotifications().getNotifications().get(0);
        assertEquals("bob", request.getFromUser().getOnlineId());
        // Marking it by group and id sets its seen flag, which a second read confirms.
        CORE.updateNotification(2, request.getNotificationGroup(), request.getNotificationId());
        results.success(2, UpdateNotification.Success.class);
        CORE.requestNotifications(3, 20, 0);
        assertTrue(results.success(3, GetNotifications.Success.class).getNotifications().getNotifications().get(0).getSeenFlag());

        CORE.inviteCommunityMembers(14, community, Collections.singletonList("carol"));
        results.success(14, InviteCommunityMembers.Success.class);
        // The invitation sent by alice shows up among carol's notifications.
        assertTrue(StubUser.as("carol").notifications().get(0).toString().contains("community:joinInvitation"));

        // Listing PENDING returns the requests, and bob's entry carries his join message.
        CORE.requestCommunityMembers(4, community, Role.PENDING, 20, null);
        CommunityMember pending = results.success(4, GetCommunityMembers.Success.class).getCommunityMembers().getMembers().get(0);
        assertEquals("Hi, it's Bob", pending.getMessage());
        // Setting MEMBER accepts the request, here with the membership-request entry point.
        CORE.updateCommunityMembers(5, community, Role.MEMBER, Collections.singletonList("bob"), "",
                CommunityCoreDefs.KamajiEventEntryPoint.MOBILE_MEMBERSHIP_REQUEST);
        results.success(5, UpdateCommunityMembers.Success.class);
        // The update result lists bob with his new role.
        CORE.updateCommunityMembers(6, community, Role.MODERATOR, Collections.singletonList("bob"), null, OTHERS);
        assertEquals(Role.MODERATOR, results.success(6, UpdateCommunityMembers.Success.class).getCommunityMembers().getMembers().get(0).getRoleEnum());
        assertEquals(Collections.singletonList("bob:moderator"), members(results, 7, community, Role.MODERATOR));

        // Deleting with KICKED removes bob, after which the listing with Role.NONE holds only
        // alice.
        CORE.deleteCommunityMembers(8, community, Role.KICKED, Collections.singletonList("bob"));
        results.success(8, DeleteCommunityMembers.Success.class);
        assertEquals(Collections.singletonList("alice:owner"), members(results, 9, community, Role.NONE));

        // bob asks to join again, which gives alice a new notification.
        bob.join(community, "Sorry");
        // a notification dismissed by its id (as a tapped push does) is seen on the server
        StubUser alice = StubUser.as("alice");
        // setRnId is given the id of alice's first notification. The seen flag changes on the
        // server later, hence the waitFor that follows.
        CORE.setRnId(String.valueOf(alice.notifications().get(0).get("notificationId")));
        waitFor("the notification seen", () -> Boolean.TRUE.equals(alice.notifications().get(0).get("seenFlag")));
        // BANNED puts bob on the block list.
        CORE.updateCommunityMembers(10, community, Role.BANNED, Collections.singletonList("bob"), null, OTHERS);
        results.success(10, UpdateCommunityMembers.Success.class);
        assertEquals(Collections.singletonList("bob:banned"), members(results, 11, community, Role.BANNED));
        // Deleting with Role.NONE lifts the ban, leaving the BANNED list empty.
        CORE.deleteCommunityMembers(12, community, Role.NONE, Collections.singletonList("bob"));
        results.success(12, DeleteCommunityMembers.Success.class);
        assertEquals(Collections.emptyList(), members(results, 13, community, Role.BANNED));
    }

    /**
     * Fetches the community again and returns the signed-in user's role in it.
     */
    private static Role role(CoreResults results, int id, String community) {
        CORE.requestCommunity(id, community);
        return results.success(id, GetCommunity.Success.class).getCommunity().getRoleEnum();
    }

    /**
     * Lists members of the given role, 20 from the start, as "onlineId:role" strings in the order
     * the server returns them.
     */
    private static List<String> members(CoreResults results, int id, String community, Role role) {
        CORE.requestCommunityMembers(id, community, role, 20, null);
        return results.success(id, GetCommunityMembers.Success.class).getCommunityMembers().getMembers().stream()
                .map(m -> m.getOnlineId() + ":" + m.getRole()).collect(Collectors.toList());
    }
}
