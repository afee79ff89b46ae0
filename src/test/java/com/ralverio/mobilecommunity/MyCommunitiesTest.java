/*
 * Checks the My communities tab of TabbarActivity against data set up on the server. It covers
 * which communities the signed-in user sees and in what order, and each row's counts, role, badge
 * and server images. It also covers the empty and error states with pull-to-refresh and reload,
 * paging past 100 communities, and the result code that back press hands the screen that started
 * the tabs. Each test keeps its SignIn in a field so closeScreens can shut its screens afterwards;
 * TabbarScreens supplies the shared fragment, list, row and text lookups.
 */
package com.ralverio.mobilecommunity;

import static com.ralverio.mobilecommunity.TabbarScreens.fragment;
import static com.ralverio.mobilecommunity.TabbarScreens.list;
import static com.ralverio.mobilecommunity.TabbarScreens.png;
import static com.ralverio.mobilecommunity.TabbarScreens.row;
import static com.ralverio.mobilecommunity.TabbarScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralverio.mobilecommunity.activity.TabbarActivity;
import com.ralverio.mobilecommunity.fragment.CommunityListFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The My communities tab, and what leaving the tab screen hands back to WelcomeActivity. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the images are served over https: JSSE, not Conscrypt, must make the connections
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MyCommunitiesTest extends AppTestBase {
    /**
     * Stays null if a test fails before signing in; closeScreens passes it to TabbarScreens.close
     * as it is.
     */
    private SignIn signIn;

    @After
    public void closeScreens() {
        TabbarScreens.close(signIn);
    }

    @Test
    public void listsTheSignedInUsersCommunitiesWithImagesCountsAndUnreadBadge() {
        StubUser bob = StubUser.as("bob");
        String racers = bob.createCommunity("Star Racers", "open", "CUSA00001");
        // A community Alice never joins; it must not appear in her list.
        bob.createCommunity("Not Joined", "open", null);
        bob.setImage(racers, "profileImage", png("carol"));
        bob.setImage(racers, "backgroundImage", png("dave"));
        StubUser alice = StubUser.as("alice");
        alice.join(racers, null);
        alice.createCommunity("Alice Hall", "closed", null);
        // Two posts by another member give the unread count 2 expected on the Star Racers row.
        bob.post(racers, "first");
        bob.post(racers, "second");

        signIn = SignIn.as("alice");
        TabbarActivity tabbar = signIn.tabbar();
        RecyclerView list = list(fragment(tabbar, CommunityListFragment.class));
        waitFor("two communities", () -> texts(list, R.id.community_name).size() == 2);
        // Only the two communities Alice belongs to are listed: the one she joined, then the one
        // she owns.
        assertEquals(Arrays.asList("Star Racers", "Alice Hall"), texts(list, R.id.community_name));

        View racersRow = row(list, 0);
        // Two members (Bob and Alice) and no sessions.
        assertEquals("2", text(racersRow, R.id.community_member_num));
        assertEquals("0", text(racersRow, R.id.community_sessions_num));
        assertEquals(View.VISIBLE, racersRow.findViewById(R.id.community_notification_badge).getVisibility());
        assertEquals("2", text(racersRow, R.id.community_icon_notification_count));
        // The images arrive asynchronously, so the centre pixels of icon and cover are polled
        // until both match the expected colours. row(list, 0) is fetched anew on each poll.
        waitFor("the icon and cover from the server", () ->
                centreColour(row(list, 0), R.id.community_pic) == Color.parseColor("#2EB45A")
                        && centreColour(row(list, 0), R.id.community_background) == Color.parseColor("#8E2EB4"));

        View hallRow = row(list, 1);
        // Alice's own closed community has no unread posts, so it shows no badge, but it does show
        // its type and the owner role.
        assertEquals(View.GONE, hallRow.findViewById(R.id.community_notification_badge).getVisibility());
        assertEquals(View.VISIBLE, hallRow.findViewById(R.id.community_type).getVisibility());
        assertEquals(tabbar.getString(R.string.role_owner), text(hallRow, R.id.community_role));
    }

    @Test
    public void emptyListThenPullToRefreshShowsANewlyJoinedCommunity() {
        signIn = SignIn.as("alice");
        TabbarActivity tabbar = signIn.tabbar();
        CommunityListFragment mine = fragment(tabbar, CommunityListFragment.class);
        View empty = mine.getView().findViewById(R.id.error_empty);
        waitFor("the empty state", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(tabbar.getString(R.string.message_community_empty),
                text(empty, R.id.message_view_for_no_item));

        StubUser bob = StubUser.as("bob");
        String racers = bob.createCommunity("Star Racers", "open", null);
        StubUser.as("alice").join(racers, null);
        SwipeRefreshLayout pull = mine.getView().findViewById(R.id.refresh_layout);
        // setRefreshing(true) does not notify the listener, so the listener is taken from
        // SwipeRefreshLayout's private field and called as a user's pull would call it.
        pull.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();

        RecyclerView list = list(mine);
        waitFor("the joined community", () -> texts(list, R.id.community_name).equals(Arrays.asList("Star Racers")));
        // With a row present the empty view becomes INVISIBLE rather than GONE, and the refresh
        // spinner is stopped.
        assertEquals(View.INVISIBLE, empty.getVisibility());
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void aFailedLoadShowsTheErrorAndReloadLoadsTheList() {
        String racers = StubUser.as("bob").createCommunity("Star Racers", "open", null);
        StubUser.as("alice").join(racers, null);
        // The next request to this path answers 500, so the first load fails and the reload gets
        // the list.
        TabbarScreens.failNext("GET /community/communities", 500);

        signIn = SignIn.as("alice");
        TabbarActivity tabbar = signIn.tabbar();
        CommunityListFragment mine = fragment(tabbar, CommunityListFragment.class);
        View error = mine.getView().findViewById(R.id.error);
        waitFor("the error view", () -> error.getVisibility() == View.VISIBLE);
        // A failed load leaves no rows behind.
        assertEquals(0, mine.getRowCount());

        error.findViewById(R.id.reloadButton).performClick();
        RecyclerView list = list(mine);
        waitFor("the list after reload", () -> texts(list, R.id.community_name).equals(Arrays.asList("Star Racers")));
        assertEquals(View.INVISIBLE, error.getVisibility());
    }

    @Test
    public void pagingLoadsTheNextPage() {
        StubUser alice = StubUser.as("alice");
        // 101 communities are one more than a page of 100.
        for (int i = 1; i <= 101; i++) {
            alice.createCommunity("Community " + i, "open", null);
        }
        signIn = SignIn.as("alice");
        TabbarActivity tabbar = signIn.tabbar();
        CommunityListFragment mine = fragment(tabbar, CommunityListFragment.class);
        RecyclerView list = list(mine);
        waitFor("the first page", () -> mine.getRowCount() >= 100);
        // A page holds 100; scrolling down the list asks for the rest.
        waitFor("the second page", () -> row(list, mine.getRowCount() - 1) != null && mine.getRowCount() == 101);
        assertEquals("Community 101", text(row(list, 100), R.id.community_name));
        // The adapter holds one item more than the 101 rows that getRowCount reports.
        assertEquals(102, list.getAdapter().getItemCount());
    }

    @Test
    public void backFromTheTabsLeavesTheApp() {
        signIn = SignIn.as("alice");
        TabbarActivity tabbar = signIn.tabbar();
        tabbar.onBackPressed();
        assertTrue(tabbar.isFinishing());
        // Back finishes the tabs with result code 101. Delivered to the welcome screen under the
        // intent that started the tabs, that code must finish it as well, so the app closes.
        assertEquals(101, shadowOf(tabbar).getResultCode());
        Activity welcome = signIn.welcome.get();
        shadowOf(welcome).receiveResult(signIn.tabbarIntent, 101, null);
        assertTrue(welcome.isFinishing());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The colour in the middle of what an ImageView shows (0 when nothing is drawn yet). */
    private static int centreColour(View row, int id) {
        Drawable d = ((ImageView) row.findViewById(id)).getDrawable();
        // A missing drawable, or one without an intrinsic size, counts as not drawn yet and gives
        // 0, which matches neither expected colour.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return 0;
        }
        // The drawable is drawn at its intrinsic size and the pixel at half width and half height
        // is read, e.g. (160, 90) for a 320 by 180 image.
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }
}
