/*
 * Shows one community session: its title image, name, time since creation, member count and invite
 * button, with a members list fragment below. The session and community id arrive in the launching
 * intent, and onCreate finishes at once if no session came. A swipe refresh asks the core manager
 * for the community's sessions. The matching success or failure event on the event bus then
 * rebinds the views and passes the fresh session to the fragment. Leaving by back or up returns
 * RESULT_OK with two flags that say whether a refresh or a member change happened.
 */
package com.ralverio.mobilecommunity.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.common.CountdownTimer;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.CommunityMember;
import com.ralverio.mobilecommunity.core.dao.Sessions;
import com.ralverio.mobilecommunity.core.event.GetCommunitySessions;
import com.ralverio.mobilecommunity.fragment.SessionMembersFragment;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.ImageLoadHelper;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.MessengerLauncher;
import com.ralverio.mobilecommunity.util.TextFormatUtil;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * セッション詳細活動性
 */
public class SessionDetailActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, SessionMembersFragment.MembersListener {

    @Bind(R.id.appbar)
    AppBarLayout mAppBarLayout;

    @Bind(R.id.collapsing_toolbar)
    CollapsingToolbarLayout mCollapsingToolbarLayout;

    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Bind(R.id.session_title_image)
    ImageView mSessionTitleImage;

    @Bind(R.id.session_time)
    TextView mSessionTime;

    /**
     * Filled from the launching intent's extras by AutoBundle.bind; it is read only as the
     * community to request on refresh.
     */
    @AutoBundleField(key = "communityId")
    String mCommunityId;

    /**
     * Replaced by the matching entry of each successful refresh, so the invite click always reads
     * the latest members.
     */
    @AutoBundleField(key = "session")
    Sessions.Session mSession;

    /**
     * Created in showParentalLockDialog during onCreate, so it exists before onResume first adds
     * it.
     */
    protected AppBarLayout.OnOffsetChangedListener offsetListener;

    /**
     * Created at most once by startTimer. onStop stores whatever stop returns, and startTimer
     * builds a new timer only when that value is null.
     */
    private CountdownTimer timer;

    /**
     * Created in showParentalLockDialog, which runs before bindSession first starts the timer that
     * receives it.
     */
    private Handler handler;

