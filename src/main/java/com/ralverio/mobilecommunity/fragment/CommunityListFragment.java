package com.ralverio.mobilecommunity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.ralverio.mobilecommunity.Analytics;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.activity.TabbarActivity;
import com.ralverio.mobilecommunity.adapter.CommunityAdapter;
import com.ralverio.mobilecommunity.adapter.ListItemAdapter;
import com.ralverio.mobilecommunity.common.AppSettings;
import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.common.ImageRequests;
import com.ralverio.mobilecommunity.common.RunOnce;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.Communities;
import com.ralverio.mobilecommunity.core.dao.CommunitiesCommunity;
import com.ralverio.mobilecommunity.core.event.GetCommunities;
import com.ralverio.mobilecommunity.event.LoadCompleted;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.Logger;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的社群頁面
 */
public class CommunityListFragment extends ListViewFragment implements ListItemAdapter.OnItemClickListener {
    private boolean loading = false;
    /**
     * The number of communities loaded so far, which is also the insert position for the next
     * page. It is reset to 0 on each first page.
     */
    private int offset = 0;

    private CommunityAdapter adapter5;
    /**
     * The server's next-page cursor, passed back with ticket 11. An empty first or next page
     * leaves it unchanged.
     */
    private String nextPage;
    /**
     * The row opened by a tap. On the next onStart it is refreshed only if onActivityResult set
     * shouldRefresh, and it is cleared either way.
     */
    private Integer pendingPosition;
    private boolean shouldRefresh = false;

    private View rootView;

    private RunOnce dispatcher = new RunOnce();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Analytics.INSTANCE.mark("enter");

        View view = inflater.inflate(R.layout.fragment_list_my_communities, container, false);
        rootView = view;

        setupViews(view);

        ButterKnife.bind(this, view);
        bindEmptyView();

        setViewsVisibility(DisplayUtils.getPixelSize(getContext(), R.dimen.community_margin));

        // On tab 0 only, tells the activity whether the list can scroll in either direction. This
        // is rechecked on every attach, so the answer follows the rows as they arrive.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                TabbarActivity activity = (TabbarActivity) getActivity();

