/*
 * Shows a community's blocked members as a paged list, and opens a bottom sheet for a tapped
 * member. Loading goes through the host activity's BlockListCallbacks: loadMembers asks for
 * members with event 72 for a fresh list or 73 for the next page, and the host answers by calling
 * showMembers, appendMembers or onMembersLoadFailed. isLoading is set on each request and cleared
 * by every result handler, so at most one request runs at a time. nextCursor and offset carry the
 * paging state from one page to the next, and a successful delete reloads the whole list.
 */
package com.ralverio.mobilecommunity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.adapter.BlockListAdapter;
import com.ralverio.mobilecommunity.adapter.ListItemAdapter;
import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.core.dao.CommunityMember;
import com.ralverio.mobilecommunity.core.dao.CommunityMembers;
import com.ralverio.mobilecommunity.core.event.DeleteCommunityMembers;
import com.ralverio.mobilecommunity.core.event.GetCommunity;
import com.ralverio.mobilecommunity.core.event.GetCommunityMembers;
import com.ralverio.mobilecommunity.dialog.MessageDialog;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.ErrorHandler;
import com.ralverio.mobilecommunity.util.Logger;

public class BlockListFragment extends ListViewFragment implements ListItemAdapter.OnItemClickListener {

    public interface BlockListCallbacks {

        void onLoadStarted();


        void requestMembers(int event, String communityId, int limit, String cursor);
    }

    private String communityId;

    /**
     * Cursor returned with the last loaded page; onLoadMore asks for another page only while it is
     * non-empty.
     */
    private String nextCursor;
    /**
     * True from loadMembers until a result handler runs; while true, further loadMembers calls do
     * nothing.
     */
    private boolean isLoading = false;
    /**
     * Count of members already listed and the insert position for the next page, e.g. 100 after a
     * 100-member first page and 140 after a 40-member second page.
     */
    private int offset = 0;

    private BlockListCallbacks callback;
    private BottomSheetLayout bottomSheet;

    @Bind(R.id.label_empty)
    TextView mEmptyLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ButterKnife.bind(this, view);
        setupViews(view);

        // communityId comes from the hosting activity's intent extra and stays null when the extra
        // is missing.
        final Intent intent = getActivity().getIntent();
        if (intent != null) {
            communityId = intent.getStringExtra("communityId");
        }

        // The bottom sheet is looked up in the activity's layout, not this fragment's, so it is
        // null if the activity has none.
        bottomSheet = (BottomSheetLayout) getActivity().findViewById(R.id.bottom_sheet_layout);

        mEmptyLabel.setText(getString(R.string.msg_no_block_members));

        BlockListAdapter adapter = new BlockListAdapter(this);
        setAdapter(adapter);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement BlockListCallbacks, because loadMembers and onMembersUpdated
        // call callback without a null check.
        if (context instanceof BlockListCallbacks) {
            callback = (BlockListCallbacks) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (isAutoLoad()) {
            loadMembers(72);
        }

        AnalyticsTracker.trackManageBlocklist();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilds the sheet for the new configuration, but only while it is open.
        if (bottomSheet != null && bottomSheet.isSheetShowing()) {
            refreshBottomSheet();
        }
    }

    @Override
    public void onMembersUpdated() {
        callback.onLoadStarted();
    }

    @Override
    protected void createDialog(MessageDialog.ButtonListener listener, int errorCode, int detailErrorCode, Object reason, ErrorHandler.CommunityUpdateType communityUpdateType) {
        int resId = 0;
        // A 404 on the community fetch gets a dialog with a view-community button; every other
        // error uses the parent's dialog.
        if (errorCode == 404 &&
                reason instanceof GetCommunity.Failure) {
            resId = R.string.btn_view_community;
        }

        if (resId != 0) {
            ErrorHandler.showErrorDialog(resId, listener, getFragmentManager());
        } else {
            super.createDialog(listener, errorCode, detailErrorCode, reason, communityUpdateType);
        }
    }

    @Override
    public void onButtonClicked(int dialogId, int buttonId) {
        // Button ids are string resource ids: the view-community button from createDialog resets
        // the helper, and the unblock button opens the community.
        if (R.string.btn_view_community == buttonId) {
            resetHelper();
        } else if (R.string.button_unblock == buttonId) {
            openCommunity(communityId, true, false);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Rapid repeated taps are ignored; the bundle gives the bottom sheet the community id plus
        // the tapped member's role and online id.
        if (!ClickGuard.isRapidTap()) {
            final CommunityMember activeItem = (CommunityMember) getItem(position);
            final Bundle bundle = new Bundle();
            bundle.putString("communityId", communityId);
            bundle.putSerializable("role", activeItem.getRoleEnum());
            bundle.putString("onlineId", activeItem.getOnlineId());

            showBottomSheet(bottomSheet, bundle);
        }
    }

    @Override
    public void onLoadMore(int page) {
        // Skips while a request is pending, or after the last page, when the server returned no
        // next cursor.
        if (!isLoading && !org.apache.commons.lang3.StringUtils.isEmpty(nextCursor)) {
            showLoadMore();
            loadMembers(73);
        }
    }

    @Override
    public void onReload() {
        loadMembers(72);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadMembers(72);
    }

    // Event 73 continues from the stored cursor, any other event starts from the beginning.
    private void loadMembers(final int event) {
        // A call made while loading is dropped, not queued, so a refresh during a pending page
        // request has no effect.
        if (!isLoading) {
            isLoading = true;
            setLoading(true);
            String cursor = 73 == event ? nextCursor : "";
            callback.requestMembers(event, communityId, 100, cursor);
        }
    }

    public void showMembers(CommunityMembers members) {
        // Replaces the list with a first page, so offset restarts at 0 and then becomes the page
        // size. A null or empty result leaves the list cleared with a total of 0.
        clearItems();
        offset = 0;
        int total = 0;
        if (members != null && members.getSize() > 0) {
            addItems(offset, members.getMembers());
            total = members.getTotal();
            nextCursor = members.getNext();
            offset = members.getSize();
        }
        setTotalCount(total);
        showItems();
        hideRefresh();
        isLoading = false;
    }

    public void appendMembers(CommunityMembers members) {
        hideLoadMore();

        if (members != null && members.getSize() > 0) {
            // New members go after those already shown, then offset grows by the page size.
            addItems(offset, members.getMembers());
            nextCursor = members.getNext();
            offset += members.getSize();
        }

        showItems();
        hideRefresh();
        isLoading = false;
    }

    public void onMembersLoadFailed(GetCommunityMembers.Failure failure) {
        Logger.error(failure);
        hideLoadMore();
        // The failure is passed as the reason, so createDialog can choose a dialog by its type.
        handleError(failure.getErrorCode(),
                failure.getDetailErrorCode(),
                failure);
        hideRefresh();
        isLoading = false;
    }

    public void onDeleteSucceeded(DeleteCommunityMembers.Success success) {
        // On succeeded, reload all the block members
        isLoading = false;
        // isLoading was cleared just above, so the guard in loadMembers does not drop this reload.
        loadMembers(72);
    }

    public void onDeleteFailed(DeleteCommunityMembers.Failure failure) {
        Logger.error(failure);
        // Delete errors use the same error dialogs as load errors, and loading state is reset so a
        // later reload can run.
        handleError(failure.getErrorCode(),
                failure.getDetailErrorCode(),
                failure);
        hideRefresh();
        isLoading = false;
    }


}
