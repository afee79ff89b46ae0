/*
 * Lists the user's communities in a paged RecyclerView, requesting pages of 100 through
 * ActionDispatcher and receiving the results as EventBus events while the fragment is started.
 * Request id 100 loads the first page (initial load, pull to refresh, reload, retry) and replaces
 * the list; id 1000 appends the next page using the cursor kept from the previous response. The
 * loading flag, nextCursor and loadedCount are shared between the request methods and the event
 * handlers. Tapped rows are remembered and redrawn on return when the opened screen reports that
 * its change was not an update.
 */
package com.ralverio.mobilecommunity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.analytics.AnalyticsEvent;
import com.ralverio.mobilecommunity.analytics.AnalyticsTracker;
import com.ralverio.mobilecommunity.analytics.ScreenName;
import com.ralverio.mobilecommunity.activity.ShareActivity;
import com.ralverio.mobilecommunity.activity.TabbarActivity;
import com.ralverio.mobilecommunity.adapter.CommunityAdapter;
import com.ralverio.mobilecommunity.adapter.CommunityListListener;
import com.ralverio.mobilecommunity.core.ActionDispatcher;
import com.ralverio.mobilecommunity.core.dao.Communities;
import com.ralverio.mobilecommunity.core.dao.CommunitiesCommunity;
import com.ralverio.mobilecommunity.core.event.GetCommunities;
import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class MyCommunityFragment extends ListViewFragment implements CommunityListListener {

    /**
     * True while a load-more request is in flight; onLoadMore sets it and both event handlers
     * clear it, so only one next-page request runs at a time.
     */
    private boolean loading = false;
    /**
     * Number of communities received so far, passed to putItems as the starting position of each
     * new page.
     */
    private int loadedCount = 0;
    /**
     * Row tapped last, kept until the next onStart.
     */
    private Integer pendingPosition;
    private boolean needsRefresh = false;

    /**
     * Cursor returned with the last page and sent with the next load-more request.
     */
    private String nextCursor;

    private void requestCommunities(final int requestId, int limit, String nextCursor) {
        ActionDispatcher.INSTANCE.getCommunities(requestId, limit, nextCursor);
    }

    private void trackAction(String action) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("community.action", action);
        AnalyticsTracker.INSTANCE.trackEvent(AnalyticsEvent.COMMUNITY_ACTION, params);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        startLoading(true);
        requestCommunities(100, 100, "");
        trackAction("refresh");
    }

    @Override
    public void onItemClick(int position) {
        // Rapid taps are ignored; only rows holding a CommunitiesCommunity react, going to
        // shareToCommunity when the host is a ShareActivity and to openCommunity otherwise.
        if (!ClickGuard.isRapidTap()) {
            if (items.get(position) instanceof CommunitiesCommunity) {
                CommunitiesCommunity community = (CommunitiesCommunity) items.get(position);
                if (community != null) {
                    pendingPosition = position;
                    // reset unread count to 0
                    community.setUnreadMessageCount(0);

                    if (getActivity() instanceof ShareActivity) {
                        shareToCommunity(community.getId());
                    } else {
                        openCommunity(community);
                    }
                }
            }
        }
    }

    @Override
    public void onItemLongClick(int position) {
    }

    @Override
    public void onLoadMore(int totalItemsCount) {
        if (!loading) {
            // The loading-more row sits at position items.size(), after the last community, so
            // that position is redrawn to show the loading state; a failure to notify is logged
            // and does not stop the request.
            adapter.setLoadingMore(true);

            try {
                adapter.notifyItemChanged(items.size());
            } catch (Exception e) {
                Logger.logException(e);
            }

            requestCommunities(1000, 100, nextCursor);

            loading = true;
        }
    }

    @Override
    protected void onListScrolled(int dx, int dy) {
    }

    @Override
    public void onRetry() {
        startLoading(false);
        requestCommunities(100, 100, null);
    }

    @Override
    public void onReload() {
        super.onReload();

        startLoading(false);
        requestCommunities(100, 100, "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result 2007 for request 1001 with data counts: the row needs redrawing when the
        // returned extra says the change was not an update, and stays as is otherwise.
        if (1001 == requestCode) {
            if (2007 == resultCode && data != null) {
                boolean isUpdate = data.getBooleanExtra("extra_key_is_update", false);
                needsRefresh = !isUpdate;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_my_community_list_view, container, false);

        initViews(rootView);

        ButterKnife.bind(this, rootView);

        // tell the activity whether the list can scroll
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                TabbarActivity activity = (TabbarActivity) getActivity();

                if (activity != null) {
                    if (!recyclerView.canScrollVertically(-1) && !recyclerView.canScrollVertically(1)) {
                        activity.onListNotScrollable();
                    } else {
                        activity.onListScrollable();
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // nothing to do.
            }
        });

        return rootView;
    }

    public void onEventMainThread(GetCommunities.Failure event) {
        final int requestId = event.getArgs().getRequestId();
        // Failures for other request ids are ignored here.
        if (100 == requestId || 1000 == requestId) {
            Logger.logError(event);

            int errorCode = event.getErrorCode();
            int detailErrorCode = event.getDetailErrorCode();
            showError(errorCode, detailErrorCode);

            finishLoading();
            loading = false;

            if (1000 == requestId) { // request more data
                adapter.setLoadingMore(false);
                adapter.notifyItemChanged(items.size());
            }
        }
    }

    public void onEventMainThread(GetCommunities.Success event) {
        final int requestId = event.getArgs().getRequestId();
        int total = 0;

        if (100 == requestId) { // refresh or first time request

            Communities ret = event.getCommunities();
            // A first-page response always replaces the list and restarts the count, so a null or
            // empty response leaves an empty list with total 0.
            items.clear();
            loadedCount = 0;

            if (ret != null && ret.getSize() > 0) {
                putItems(ret.getCommunities(), loadedCount);
                total = ret.getTotal();
                nextCursor = ret.getNext();
                loadedCount = ret.getSize();
            }

            if (adapter == null) { // if the adapter has not been set, then new one
                adapter =
                        new CommunityAdapter(this, items, ret != null ? ret.getMaxUnreadMessageCount() : 0);
                adapter.setTotalCount(total);
                recyclerView.setAdapter(adapter);

            } else { // otherwise, refresh directly.
                adapter.setTotalCount(total);
                adapter.notifyDataSetChanged();
            }

        } else if (1000 == requestId) { // request more data

            adapter.setLoadingMore(false);
            adapter.notifyItemChanged(items.size());

            Communities ret = event.getCommunities();

            if (ret != null && ret.getSize() > 0) {
                // pivot is where the new rows start: with 100 rows shown and a page of 40, rows
                // 100 to 139 are inserted and loadedCount becomes 140.
                int pivot = items.size();
                putItems(ret.getCommunities(), loadedCount);
                nextCursor = ret.getNext();
                onPageLoaded(1);

                adapter.setLoadingMore(false);
                adapter.notifyItemRangeInserted(pivot, ret.getSize());

                loadedCount += ret.getSize();
            }
        }

        // These run after every success event, whatever its request id, so the empty view and
        // loading state are settled even for other ids.
        updateEmptyView();
        finishLoading();
        loading = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are delivered only between this register call and the unregister in onStop, so
        // results arriving while stopped are not seen.
        EventBus.getDefault().register(this);

        // A null items map triggers the initial request; once it exists, later starts keep the
        // loaded list.
        if (items == null) {
            items = new HashMap<>();
            startLoading(false);
            requestCommunities(100, 100, null);
        }

        // The pending row is redrawn only when onActivityResult asked for it, and both flags are
        // cleared so the next start begins clean.
        if (pendingPosition != null) {
            if (needsRefresh) {
                adapter.notifyItemChanged(pendingPosition);
            }
            pendingPosition = null;
        }

        needsRefresh = false;
        if (getActivity() instanceof TabbarActivity) {
            TabbarActivity tabbarActivity = (TabbarActivity) getActivity();
            switch (tabbarActivity.getCurrentTabPosition()) {
                case 0:
                    trackMyCommunities();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * 檢查 RecyclerView 是否能向下滾動。
     */
    public boolean canScrollDown() {
        return recyclerView.canScrollVertically(1);
    }

    public void trackMyCommunities() {
        Map<String, Object> params = new HashMap<>();

        // The campaign id extra is sent once and then removed from the intent, so later screen
        // views are tracked without it.
        if (getActivity().getIntent().hasExtra("extra_key_from_other_app_smcid")) {
            params.put("campaign.smcid", getActivity().getIntent()
                    .getStringExtra("extra_key_from_other_app_smcid"));
            getActivity().getIntent().removeExtra("extra_key_from_other_app_smcid");
        }
        AnalyticsTracker.INSTANCE.trackScreen(ScreenName.MY_COMMUNITIES, params);
    }

}
