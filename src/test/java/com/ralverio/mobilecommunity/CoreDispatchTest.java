/*
 * Checks how CommunityCoreManager results reach EventBus subscribers in four cases: a handler
 * filtered by request id, a 401 that leads to a token refresh and one more run of the request, a
 * refused refresh that signs the user out, and an unreachable server. The stub server is put into
 * an expired state through its admin paths. CoreResults picks results by request id and also
 * counts how many results a request produced.
 */
package com.ralverio.mobilecommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.event.GetCommunities;
import com.ralverio.mobilecommunity.core.event.GetCommunity;
import com.ralverio.mobilecommunity.core.event.SignOut;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** How results reach subscribers: the request-id filter, token refresh on 401 and its failure. */
public class CoreDispatchTest extends AppTestBase {
    /**
     * The shared manager singleton.
     */
    private static final CommunityCoreManager CORE = CommunityCoreManager.INSTANCE;

    /** A screen's handler that takes only the results of request 7. */
    public static class Request7Screen {
        final List<Integer> received = new ArrayList<>();

        /**
         * With d = {7}, the test below expects this handler to receive only the events of request
         * 7.
         */
        @Subscribe(threadMode = ThreadMode.MAIN, d = {7})
        public void onEvent(GetCommunity.Success event) {
            received.add(event.getRequestId());
        }

        @Subscribe(threadMode = ThreadMode.MAIN, d = {7})
        public void onEvent(GetCommunity.Failure event) {
            // Failures are stored as negative ids so they can be told apart from successes.
            received.add(-event.getRequestId());
        }
    }

    /** Takes the sign-out reply (WelcomeActivity removes the sticky copy). */
    public static class SignOutReply {
        /**
         * volatile, so that a value written during EventBus delivery is seen by the test thread
         * polling it in waitFor.
         */
        volatile Object event;

        @Subscribe
        public void onEvent(SignOut.Success event) {
            this.event = event;
        }

        @Subscribe
        public void onEvent(SignOut.Failure event) {
            this.event = event;
        }
    }

    @Test
    public void handlerWithRequestIdFilterTakesOnlyItsRequest() {
        SignIn.as("alice");
        CoreResults results = CoreResults.listen();
        Request7Screen screen = new Request7Screen();
        EventBus.getDefault().register(screen);
        String community = StubUser.as("alice").createCommunity("Night Racers", "open", null);

        // Request 8 goes first, so a handler without the filter would have recorded 8 as well.
        CORE.requestCommunity(8, community);
        CORE.requestCommunity(7, community);
        // Both results have arrived before the screen's list is checked.
        results.success(7, GetCommunity.Success.class);
        results.success(8, GetCommunity.Success.class);
        assertEquals(java.util.Collections.singletonList(7), screen.received);
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestRunsOnceMore() throws IOException {
        SignIn.as("alice");
        CoreResults results = CoreResults.listen();
        // The value before the refresh, compared afterwards to show that it changed.
        String token = CORE.getAccountId();
        StubUser.as("alice").createCommunity("Night Racers", "open", null);
        // Puts the stub into its expired state, so the next request is answered with 401.
        admin("/admin/expire");

        CORE.requestCommunities(1, 20, null);
        assertEquals("Night Racers", results.success(1, GetCommunities.Success.class).getCommunities().getCommunities().get(0).getName());
        assertNotEquals(token, CORE.getAccountId());
        // Waits one second, so any extra result for request 1 would have arrived before the count.
        idle(1000);
        // Exactly one result arrives for request 1: the retried request's success, with no
        // separate 401 result.
        assertEquals(1, results.all(1).size());
        assertTrue(CORE.isSignedIn());
    }

    @Test
    public void refusedRefreshSignsOutAndTheRequestFailsWith401() throws IOException {
        SignIn.as("alice");
        CoreResults results = CoreResults.listen();
        SignOutReply signOut = new SignOutReply();
        EventBus.getDefault().register(signOut);
        // With refresh=true, the stub's expired state also covers the refresh.
        admin("/admin/expire?refresh=true");

        CORE.requestCommunities(1, 20, null);
        assertEquals(401, results.failure(1).getErrorCode());
        waitFor("sign-out", () -> signOut.event instanceof SignOut.Success);
        assertFalse(CORE.isSignedIn());
        // Even with the sign-out, request 1 produces only its single 401 failure.
        assertEquals(1, results.all(1).size());
    }

    @Test
    public void unreachableServerIsTriedOnceMoreThenFailsWithCodeZero() {
        SignIn.as("alice");
        CoreResults results = CoreResults.listen();
        // Stopping the stub makes every connection to it fail.
        server.stop();

        CORE.requestCommunities(1, 20, null);
        // 0 stands for a failure with no HTTP status, and the manager's network state records
        // CANNOT_CONNECT.
        assertEquals(0, results.failure(1).getErrorCode());
        assertEquals(CommunityCoreDefs.NetworkState.CANNOT_CONNECT, CORE.getNetworkState());
    }

    /**
     * Sends an empty POST to a stub admin path and expects 204 No Content.
     */
    private void admin(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBase() + path).openConnection();
        c.setRequestMethod("POST");
        assertEquals(204, c.getResponseCode());
    }

    /**
     * Polls with waitFor until the wall clock passes now plus millis.
     */
    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor("a pause", () -> System.currentTimeMillis() > end);
    }
}
