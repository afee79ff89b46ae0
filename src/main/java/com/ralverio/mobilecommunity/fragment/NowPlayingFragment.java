/*
 * Shows a community's active sessions as a single unpaged list and opens a session detail screen
 * when one is tapped. The fragment is registered on the EventBus from onCreate to onDestroy, sends
 * session requests through CommunityCoreManager with request id 111, and rebuilds the list from
 * GetCommunitySessions success events. setMembership stores the membership flag and role; its
 * first call only marks the fragment initialized. Later calls, onVisible and LoadCompleted events
 * run updateVisibility. The result from the detail screen decides between asking the activity for
 * a full data reload and simply fetching the sessions again.
 */
package com.ralverio.mobilecommunity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.activity.BaseActivity;
import com.ralverio.mobilecommunity.activity.CommunityProfileActivity;
import com.ralverio.mobilecommunity.activity.SessionDetailActivityAutoBundle;
import com.ralverio.mobilecommunity.adapter.ListItemAdapter;
import com.ralverio.mobilecommunity.adapter.SessionsAdapter;
import com.ralverio.mobilecommunity.common.RunOnce;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.Sessions;
import com.ralverio.mobilecommunity.core.event.GetCommunitySessions;
import com.ralverio.mobilecommunity.dialog.MessageDialog;
import com.ralverio.mobilecommunity.event.LoadCompleted;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.ErrorHandler;
import com.ralverio.mobilecommunity.util.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NowPlayingFragment extends ListViewFragment implements ListItemAdapter.OnItemClickListener {

    private String communityId;
    private CommunityCoreDefs.Role myRole = CommunityCoreDefs.Role.NONE;
    /**
     * False until setMembership runs; it decides in updateVisibility whether the list is cleared
     * or fetched.
     */
    private boolean isMember;

    /**
     * Recomputed by countSessions from each non-empty success result; an empty result leaves the
     * previous counts in place.
     */
    int partyCount = 0;
    int otherCount = 0;

    public void setPartyCount(final int partyCount) {
        this.partyCount = partyCount;
    }

    public int getPartyCount() {
        return this.partyCount;
    }

    public void setOtherCount(final int otherCount) {
        this.otherCount = otherCount;
    }

    public int getOtherCount() {
        return this.otherCount;
    }

    @Bind(R.id.nested_scroll_view)
    NestedScrollView mNestedScroll;

    @Bind(R.id.private_community_desc)
    View mPrivateCommunityDesc;

    /**
     * False until the first setMembership call, which only sets it; onVisible does nothing before
     * then.
     */
    private boolean initialized;
    /**
     * The same instance wraps both the LoadCompleted handler and onVisible.
     */
    private RunOnce uiHandler = new RunOnce();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_now_playing, container, false);
        ButterKnife.bind(this, rootView);
        setupViews(rootView);
        setupRefreshLayout(rootView);

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            communityId = intent.getStringExtra("extra_key_community_id");
        }

        setAdapter(new SessionsAdapter(this));

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() instanceof CommunityProfileActivity) {
            CommunityProfileActivity activity = (CommunityProfileActivity) getActivity();
            // Now-playing analytics are tracked only when the activity's showUpdateRequiredDialog
            // returns 1.
            if (activity.showUpdateRequiredDialog() == 1) {
                AnalyticsTracker.trackCommunityNowPlaying(myRole);
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 100, which onItemClick uses, are handled, and only when
        // they are RESULT_OK with data.
        if (100 == requestCode && Activity.RESULT_OK == resultCode && data != null) {
            boolean isUpdated = data.getBooleanExtra("extra_key_is_update", false);
            boolean isFullReload = data.getBooleanExtra("extra_key_is_full_update", false);

            // When both flags are set, the full-reload path wins and sessions are not fetched
            // here.
            if (isFullReload) {
                if (getActivity() instanceof CommunityProfileActivity) {
                    CommunityProfileActivity activity = (CommunityProfileActivity) getActivity();
                    activity.setDataUpdated(true);
                    activity.showOsNotSupportedDialog();
                }
            } else if (isUpdated) {
                requestSessions(111, communityId, 100, "");
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        Sessions.Session session = (Sessions.Session) getItem(position);
        SessionDetailActivityAutoBundle.IntentBuilder builder = SessionDetailActivityAutoBundle.createIntentBuilder(communityId, session);
        // The request code must stay 100 to match the check in onActivityResult.
        startActivityForResult(builder.build(getContext()), 100);
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        if (!isListEmpty()) {
            // The whole adapter is redrawn, but only when the list has items.
            notifyDataChanged();
        }
    }

    @Override
    public void onLoadMore(int page) {
    }

    @Override
    public void onReload() {
        requestSessions(111, communityId, 100, "");
    }

    // ////////////////////////////
    // Other features
    // ////////////////////////////
    private void setupRefreshLayout(View rootView) {
        TextView emptyView = ButterKnife.findById(rootView, R.id.empty_view);
        emptyView.setText(R.string.wrd_no_active_party_);
        setEmptyView(emptyView);
    }

    /**
     * Example: sessions typed PARTY, PARTY and something else give partyCount 2 and otherCount 1.
     */
    private void countSessions(List<Sessions.Session> sessions) {
        int partyCnt = 0;
        int otherCnt = 0;

        for (int i = 0; i < sessions.size(); i++) {
            if(sessions.get(i).getType() == Sessions.Type.PARTY) {
                partyCnt++;
            } else {
                otherCnt++;
            }
        }

        setPartyCount(partyCnt);
        setOtherCount(otherCnt);
    }

    @Override
    protected void showDialogWithOption(MessageDialog.ButtonListener listener, int dialogId, int errorCode,
                                        Object args, ErrorHandler.CommunityUpdateType errorUpdateType) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).handleError((BaseActivity) activity, dialogId, errorCode, args, errorUpdateType);
        }
    }

    /**
     * Stores the values every time, but only reapplies visibility after the fragment has been
     * initialized.
     */
    public void setMembership(boolean isMember, CommunityCoreDefs.Role role) {
        this.isMember = isMember;
        this.myRole = role;
        if(initialized) {
            updateVisibility();
        } else {
            initialized = true;
        }
    }

    private void updateVisibility() {
        // For a member, both views are shown and the list is cleared; for a non-member, they are
        // hidden and sessions are fetched from scratch.
        int visibility = isMember ? View.VISIBLE : View.INVISIBLE;
        mPrivateCommunityDesc.setVisibility(visibility);
        mNestedScroll.setVisibility(visibility);

        if (!isMember) {
            setLoading(false);
            requestSessions(111, communityId, 100, "");
        } else {
            clearItems();
        }
    }

    private void requestSessions(int requestType, String communityId, int length, String cursor) {
        CommunityCoreManager.INSTANCE.requestCommunitySessions(requestType, communityId, length, cursor);
    }

    // ////////////////////////////
    // Event Handling
    // ////////////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN, d = 111)
    public void onEvent(GetCommunitySessions.Success event) {
        Sessions sessions = event.getSessions();

        clearItems();
        int count = 0;
        if (sessions != null && sessions.getSize() > 0) {
            countSessions(sessions.getSessions());
            addItems(0, sessions.getSessions());
            count = sessions.getTotal();
        }
        setTotalCount(count);
        showItems();

        mNestedScroll.setVisibility(isListEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 111)
    public void onEvent(GetCommunitySessions.Failure event) {
        Logger.logFailure(event);
        handleError(event.getErrorCode(), event.getDetailErrorCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 114)
    public void onEvent(LoadCompleted event) {
        // The reload goes through the same RunOnce instance that onVisible uses.
        uiHandler.runOnce(() -> reloadSessions());
    }

    @Override
    public void onVisible() {
        // Before setMembership has run once, becoming visible triggers no reload.
        if(initialized) {
            uiHandler.runOnce(() -> reloadSessions());
        }
    }

    private void reloadSessions() {
        setLoading(false);
        updateVisibility();
    }
}
