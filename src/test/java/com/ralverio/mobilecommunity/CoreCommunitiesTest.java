/*
 * Runs the community calls of CommunityCoreManager end to end against the stub server. Each answer
 * is read through CoreResults by the request id passed as the first argument. success(id, type)
 * returns the result for that id and checks its type, and failure(id) returns the failure for it.
 * The first test follows one community through the name check, create, list, search, update and
 * delete. The second covers paging by the next link and how HTTP codes and service codes reach the
 * failure event.
 */
package com.ralverio.mobilecommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.CommunitiesCommunity;
import com.ralverio.mobilecommunity.core.dao.Community;
import com.ralverio.mobilecommunity.core.event.ApiBase;
import com.ralverio.mobilecommunity.core.event.CreateCommunity;
import com.ralverio.mobilecommunity.core.event.DeleteCommunity;
import com.ralverio.mobilecommunity.core.event.GetCommunities;
import com.ralverio.mobilecommunity.core.event.GetCommunity;
import com.ralverio.mobilecommunity.core.event.SearchCommunities;
import com.ralverio.mobilecommunity.core.event.UpdateCommunity;
import com.ralverio.mobilecommunity.core.event.ValidateCommunityName;
import com.ralverio.mobilecommunity.util.CommunityUtil;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** Communities through CommunityCoreManager -> CoreService -> CommunityClient -> the stub server. */
public class CoreCommunitiesTest extends AppTestBase {
    /**
     * The shared manager singleton, which each test drives directly.
     */
    private static final CommunityCoreManager CORE = CommunityCoreManager.INSTANCE;

    @Test
    public void createdCommunityIsListedFoundChangedAndDeleted() {
        SignIn.as("alice");
        // Listening starts before the first request, so results are captured from request 1 on.
        CoreResults results = CoreResults.listen();
        CORE.validateCommunityName(1, "Night Racers");
        results.success(1, ValidateCommunityName.Success.class);
        // Created with title id CUSA00001, which the stub reports with the title name "Star
        // Racer". The creator comes back as OWNER.
        CORE.createCommunity(2, "Night Racers", CommunityCoreDefs.CommunityType.OPEN, "CUSA00001",
                CommunityCoreDefs.KamajiEventEntryPoint.MOBILE_OTHERS);
        Community created = results.success(2, CreateCommunity.Success.class).getCommunity();
        assertEquals("Night Racers", created.getName());
        assertEquals("Star Racer", created.getTitleName());
        assertEquals(CommunityCoreDefs.Role.OWNER, created.getRoleEnum());

        // A page size of 20 and a null cursor ask for the first page, which holds only the
        // community just created.
        CORE.requestCommunities(3, 20, null);
        assertEquals(Arrays.asList(created.getId()), ids(results.success(3, GetCommunities.Success.class).getCommunities().getCommunities()));
        // "racer" finds "Night Racers" despite the different case, while "castle" below finds
        // nothing.
        CORE.searchCommunities(4, "racer", CommunityCoreDefs.Sort.NONE, CommunityCoreDefs.Timezone.NONE,
                CommunityCoreDefs.Language.NONE, CommunityCoreDefs.MemberCount.NONE, 20, null);
        assertEquals(Arrays.asList(created.getId()), ids(results.success(4, SearchCommunities.Success.class).getCommunities().getCommunities()));
        CORE.searchCommunities(5, "castle", CommunityCoreDefs.Sort.NONE, CommunityCoreDefs.Timezone.NONE,
                CommunityCoreDefs.Language.NONE, CommunityCoreDefs.MemberCount.NONE, 20, null);
        assertEquals(Collections.emptyList(), ids(results.success(5, SearchCommunities.Success.class).getCommunities().getCommunities()));

        // The change carries only a description and is sent against the created id.
        Community change = new Community();
        change.setDescription("Racing after dark");
        CORE.updateCommunity(6, created.getId(), change);
        assertEquals("Racing after dark", results.success(6, UpdateCommunity.Success.class).getCommunity().getDescription());

        // another game needs the owner's confirmation: refused with 3202998, then sent with the override
        Community game = new Community();
        game.setTitleId("CUSA00002");
        // The trailing false sends the game change without the override, so the server refuses it
        // with the detail code checked below.
        CORE.updateCommunity(10, created.getId(), game, false);
        assertEquals(3202998, results.failure(10).getDetailErrorCode());
        // The same change sent with true goes through, and CUSA00002 comes back titled "Castle
        // Quest".
        CORE.updateCommunity(11, created.getId(), game, true);
        assertEquals("Castle Quest", results.success(11, UpdateCommunity.Success.class).getCommunity().getTitleName());

        // deleteCommunity takes the Community object rather than its id.
        CORE.deleteCommunity(7, created);
        results.success(7, DeleteCommunity.Success.class);
        CORE.requestCommunities(8, 20, null);
        // After the deletion, alice's list is empty.
        assertEquals(Collections.emptyList(), ids(results.success(8, GetCommunities.Success.class).getCommunities().getCommunities()));
    }

    @Test
    public void listPagesFollowTheNextLinkAndErrorsCarryTheServersCodes() {
        SignIn.as("alice");
        CoreResults results = CoreResults.listen();
        // bob owns both communities and alice joins them directly on the stub, so alice is a
        // member but not an owner.
        StubUser bob = StubUser.as("bob");
        String first = bob.createCommunity("Castle Keepers", "open", "CUSA00002");
        String second = bob.createCommunity("Deep Divers", "open", "CUSA00003");
        StubUser.as("alice").join(first, null);
        StubUser.as("alice").join(second, null);

        // With a page size of 1, the first page holds one community plus a next link.
        CORE.requestCommunities(1, 1, null);
        String next = results.success(1, GetCommunities.Success.class).getCommunities().getNext();
        assertNotNull(next);
        // Passing the next link back fetches page 2, which holds the second community and no
        // further link.
        CORE.requestCommunities(2, 1, next);
        GetCommunities.Success page2 = results.success(2, GetCommunities.Success.class);
        assertEquals(Arrays.asList(second), ids(page2.getCommunities().getCommunities()));
        assertNull(page2.getCommunities().getNext());

        // a name in use: 400 with the community service's own code
        CORE.createCommunity(3, "castle keepers", CommunityCoreDefs.CommunityType.OPEN, null,
                CommunityCoreDefs.KamajiEventEntryPoint.MOBILE_OTHERS);
        // "castle keepers" differs from bob's "Castle Keepers" only in case, and the server still
        // refuses it as taken.
        ApiBase.FailureBase taken = results.failure(3);
        assertEquals(400, taken.getErrorCode());
        assertEquals(3202990, taken.getDetailErrorCode());
        // not there: 404; not allowed (alice is no owner): 403
        CORE.requestCommunity(4, "no-such-community");
        assertEquals(404, results.failure(4).getErrorCode());
        // toCommunity converts the list entry into the Community that deleteCommunity expects.
        // alice is only a member here, hence the 403.
        CORE.deleteCommunity(5, CommunityUtil.toCommunity(page2.getCommunities().getCommunities().get(0)));
        assertEquals(403, results.failure(5).getErrorCode());
        // a name the app itself refuses never reaches the server: -1
        CORE.validateCommunityName(6, "   ");
        // -1 marks a failure raised in the app without any HTTP status.
        assertEquals(-1, results.failure(6).getErrorCode());
    }

    /**
     * Maps list entries to their ids in list order, so the assertions also check the order.
     */
    private static List<String> ids(List<CommunitiesCommunity> communities) {
        return communities.stream().map(CommunitiesCommunity::getId).collect(Collectors.toList());
    }
}
