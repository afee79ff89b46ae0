/*
 * Base for fragments that show a vertical RecyclerView with loading, empty and error views and
 * swipe-to-refresh. Loaded items live in a map keyed by list position, which subclasses fill
 * through addItems after a request. A subclass calls setupViews and setAdapter in onCreateView,
 * then setLoading before each request, then showItems or handleError when the answer arrives. Each
 * of these sets the visibility of the state views to match the map. handleError ends in
 * showDialogWithOption, which subclasses can override to choose the dialog.
 */
package com.ralverio.mobilecommunity.fragment;

import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.activity.BaseActivity;
import com.ralverio.mobilecommunity.activity.CommunityProfileActivity;
import com.ralverio.mobilecommunity.activity.InvitationActivity;
import com.ralverio.mobilecommunity.adapter.ListItemAdapter;
import com.ralverio.mobilecommunity.core.event.GetCommunityThreadMessageReplies;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.ErrorHandler;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.view.CustomLinearLayoutManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ListViewFragment extends BaseCommunityFragment implements SwipeRefreshLayout.OnRefreshListener {

    protected RecyclerView recyclerView;

    private ListItemAdapter adapter;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Position-keyed items; the map's size is the row count, and getItem returns null for any key
     * not stored.
     */
    private Map<Integer, Object> items = new HashMap<>();

    View errorView;

    View listContainer;

    View emptyView;

    View loadingView;

    /**
     * True only until the first onResume, so isAutoLoad tells subclasses they are in the first
     * start.
     */
    private boolean autoLoad = true;

    public boolean isAutoLoad() {
        return autoLoad;
    }

    /**
     * Must run before setLoading, showItems, clearItems or handleError, all of which dereference
     * the views found here.
     */
    protected void setupViews(View view) {
        recyclerView = ButterKnife.findById(view, R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.setHasFixedSize(true);
            CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getActivity());
            layoutManager.setOrientation(CustomLinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
        }

        // listContainer is the same RecyclerView, so showing or hiding the container shows or
        // hides the list itself.
        listContainer = ButterKnife.findById(view, R.id.recyclerView);

        this.emptyView = ButterKnife.findById(view, R.id.error_empty);
        if (this.emptyView == null) {
            // A detached placeholder stands in for any state view missing from the layout, so
            // later visibility calls need no null checks and have no visible effect.
            this.emptyView = new View(getContext());
        }

        loadingView = ButterKnife.findById(view, R.id.loading);
        if (loadingView == null) {
            loadingView = new View(getContext());
        }

        this.errorView = ButterKnife.findById(view, R.id.error);
        if (this.errorView == null) {
            this.errorView = new View(getContext());
        }

        setupRefreshLayout(view);
    }

    private void setupRefreshLayout(View view) {
        refreshLayout = ButterKnife.findById(view, R.id.refresh_layout);
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(R.color.material_green, R.color.material_blue, R.color.material_orange, R.color.material_red);
            refreshLayout.setOnRefreshListener(this);

            final FragmentActivity activity = getActivity();
            // Pull-to-refresh is turned off when the fragment is hosted in an invitation or
            // community profile activity.
            if (activity instanceof InvitationActivity || activity instanceof CommunityProfileActivity) {
                refreshLayout.setEnabled(false);
            }
        }
    }

    public void hideLoading() {
        loadingView.setVisibility(View.INVISIBLE);
    }

    protected void setListPadding(int padding) {
        if (recyclerView != null) {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), padding, recyclerView.getPaddingRight(), padding);
        }
    }

    public void hideRefresh() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            // The host activity must be a BaseActivity here, or the cast throws.
            adapter.attachActivity((BaseActivity) getActivity());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // On the first start the state views are set up as for a fresh load.
        if (isAutoLoad()) {
            setLoading(false);
        }
    }

    @Override
    public void onStop() {
        hideRefresh();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        autoLoad = false;
    }

    @Override
    public void onRefresh() {
        AnalyticsTracker.trackCommunityAction("refresh");
    }

    @Nullable
    @OnClick(R.id.reloadButton)
    public void onClickReloadButtonInternal() {
        setLoading(false);
        onReload();
    }

    protected void setEmptyView(final View emptyView) {
        this.emptyView = emptyView;
    }

    protected View getEmptyView() {
        return this.emptyView;
    }

    public abstract void onReload();

    /**
     * With no items, the list is hidden and the loading view is shown, unless a pull-to-refresh is
     * running; then both stay hidden and the refresh indicator is the only progress shown. With
     * items, the list stays visible and the loading view is hidden.
     */
    protected void setLoading(boolean isRefresh) {
        this.emptyView.setVisibility(View.INVISIBLE);
        this.errorView.setVisibility(View.INVISIBLE);
        listContainer.setVisibility(isListEmpty() ? View.INVISIBLE : View.VISIBLE);
        loadingView.setVisibility(isListEmpty() && (refreshLayout == null || !refreshLayout.isRefreshing()) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Also sets the adapter's loaded count to 0, so a subclass must set the total again after
     * refilling.
     */
    protected void clearItems() {
        items.clear();
        if (adapter != null) {
            adapter.setLoadedCount(0);
            adapter.notifyDataSetChanged();
        }

        loadingView.setVisibility(View.INVISIBLE);
        this.emptyView.setVisibility(View.INVISIBLE);
        this.errorView.setVisibility(View.INVISIBLE);
    }

    /**
     * The list container is always shown, and the empty view appears over it when the map is
     * empty.
     */
    protected void showItems() {
        loadingView.setVisibility(View.INVISIBLE);
        this.errorView.setVisibility(View.INVISIBLE);
        listContainer.setVisibility(View.VISIBLE);

        if (items.isEmpty()) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.INVISIBLE);
        }
        onListShown();
    }

    protected void onListShown() {
    }

    protected void handleError(int errorCode, int detailErrorCode) {
        handleError(errorCode, detailErrorCode, null, ErrorHandler.CommunityUpdateType.NONE);
    }

    protected void handleError(int errorCode, int detailErrorCode, Object event) {
        handleError(errorCode, detailErrorCode, event, ErrorHandler.CommunityUpdateType.NONE);
    }

    /**
     * The error view appears only when no items are loaded. It never appears in a community
     * profile activity or for a 404 on thread message replies, and the CantLoad error is tracked
     * only when the view ends up visible. The dialog step runs in every case, with this fragment
     * as listener.
     */
    protected void handleError(int errorCode, int detailErrorCode, Object event, ErrorHandler.CommunityUpdateType type) {
        loadingView.setVisibility(View.INVISIBLE);
        this.emptyView.setVisibility(View.INVISIBLE);
        listContainer.setVisibility(View.VISIBLE);

        if (items.isEmpty()) {
            if (!(getActivity() instanceof CommunityProfileActivity)) {
                this.errorView.setVisibility(View.VISIBLE);
            }
            if (event instanceof GetCommunityThreadMessageReplies.Failure && errorCode == 404 && isListEmpty()) {
                this.errorView.setVisibility(View.INVISIBLE);
            }

            if (this.errorView.getVisibility() == View.VISIBLE) {
                AnalyticsTracker.trackError("CantLoad");
            }
        }

        showDialogWithOption(this, errorCode, detailErrorCode, event, type);
    }

    /**
     * Stores list elements at offset, offset+1 and so on, overwriting any keys already there; a
     * null or empty list changes nothing. The adapter gets a full refresh when the map was empty
     * or offset falls within the existing range, otherwise a range insert. Example: with 100
     * items, offset 100 gives 99 >= 100 false and notifyItemRangeInserted(100, size), while offset
     * 50 gives a full refresh. setAdapter must have run first.
     */
    protected void addItems(int offset, List<?> list) {
        final boolean sourceEmpty = items.isEmpty();
        final boolean hasOffsetItem = (items.size() - 1) >= offset;
        if (list != null && !list.isEmpty()) {
            int i = 0;
            int size = list.size();
            while (i < size) {
                items.put(i + offset, list.get(i));
                i++;
            }

            if (sourceEmpty || hasOffsetItem) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemRangeInserted(offset, size);
            }
        }
    }

    /**
     * Puts one element at offset; the first element triggers a full refresh, later ones a one-row
     * insert at offset.
     */
    protected void addItem(int offset, Object element) {
        final boolean sourceEmpty = items.isEmpty();
        items.put(offset, element);
        if (sourceEmpty) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeInserted(offset, 1);
        }
    }

    protected boolean isListEmpty() {
        return items.isEmpty();
    }

    public boolean canScrollDown() {
        return recyclerView.canScrollVertically(1);
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public int getRowCount() {
        return items.size();
    }

    /**
     * Passes the total to the adapter as its loaded count.
     */
    protected void setTotalCount(int totalCount) {
        adapter.setLoadedCount(totalCount);
    }

    /**
     * The footer sits at position getRowCount, one past the last item; an exception from the
     * notify call is logged rather than thrown.
     */
    protected void showLoadMore() {
        adapter.setShowFooter(true);
        try {
            adapter.notifyItemChanged(getRowCount());
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    protected void hideLoadMore() {
        adapter.setShowFooter(false);
        try {
            adapter.notifyItemChanged(getRowCount());
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    protected void refreshItem(int index) {
        adapter.notifyItemChanged(index);
    }

    protected void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    protected void scrollToBottom() {
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * Must run after setupViews, since recyclerView is dereferenced without a check.
     */
    protected void setAdapter(ListItemAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sets the bottom margin of the error, empty and loading views to value; their visibility is
     * left unchanged.
     */
    protected void setViewsVisibility(int value) {
        DisplayUtils.setBottomMargin(errorView, value);
        DisplayUtils.setBottomMargin(emptyView, value);
        DisplayUtils.setBottomMargin(loadingView, value);
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // onVisible runs only when the fragment becomes visible while it is resumed.
        if (isVisibleToUser && isResumed()) {
            onVisible();
        }
    }

    public void onVisible() {}
}
