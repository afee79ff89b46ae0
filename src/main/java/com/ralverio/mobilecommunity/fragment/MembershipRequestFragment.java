/*
 * Lists pending membership requests for a community and lets a manager accept them one at a time.
 * The fragment sends no requests itself: page loads and accepts go through the
 * RequestActionListener taken from the attached context, and results arrive through the public
 * onMembersLoaded, onMoreMembersLoaded, onMemberAccepted and failure methods. Request type 70
 * loads the first page with an empty cursor, and 71 loads the next page with nextCursor. The
 * loading flag is set before each request and cleared by every result method, so only one load or
 * accept runs at a time.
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
import com.ralverio.mobilecommunity.adapter.ListItemAdapter;
import com.ralverio.mobilecommunity.adapter.MembershipRequestListAdapter;
import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.core.dao.CommunityMember;
import com.ralverio.mobilecommunity.core.dao.CommunityMembers;
import com.ralverio.mobilecommunity.core.event.GetCommunityMembers;
import com.ralverio.mobilecommunity.core.event.UpdateCommunityMembers;
import com.ralverio.mobilecommunity.dialog.MessageDialog;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.ErrorHandler;
import com.ralverio.mobilecommunity.util.Logger;

import java.util.Collections;
import java.util.List;

public class MembershipRequestFragment extends ListViewFragment
        implements MembershipRequestListAdapter.OnAcceptListener, ListItemAdapter.OnItemClickListener {

    /**
     * Looked up by id on the activity in onCreateView; it is null-checked before use on
     * configuration change.
     */
    private BottomSheetLayout bottomSheet;

    private String communityId;

    private String nextCursor;
    private boolean loading = false;
    private int memberOffset = 0;

    /**
     * Set only when the attached context implements RequestActionListener; otherwise it stays null
     * and onAccept returns early.
     */
    private RequestActionListener listener;

    @Bind(R.id.request_empty_label)
    TextView mEmptyLabel;

    /**
     * Kept as a field because the accepted-id set lives in this adapter and is read and updated
     * here.
     */
    private MembershipRequestListAdapter requestListAdapter;

    /**
     * Implemented by the host context to run member loads and accepts on this fragment's behalf.
     */
    public interface RequestActionListener {
        void onLoadStarted();
        void requestMembers(int requestType, String communityId, int limit, String cursor);
        void acceptRequests(int requestType, String communityId, List<String> arrayList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_membership_request, container, false);
        ButterKnife.bind(this, rootView);
        setupViews(rootView);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            communityId = intent.getStringExtra("communityId");
        }

        // This lookup relies on getActivity() being non-null, which holds while onCreateView runs.
        bottomSheet = (BottomSheetLayout) getActivity().findViewById(R.id.bottom_sheet_layout);

        mEmptyLabel.setText(getString(R.string.wrd_no_pending_membership_request));

        requestListAdapter = new MembershipRequestListAdapter(this);
        setAdapter(requestListAdapter);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RequestActionListener) {
            listener = (RequestActionListener) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first page loads automatically on start only when isAutoLoad allows it.
        if (isAutoLoad()) {
            requestPage(70);
        }
        AnalyticsTracker.trackManageMembershipRequest();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (bottomSheet != null && bottomSheet.isSheetShowing()) {
            refreshBottomSheet();
        }
    }

    @Override
    public void onMembersUpdated() {
        // Replaces the superclass behaviour by telling the listener a load has started.
        listener.onLoadStarted();
    }

    @Override
    protected void createDialog(MessageDialog.ButtonListener listener, int errorCode,
                                int detailErrorCode, Object args, ErrorHandler.CommunityUpdateType errorUpdateType) {
        // Only error code 404 maps to the application-error dialog; every other code falls through
        // to the superclass dialog.
        int id = 0;
        switch (errorCode) {
            case 404:
                id = R.string.ste_application_error;
                break;
        }

        if (0 != id) {
            ErrorHandler.showErrorDialog(id, listener, getFragmentManager());
        } else {
            super.createDialog(listener, errorCode, detailErrorCode, args, errorUpdateType);
        }
    }

    @Override
    public void onButtonClicked(int dialogId, int buttonId) {
        // Dispatches on the button's string id: the application-error button and the settings
        // button each call a different update with this community's id.
        if (R.string.ste_application_error == buttonId) {
            updateStatus(communityId, 0);
        } else if (R.string.cmn_settings == buttonId) {
            updateDetails(communityId, 0, true, false);
        }
    }

    // ////////////////////////////////////
    // MembershipRequestListAdapter
    // ////////////////////////////////////
    @Override
    public void onAccept(String onlineId) {
        // The loading check also blocks an accept while a page load is running, because both share
        // the flag.
        if (ClickGuard.isRapidTap() || loading || listener == null) {
            return;
        }
        loading = true;
        // The id joins the adapter's accepted set only later, in onMemberAccepted.
        List<String> onlineIdList = Collections.singletonList(onlineId);
        listener.acceptRequests(74, communityId, onlineIdList);
        AnalyticsTracker.trackCommunityManage("accept-request");
    }

    // ////////////////////////////////////
    // ListItemAdapter.OnItemClickListener
    // ////////////////////////////////////
    @Override
    public void onItemClick(int position) {
        if (ClickGuard.isRapidTap()) {
            return;
        }

        CommunityMember member = (CommunityMember) getItem(position);

        Bundle args = new Bundle();
        args.putString("communityId", communityId);
        args.putSerializable("role", member.getRoleEnum());
        args.putString("onlineId", member.getOnlineId());
        // Example: a member with a non-empty message who has not been accepted yet gets true;
        // after being accepted, or with an empty message, the flag is false.
        boolean isRequested = requestListAdapter.getRequestedIds().contains(member.getOnlineId());
        args.putBoolean("isReportableRequestMessage", org.apache.commons.lang3.StringUtils.isNotEmpty(member.getMessage()) && !isRequested);
        showBottomSheet(bottomSheet, args);
    }

    // ////////////////////////////////////
    // ListViewFragment
    // ////////////////////////////////////
    @Override
    public void onLoadMore(int page) {
        // Stops when no cursor remains or a request is pending; requestPage sets loading itself.
        if (loading || org.apache.commons.lang3.StringUtils.isEmpty(nextCursor)) {
            return;
        }

        showLoadMore();
        requestPage(71);

    }

    @Override
    public void onReload() {
        requestPage(70);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        requestPage(70);
    }

    /**
     * Example: requestPage(71) with nextCursor "abc" sends cursor "abc"; requestPage(70) always
     * sends "". A call made while loading is true is dropped.
     */
    private void requestPage(int requestType) {
        if(!loading) {
            loading = true;
            setLoading(true);
            String cursor = (requestType == 71) ? nextCursor : "";
            listener.requestMembers(requestType, communityId, 100, cursor);
        }
    }

    /**
     * Replaces the whole list and resets memberOffset to the size of this page, so later pages
     * append after it.
     */
    public void onMembersLoaded(CommunityMembers members) {
        clearItems();
        memberOffset = 0;
        int count = 0;

        if (members != null && members.getSize() > 0) {
            addItems(memberOffset, members.getMembers());
            count = members.getTotal();
            nextCursor = members.getNext();
            memberOffset = members.getSize();
        }

        // The list has been replaced, so accepted markers from before no longer apply.
        requestListAdapter.clearRequestedIds();

        setTotalCount(count);
        showItems();
        hideRefresh();
        loading = false;
    }

    /**
     * Example: with memberOffset 100 and 40 new members, the members are inserted at 100 and the
     * offset becomes 140.
     */
    public void onMoreMembersLoaded(CommunityMembers members) {
        hideLoadMore();

        if (members != null && members.getSize() > 0) {
            addItems(memberOffset, members.getMembers());
            nextCursor = members.getNext();
            memberOffset += members.getSize();
        }
        showItems();
        hideRefresh();

        loading = false;
    }

    public void onMembersLoadFailed(GetCommunityMembers.Failure failure) {
        Logger.logFailure(failure);
        // Both loading indicators are hidden, since a failure may follow either a first-page or a
        // next-page request.
        handleError(failure.getErrorCode(), failure.getDetailErrorCode(), failure);
        hideLoadMore();
        hideRefresh();
        loading = false;
    }

    /**
     * Only the first member in the result is marked as accepted; the list is redrawn rather than
     * reloaded.
     */
    public void onMemberAccepted(CommunityMembers members) {
        List<CommunityMember> memberList = members.getMembers();
        requestListAdapter.addRequestedId(memberList.get(0).getOnlineId());
        notifyDataChanged();
        showItems();
        hideRefresh();
        loading = false;
    }

    /**
     * The list is left as it is; only the refresh indicator and the loading flag are reset.
     */
    public void onAcceptFailed(UpdateCommunityMembers.Failure failure) {
        Logger.logFailure(failure);
        handleError(failure.getErrorCode(), failure.getDetailErrorCode(), failure);
        hideRefresh();
        loading = false;
    }
}
