/*
 * Shows a list of communities recommended on the basis of the user's friends, fetched through
 * CommunityCoreManager and delivered back as GetRecommendedCommunities events on the main thread.
 * The fragment is registered on the default EventBus only between onStart and onStop, so replies
 * that arrive while it is stopped are not handled here. A request is sent on pull-to-refresh, on
 * reload, after a matching activity result, and through the shared RunOnce when the fragment
 * becomes visible or a LoadCompleted event arrives. Each successful reply replaces the whole list,
 * and onLoadMore does nothing, so there is no paging.
 */
package com.ralverio.mobilecommunity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.adapter.DiscoverCommunityAdapter;
import com.ralverio.mobilecommunity.adapter.ListItemAdapter;
import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.common.RunOnce;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.Communities;
import com.ralverio.mobilecommunity.core.dao.CommunitiesCommunity;
import com.ralverio.mobilecommunity.core.event.GetRecommendedCommunities;
import com.ralverio.mobilecommunity.event.LoadCompleted;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoverCommunitiesFragment extends ListViewFragment implements ListItemAdapter.OnItemClickListener {

    /**
     * Shared by onVisible and the LoadCompleted handler, so both triggers pass reloadCommunities
     * through the same RunOnce instance.
     */
    private RunOnce refresher = new RunOnce();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_list_container, container, false);
        setupViews(view);
        ButterKnife.bind(this, view);
        setupRefreshLayout(view);
        // The list padding is the 24dp dimension converted to pixels for the current display.
        setListPadding(DisplayUtils.getPixelSize(getContext(), R.dimen.dimen_24dp));
        setAdapter(new DiscoverCommunityAdapter(this));
        return view;
    }

    /**
     * Configures the empty-state view inside root: the discover-specific image and the empty-list
     * message shown when there are no recommendations.
     */
    private void setupRefreshLayout(View root) {
        View emptyLayout = ButterKnife.findById(root, R.id.empty_layout);
        ImageView emptyIcon = (ImageView) emptyLayout.findViewById(R.id.iv_empty);
        emptyIcon.setImageResource(R.drawable.img_discover_none);
        TextView emptyTitle = (TextView) emptyLayout.findViewById(R.id.tv_title);
        emptyTitle.setText(R.string.community_list_discover_empty);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop mirrors registering after super.onStart, so events are
        // delivered only while the fragment is started.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        // Pull-to-refresh passes true to setLoading, while the reload, visibility and
        // activity-result paths pass false.
        setLoading(true);
        requestRecommendedCommunities();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 5 with result code 1 is handled, and only when the returned intent
        // carries extra_key_is_update set to true; a null intent counts as false and triggers
        // nothing.
        if (5 == requestCode && 1 == resultCode) {
            boolean isUpdate = data != null && data.getBooleanExtra("extra_key_is_update", false);
            if (isUpdate) {
                setLoading(false);
                requestRecommendedCommunities();
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // The instanceof test also rejects null and any row that is not a CommunitiesCommunity
        // before the cast, and rapid repeated taps are dropped by ClickGuard.
        if (!ClickGuard.isRapidTap() && getItem(position) instanceof CommunitiesCommunity) {
            CommunitiesCommunity community = (CommunitiesCommunity) getItem(position);
            if (community != null) {
                openCommunity(community);
            }
        }
    }

    @Override
    public void onLoadMore(int offset) {
    }

    private void requestRecommendedCommunities() {
        // The first argument, 23, is the same number given as d on both GetRecommendedCommunities
        // subscribers below; every other argument is fixed, so each call asks for the same
        // friend-based list.
        CommunityCoreManager.INSTANCE.requestRecommendedCommunities(
                23,
                CommunityCoreDefs.State.BASED_ON_MY_FRIENDS, "", 100, "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 23)
    public void onEvent(GetRecommendedCommunities.Success event) {
        Communities communities = event.getCommunities();

        // Old rows are cleared before anything is added, so a null or empty reply leaves an empty
        // list with a total count of 0 instead of stale items.
        clearItems();

        int totalCount = 0;
        if (null != communities && communities.getSize() > 0) {
            addItems(0, communities.getCommunities());
            totalCount = communities.getTotal();
        }
        setTotalCount(totalCount);
        showItems();
        hideRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 23)
    public void onEvent(GetRecommendedCommunities.Failure error) {
        // The error is logged and its two codes are handed to handleError; hideRefresh keeps the
        // refresh indicator from staying on after a failed request.
        Logger.error(error);
        handleError(error.getErrorCode(), error.getDetailErrorCode());
        hideRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 12)
    public void onEvent(LoadCompleted event) {
        refresher.runOnce(this::reloadCommunities);
    }


    @Override
    public void onReload() {
        reloadCommunities();
    }

    @Override
    public void onVisible() {
        refresher.runOnce(this::reloadCommunities);
    }

    /**
     * Common body of onReload and both RunOnce triggers: it calls setLoading with false and issues
     * the same recommended-communities request.
     */
    private void reloadCommunities() {
        setLoading(false);
        requestRecommendedCommunities();
    }
}