    /**
     * Both flags only ever change from false to true, and both are sent back in the result intent
     * on exit.
     */
    private boolean isUpdated = false;
    private boolean isFullUpdated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_detail);
        ButterKnife.bind(this);
        AutoBundle.bind(this);

        // An intent without extras leaves mSession null, so the screen closes instead of binding.
        if (mSession == null) {
            Logger.error("Session info is empty.");
            finish();
        } else {
            // This setup must run before bindSession because it creates the handler that the timer
            // needs.
            showParentalLockDialog();
            bindSession(mSession);

            // The members fragment is added only on this path; the success handler later finds it
            // by the container id.
            SessionMembersFragment f = new SessionMembersFragment();

            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.add(R.id.fragment_container, f);
            t.commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts from here until onStop, so refresh results that arrive while the
        // screen is stopped are not delivered.
        EventBus.getDefault().register(this);
        // startTimer does nothing while a timer exists, so this call matters only after onStop has
        // replaced the timer with stop's result.
        startTimer(mSession.getCreationTimestamp());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // offsetListener is added here and removed in onPause, so the two calls must stay paired
        // across the resume/pause cycle.
        mAppBarLayout.addOnOffsetChangedListener(offsetListener);
    }

    @Override
    protected void onPause() {
        mAppBarLayout.removeOnOffsetChangedListener(offsetListener);
        super.onPause();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        if (timer != null) {
            timer = timer.stop();
        }
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation ends the activity with the result intent, then still passes the item on to
        // the superclass.
        if (item.getItemId() == android.R.id.home) {
            showUpdateRequiredDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.session_invite)
    public void onClick(View view) {
        // Builds the chat participant list from the session members, skipping the user's own
        // online id.
        String myOnlineId = CommunityCoreManager.INSTANCE.getOnlineId();
        List<String> onlineIds = new ArrayList<>();

        // 自分以外のメンバーを最大99人まで集める
        for (CommunityMember member : mSession.getMembers()) {
            if (!StringUtils.equals(myOnlineId, member.getOnlineId())) {
                onlineIds.add(member.getOnlineId());
            }
            // The check runs after each add, so the list stops at 99 ids. With 150 other members,
            // only the first 99 in member order are sent.
            if (onlineIds.size() == 99) {
                break;
            }
        }

        // If the user is the only member the list is empty, but bindSession hides the invite area
        // in that case.
        MessengerLauncher.openMessengerChat(this, onlineIds);
    }

    /**
     * Sets isUpdated so the caller receives extra_key_is_update = true. Asks for up to 100
     * sessions with request id 140, the id the subscribers below filter on, with no paging
     * cursor.
     */
    @Override
    public void onRefresh() {
        isUpdated = true;
        requestSessions(140, mCommunityId, 100, null);
    }

    @Override
    public void onBackPressed() {
        // Back returns the result flags and finishes instead of taking the default back behavior.
        showUpdateRequiredDialog();
    }

    /**
     * A change of the session members is reported to the caller through extra_key_is_full_update.
     */
    @Override
    public void onSessionMembersUpdated() {
        isFullUpdated = true;
    }

    /**
     * Makes the toolbar the action bar with an up arrow and an empty title, because the visible
     * title is set on the collapsing toolbar in bindSession. It also wires swipe refresh and lays
     * out the header.
     */
    private void showParentalLockDialog() {
        Toolbar toolbar = ButterKnife.findById(this, R.id.toolbar);
        setToolbarDescription(toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
        }

        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.simply_red_0,
                R.color.simply_red_1,
                R.color.simply_red_2,
                R.color.simply_red_3);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The enabled state is left untouched while a refresh is running.
        offsetListener = (appBarLayout, offset) -> {
            // AppBarが完全に展開されている時のみスワイプ更新を有効にする
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setEnabled(offset == 0);
            }
        };

        // The expanded title sits below a gap the height of the toolbar. The theme's actionBarSize
        // is resolved to pixels; if the theme lacks it, the gap is 0 and only the 5dp margin
        // remains. For example, a 56dp bar at density 3 gives 168 px, plus 15 px for the margin,
        // so 183 px.
        TypedValue ta = new TypedValue();
        int heightDimen = 0;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, ta, true)) {
            heightDimen = TypedValue.complexToDimensionPixelSize(ta.data, getResources().getDisplayMetrics());
        }

        // Gravity follows layout direction, so in right-to-left locales the title starts on the
        // right.
        final int titleGravity = DisplayUtils.isRtl(this) ? Gravity.END : Gravity.START;
        mCollapsingToolbarLayout.setCollapsedTitleGravity(titleGravity);
        mCollapsingToolbarLayout.setExpandedTitleGravity(Gravity.TOP | titleGravity);
        mCollapsingToolbarLayout.setExpandedTitleMarginStart(
                DisplayUtils.getDimensionRounded(this, R.dimen.margin_15dp));
        mCollapsingToolbarLayout.setExpandedTitleMarginTop(
                heightDimen + DisplayUtils.getDimensionRounded(this, R.dimen.margin_5dp));

        handler = new Handler();

        // On API 17 and later the three header views lose their horizontal margins; older versions
        // keep them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayUtils.clearHorizontalMargins(mSessionTitleImage);
            DisplayUtils.clearHorizontalMargins(ButterKnife.findById(this, R.id.gradation_layout));
            DisplayUtils.clearHorizontalMargins(ButterKnife.findById(this, R.id.session_time_layout));
        }
    }

    /**
     * 表示項目のバインディング
     */
    private void bindSession(Sessions.Session session) {
        TextView sessionCount = ButterKnife.findById(this, R.id.session_count);

        int iconResId = R.drawable.session_default_icon;

        if (session.getType() == Sessions.Type.PARTY) {
            iconResId = R.drawable.session_party;
        }

        // The icon is used whenever the title image is missing or its resize template is empty.
        // Party sessions default to the party icon.
        if (session.getTitleImage() != null
                && StringUtils.isNotEmpty(session.getTitleImage().getResizeTemplate())) {
            ImageLoadHelper.loadUrlSized(this, mSessionTitleImage,
                    session.getTitleImage().getResizeTemplate(), iconResId, R.color.gray_08, null, null);
        } else {
            mSessionTitleImage.setImageResource(iconResId);
        }

        // Party sessions show the session name as the title; every other type shows the title
        // name.
        mCollapsingToolbarLayout.setTitle(session.getType() == Sessions.Type.PARTY
                ? session.getSessionName() : session.getTitleName());

        // Only the first call creates a timer. Later rebinds after a refresh keep the existing
        // timer and its start time, even if the new session's timestamp differs.
        startTimer(session.getCreationTimestamp());

        // Both counts are formatted by TextFormatUtil and filled into the format string as
        // current, then maximum.
        sessionCount.setText(getString(R.string.format_session_member_count,
                TextFormatUtil.formatNumber(session.getMemberCount()),
                TextFormatUtil.formatNumber(session.getMaxUsers())));

        String myOnlineId = CommunityCoreManager.INSTANCE.getOnlineId();
        int visibility = View.VISIBLE;

        // The invite area is hidden only when the list holds exactly one member who is the user.
        // An empty list, or a single other member, keeps it visible.
        if (session.getMembers().size() == 1
                && StringUtils.equals(myOnlineId, session.getMembers().get(0).getOnlineId())) {
            visibility = View.GONE;
        }

        ButterKnife.findById(this, R.id.session_invite_layout).setVisibility(visibility);
    }

    private void startTimer(String startTime) {
        if (timer == null) {
            timer = new CountdownTimer(this, mSessionTime, startTime, handler);
            timer.start();
        }
    }

    private void showUpdateRequiredDialog() {
        // The exit path for both back and up: it reports both flags to the caller and closes.
        Intent result = new Intent();
        result.putExtra("extra_key_is_update", isUpdated);
        result.putExtra("extra_key_is_full_update", isFullUpdated);
        setResult(RESULT_OK, result);
        finish();
    }

    private void requestSessions(int priority, String communityId, int limit, String next) {
        // The first argument is passed to the core manager unchanged; onRefresh passes 140, the
        // same value the two subscribers carry.
        CommunityCoreManager.INSTANCE.requestCommunitySessions(priority, communityId, limit, next);
    }

    /**
     * Finds the displayed session by id in the refreshed list. On a match it replaces mSession,
     * rebinds the views and passes the session to the members fragment. If the session is no
     * longer listed, nothing is rebound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = 140)
    public void onEvent(GetCommunitySessions.Success event) {

        for (int i = 0; i < event.getSessions().getSize(); i++) {
            Sessions.Session session = event.getSessions().getSessions().get(i);
            if (mSession.getSessionId().equals(session.getSessionId())) {
                mSession = session;
                bindSession(session);

                Fragment fragment = getSupportFragmentManager()
                        .findFragmentById(R.id.fragment_container);
                if (fragment instanceof SessionMembersFragment) {
                    ((SessionMembersFragment) fragment).setSession(session);
                }

                break;
            }
        }
        // The spinner stops whether or not a match was found.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 140)
    public void onEvent(GetCommunitySessions.Failure event) {
        // Stops the spinner before passing the error codes to handleError.
        Logger.debug(event);
        mSwipeRefreshLayout.setRefreshing(false);
        handleError(this, event.getErrorCode(), event.getDetailErrorCode());
    }
}
