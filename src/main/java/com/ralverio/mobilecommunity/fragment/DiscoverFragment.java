/*
 * Hosts a discover screen that switches between three tabbed list pages in a ViewPager and a
 * single search-result list. Callers pass a keyword and filter ints to setSearchParams. This
 * stores them and reschedules one debounced Handler task, which either requests a search or falls
 * back to the tabs. Results come back as SearchCommunities events, which are delivered only while
 * the fragment is registered with EventBus between onStart and onStop. The stored filters are
 * reused by refresh, reload and item clicks. Which of mTabField and mSearchField is visible
 * decides what trackCurrentTab reports.
 */
package com.ralverio.mobilecommunity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.activity.TabbarActivity;
import com.ralverio.mobilecommunity.adapter.DiscoverCommunityAdapter;
import com.ralverio.mobilecommunity.adapter.ListItemAdapter;
import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs.Language;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs.MemberCount;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs.Sort;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs.Timezone;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.Communities;
import com.ralverio.mobilecommunity.core.dao.CommunitiesCommunity;
import com.ralverio.mobilecommunity.core.event.SearchCommunities;
import com.ralverio.mobilecommunity.dialog.MessageDialog;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.ErrorHandler;
import com.ralverio.mobilecommunity.util.Logger;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoverFragment extends ListViewFragment implements ListItemAdapter.OnItemClickListener {

    @Bind(R.id.tab_field)
    View mTabField;
    @Bind(R.id.search_field)
    View mSearchField;
    @Bind(R.id.view_pager)
    ViewPager mViewPager;

    /**
     * Set in onCreateView; onVisible uses it to find the page fragment currently shown.
     */
    private DiscoverPagerAdapter pagerAdapter;
    /**
     * Read by trackCurrentTab when search mode is off, so tracking before onCreateView has run
     * finds it null.
     */
    TabLayout tabLayout;

    /**
     * Filter state from the last setSearchParams call; it stays null until that first call, so a
     * refresh or reload before then passes null filters.
     */
    private String searchKeyword;
    private Sort sort;
    private Language language;
    private Timezone timezone;
    private MemberCount memberCount;
    /**
     * new Handler() binds to the looper of the thread that constructs the fragment, and the search
     * task runs on that looper.
     */
    private Handler handler = new Handler();
    /**
     * Created once and kept in a field so that removeCallbacks in setSearchParams can cancel the
     * pending run of this same instance.
     */
    private Runnable searchTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs 1 s after the last setSearchParams call. It swaps to the result view only when the
        // keyword passes StringUtils.isNotEmpty, and goes back to the tabs otherwise. Tracking comes after the
        // visibility change because trackCurrentTab reads mSearchField's visibility.
        searchTask = () -> {
            if (StringUtils.isNotEmpty(searchKeyword)) {
                super.clearItems();
                setLoading(false);
                requestCommunities(searchKeyword, sort, timezone, language, memberCount);
                if (mSearchField.getVisibility() == View.INVISIBLE) {
                    mTabField.setVisibility(View.INVISIBLE);
                    mSearchField.setVisibility(View.VISIBLE);
                }
            } else {
                DiscoverFragment.this.showTabs();
            }

            // track the screen that is shown now
            trackCurrentTab();
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        ButterKnife.bind(this, view);
        setupViews(view);
        setupRefreshLayout(view);

        setViewsVisibility(DisplayUtils.getPixelSize(getContext(), R.dimen.tab_layout_height));

        // The screen starts in tab mode, and the search task switches views only while
        // mSearchField is INVISIBLE.
        mTabField.setVisibility(View.VISIBLE);
        mSearchField.setVisibility(View.INVISIBLE);

        tabLayout = ButterKnife.findById(view, R.id.tab_layout);
        pagerAdapter = new DiscoverPagerAdapter(getActivity().getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // With three pages the limit is 2, so every page stays alive while the user swipes between
        // them.
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Logger.debug("onTabSelected position = " + tab.getPosition());
                mViewPager.setCurrentItem(tab.getPosition());
                ((TabbarActivity) getActivity()).onDiscoverTabChanged();
                trackCurrentTab();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Passing this as listener routes row taps of the search list to onItemClick.
        setAdapter(new DiscoverCommunityAdapter(this));
        return view;
    }

    private void setupRefreshLayout(View rootView) {
        TextView message = ButterKnife.findById(rootView, R.id.message_view);
        message.setText(getString(R.string.search_refresh_message));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means search events posted while the
        // fragment is stopped do not reach it.
        EventBus.getDefault().register(this);

        if (getActivity() instanceof TabbarActivity) {
            TabbarActivity tabbarActivity = (TabbarActivity) getActivity();
            // Tracking only happens when the activity's selected tab index is 1, so returning to
            // another tab does not log this screen.
            if (tabbarActivity.getSelectedTabIndex() == 1) {
                trackCurrentTab();
            }
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        if (getActivity() instanceof TabbarActivity) {
            TabbarActivity tabbarActivity = (TabbarActivity) getActivity();
            // The keyword comes from the activity's search view rather than the searchKeyword
            // field, while the filters come from the fields.
            if (tabbarActivity.getSearchKeyword() != null && StringUtils.isNotEmpty(tabbarActivity.getSearchKeyword())) {
                String searchWord = tabbarActivity.getSearchKeyword();
                setLoading(true);
                requestCommunities(searchWord, sort, timezone, language, memberCount);
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // Taps that ClickGuard judges too close together are ignored, so one community is not
        // opened twice.
        if (ClickGuard.isRapidTap()) {
            return;
        }
        Object item = getItem(position);
        if (item instanceof CommunitiesCommunity) {
            CommunitiesCommunity community = (CommunitiesCommunity) getItem(position);
            if (community != null) {
                openCommunity(community);

                // The listing is reported with a one-based row: tapping the first row (position 0)
                // sends 1, together with the current row count.
                CommunityCoreManager.INSTANCE.requestCommunityListing(language, timezone, memberCount, sort, position + 1, getRowCount());

                TabbarActivity tabbarActivity = (TabbarActivity) getActivity();
                if (tabbarActivity.getSearchView().hasFocus()) {
                    // clear the cursor of the search field
                    tabbarActivity.getSearchView().clearFocus();
                }
            }
        }
    }

    @Override
    public void onLoadMore(int nextOffset) {
    }

    /**
     * Each int is converted with valueFromInt and compared with the stored field; any difference
     * returns true. While the fields are still null, any non-null converted value counts as
     * changed.
     */
    public boolean hasFilterChanged(int sort, int language, int timeZone, int amountOfMembers) {
        return !Sort.valueFromInt(sort).equals(this.sort)
                || !Language.valueFromInt(language).equals(this.language)
                || !Timezone.valueFromInt(timeZone).equals(this.timezone)
                || !MemberCount.valueFromInt(amountOfMembers).equals(this.memberCount);
    }

    /**
     * Keeps the current keyword and only swaps the filters, which also restarts the one-second
     * debounce.
     */
    public void searchWithFilters(int sort, int language, int timeZone, int amountOfMembers) {
        setSearchParams(this.searchKeyword, sort, language, timeZone, amountOfMembers);
    }

    /**
     * Sets the search params and schedules the search.
     *
     * @param keyword        user's input keyword
     * @param sort           sort type
     * @param language       language type
     * @param timezone       timezone type
     * @param amountOfMember amount of member type
     */
    public void setSearchParams(String keyword, int sort, int language, int timezone, int amountOfMember) {
        this.searchKeyword = keyword;
        this.sort = Sort.valueFromInt(sort);
        this.language = Language.valueFromInt(language);
        this.timezone = Timezone.valueFromInt(timezone);
        this.memberCount = MemberCount.valueFromInt(amountOfMember);

        // Cancelling before posting makes rapid calls collapse into one search: calls at 0 s, 0.4
        // s and 0.9 s give a single run at 1.9 s with the last values.
        handler.removeCallbacks(searchTask);
        handler.postDelayed(searchTask, 1000);
    }

    /**
     * Clears the results and shows the tabs.
     */
    public void showTabs() {
        // Clears the result list so that stale results are not left behind when search mode is
        // entered again.
        super.clearItems();
        mTabField.setVisibility(View.VISIBLE);
        mSearchField.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void createDialog(MessageDialog.ButtonListener buttonListener, int errorCode, int detailErrorCode,
                                Object context, ErrorHandler.CommunityUpdateType communityUpdateType) {
        // Only a search failure whose error code is 500 is kept silent; every other error,
        // including other search failure codes, shows the parent's dialog.
        if (!(context instanceof SearchCommunities.Failure && errorCode == 500)) {
            super.createDialog(buttonListener, errorCode, detailErrorCode, context, communityUpdateType);
        }
    }

    private void requestCommunities(String searchKeyword, Sort sort, Timezone timezone, Language language, MemberCount memberCount) {
        CommunityCoreManager.INSTANCE.searchCommunities(25,
                searchKeyword, sort, timezone, language, memberCount, 100, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 25)
    public void onEvent(SearchCommunities.Success success) {
        Communities comm = success.getCommunities();
        // The list is cleared first, so a null or empty result still ends with an empty list that
        // is shown.
        clearItems();
        if (comm != null && comm.getSize() > 0) {
            // The result's offset tells addItems where the page of communities belongs in the
            // list.
            addItems(comm.getOffset(), comm.getCommunities());
            setTotalCount(comm.getTotal());
        }
        showItems();
        hideRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 25)
    public void onEvent(SearchCommunities.Failure failure) {
        Logger.error(failure);
        // The failure itself goes in as the context argument, which is the type createDialog
        // checks for.
        handleError(failure.getErrorCode(), failure.getDetailErrorCode(), failure);
        hideRefresh();
    }

    @Override
    public void onReload() {
        if (getActivity() instanceof TabbarActivity) {
            TabbarActivity tabbarActivity = (TabbarActivity) getActivity();
            if (tabbarActivity.getSearchKeyword() != null && StringUtils.isNotEmpty(tabbarActivity.getSearchKeyword())) {
                String searchWord = tabbarActivity.getSearchKeyword();
                // Unlike onRefresh, which calls setLoading(true), reload calls setLoading(false)
                // before it repeats the search with the activity's keyword.
                setLoading(false);
                requestCommunities(searchWord, sort, timezone, language, memberCount);
            }
        }
    }

    @Override
    public void onVisible() {
        ((ListViewFragment) pagerAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem())).onVisible();
    }

    public void trackCurrentTab() {
        // Search mode takes priority, so the tab position is only read while the tabs are showing.
        if (mSearchField.getVisibility() == View.VISIBLE) {
            AnalyticsTracker.trackDiscoverSearch();
        } else {
            // Positions follow the adapter's page order; a position outside 0–2, such as -1 when
            // no tab is selected, tracks nothing.
            switch (tabLayout.getSelectedTabPosition()) {
                case 0:
                    AnalyticsTracker.trackDiscoverYourGame();
                    break;
                case 1:
                    AnalyticsTracker.trackDiscoverFriends();
                    break;
                case 2:
                    AnalyticsTracker.trackDiscoverTrending();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Supplies the fixed three pages. The state adapter may drop and recreate page fragments,
     * which is why getItem always builds a new instance.
     */
    public class DiscoverPagerAdapter extends FragmentStatePagerAdapter {

        public DiscoverPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        public ListViewFragment createFragment(int index) {
            ListViewFragment fragment = null;
            switch (index) {
                case 0:
                    fragment = new TitleRecommendationFragment();
                    break;
                case 1:
                    fragment = new DiscoverCommunitiesFragment();
                    break;
                case 2:
                    fragment = new DiscoverCommunityFragment();
                    break;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Title positions mirror createFragment, so tab 0 labels the fragment created for
            // index 0, and so on.
            String title = null;
            switch (position) {
                case 0:
                    title = getString(R.string.discover_tab_title_for_you);
                    break;
                case 1:
                    title = getString(R.string.discover_tab_title_friends);
                    break;
                case 2:
                    title = getString(R.string.discover_tab_title_trending);
                    break;
            }

            return title;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

}
