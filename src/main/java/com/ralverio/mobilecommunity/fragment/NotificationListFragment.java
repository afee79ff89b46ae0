/*
 * Lists the user's notifications and keeps the host informed of how many are still unseen. Every
 * load goes through loadNotifications to CommunityCoreManager with ticket 30 (silent or
 * background) or 31 (user-visible refresh or reload), and results return as EventBus events on the
 * main thread. Results are delivered only between onStart and onStop, while the fragment is
 * registered. On each non-empty result the list is replaced and the unseen count is reported to
 * the host, which must implement UnseenCountListener. When the loading flag is set, each unseen
 * notification is also marked through updateNotification. Tapping an item parses its action URL
 * and opens member management, a reply list or a community profile.
 */
package com.ralverio.mobilecommunity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.activity.BaseActivity;
import com.ralverio.mobilecommunity.activity.TabbarActivity;
import com.ralverio.mobilecommunity.adapter.ListItemAdapter;
import com.ralverio.mobilecommunity.adapter.NotificationAdapter;
import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.Notification;
import com.ralverio.mobilecommunity.core.dao.Notifications;
import com.ralverio.mobilecommunity.core.event.GetNotifications;
import com.ralverio.mobilecommunity.core.event.ReceivePushNotification;
import com.ralverio.mobilecommunity.core.event.UpdateNotification;
import com.ralverio.mobilecommunity.event.LoadCompleted;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 通知頁面
 */
public class NotificationListFragment extends ListViewFragment implements ListItemAdapter.OnItemClickListener {

