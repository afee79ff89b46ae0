/*
 * Shows recommended communities in a list. Each request goes through CommunityCoreManager, and the
 * answer comes back as an EventBus success or failure event handled on the main thread. The
 * subscription is live only between onStart and onStop. Both onVisible and a LoadCompleted event
 * hand the same refresh to one shared RunOnce instance. Pull-to-refresh and onReload request again
 * directly. Tapping a community row opens its profile through the base class.
 */
package com.ralverio.mobilecommunity.fragment;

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

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DiscoverCommunityFragment extends ListViewFragment implements ListItemAdapter.OnItemClickListener {
    /**
     * Shared by onVisible and the LoadCompleted handler, so both startup triggers go through the
     * same RunOnce state.
     */
    private RunOnce refresher = new RunOnce();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover_community, container, false);
        setupViews(view);
        ButterKnife.bind(this, view);
        setupRefreshLayout(view);
        // Margins come from the common_detail_fragment_margin_max dimension converted to pixels.
        setViewsVisibility(DisplayUtils.getPixelSize(getContext(), R.dimen.common_detail_fragment_margin_max));

        // The fragment is the adapter's click listener, so row taps arrive in onItemClick.
        setAdapter(new DiscoverCommunityAdapter(this));
        return view;
    }

    private void setupRefreshLayout(View rootView) {
        ImageView imageView = (ImageView) rootView.findViewById(R.id.default_refresh_layout_import_icon);
        // Customizes the shared empty-state layout with the discover image and the "no
        // communities" message.
        imageView.setImageResource(R.drawable.default_image_community_discover);

        TextView textView = (TextView) rootView.findViewById(R.id.default_refresh_layout_message);
        textView.setText(R.string.default_message_no_communities);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with EventBus.getDefault().unregister(this) in onStop. Keep the two in matching lifecycle callbacks.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh marks loading as true, while refreshCommunities passes false.
        super.onRefresh();

        // set loading status
        setLoading(true);

        // request recommended communities
        loadRecommendedCommunities();
    }

    @Override
    public void onItemClick(int position) {
        // Rapid repeat taps and rows that are not communities are ignored.
        if (!ClickGuard.isRapidTap() && getItem(position) instanceof CommunitiesCommunity) {
            CommunitiesCommunity community = (CommunitiesCommunity) getItem(position);
            if (community != null) {
                openCommunity(community);
            }
        }
    }

    @Override
    public void onLoadMore(int page) {
        // do nothing
    }

    private void loadRecommendedCommunities() {
        // request recommended communities
        CommunityCoreManager.INSTANCE.requestRecommendedCommunities(24, CommunityCoreDefs.State.MOST_POPULAR, "", 100, "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 24)
    public void onEvent(GetRecommendedCommunities.Success response) {
        // Total stays 0 when the response has no communities, so the list is still cleared and
        // shown empty with a count of 0.
        int total = 0;
        // Cleared first so each success replaces the list instead of appending to it.
        clearItems();

        Communities communities = response.getCommunities();
        if (communities != null && communities.getSize() > 0) {
            addItems(0, communities.getCommunities());
            total = communities.getTotal();
        }
        setTotalCount(total);
        showItems();
        hideRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 24)
    public void onEvent(GetRecommendedCommunities.Failure response) {
        Logger.error(response);
        // The fragment is the dialog's button listener; the base class's onButtonClicked does
        // nothing unless overridden. The error then also goes to handleError.
        showDialogFragment(this, response.getErrorCode(), response.getDetailErrorCode());

        handleError(response.getErrorCode(), response.getDetailErrorCode());
        hideRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 12)
    public void onEvent(LoadCompleted response) {
        refresher.runOnce(this::refreshCommunities);
    }

    @Override
    public void onReload() {
        refreshCommunities();
    }

    @Override
    public void onVisible() {
        refresher.runOnce(this::refreshCommunities);
    }

    /**
     * Used by onReload and the RunOnce paths; unlike onRefresh, it sets loading to false.
     */
    private void refreshCommunities() {
        setLoading(false);
        loadRecommendedCommunities(); //refresh
    }
}
