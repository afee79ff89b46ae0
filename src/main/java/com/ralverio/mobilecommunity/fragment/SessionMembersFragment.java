/*
 * Lists the members of one session and opens a member-profile bottom sheet when a row is tapped.
 * The session comes from the hosting activity's "session" intent extra when the view is built, or
 * later through setSession. Both routes replace the list. The host context must implement
 * MembersListener, because onAttach casts to it and member updates from the base class are passed
 * on to it. The session type is kept for analytics in onStart and for getSessionType.
 */
package com.ralverio.mobilecommunity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.adapter.ListItemAdapter;
import com.ralverio.mobilecommunity.adapter.MembersAdapter;
import com.ralverio.mobilecommunity.core.dao.CommunityMember;
import com.ralverio.mobilecommunity.core.dao.Sessions;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;

public class SessionMembersFragment extends ListViewFragment implements ListItemAdapter.OnItemClickListener {
    private BottomSheetLayout bottomSheet;
    private MembersListener listener;

    Sessions.Session session;
    Sessions.Type type;

    public Sessions.Type getSessionType() {
        return type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_session_members, container, false);
        setupViews(view);
        // The sheet is looked up in the activity's layout, not in this fragment's inflated view.
        bottomSheet = ButterKnife.findById(getActivity(), R.id.sheet);

        setAdapter(new MembersAdapter(this));
        // request session data
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // Serializable extra under the "session" key.
            Sessions.Session session = (Sessions.Session) intent.getSerializableExtra("session");
            loadSession(session);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // type is set by loadSession in onCreateView, which runs before onStart.
        AnalyticsTracker.trackNowPlayingSession(type);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement MembersListener fails here with ClassCastException.
        listener = (MembersListener) context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the sheet after a configuration change, but only when it is showing.
        if (bottomSheet != null && bottomSheet.isSheetShowing()) {
            refreshBottomSheet();
        }
    }

    @Override
    public void onItemClick(int position) {
        // The tapped position indexes session.getMembers() directly, which works because
        // loadSession adds that list at index 0 in its own order.
        CommunityMember member = session.getMembers().get(position);
        Bundle bundle = new Bundle();
        bundle.putString("onlineId", member.getOnlineId());
        showBottomSheet(bottomSheet, bundle);
    }

    @Override
    public void onReload() {//no-op
    }

    @Override
    public void onMembersUpdated() {
        listener.onSessionMembersUpdated();
    }

    @Override
    public void onLoadMore(int index) {//no-op
    }

    public void setSession(Sessions.Session session) {
        loadSession(session);
    }

    private void loadSession(Sessions.Session session) {
        this.session = session;
        type = session.getType();

        clearItems();
        // For an empty member list, items are still cleared but the total count is left unchanged.
        if (!session.getMembers().isEmpty()) {
            addItems(0, session.getMembers());
            setTotalCount(session.getMemberCount());
        }
    }

    @FunctionalInterface
    public interface MembersListener {
        void onSessionMembersUpdated();
    }
}