    /**
     * Assigned from the host context in onAttach and cleared in onDetach.
     */
    private UnseenCountListener listener;
    /**
     * Set by onRefresh and refresh. The next non-empty response then requests
     * updateNotification for each unseen notification and clears the flag.
     */
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_list_new, container, false);

        setupViews(view);

        ButterKnife.bind(this, view);

        setupRefreshLayout(view);

        setViewsVisibility(DisplayUtils.getPixelSize(getContext(), R.dimen.community_margin));

        // Each time a row attaches while tab 2 of the TabbarActivity is current, the activity is
        // told whether the list fits on screen: it counts as not scrollable only if it can scroll
        // neither up (-1) nor down (1).
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                TabbarActivity activity = (TabbarActivity) getActivity();

                if (activity != null && activity.getCurrentTab() == 2) {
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

        NotificationAdapter adapter = new NotificationAdapter(this);
        setAdapter(adapter);
        adapter.attachActivity((BaseActivity) getActivity());

        return view;
    }

    private void setupRefreshLayout(View view) {
        // set refresh view's image and messages
        View refreshView = ButterKnife.findById(view, R.id.refresh_layout);
        ImageView imageView = (ImageView) refreshView.findViewById(R.id.image_view_for_no_item_icon);
        imageView.setImageResource(R.drawable.image_empty_list_nl);

        TextView textView = (TextView) refreshView.findViewById(R.id.message_view_for_no_item);
        textView.setText(R.string.message_notification_empty);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);

        // When auto-loading is off, highlights on still-unseen rows are cleared before the list is
        // reloaded with the background ticket 30.
        if (!isAutoLoad()) {
            for (int i = 0; i < getRowCount(); i++) {
                if (getItem(i) instanceof Notification &&
                        !((Notification) getItem(i)).getSeenFlag()) {
                    ((NotificationAdapter) recyclerView.getAdapter()).clearHighlight(i);
                }
            }

            setLoading(true);
            loadNotifications(30, 100, 0);
        }

        // The screen view is tracked only when the notifications tab (index 2) is the current tab.
        if (getActivity() instanceof TabbarActivity && ((TabbarActivity) getActivity()).getCurrentTab() == 2) {
            AnalyticsTracker.trackNotifications();
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Arms the mark-as-seen step for the next non-empty response.
        loading = true;

        setLoading(true);
        loadNotifications(31, 100, 0);
    }

    @Override
    public void onItemClick(int position) {
        // Rapid repeated taps are dropped so one tap opens only one screen.
        if (ClickGuard.isRapidTap()) {
            return;
        }

        if (getItem(position) instanceof Notification) {
            Notification n = (Notification) getItem(position);
            Map<String, String> actionUrlParams = parseActionUrl(n);
            // Items without an action URL do nothing when tapped.
            if (actionUrlParams == null) {
                return;
            }

            // The fourth colon-separated field of the notification group selects the target, so
            // the group needs at least four fields. For example, "a:b:c:replyPost" gives
            // "replyPost".
            String notificationItem = n.getNotificationGroup().split(":")[3];
            if ("joinRequest".equals(notificationItem)) {
                openMemberManagement(actionUrlParams.get("id"));
            } else if ("replyPost".equals(notificationItem) ||
                       "replyRepliedPost".equals(notificationItem)) {
                openReplyList(actionUrlParams.get("id"),
                        actionUrlParams.get("threadId"), actionUrlParams.get("messageId"));
            } else {
                openCommunityProfile(actionUrlParams.get("id"));
            }
        }
    }

    @Override
    public void onLoadMore(int lastVisibleItemPosition) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (UnseenCountListener) context;
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    private Map<String, String> parseActionUrl(Notification n) {
        if (n.getActionUrl() == null) {
            return null;
        }

        Map<String, String> actionUrlParams = new HashMap<>();
        String actionUrl = n.getActionUrl();
        String paramsStr = actionUrl.substring(actionUrl.indexOf('?') + 1);
        String[] paramsArr = paramsStr.split("&");
        for (String s : paramsArr) {
            String[] strArr = s.split("=", 2);
            actionUrlParams.put(strArr[0], strArr.length > 1 ? strArr[1] : "");
        }

        return actionUrlParams;
    }

    private void loadNotifications(int ticket, int imageSize, int offset) {
        CommunityCoreManager.INSTANCE.requestNotifications(ticket, imageSize, offset);
    }

    /**
     * Handles results for the tickets 30 and 31 that this fragment passes to requestNotifications.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = {30, 31})
    public void onEvent(GetNotifications.Success result) {
        Notifications n = result.getNotifications();

        if (n != null && n.getNotifications() != null && !n.getNotifications().isEmpty()) {
            clearItems();
            addItems(n.getStart(), n.getNotifications());
            // The total is the size of this page, not a server-wide count.
            setTotalCount(n.getNotifications().size());

            int unseenCount = 0;
            for (Notification notification : n.getNotifications()) {
                if (!notification.getSeenFlag()) {
                    unseenCount++;

                    // Marks are sent only while the loading flag is set, which means after
                    // onRefresh or refresh. For example, 5 notifications with 3 unseen send three
                    // updateNotification calls with ticket 30 and report 3 to the host.
                    if (loading) {
                        CommunityCoreManager.INSTANCE.updateNotification(30,
                                notification.getNotificationGroup(), notification.getNotificationId());
                    }
                }
            }
            // The flag is cleared only here, so an empty response leaves it set for the next
            // non-empty one.
            loading = false;

            listener.onUnseenCountChanged(unseenCount);
        } else {
            // An empty or null response empties the list, and the host's unseen count is left
            // unchanged.
            clearItems();
        }

        showItems();
        hideRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = {30, 31})
    public void onEvent(GetNotifications.Failure result) {
        Logger.error(result);

        // Only failures of the user-visible ticket 31 show an error. Background ticket-30 failures
        // are only logged.
        if (31 == result.getRequestId()) {
            handleError(result.getErrorCode(), result.getDetailErrorCode());
        }

        hideRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateNotification.Success result) {
        Logger.debug(result);
        showItems();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateNotification.Failure result) {
        Logger.error(result);
    }

    /**
     * LoadCompleted (d = 12) and push notifications both reload quietly with ticket 30, without
     * the loading indicator or mark-as-seen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = 12)
    public void onEvent(LoadCompleted result) {
        setLoading(false);
        loadNotifications(30, 100, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReceivePushNotification result) {
        setLoading(false);
        loadNotifications(30, 100, 0);
    }

    /**
     * Unlike refresh, a reload leaves the loading flag alone, so it does not mark notifications as
     * seen.
     */
    @Override
    public void onReload() {
        setLoading(false);
        loadNotifications(31, 100, 0);
    }

    @Override
    public void onVisible() {
        refresh();
    }

    /**
     * Matches onRefresh except that it skips super.onRefresh. It runs each time the fragment
     * becomes visible.
     */
    private void refresh() {
        loading = true;

        setLoading(true);
        loadNotifications(31, 100, 0);
    }

    /**
     * Implemented by the host activity, which receives the number of unseen notifications in each
     * non-empty response.
     */
    @FunctionalInterface
    public interface UnseenCountListener {
        void onUnseenCountChanged(int count);
    }
}
