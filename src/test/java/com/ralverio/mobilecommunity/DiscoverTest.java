/*
 * Drives the Discover tab in Robolectric as a signed-in alice, with communities seeded beforehand
 * by other users, and checks what each list shows and where taps lead. The lists fill
 * asynchronously, so each check first polls with waitFor until the expected rows are there. The
 * main looper is idled after every tap, search or delivered result so that posted work runs.
 * Screens opened by a tap are not started for real: the test takes the intent the activity
 * recorded and builds the target activity from it. The signIn field keeps the session so
 * closeScreens can close its screens after each test.
 */
package com.ralverio.mobilecommunity;

import static com.ralverio.mobilecommunity.TabbarScreens.fragment;
import static com.ralverio.mobilecommunity.TabbarScreens.list;
import static com.ralverio.mobilecommunity.TabbarScreens.row;
import static com.ralverio.mobilecommunity.TabbarScreens.texts;
import static com.ralverio.mobilecommunity.TabbarScreens.textsUnder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralverio.mobilecommunity.activity.CommunityProfileActivity;
import com.ralverio.mobilecommunity.activity.CommunityRelatedGameActivity;
import com.ralverio.mobilecommunity.activity.SearchFilterActivity;
import com.ralverio.mobilecommunity.activity.TabbarActivity;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.fragment.CommunityRelatedGameActivityFragment;
import com.ralverio.mobilecommunity.fragment.DiscoverCommunitiesFragment;
import com.ralverio.mobilecommunity.fragment.DiscoverCommunityFragment;
import com.ralverio.mobilecommunity.fragment.DiscoverFragment;
import com.ralverio.mobilecommunity.fragment.SearchFilterPreferenceFragment;
import com.ralverio.mobilecommunity.fragment.TitleRecommendationFragment;
import com.ralverio.mobilecommunity.view.CommunitySearchView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The Discover tab (for you with the games, friends, trending) and the community search. */
public class DiscoverTest extends AppTestBase {
    /**
     * Set by each test when it signs in and read after the test to close what was opened.
     */
    private SignIn signIn;

    @After
    public void closeScreens() {
        TabbarScreens.close(signIn);
    }

    @Test
    public void showsForYouFriendsTrendingAndTheCommunitiesOfAGame() {
        // bob's three communities each belong to one game, dave joins Deep Divers to make it the
        // largest, and erin's Lonely Place has no game.
        StubUser bob = StubUser.as("bob");
        bob.createCommunity("Speed Club", "open", "CUSA00001");
        bob.createCommunity("Castle Guild", "closed", "CUSA00002");
        String divers = bob.createCommunity("Deep Divers", "open", "CUSA00003");
        StubUser.as("dave").join(divers, null);
        StubUser.as("erin").createCommunity("Lonely Place", "open", null);

        signIn = SignIn.as("alice");
        TabbarActivity tabbar = signIn.tabbar();
        // Position 1 selects the second tab of the tab bar.
        selectTab(tabbar, 1);

        // For you: alice's games, each with its communities
        RecyclerView games = list(fragment(tabbar, TitleRecommendationFragment.class));
        // The wait ends only once the Castle Quest row exists and its nested list shows Castle
        // Guild, so both the games and that row's communities have arrived.
        waitFor("the games with their communities", () -> gameRow(games, "Castle Quest") != null
                && textsUnder(gameRow(games, "Castle Quest"), R.id.tv_community_name).contains("Castle Guild"));
        // Speed Club is of CUSA00001 and Castle Guild of CUSA00002, so each sits under its own
        // game; Deep Divers, of a game missing from this list, appears under neither row.
        assertEquals(Arrays.asList("Star Racer", "Castle Quest"), texts(games, R.id.game_title));
        assertEquals(Collections.singletonList("Speed Club"), textsUnder(gameRow(games, "Star Racer"), R.id.tv_community_name));
        // Friends: where alice's friends are members; trending: everything she has not joined, largest first
        RecyclerView friends = list(fragment(tabbar, DiscoverCommunitiesFragment.class));
        // bob is alice's friend, so his three communities qualify while erin's Lonely Place does
        // not.
        waitFor("the friends' communities", () -> texts(friends, R.id.community_name).size() == 3);
        assertEquals(Arrays.asList("Deep Divers", "Speed Club", "Castle Guild"), texts(friends, R.id.community_name));
        RecyclerView trending = list(fragment(tabbar, DiscoverCommunityFragment.class));
        // All four communities are trending because alice has joined none; Deep Divers, with bob
        // and dave, is the largest and so comes first.
        waitFor("the trending communities", () -> texts(trending, R.id.community_name).size() == 4);
        assertEquals("Deep Divers", texts(trending, R.id.community_name).get(0));

        // "All" on a game opens the communities of that game
        gameRow(games, "Star Racer").findViewById(R.id.all_text).performClick();
        // The tap only records the intent; the activity is then built from that intent so its
        // extras reach the new screen.
        Intent all = shadowOf(tabbar).getNextStartedActivity();
        assertEquals(CommunityRelatedGameActivity.class.getName(), all.getComponent().getClassName());
        CommunityRelatedGameActivity related = Robolectric.buildActivity(CommunityRelatedGameActivity.class, all).setup().get();
        assertEquals("Star Racer", ((TextView) related.findViewById(R.id.tv_related_game_name)).getText().toString());
        RecyclerView ofGame = list(fragment(related, CommunityRelatedGameActivityFragment.class));
        // Of the seeded communities only Speed Club belongs to Star Racer.
        waitFor("the game's communities", () -> texts(ofGame, R.id.community_name).equals(Collections.singletonList("Speed Club")));
    }

