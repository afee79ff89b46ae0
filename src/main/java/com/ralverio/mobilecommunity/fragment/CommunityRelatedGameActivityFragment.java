/*
 * Lists communities recommended for one game, which it takes from the host
 * CommunityRelatedGameActivity when the view is created. On start, refresh and reload it asks
 * CommunityCoreManager for up to 100 communities based on that game with request id 21. It fills
 * the list from GetRecommendedCommunities events delivered on the main thread while the fragment
 * is started. Tapping an item opens that community.
 */
package com.ralverio.mobilecommunity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.activity.CommunityRelatedGameActivity;
import com.ralverio.mobilecommunity.adapter.DiscoverCommunityAdapter;
import com.ralverio.mobilecommunity.adapter.ListItemAdapter;
import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.Communities;
import com.ralverio.mobilecommunity.core.dao.CommunitiesCommunity;
import com.ralverio.mobilecommunity.core.dao.Titles;
import com.ralverio.mobilecommunity.core.event.GetRecommendedCommunities;
import com.ralverio.mobilecommunity.util.Logger;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class CommunityRelatedGameActivityFragment extends ListViewFragment implements ListItemAdapter.OnItemClickListener {
    Titles.Title game;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_view, container, false);
        setupViews(view);
        ButterKnife.bind(this, view);
        // onLoadStarted supplies the game whose title id every later request uses.
        game = ((CommunityRelatedGameActivity) getActivity()).onLoadStarted();
        // The activity is finished when no game is supplied or its title id is empty. This
        // method still sets the adapter and returns the view.
        if (game == null || StringUtils.isEmpty(game.getTitleId())) {
            getActivity().finish();
        }
        setAdapter(new DiscoverCommunityAdapter(this));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // Loads only when isAutoLoad allows it; otherwise the list waits for a refresh or reload.
        if (isAutoLoad()) {
            setLoading(false);
            requestRecommendedCommunities(21, game.getTitleId(), 100);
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
        requestRecommendedCommunities(21, game.getTitleId(), 100);
    }

    @Override
    public void onItemClick(int pos) {
        // Rapid taps, as ClickGuard judges them, are dropped, and a position with no item opens
        // nothing.
        if (ClickGuard.isRapidTap()) {
            return;
        }
        CommunitiesCommunity community = (CommunitiesCommunity) getItem(pos);
        if (community != null) openCommunity(community);
    }

    @Override
    public void onLoadMore(int pos) {
    }

    // request recommended communities based on one of the user's games
    public void requestRecommendedCommunities(int requestId, String titleId, int limit) {
        // The state is fixed to BASED_ON_ONE_OF_MY_GAMES and the last argument is always an empty
        // string, so only the request id, title and limit vary.
        CommunityCoreManager.INSTANCE.requestRecommendedCommunities(requestId, CommunityCoreDefs.State.BASED_ON_ONE_OF_MY_GAMES, titleId, limit, "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = {21, 22})
    public void onEvent(GetRecommendedCommunities.Success event) {
        // Id 21 marks a fresh first load, so it clears the list first and sets the total count.
        // Any other id, such as 22 in the annotation, appends at the response offset without
        // touching the total.
        int eventId = event.getArgs().getRequestId();
        if (eventId == 21) {
            clearItems();
        }
        Communities communities = event.getCommunities();
        if (communities != null && communities.getCommunities() != null && !communities.getCommunities().isEmpty()) {
            addItems(communities.getOffset(), communities.getCommunities());
            if (eventId == 21) {
                setTotalCount(communities.getTotal());
            }
        }
        // The items are shown and the refresh hidden even when the response has no communities, so
        // an empty response still ends the refresh.
        showItems();
        hideRefresh();
    }

    @Override
    public void onReload() {
        setLoading(false);
        requestRecommendedCommunities(21, game.getTitleId(), 100);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = {21, 22})
    public void onEvent(GetRecommendedCommunities.Failure event) {
        Logger.error(event);
        // A failure leaves the current items in place and passes both codes to the base class's
        // handleError.
        handleError(event.getErrorCode(), event.getDetailErrorCode());
        hideRefresh();
    }
}
