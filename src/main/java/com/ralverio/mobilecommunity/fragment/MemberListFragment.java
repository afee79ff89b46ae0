/*
 * Shows a community's member list in pages and opens a bottom sheet of member actions when a row
 * is tapped. The fragment is registered on the EventBus from onCreate to onDestroy. Member
 * requests go to CommunityCoreManager, and results come back as GetCommunityMembers events:
 * request id 112 replaces the list, and 113 appends to it using nextCursor and memberOffset.
 * setCommunityInfo supplies the role, community type and showMembers flag; its first call only
 * marks the fragment initialized. Later calls, onVisible and LoadCompleted events run
 * updateVisibility, which either clears the list or starts a fresh first-page load.
 */
package com.ralverio.mobilecommunity.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.activity.BaseActivity;
import com.ralverio.mobilecommunity.activity.CommunityProfileActivity;
import com.ralverio.mobilecommunity.adapter.ListItemAdapter;
import com.ralverio.mobilecommunity.adapter.MembersAdapter;
import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.common.RunOnce;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.CommunityMember;
import com.ralverio.mobilecommunity.core.dao.CommunityMembers;
import com.ralverio.mobilecommunity.core.event.GetCommunityMembers;
import com.ralverio.mobilecommunity.dialog.MessageDialog;
import com.ralverio.mobilecommunity.event.LoadCompleted;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.ErrorHandler;
import com.ralverio.mobilecommunity.util.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberListFragment extends ListViewFragment implements ListItemAdapter.OnItemClickListener {
    /**
     * Read from the activity intent in onCreate; stays null when the intent lacks the extra.
     */
    private String communityId;
    /**
     * Set to the tapped member's online id just before the bottom sheet opens.
     */
    private String selectedOnlineId = null;
    /**
     * True from the moment onLoadMore sends a 113 request until a Success or Failure event for 112
     * or 113 arrives, so onLoadMore cannot issue a second page request in between.
     */
    private boolean loading = false;

    /**
     * Stays NONE until setCommunityInfo runs; it is passed to analytics and into the bottom sheet
     * arguments.
     */
    private CommunityCoreDefs.Role myRole = CommunityCoreDefs.Role.NONE;

    /**
     * Cursor returned with the last page; null or empty means there are no more pages, so
     * onLoadMore does nothing.
     */
    private String nextCursor;
    /**
     * List position where the next page is inserted, equal to the number of members added so far.
     */
    private int memberOffset = 0;

    @Bind(R.id.nested_scroll_view)
    NestedScrollView mNestedScroll;
    @Bind(R.id.private_community_desc)
    View mPrivateCommunityDesc;

    private CommunityCoreDefs.CommunityType communityType;
    private boolean showMembers;
    /**
     * False until the first setCommunityInfo call, which only sets it; onVisible does nothing
     * before then.
     */
    private boolean initialized;
    /**
     * The same instance wraps both the LoadCompleted handler and onVisible, so both reload through
     * one RunOnce.
     */
    private RunOnce uiHandler = new RunOnce();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            communityId = intent.getStringExtra("extra_key_community_id");
        }

        // Must stay paired with the unregister in onDestroy; the @Subscribe handlers below receive
        // nothing without it.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_member_list, container, false);
        ButterKnife.bind(this, rootView);
        setupViews(rootView);
        setAdapter(new MembersAdapter(this));

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() instanceof CommunityProfileActivity) {
            CommunityProfileActivity activity = (CommunityProfileActivity) getActivity();
            // Members analytics are tracked only when the activity's showUpdateRequiredDialog
            // returns 2; any other activity type skips tracking.
            if (activity.showUpdateRequiredDialog() == 2) {
                AnalyticsTracker.trackCommunityMembers(myRole);
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BottomSheetLayout bottomSheet = getBottomSheet();
        // The sheet is rebuilt after a configuration change only while it is showing.
        if (bottomSheet != null && bottomSheet.isSheetShowing()) {
            refreshBottomSheet();
        }
    }

    @Override
    public void onMembersUpdated() {
        super.onMembersUpdated();
        if (getActivity() instanceof CommunityProfileActivity) {
            CommunityProfileActivity activity = (CommunityProfileActivity) getActivity();
            activity.setDataUpdated(true);
            activity.showOsNotSupportedDialog();
        }
    }

    // ////////////////////////////////////
    // ListItemAdapter.OnItemClickListener
    // ////////////////////////////////////
    @Override
    public void onItemClick(int position) {
        // Rapid repeat taps are ignored, and without a bottom sheet there is nothing to open.
        if (ClickGuard.isRapidTap()) {
            return;
        }

        BottomSheetLayout bottomSheet = getBottomSheet();
        if (bottomSheet == null) {
            return;
        }

        CommunityMember member = (CommunityMember) getItem(position);

        // Closed accounts are only logged, so tapping them opens no sheet.
        if (member.isClosed()) {
            Logger.debug("This account was closed.");
        } else {
            selectedOnlineId = member.getOnlineId();
            Bundle args = new Bundle();
            args.putString("communityId", communityId);
            args.putSerializable("myRole", myRole);
            args.putSerializable("role", member.getRoleEnum());
            args.putString("onlineId", selectedOnlineId);
            showBottomSheet(bottomSheet, args);
        }
    }

    // ////////////////////////////////////
    // ListViewFragment
    // ////////////////////////////////////
    @Override
    protected void handleError(final int id, final int errorCode) {
        super.handleError(id, errorCode);
        refreshProfile();
    }

    @Override
    protected void showItems() {
        super.showItems();
        refreshProfile();
    }

    @Override
    public void onLoadMore(final int page) {
        // Example: with nextCursor "abc" and no request pending, the next page is requested; with
        // an empty cursor or loading already true, nothing happens.
        if (loading || org.apache.commons.lang3.StringUtils.isEmpty(nextCursor)) {
        } else {
            showLoadMore();
            // loading is set right after the request is sent; both event handlers clear it again.
            requestMembers(113, communityId, 100, nextCursor);
            loading = true;
        }
    }

    /**
     * Stops the profile activity's refresh indicator; it runs after items are shown, after an
     * error and when the list is cleared.
     */
    private void refreshProfile() {
        if (getActivity() instanceof CommunityProfileActivity) {
            CommunityProfileActivity activity = (CommunityProfileActivity) getActivity();
            activity.stopRefreshing();
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // Refreshes only the first row, and only when the list has at least one item.
        if (!isListEmpty()) {
            refreshItem(0);
        }
    }

    @Override
    protected void showDialogWithOption(MessageDialog.ButtonListener listener, int dialogId, int errorCode, Object args, ErrorHandler.CommunityUpdateType errorUpdateType) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).handleError((BaseActivity) activity, dialogId, errorCode, args, errorUpdateType);
        }
    }

    /**
     * Returns whatever the activity's showParentalLockDialog yields, or null once the fragment is
     * detached.
     */
    private BottomSheetLayout getBottomSheet() {
        if (getActivity() != null) {
            CommunityProfileActivity activity = (CommunityProfileActivity) getActivity();
            BottomSheetLayout bottomSheet = activity.showParentalLockDialog();
            return bottomSheet;
        }

        return null;
    }

    /**
     * Stores the values every time, but only reapplies visibility after the fragment has been
     * initialized.
     */
    public void setCommunityInfo(CommunityCoreDefs.Role role, CommunityCoreDefs.CommunityType communityType, boolean showMembers) {
        this.myRole = role;
        this.communityType = communityType;
        this.showMembers = showMembers;
        if(initialized) {
            updateVisibility();
        } else {
            initialized = true;
        }
    }

    private void updateVisibility() {
        // True when the role is not a joined one and the community is CLOSED; any joined role or
        // any other community type makes it false.
        boolean shouldShowTab = !CommunityCoreDefs.Role.isJoinedCommunity(myRole) &&
                CommunityCoreDefs.CommunityType.CLOSED == communityType;

        // In the visible branch the list is emptied and no request is sent; otherwise the first
        // page is requested with an empty cursor.
        if (shouldShowTab || showMembers) {
            mNestedScroll.setVisibility(View.VISIBLE);
            mPrivateCommunityDesc.setVisibility(View.VISIBLE);
            clearItems();
            refreshProfile();
        } else {
            mNestedScroll.setVisibility(View.INVISIBLE);
            mPrivateCommunityDesc.setVisibility(View.INVISIBLE);
            requestMembers(112, communityId, 100, "");
        }
    }

    private void requestMembers(int requestType, String communityId, int length, String cursor) {
        // The role sent to the core manager is NONE, regardless of myRole.
        CommunityCoreDefs.Role role = CommunityCoreDefs.Role.NONE;
        CommunityCoreManager.INSTANCE.requestCommunityMembers(requestType, communityId, role, length, cursor);
    }

    @Override
    public void onReload() {
        requestMembers(112, communityId, 100, "");
    }

    // Event Handling
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetCommunityMembers.Success event) {
        GetCommunityMembers.Arguments args = event.getArgs();
        int communityRequestType = args.getRequestId();

        if (112 == communityRequestType) {
            CommunityMembers members = event.getCommunityMembers();

            clearItems();
            memberOffset = 0;
            int count = 0;
            // An empty or null result leaves the list cleared and sets the total count to 0.
            if (members != null && members.getSize() > 0) {
                addItems(memberOffset, members.getMembers());
                count = members.getTotal();
                nextCursor = members.getNext();
                memberOffset = members.getSize();
            }
            setTotalCount(count);
        } else if (113 == communityRequestType) {
            hideLoadMore();
            CommunityMembers members = event.getCommunityMembers();

            if (members != null && members.getSize() > 0) {
                addItems(memberOffset, members.getMembers());
                nextCursor = members.getNext();
                memberOffset += members.getSize();
            }
        }
        // Runs for every success event whatever its request id, and releases the loading guard.
        showItems();
        loading = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetCommunityMembers.Failure event) {
        GetCommunityMembers.Arguments args = event.getArgs();
        int communityRequestType = args.getRequestId();

        if (112 == communityRequestType ||
            113 == communityRequestType) {
            Logger.logFailure(event);
            handleError(event.getErrorCode(), event.getDetailErrorCode());

            loading = false;
            if (113 == communityRequestType) {
                // Only a failed next-page request showed the load-more indicator, so only that
                // case hides it.
                hideLoadMore();
            }

            Logger.error("Member couldn't be acquired.");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 114)
    public void onEvent(LoadCompleted event) {
        // The reload goes through the same RunOnce instance that onVisible uses.
        uiHandler.runOnce(() -> reloadMembers());
    }

    @Override
    public void onVisible() {
        // Before setCommunityInfo has run once, becoming visible triggers no reload.
        if(initialized) {
            uiHandler.runOnce(() -> reloadMembers());
        }
    }

    private void reloadMembers() {
        // Clears the loading state before updateVisibility decides whether to clear the list or
        // request it.
        setLoading(false);
        updateVisibility();
    }
}