    @Test
    public void searchWithFiltersReturnsTheMatchingCommunitiesAndNoMatchShowsTheEmptyState() {
        // Of the four Castle communities, Hall is de/Berlin with 1 member, Keep is de/Berlin with
        // bob, carol and dave, Moat is de/Paris, and Guild keeps its defaults; Racing Team fits
        // the filters but not the keyword.
        StubUser bob = StubUser.as("bob");
        String hall = bob.createCommunity("Castle Hall", "open", null);
        bob.update(hall, fields("language", "de", "timezone", "Europe/Berlin"));
        String keep = bob.createCommunity("Castle Keep", "open", null);
        bob.update(keep, fields("language", "de", "timezone", "Europe/Berlin"));
        StubUser.as("carol").join(keep, null);
        StubUser.as("dave").join(keep, null);
        bob.createCommunity("Castle Guild", "open", null);
        String moat = bob.createCommunity("Castle Moat", "open", null);
        bob.update(moat, fields("language", "de", "timezone", "Europe/Paris"));
        String racing = bob.createCommunity("Racing Team", "open", null);
        bob.update(racing, fields("language", "de", "timezone", "Europe/Berlin"));

        signIn = SignIn.as("alice");
        TabbarActivity tabbar = signIn.tabbar();
        selectTab(tabbar, 1);
        DiscoverFragment discover = fragment(tabbar, DiscoverFragment.class);
        // the search results (the Discover pages' lists lie inside the same view)
        View searchField = discover.getView().findViewById(R.id.search_field);
        RecyclerView results = searchField.findViewById(R.id.recyclerView);
        search(tabbar, "castle");
        // Four of the five names contain castle, so Racing Team is the one left out.
        waitFor("four results", () -> texts(results, R.id.community_name).size() == 4);

        shadowOf(tabbar).clickMenuItem(R.id.menu_search_filter);
        Intent filterIntent = shadowOf(tabbar).getNextStartedActivity();
        assertEquals(SearchFilterActivity.class.getName(), filterIntent.getComponent().getClassName());
        SearchFilterActivity filter = Robolectric.buildActivity(SearchFilterActivity.class, filterIntent).setup().get();
        // Each choice is given by its stored value: the enum's int as a string for sort, language
        // and member count, and the timezone's string value for timezone.
        choose(filter, "sort_filter", String.valueOf(CommunityCoreDefs.Sort.POPULATION.toInt()));
        choose(filter, "language_filter", String.valueOf(CommunityCoreDefs.Language.DE.toInt()));
        choose(filter, "timezone_filter", CommunityCoreDefs.Timezone.EUROPE_BERLIN.toStringValue());
        choose(filter, "population_filter", String.valueOf(CommunityCoreDefs.MemberCount.FROM_1_TO_10.toInt()));
        // Pressing home must close the filter screen with RESULT_OK; its result intent is then
        // handed to the tab bar by hand, as onActivityResult would receive it.
        shadowOf(filter).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        shadowOf(tabbar).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // One second of looper time lets the search that the new filters trigger run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Moat fails the Berlin timezone and Guild fails the German language, while Keep, with 3
        // members, and Hall, with 1, fall in the 1 to 10 range; sorted by population, Keep comes
        // first.
        waitFor("the filtered results", () -> texts(results, R.id.community_name).equals(Arrays.asList("Castle Keep", "Castle Hall")));

        row(results, 0).performClick();
        Intent open = shadowOf(tabbar).getNextStartedActivity();
        assertEquals(CommunityProfileActivity.class.getName(), open.getComponent().getClassName());
        // The tapped row passes the community id to the profile screen under this extra key.
        assertEquals(keep, open.getStringExtra("extra_key_community_id"));

        search(tabbar, "nothing like this");
        View empty = searchField.findViewById(R.id.error_empty);
        waitFor("the empty state", () -> empty.getVisibility() == View.VISIBLE);
        // The empty state is checked together with a row count of zero, so castle rows left over
        // from the earlier search would fail the test.
        assertEquals(0, discover.getRowCount());
        assertEquals(tabbar.getString(R.string.search_refresh_message),
                ((TextView) empty.findViewById(R.id.message_view)).getText().toString());

        // back from a search returns to the Discover tabs, not out of the app
        tabbar.onBackPressed();
        // Lets the back handling posted to the looper run before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Back must not finish the activity; the Discover tabs come back into view instead.
        assertFalse(tabbar.isFinishing());
        assertEquals(View.VISIBLE, discover.getView().findViewById(R.id.tab_field).getVisibility());
    }

