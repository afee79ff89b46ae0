/*
 * Lists the user's communities so one can be picked as a share target, then looks up that
 * community's default thread and returns community id, name and thread id to the calling activity
 * before finishing it. Requests go through CommunityCoreManager with id 80 for the first page and
 * 81 for later pages, and replies arrive as main-thread events while the fragment is registered
 * between onStart and onStop. The first page may instead come from a Communities list in the
 * activity's intent. Paging state lives in nextPageToken, offset and loadingMore, reset by
 * showCommunities and advanced by onEventNext.
 */
package com.ralverio.mobilecommunity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.adapter.ListItemAdapter;
import com.ralverio.mobilecommunity.adapter.ShareListAdapter;
import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.Communities;
import com.ralverio.mobilecommunity.core.dao.CommunitiesCommunity;
import com.ralverio.mobilecommunity.core.dao.CommunityThread;
import com.ralverio.mobilecommunity.core.event.GetCommunities;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareActivityFragment extends ListViewFragment implements ListItemAdapter.OnItemClickListener {
    /**
     * Name of the clicked community, kept until the thread lookup replies so it can go into the
     * result intent.
     */
    private String communityName;
    /**
     * True while a page request with id 81 is outstanding; blocks duplicate load-more requests and
     * is cleared by the community-list success and failure handlers.
     */
    private boolean loadingMore = false;
    /**
     * Token for the next page; when it is null or empty, onLoadMore sends nothing.
     */
    private String nextPageToken;
    /**
     * Adapter position where the next page is inserted, equal to the number of rows loaded so far.
     */
    private int offset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_list_container, container, false);
        setupViews(view);
        ButterKnife.bind(this, view);
        setAdapter(new ShareListAdapter(this));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        if (isAutoLoad()) {
            setLoading(false);
            // A community list passed in the intent is shown directly without a request; a missing
            // activity, intent or extra falls back to requesting the first page.
            if (getActivity() == null || getActivity().getIntent() == null || getActivity().getIntent().getSerializableExtra("extra_key_my_community_list") == null) {
                requestCommunities(80, 100, null);
            } else {
                showCommunities((Communities) getActivity().getIntent().getSerializableExtra("extra_key_my_community_list"));
            }
        }
        AnalyticsTracker.trackShareSelectCommunity();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onReload() {
        setLoading(false);
        requestCommunities(80, 100, null);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        setLoading(true);
        requestCommunities(80, 100, null);
    }

    @Override
    public void onItemClick(int position) {
        if (!ClickGuard.isRapidTap()) {
            // The row is cast without a type check, so every item in this adapter is expected to
            // be a CommunitiesCommunity.
            CommunitiesCommunity community = (CommunitiesCommunity) getItem(position);
            if (community != null) {
                this.communityName = community.getName();
                setLoading(false);
                // The thread lookup reuses request id 80, the d value of the GetCommunityThreads
                // subscribers.
                requestCommunityThreads(80, community.getId());
            }
        }
    }

    @Override
    public void onLoadMore(int offset) {
        // Requests are driven by nextPageToken; loadingMore stops a second request while one is in
        // flight.
        if (!this.loadingMore && !org.apache.commons.lang3.StringUtils.isEmpty(this.nextPageToken)) {
            showLoadMore();
            requestCommunities(81, 100, this.nextPageToken);
            this.loadingMore = true;
        }
    }

    private void showCommunities(Communities communities) {
        int totalCount = 0;
        clearItems();
        // A first page replaces the list, so offset restarts at 0 and then becomes that page's
        // size, for example 100.
        this.offset = 0;
        if (communities != null && communities.getSize().intValue() > 0) {
            addItems(this.offset, communities.getCommunities());
            totalCount = communities.getTotal();
            this.nextPageToken = communities.getNext();
            this.offset = communities.getSize().intValue();
        }
        setTotalCount(totalCount);
        showItems();
        hideRefresh();
        this.loadingMore = false;
    }

    private void requestCommunities(int requestId, int size, String pageToken) {
        CommunityCoreManager.INSTANCE.requestCommunities(requestId, size, pageToken);
    }

    private void requestCommunityThreads(int requestId, String communityId) {
        CommunityCoreManager.INSTANCE.requestCommunityThreads(requestId, communityId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 80)
    public void onEvent(GetCommunities.Success event) {
        showCommunities(event.getCommunities());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 81)
    public void onEventNext(GetCommunities.Success event) {
        hideLoadMore();
        Communities communities = event.getCommunities();
        if (communities != null && communities.getSize().intValue() > 0) {
            addItems(this.offset, communities.getCommunities());
            this.nextPageToken = communities.getNext();
            // Continuing the example, a next page of 40 is inserted at position 100 and offset
            // becomes 140.
            this.offset += communities.getSize().intValue();
        }
        showItems();
        hideRefresh();
        this.loadingMore = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = {80, 81})
    public void onEvent(GetCommunities.Failure event) {
        // One handler serves both request ids; only a failed next-page request (81) also hides the
        // load-more indicator.
        int requestId = event.getArgs().getRequestId();
        Logger.error(event);
        handleError(event.getErrorCode(), event.getDetailErrorCode());
        hideRefresh();
        this.loadingMore = false;
        if (requestId == 81) {
            hideLoadMore();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 80)
    public void onEvent(com.ralverio.mobilecommunity.core.event.GetCommunityThreads.Success event) {
        String threadId = null;
        // The first thread of type default is used; if none exists, threadId stays null and is
        // still put into the result.
        for (CommunityThread thread : event.getThreads().getThreads()) {
            if ("default".equals(thread.getType())) {
                threadId = thread.getId();
                break;
            }
        }
        Intent data = new Intent();
        data.putExtra("extra_key_community_id", event.getArgs().getCommunityId());
        data.putExtra("extra_key_community_name", this.communityName);
        data.putExtra("extra_key_thread_id", threadId);
        // -1 is the value of Activity.RESULT_OK; the activity closes right after, returning the
        // chosen community to its caller.
        getActivity().setResult(-1, data);
        getActivity().finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 80)
    public void onEvent(com.ralverio.mobilecommunity.core.event.GetCommunityThreads.Failure error) {
        Logger.error(error);
        handleError(error.getErrorCode(), error.getDetailErrorCode());
    }
}