                if (activity != null && activity.getCurrentTab() == 0) {
                    if (!recyclerView.canScrollVertically(-1) && !recyclerView.canScrollVertically(1)) {
                        activity.onListNotScrollable();
                    } else {
                        activity.onListScrollable();
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        adapter5 = new CommunityAdapter(this);
        setAdapter(adapter5);

        RecyclerViewPreloader scrollListener = new RecyclerViewPreloader<>(ImageRequests.with(this), adapter5, adapter5, 5);
        recyclerView.addOnScrollListener(scrollListener);

        Analytics.INSTANCE.mark("exit");

        return view;
    }

    private void bindEmptyView() {
        View emptyView = getEmptyView();

        ImageView emptyImage = (ImageView) ButterKnife.findById(emptyView, R.id.image_view_for_no_item_icon);
        emptyImage.setImageResource(R.drawable.image_empty_list_cm);

        TextView emptyTxt = (TextView) ButterKnife.findById(emptyView, R.id.message_view_for_no_item);
        emptyTxt.setText(R.string.message_community_empty);
    }

    @Override
    public void onStart() {
        super.onStart();

        Analytics.INSTANCE.mark("enter");
        EventBus.getDefault().register(this);

        if (isAutoLoad()) {
            setLoading(false);
            // Ticket 10 with a null cursor loads the first page, replacing the list.
            loadCommunities(10, 100, null);
        }

        if (pendingPosition != null) {
            if (shouldRefresh) {
                refreshItem(pendingPosition);
            }
            pendingPosition = null;
        }

        // Reset on every start so a result from an earlier return is not applied twice.
        shouldRefresh = false;

        if (getActivity() instanceof TabbarActivity && ((TabbarActivity) getActivity()).getCurrentTab() == 0) {
            handleSmcidFromIntent();
        }

        Analytics.INSTANCE.mark("exit");
    }

    @Override
    public void onStop() {
        Analytics.INSTANCE.cancel();
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        setLoading(true);
        loadCommunities(10, 100, "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 5 with result 1 counts. Null data or a true "extra_key_is_update" means no
        // row refresh.
        if (5 == requestCode &&
                1 == resultCode) {
            shouldRefresh = data != null && !data.getBooleanExtra("extra_key_is_update", false);
        }
    }

    @Override
    public void onItemClick(int position) {
        if (ClickGuard.isRapidTap()) {
            return;
        }

        Object item = getItem(position);
        if (item instanceof CommunitiesCommunity) {
            CommunitiesCommunity community = (CommunitiesCommunity) getItem(position);
            if (community != null) {
                pendingPosition = position;
                // The unread count is zeroed locally before opening, so the row shows none when
                // refreshed on return.
                community.setUnreadMessageCount(0);
                openCommunity(community);
            }
        }
    }

    @Override
    public void onLoadMore(int lastVisibleItemPosition) {
        if (!loading && !org.apache.commons.lang3.StringUtils.isEmpty(nextPage)) {
            showLoadMore();
            loadCommunities(11, 100, nextPage);
            loading = true;
        }
    }

    private void loadCommunities(int ticket, int imageHeight, String nextPage) {
        CommunityCoreManager.INSTANCE.requestCommunities(ticket, imageHeight, nextPage);
    }

    private void notifyItemChanged(Integer count) {
        if (count != null) {
            // A null count leaves the adapter's current badge maximum in place.
            adapter5.setMaxBadgeCount(count);
        }
    }

    private void requestRefresh() {
        EventBus.getDefault().post(new LoadCompleted(12));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 10)
    public void onEvent(GetCommunities.Success result) {

        Analytics.INSTANCE.mark("GetCommunities.Success");

        Communities communities = result.getCommunities();
        // A first page replaces the list, so the offset restarts at 0 before items are inserted.
        clearItems();
        offset = 0;

        Analytics.INSTANCE.mark(Analytics.AnalyticsEvent.OPERATIONAL_HOME_END);

        if (communities != null) {
            // Create settings are applied even when the page has no communities.
            AppSettings appSettings = AppSettings.getInstance();
            appSettings.setLevel(communities.getMaxNumberOfCreatedCommunities());
            appSettings.setEnabled(communities.isCanCreateCommunity());
        }

        int count = 0;
        if (communities != null && communities.getSize() > 0) {
            notifyItemChanged(communities.getMaxUnreadMessageCount());
            addItems(offset, communities.getCommunities());
            count = communities.getTotal();
            nextPage = communities.getNext();
            // The next page inserts after this one: a first page of 10 puts page two at position
            // 10.
            offset = communities.getSize();
            showOnlineBackground();
        } else {
            showOfflineBackground();
        }
        // The total stays 0 for a null or empty response.
        setTotalCount(count);

        showItems();
        hideRefresh();
        loading = false;
        // Posts LoadCompleted(12) for the fragments tagged 12, through the same dispatcher the
        // failure handler uses.
        dispatcher.runOnce(this::requestRefresh);

        Analytics.INSTANCE.mark("exit");
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 11)
    public void onEventNext(GetCommunities.Success result) {

        hideLoadMore();

        Communities communities = result.getCommunities();

        if (communities != null && communities.getSize() > 0) {
            addItems(offset, communities.getCommunities());
            nextPage = communities.getNext();
            // 10 + 10 = 20 after the second page. An empty page changes neither offset nor cursor.
            offset += communities.getSize();
        }

        showItems();
        hideRefresh();
        loading = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = {10, 11})
    public void onEvent(GetCommunities.Failure result) {
        // The request id tells a first-page failure (10) from a next-page one (11). Only 11 had
        // the load-more view shown.
        int ticket = result.getArgs().getRequestId();
        Logger.error(result);
        handleError(result.getErrorCode(), result.getDetailErrorCode());

        hideRefresh();
        showOfflineBackground();
        loading = false;
        if (ticket == 11) {
            hideLoadMore();
        }

        Analytics.INSTANCE.cancel();

        dispatcher.runOnce(this::requestRefresh);
    }

    @Override
    public void onReload() {
        setLoading(false);
        loadCommunities(10, 100, null);
    }

    public void handleSmcidFromIntent() {
        String smcid = null;
        // The extra is removed after reading, so later starts track a null smcid. Tracking runs
        // whether or not the extra was present.
        if (getActivity().getIntent().hasExtra("extra_key_from_other_app_smcid")) {
            smcid = getActivity().getIntent().getStringExtra("extra_key_from_other_app_smcid");
            getActivity().getIntent().removeExtra("extra_key_from_other_app_smcid");
        }
        AnalyticsTracker.trackMyCommunities(smcid);
    }

    private void showOnlineBackground() {
        rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorWhite2));
    }

    private void showOfflineBackground() {
        rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.list_empty_background));
    }
}