    private static void selectTab(TabbarActivity tabbar, int position) {
        // The tab views are the children of the strip's first child, indexed from 0.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) tabbar.findViewById(R.id.tabbar_tabs)).getChildAt(0);
        tabs.getChildAt(position).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types a keyword into the search box and submits it; the screen searches a second later. */
    private static void search(TabbarActivity tabbar, String keyword) {
        // The search box must already be showing before a query is typed into it.
        CommunitySearchView box = tabbar.findViewById(R.id.search_view);
        assertEquals(View.VISIBLE, box.getVisibility());
        // Passing true submits the query as if the user pressed search, and the second of looper
        // time covers the screen's delay before it searches.
        box.setQuery(keyword, true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The row of a game in the For you list. */
    private static View gameRow(RecyclerView games, String title) {
        // A null row, or one without a game title, is skipped; null is returned when no row
        // matches.
        for (int i = 0; i < games.getAdapter().getItemCount(); i++) {
            View row = row(games, i);
            TextView name = row == null ? null : (TextView) row.findViewById(R.id.game_title);
            // contentEquals compares the characters of the CharSequence, whatever class the
            // TextView returns.
            if (name != null && title.contentEquals(name.getText())) {
                return row;
            }
        }
        return null;
    }

    /** Taps a filter in the list and picks the entry with that value in its dialog. */
    private static void choose(SearchFilterActivity filter, String key, String value) {
        // The filter screen's preferences sit in the fragment held in R.id.container.
        SearchFilterPreferenceFragment prefs =
                (SearchFilterPreferenceFragment) filter.getSupportFragmentManager().findFragmentById(R.id.container);
        ListPreference pref = (ListPreference) prefs.findPreference(key);
        RecyclerView rows = prefs.getListView();
        // Only rows that are currently laid out are children of the RecyclerView, so the
        // preference's row must be on screen for the click to happen.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(android.R.id.title);
            if (title != null && pref.getTitle().toString().contentEquals(title.getText())) {
                rows.getChildAt(i).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        // The latest dialog is the list dialog that the row click just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // findIndexOfValue turns the stored value into its position in the dialog's list; a value
        // that is not in the list gives -1.
        dialog.getListView().performItemClick(null, pref.findIndexOfValue(value), 0);
        ShadowLooper.idleMainLooper();
        // Confirms that the preference now holds the chosen value.
        assertEquals(value, pref.getValue());
    }

    private static Map<String, Object> fields(String... kv) {
        // A LinkedHashMap keeps the fields in the order they were given. Keys and values
        // alternate, so an odd number of arguments throws ArrayIndexOutOfBoundsException at the
        // last key.
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }
}
