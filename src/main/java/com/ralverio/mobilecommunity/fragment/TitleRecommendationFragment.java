/*
 * Shows a list of game titles, each paired with its recommended communities, and pages in more
 * titles as the user scrolls. Titles are loaded with ticket 20 (first page, refresh and reload) or
 * ticket 26 (next page). Each title becomes a TitleCommunitiesHolder at its list position, and
 * titleStartIndexes maps its id to that position. GamesAdapter then calls loadCommunities per
 * title, and the recommended-communities response uses that map to fill the matching holder.
 * LoadCompleted events and onVisible both pass reload through the same RunOnce instance.
 */
package com.ralverio.mobilecommunity.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.activity.CommunityRelatedGameActivityAutoBundle;
import com.ralverio.mobilecommunity.adapter.GamesAdapter;
import com.ralverio.mobilecommunity.adapter.ListItemAdapter;
import com.ralverio.mobilecommunity.common.RunOnce;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.Communities;
import com.ralverio.mobilecommunity.core.dao.CommunitiesCommunity;
import com.ralverio.mobilecommunity.core.dao.Titles;
import com.ralverio.mobilecommunity.core.event.GetRecommendedCommunities;
import com.ralverio.mobilecommunity.core.event.GetTitles;
import com.ralverio.mobilecommunity.event.LoadCompleted;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.view.CustomLinearLayoutManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TitleRecommendationFragment extends ListViewFragment implements GamesAdapter.Callback, ListItemAdapter.OnItemClickListener {

    /**
     * Guards onLoadMore so only one ticket-26 request is outstanding. It is cleared when that page
     * arrives or when any titles request fails.
     */
    private boolean loading = false;
    /**
     * Maps title id to list position. It is cleared on every first-page load, and a repeated id
     * keeps its latest position.
     */
    private Map<String, Integer> titleStartIndexes = new HashMap<>();
    /**
     * Shared by the LoadCompleted handler and onVisible for their reload calls.
     */
    private RunOnce dispatcher = new RunOnce();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_new, container, false);

        setupViews(view);

        ButterKnife.bind(this, view);

        setupRefreshLayout(view);

        setViewsVisibility(DisplayUtils.getPixelSize(getContext(), R.dimen.community_margin));

        setAdapter(new GamesAdapter(this));

        return view;
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);

        // On API 23 and above, the list uses a CustomLinearLayoutManager that is given the screen
        // height in pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (recyclerView != null) {
                final CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getActivity());
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                layoutManager.setScreenHeight(DisplayUtils.getApplicationDisplayMetrics(getContext()).heightPixels);
                recyclerView.setLayoutManager(layoutManager);
            }
        }
    }

    private void setupRefreshLayout(View view) {
        // set refresh view's image and messages
        View refreshView = ButterKnife.findById(view, R.id.refresh_layout);

        ImageView imageView = (ImageView) refreshView.findViewById(R.id.image_view_for_no_item_icon);
        imageView.setImageResource(R.drawable.image_empty_list_tr);

        TextView textView = (TextView) refreshView.findViewById(R.id.message_view_for_no_item);
        textView.setText(R.string.message_recommendation_empty);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        setLoading(true);
        loadTitles(20, 100, 0);
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onCommunityClick(CommunitiesCommunity community) {
        openCommunity(community);
    }

    @Override
    public void onAllClick(Titles.Title title) {
        Intent i = CommunityRelatedGameActivityAutoBundle.createIntentBuilder(title).build(getContext());
        // Opens the related-games screen for this title with request code 101.
        startActivityForResult(i, 101);
    }

    @Override
    public void onCreateMessageClick(Titles.Title title) {
        updateTitle(100, title);
    }

    @Override
    public void loadCommunities(String titleId) {
        loadCommunitiesForTitle(titleId);
    }

    @Override
    public void onLoadMore(int lastVisibleItemPosition) {
        if (!loading) {
            showLoadMore();
            // The last visible position is used as the offset of the next page.
            loadTitles(26, 100, lastVisibleItemPosition);
            loading = true;
        }
    }

    public void loadTitles(int ticket, int sortBy, int offset) {
        // Icon size is at least 50 pixels. For example, a dimension that rounds to 40 requests 50.
        int imageSize = Math.max(50, DisplayUtils.getDimensionRounded(getContext(), R.dimen.title_card_icon_size_big));
        CommunityCoreManager.INSTANCE.requestTitles(ticket, sortBy, offset, imageSize);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 20)
    public void onEvent(GetRecommendedCommunities.Success event) {
        Communities communities = event.getCommunities();
        if (communities != null && communities.getCommunities() != null) {
            // A response for a title id that is no longer in the map is ignored, as happens when a
            // newer title load has cleared it.
            Integer pos = titleStartIndexes.get(event.getArgs().getTitleId());
            if (pos != null) {
                applyCommunities(pos, communities.getCommunities());
            }
        }

        // For a non-empty first page, the list is shown and the refresh indicator hidden here,
        // once communities arrive, not in the titles handler.
        showItems();
        hideRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 20)
    public void onEvent(GetRecommendedCommunities.Failure event) {
        Logger.error(event);
        handleError(event.getErrorCode(), event.getDetailErrorCode());
        hideRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 20)
    public void onEvent(GetTitles.Success event) {
        // Clearing happens before the check, so an empty first page leaves an empty list with a
        // total of 0.
        clearItems();
        titleStartIndexes.clear();

        Titles titles = event.getTitles();
        if (titles != null && titles.getTitles() != null && !titles.getTitles().isEmpty()) {
            // The total comes from the server's result count, so paging can continue past this
            // page.
            setTotalCount(titles.getTotalResults());
            addTitles(titles);
        } else {
            setTotalCount(0);
            showItems();
            hideRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 26)
    public void onEventNext(GetTitles.Success event) {
        Titles titles = event.getTitles();
        if (titles != null && titles.getTitles() != null && !titles.getTitles().isEmpty()) {
            addTitles(titles);
        } else {
            showItems();
            hideRefresh();
        }

        hideLoadMore();
        loading = false;
    }

    private void addTitles(Titles titles) {
        // Holders are placed at consecutive positions from the page's start. For example, start 10
        // with three titles fills positions 10, 11 and 12.
        int start = titles.getStart();
        for (Titles.Title t : titles.getTitles()) {
            addItem(start, new TitleCommunitiesHolder(t));
            titleStartIndexes.put(t.getTitleId(), start);

            start += 1;
        }
    }

    /**
     * The row is refreshed even when no holder exists at that position.
     */
    private void applyCommunities(int position, List<CommunitiesCommunity> communities) {
        TitleCommunitiesHolder holder = (TitleCommunitiesHolder) getItem(position);
        if (holder != null) {
            holder.setCommunities(communities);
        }

        refreshItem(position);
    }

    @Override
    public void onReload() {
        reload();
    }

    /**
     * A failure on either ticket clears the load-more guard, so paging can be retried.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = {20, 26})
    public void onEvent(GetTitles.Failure event) {
        Logger.error(event);
        handleError(event.getErrorCode(), event.getDetailErrorCode());

        hideRefresh();
        hideLoadMore();
        loading = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 12)
    public void onEvent(LoadCompleted result) {
        dispatcher.runOnce(() -> reload());
    }

    private void loadCommunitiesForTitle(String titleId) {
        // Uses ticket 20, which the subscribers on GetRecommendedCommunities events receive,
        // separately from the GetTitles events of the same ticket.
        CommunityCoreManager.INSTANCE.requestRecommendedCommunities(20, CommunityCoreDefs.State.BASED_ON_ONE_OF_MY_GAMES, titleId, 10, "");
    }

    @Override
    public void onVisible() {
        dispatcher.runOnce(() -> reload());
    }

    /**
     * Reloads the first page with ticket 20 without the loading indicator.
     */
    private void reload() {
        setLoading(false);
        loadTitles(20, 100, 0);
    }

    /**
     * Pairs one title with its recommended communities. Communities stay null until
     * applyCommunities sets them.
     */
    public static class TitleCommunitiesHolder {

        private Titles.Title title;
        private List<CommunitiesCommunity> communities;

        public void setCommunities(List<CommunitiesCommunity> communities) {
            this.communities = communities;
        }

        public Titles.Title getTitle() {
            return title;
        }

        public List<CommunitiesCommunity> getCommunities() {
            return communities;
        }

        public TitleCommunitiesHolder(Titles.Title title) {
            this.title = title;
            this.communities = null;

        }
    }
}
