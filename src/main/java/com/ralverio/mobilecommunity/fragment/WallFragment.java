/*
 * Shows a community's wall: row 0 holds the message of the day, followed by the discussion
 * thread's posts. Data arrives through CommunityCoreManager requests whose answers come back as
 * EventBus events. A threads request finds both thread ids, and separate message requests then
 * fill motdMessage and discussionMessages. tryRenderWall builds the list only when threadsLoaded,
 * discussionLoaded and communityLoaded are all true; setCommunity supplies the last of these. The
 * d values on each @Subscribe match the request codes passed when requesting. A 30-second timer
 * polls for new posts and shows a banner, while row clicks and dialogs handle paging, replies,
 * deletion, reports and posting.
 */
package com.ralverio.mobilecommunity.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flipboard.bottomsheet.BottomSheetLayout;
import android.support.design.widget.FloatingActionButton;
import com.ralverio.mobilecommunity.Analytics;
import com.ralverio.mobilecommunity.activity.BaseActivity;
import com.ralverio.mobilecommunity.activity.CommunityProfileActivity;
import com.ralverio.mobilecommunity.activity.FullScreenActivityAutoBundle;
import com.ralverio.mobilecommunity.activity.PostMessageActivity;
import com.ralverio.mobilecommunity.activity.ReplyListActivity;
import com.ralverio.mobilecommunity.adapter.ListItemAdapter;
import com.ralverio.mobilecommunity.adapter.ThreadAdapter;
import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.common.RelativeTimeFormatter;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.Author;
import com.ralverio.mobilecommunity.core.dao.Community;
import com.ralverio.mobilecommunity.core.dao.CommunityThread;
import com.ralverio.mobilecommunity.core.dao.CommunityThreadMessages;
import com.ralverio.mobilecommunity.core.dao.CommunityThreadMessagesMessage;
import com.ralverio.mobilecommunity.core.dao.Event;
import com.ralverio.mobilecommunity.core.dao.Threads;
import com.ralverio.mobilecommunity.core.event.DeleteCommunityThreadMessage;
import com.ralverio.mobilecommunity.core.event.DeleteCommunityThreadMessageReply;
import com.ralverio.mobilecommunity.core.event.GetCommunityThreadMessages;
import com.ralverio.mobilecommunity.core.event.GetCommunityThreads;
import com.ralverio.mobilecommunity.dialog.ItemPickerDialog;
import com.ralverio.mobilecommunity.dialog.MessageDialog;
import com.ralverio.mobilecommunity.event.LoadCompleted;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.ErrorHandler;
import com.ralverio.mobilecommunity.util.GriefReporter;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.PsAppHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;

public class WallFragment extends ThreadListFragment implements ThreadAdapter.OnThreadActionListener, ListItemAdapter.OnItemClickListener, ItemPickerDialog.ItemListener {

  /**
   * Read from the host activity's intent in onCreateView; every request and every launched screen
   * uses it.
   */
  private String communityId;

  /**
   * Hold the ids of the first "default" thread and the first "motd" thread found in the threads
   * response. Each stays null until then, or when no thread of that type exists.
   */
  private String threadId;
  private String motdThreadId;
  private Community community;

  /**
   * Creation time of the newest post seen so far, compared with fresh results to decide on the
   * sound and the banner. While it is null, tryRenderWall plays no sound.
   */
  private DateTime lastMessageTime;
  private RelativeTimeFormatter dateHelper;
  /**
   * These defaults hold until setCommunity supplies the real values; the refresh timer and the
   * empty-wall placeholder both test these two fields.
   */
  private CommunityCoreDefs.Role myRole = CommunityCoreDefs.Role.NONE;
  private CommunityCoreDefs.CommunityType communityType = CommunityCoreDefs.CommunityType.CLOSED;
  private CommunityThreadMessagesMessage motdMessage;
  private CommunityThreadMessages discussionMessages;
  /**
   * Selection state filled by onItemClick(View, int) or selectMessage and read later by the
   * dialogs, delete and report actions. Each click clears it first.
   */
  private String messageId = null;
  private String parentMessageId = null;
  private String authorOnlineId = null;
  private String imageUrl = null;
  private String eventId = null;
  /**
   * Row 0 is the message of the day, and getReportType reports that row as MOTD.
   */
  private int selectedPosition = 0;
  private boolean hasEvent = false;
  /**
   * Page token for the next discussion page. It is set from the 172 and 174 answers, and
   * onLoadMore requires it to be non-empty.
   */
  private String nextCursor;
  /**
   * Prevents overlapping loads. It is set when a threads or paging request starts and cleared
   * after a render, a paging answer or any failure.
   */
  private boolean loading;
  /**
   * Position at which onEventNext inserts the next page; it grows by each page's reported size.
   */
  private int messageCount = 0;
  private Timer refreshTimer;

  @Bind(2131296646)
  View mNotification;
  @Bind(2131296654)
  TextView mNotificationMessage;
  @Bind(2131296700)
  View mPrivateCommunityDesc;

  /**
   * Set by a successful post result so that the next onStart skips the open tracking once.
   */
  private boolean skipRefresh = false;
  /**
   * Set when onStart runs before the role is known; setCommunity then performs the deferred
   * tracking.
   */
  private boolean pendingInit = false;
  private Handler handler;
  /**
   * The three readiness flags that gate tryRenderWall; resetLoadState describes how they are
   * cleared.
   */
  private boolean threadsLoaded = false;
  private boolean discussionLoaded = false;
  private boolean communityLoaded = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The fragment stays registered until onDestroy, so answers are still handled while it is
    // stopped.
    EventBus.getDefault().register(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(2131492979, container, false);
    ButterKnife.bind(this, rootView);
    setupViews(rootView);

    Intent intent = getActivity().getIntent();
    if (intent != null) {
      communityId = intent.getStringExtra("extra_key_community_id");
    }

    // Created here on the UI thread so that timer ticks, which run on the Timer's own thread, can
    // post their request back to it.
    handler = new Handler();
    dateHelper = new RelativeTimeFormatter(getContext());
    return rootView;
  }

  @Override
  public void onStart() {
    super.onStart();

    // Before setCommunity the role and type are still defaults; tryRenderWall calls
    // startRefreshTimer again once the real values are known.
    startRefreshTimer();
    // When auto-load is on, starting the fragment requests the threads again without clearing the
    // loaded data.
    if (isAutoLoad()) {
      loading = true;
      requestThreadMessages(170, communityId);
    }
    if (skipRefresh) {
      skipRefresh = false;
    } else {
      // Tracking needs the real role, so while the role is NONE it is deferred until setCommunity.
      if (CommunityCoreDefs.Role.NONE == myRole) {
        pendingInit = true;
      } else {
        trackOpenFromApp();
      }
    }
  }

  /**
   * This method will be called when the fragment is visible to the user and can interact with.
   */
  @Override
  public void onResume() {
    super.onResume();

    autoPlayVisible();
  }

  @Override
  public void onPause() {
    super.onPause();

    playVisibleItems();
  }

  @Override
  public void onStop() {
    // Cancels any pending analytics mark and stops polling while the fragment is stopped; onStart
    // restarts the timer.
    Analytics.INSTANCE.cancel();
    stopRefreshTimer();
    super.onStop();
  }

  @Override
  public void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    BottomSheetLayout bottomSheetLayout = getBottomSheetLayout();
    // An open bottom sheet is redrawn after a configuration change; nothing happens when no sheet
    // is shown.
    if (bottomSheetLayout != null && bottomSheetLayout.isSheetShowing()) {
      refreshBottomSheet();
    }
  }

  @Override
  protected void setupViews(View rootView) {
    super.setupViews(rootView);
    attachScrollListener();
  }

  @Override
  public void onRefresh() {
    super.onRefresh();

    // Pull-to-refresh is handed to the profile activity, which is told that its data changed.
    if (getActivity() instanceof CommunityProfileActivity) {
      CommunityProfileActivity activity = (CommunityProfileActivity) getActivity();
      activity.setDataUpdated(true);
      activity.showOsNotSupportedDialog();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Request 100 comes from the post screen, 101 from the reply list and 102 from the full-screen
    // image viewer. Only 101 is handled without checking for RESULT_OK.
    if (100 == requestCode && Activity.RESULT_OK == resultCode && data != null) {
      // The reload keeps the stale state out, and skipRefresh stops the next onStart from tracking
      // again.
      skipRefresh = true;
      reloadWall();

      if (PostMessageActivityFragment.PostType.NEW_POST == data.getSerializableExtra("extra_key_post_type")) {
        Toast.makeText(getContext(), getString(2131690243), Toast.LENGTH_SHORT).show();
      }
    } else if (101 == requestCode && data != null) {
      boolean isUpdated = data.getBooleanExtra("extra_key_update_data", false);
      boolean isFullUpdated = data.getBooleanExtra("extra_key_is_full_update", false);
      if (isFullUpdated) {
        ((CommunityProfileActivity) getActivity()).setDataUpdated(true);
        ((CommunityProfileActivity) getActivity()).showOsNotSupportedDialog();
      } else if (isUpdated) {
        // Outside edit mode, clearing lastMessageTime makes the following render skip the new-post
        // sound, because tryRenderWall plays it only when a previous time exists.
        if(!data.getBooleanExtra("extra_key_edit_mode", false)) {
          lastMessageTime = null;
        }
        reloadWall();
        // The banner is hidden because the reload already shows the newest posts.
        if (mNotification.getVisibility() == View.VISIBLE) {
          mNotification.setVisibility(View.GONE);
        }
      }
    } else if (102 == requestCode && Activity.RESULT_OK == resultCode) {
      ((CommunityProfileActivity) getActivity()).setDataUpdated(true);
      ((CommunityProfileActivity) getActivity()).showOsNotSupportedDialog();
    }
  }

  @OnClick(2131296646)
  public void onClick(View view) {
    // A tap on the banner hides it and reloads the wall to show the new posts.
    mNotification.setVisibility(View.GONE);
    reloadWall();
  }

  @Override
  public void onItemClick(int position, ItemPickerDialog dialog) {
    // The chosen row maps back to its string resource id. The first case is the single option
    // offered by the picker in onItemClick(View, int); the second starts a report.
    switch (dialog.getResourceId(position)) {
      case 2131689971: {
        if (messageId != null) {
          // The dialog's message depends on whether a reply or a top-level post is selected.
          // onButtonClicked matches that same message id to choose deleteReply or deleteMessage.
          MessageDialog.newInstance(-1, StringUtils.isNotEmpty(parentMessageId) ? 2131690258 : 2131690239, this
                  , 2131690210, 2131689909)
                  .show(getFragmentManager(), "dialog");
        }
        break;
      }

      case 2131690336: {
        // When reporting is not allowed, GriefReporter shows its own dialog instead of launching a
        // report.
        if (!GriefReporter.canReport(getActivity())) {
          GriefReporter.showReportDialog(this, getFragmentManager());
        } else {
          GriefReporter.ReportType type = getReportType();
          String reportId = threadId;
          // A report about the message of the day carries the motd thread id instead of the
          // discussion thread id.
          if (GriefReporter.ReportType.MOTD == type) {
            reportId = motdThreadId;
          }
          GriefReporter.launchPostReport(getActivity(), communityId, reportId
                  , messageId, type, eventId);
        }
        break;
      }
    }
  }

  @Override
  public void onCancelled() {
    // empty
  }

  @Override
  public void onItemClick(View v, int position) {
    // A rapid tap is ignored entirely and leaves the previous selection untouched.
    if (!ClickGuard.isRapidTap()) {
      // The selection is cleared so that values from an earlier row never carry over into this
      // action.
      parentMessageId = null;
      authorOnlineId = null;
      messageId = null;
      imageUrl = null;

      Author author = null;
      CommunityCoreDefs.Role role = CommunityCoreDefs.Role.NONE;
      CommunityCoreDefs.Role parentRole = null;
      String parentAuthorOnlineId = null;
      String creationTimestamp = null;
      String message = null;
      Event event = null;

      // Placeholder rows are not messages, so for them every extracted value stays null, or NONE
      // for the role.
      if (getItem(position) instanceof CommunityThreadMessagesMessage) {
        CommunityThreadMessagesMessage item = (CommunityThreadMessagesMessage) getItem(position);

        // For a reply, the parent's id, author and role are kept for the reply-list and
        // parent-author actions.
        if (item.getParentMessage() != null) {
          parentMessageId = item.getParentMessage().getId();
          if (item.getParentMessage().getAuthor() != null) {
            parentAuthorOnlineId = item.getParentMessage().getAuthor().getOnlineId();
            parentRole = item.getParentMessage().getAuthor().getRoleEnum();
          }
        }

        if (item.getAuthor() != null) {
          author = item.getAuthor();
          authorOnlineId = author.getOnlineId();
          role = author.getRoleEnum();
        }

        messageId = item.getId();
        if (item.getImages() != null && !item.getImages().isEmpty()) {
          // An image URL is kept only when the first image's resize template passes the StringUtils.isNotEmpty
          // check. Otherwise the full-screen view is not opened.
          if (StringUtils.isNotEmpty(item.getImages().get(0).getResizeTemplate())) {
            imageUrl = item.getImages().get(0).getSourceUrl();
          }
        }

        creationTimestamp = item.getCreationTimestamp();
        message = item.getMessage();
        event = item.getEvent();
      }

      // The clicked child view's id picks the action; the screens it launches receive the
      // community id and the values extracted above.
      switch (v.getId()) {
        case 2131296627: {
          // Edits the message of the day on the post screen in MOTD mode; the result returns as
          // request 100.
          Intent intent = new Intent(getActivity(), PostMessageActivity.class);
          intent.putExtra("extra_key_post_type", PostMessageActivityFragment.PostType.MOTD);
          intent.putExtra("extra_key_community_id", communityId);
          intent.putExtra("extra_key_thread_id", motdThreadId);
          intent.putExtra("extra_key_picked_color", getAccentColor());
          startActivityForResult(intent, 100);
          break;
        }

        case 2131296629: {
          // The picker offers one option, and its choice returns to onItemClick(int,
          // ItemPickerDialog), which depends on messageId set above.
          ArrayList<Integer> resourceIds = new ArrayList<>();
          resourceIds.add(2131689971);
          ItemPickerDialog.newInstance(getString(2131690303)
                  , 2130903041, resourceIds, this)
                  .show(getFragmentManager(), "tag");
          break;
        }

        case 2131296847:
          // Only a row whose first image passed the resize-template check opens the viewer.
          if (StringUtils.isNotEmpty(imageUrl)) {
            startActivityForResult(FullScreenActivityAutoBundle
                    .createIntentBuilder(imageUrl)
                    .author(author)
                    .creationTimestamp(creationTimestamp)
                    .message(message)
                    .communityId(communityId)
                    .myRole(myRole).build(getContext())
                    , 102);
          }
          break;

        // Both ids open the reply list, but edit mode is true only for the first. A reply opens
        // its parent's thread, so parentMessageId takes priority over messageId.
        case 2131296878:
        case 2131296881: {
          Intent intent = new Intent(getActivity(), ReplyListActivity.class);
          intent.putExtra("extra_key_community_role", myRole);
          intent.putExtra("extra_key_community_id", communityId);
          intent.putExtra("extra_key_thread_id", threadId);
          intent.putExtra("extra_key_picked_color", getAccentColor());
          if (parentMessageId == null) {
            intent.putExtra("extra_key_message_id", messageId);
          } else {
            intent.putExtra("extra_key_message_id", parentMessageId);
          }
          intent.putExtra("extra_key_edit_mode", v.getId() == 2131296878);
          startActivityForResult(intent, 101);
          break;
        }

        // Opens the bottom sheet for the post's author, with the viewer's role and the author's
        // role.
        case 2131296869: {
          Bundle bundle = new Bundle();
          bundle.putString("communityId", communityId);
          bundle.putSerializable("myRole", myRole);
          bundle.putSerializable("role", role);
          bundle.putString("onlineId", authorOnlineId);

          showBottomSheet(getBottomSheetLayout(), bundle);
          break;
        }

        // Opens the same sheet for the parent post's author. The role and id are null when the row
        // has no parent or the parent has no author.
        case 2131296865: {
          Bundle bundle = new Bundle();
          bundle.putString("communityId", communityId);
          bundle.putSerializable("myRole", myRole);
          bundle.putSerializable("role", parentRole);
          bundle.putString("onlineId", parentAuthorOnlineId);

          showBottomSheet(getBottomSheetLayout(), bundle);
          break;
        }

        case 2131296854:
          // Rows without an event do nothing; otherwise the event is opened and the link exit is
          // tracked.
          if (event != null) {
            PsAppHelper.openEvent(getContext(), event);
            AnalyticsTracker.trackLinkExit("view-event", "psapp", "community");
          }
          break;
      }
    }
  }

  @Override
  public void onOptionsClick(int position, boolean isAuthor, boolean isAdmin, String postType) {
    // Only message rows get options. selectMessage fills the selection before the dialog reads it,
    // and an empty parentMessageId marks a top-level post.
    if (!ClickGuard.isRapidTap() && getItem(position) instanceof CommunityThreadMessagesMessage) {
      selectMessage(position);
      showOptionsDialog(isAuthor, isAdmin, StringUtils.isEmpty(parentMessageId), this);
    }
  }

  @Override
  public void onItemClick(int position) {
    // empty
  }

  @Override
  protected void handleError(int status, int errorCode) {
    super.handleError(status, errorCode);

    // Both the error path and showItems tell the profile activity to stop its refreshing
    // indicator.
    refreshProfileActivity();
  }

  @Override
  protected void showItems() {
    super.showItems();

    refreshProfileActivity();
  }

  @Override
  protected void addItems(int positionStart, List<?> datas) {
    super.addItems(positionStart, datas);

    DisplayUtils.setHeight(recyclerView, -2);
  }

  @Override
  public void onLoadMore(int page) {
    // Paging needs an idle state, a next cursor that is not empty, and a known
    // discussion thread.
    if (!loading && !StringUtils.isEmpty(nextCursor) && StringUtils.isNotEmpty(threadId)) {
      showLoadMore();
      // Request 174 uses the saved cursor, and onEventNext appends the page and stores the
      // following cursor.
      requestMessages(174, communityId, threadId, 100, nextCursor);
      loading = true;
    }
  }

  @Override
  public void onButtonClicked(int which, int message) {
    // Only the positive button acts. Whether an image is attached is passed along with the delete.
    if (which == DialogInterface.BUTTON_POSITIVE) {
      if (message == 2131690239) {
        // Both deletes use request code 170; the delete handlers below answer them and reload the
        // wall.
        deleteMessage(170, communityId, threadId, messageId, StringUtils.isNotEmpty(imageUrl));
      } else if (message == 2131690258) {
        deleteReply(170, communityId, threadId, parentMessageId, messageId, StringUtils.isNotEmpty(imageUrl));
      }
    }
  }

  @Override
  public void onReload() {
    reloadWall();
  }

  /**
   * Refreshes without clearing the loaded data: it hides the banner and stops polling, and
   * tryRenderWall restarts the timer after rendering. Nothing happens while a load is running.
   */
  public void refreshWall() {
    hideNotification();
    stopRefreshTimer();

    if (!loading) {
      loading = true;
      requestThreadMessages(170, communityId);
    }
  }

  /**
   * Full reload: resetLoadState(true) drops the cached messages but counts the community as
   * loaded, so the render waits only for the threads and discussion answers.
   */
  public void reloadWall() {
    if (!loading) {
      loading = true;

      resetLoadState(true);
      requestThreadMessages(170, communityId);
    }
  }

  private BottomSheetLayout getBottomSheetLayout() {
    return getActivity() != null ? ((CommunityProfileActivity) getActivity()).showParentalLockDialog() : null;
  }

  private void setupPostButton() {
    final Activity activity = getActivity();
    // Acts only for joined members inside a profile activity that is not finishing, and only while
    // the button is INVISIBLE. Once set to GONE, later renders skip this block.
    if (activity != null && !activity.isFinishing() && CommunityCoreDefs.Role.isJoinedCommunity(myRole) && activity instanceof CommunityProfileActivity) {
      final FloatingActionButton postButton = (FloatingActionButton) activity.findViewById(2131296498);
      if (postButton != null && postButton.getVisibility() == View.INVISIBLE) {
        postButton.setOnClickListener(v -> {
          // The listener opens the post screen for a new post in the discussion thread; the result
          // returns as request 100.
          if (!ClickGuard.isRapidTap()) {
            Intent intent = new Intent(activity, PostMessageActivity.class);
            intent.putExtra("extra_key_post_type", PostMessageActivityFragment.PostType.NEW_POST);
            intent.putExtra("extra_key_community_id", communityId);
            intent.putExtra("extra_key_thread_id", threadId);
            intent.putExtra("extra_key_picked_color", getAccentColor());
            startActivityForResult(intent, 100);
          }
        });
        postButton.setVisibility(View.GONE);

        ((CommunityProfileActivity) activity).showSunsetDialog();
      }
    }
  }

  /**
   * True until the first full render. That render used a 2-message first page and then requests
   * the full first page.
   */
  boolean firstLoad = true;
  /**
   * Supplies the role and type, marks the community as loaded and tries to render; any tracking
   * deferred by onStart runs here.
   */
  public void setCommunity(final Community community) {
    communityLoaded = true;
    this.community = community;
    myRole = community.getRoleEnum();
    communityType = community.getType();

    if (pendingInit) {
      trackOpenFromApp();
      pendingInit = false;
    }

    tryRenderWall();
  }

  private void showNotification(String text) {
    // The sound plays only when the banner is not already on screen, so repeated polls do not
    // repeat it.
    if (!mNotification.isShown()) {
      playNotificationSound(getContext());
    }
    mNotification.setVisibility(View.VISIBLE);
    mNotificationMessage.setText(text);
  }

  private void hideNotification() {
    if (mNotification.getVisibility() == View.VISIBLE) {
      mNotification.setVisibility(View.GONE);
    }
  }

  private void startRefreshTimer() {
    // Polling runs for members or for communities that are not CLOSED. An existing timer is kept,
    // so repeated calls never start a second one.
    if (CommunityCoreDefs.Role.isJoinedCommunity(myRole) || CommunityCoreDefs.CommunityType.CLOSED != communityType) {
      if (refreshTimer == null) {
        refreshTimer = new Timer(true);
        // Daemon timer whose first tick comes after 30 s and then every 30 s. Each tick posts a
        // one-message request (175) with an empty page token to the main thread.
        refreshTimer.schedule(new TimerTask() {
          @Override
          public void run() {
            handler.post(() -> requestMessages(175, communityId, threadId, 1, ""));
          }
        }, 30000L, 30000L);
      }
    }
  }

  private void stopRefreshTimer() {
    if (refreshTimer != null) {
      refreshTimer.cancel();
      refreshTimer = null;
    }
  }

  @Override
  public void onDismissed() {
    super.onDismissed();
    if (!isListEmpty()) {
      // only the first two rows (message of the day and the latest post) are refreshed
      for (int k = 0; k < getRowCount(); k++) {
        refreshItem(k);
        // Example: with 10 rows refreshItem runs for k = 0 and 1; with a single row only k = 0 is
        // refreshed.
        if (k == 1) {
          break;
        }
      }
    }
  }

  private void refreshProfileActivity() {
    if (getActivity() instanceof CommunityProfileActivity) {
      ((CommunityProfileActivity) getActivity()).stopRefreshing();
    }
  }

  private void trackOpenFromApp() {
    if (getActivity() instanceof CommunityProfileActivity) {
      CommunityProfileActivity activity = (CommunityProfileActivity) getActivity();
      // Tracking happens only when showUpdateRequiredDialog returns 0. The source id extra is
      // removed after reading, so a later onStart tracks without it.
      if (activity.showUpdateRequiredDialog() == 0) {
        Intent intent = activity.getIntent();
        String smcid = intent.getStringExtra("extra_key_from_other_app_smcid");
        intent.removeExtra("extra_key_from_other_app_smcid");
        AnalyticsTracker.trackCommunityWall(myRole, smcid);
      }
    }
  }

  /**
   * With true, communityLoaded stays true, so rendering needs no new setCommunity call. With
   * false, as after each render, the next render also waits for setCommunity.
   */
  private void resetLoadState(boolean reloadCommunity) {
    threadsLoaded = false;
    discussionLoaded = false;
    communityLoaded = reloadCommunity;
    motdMessage = null;
    discussionMessages = null;
  }

  private void tryRenderWall() {
    if (threadsLoaded && discussionLoaded && communityLoaded) {
      // A blocked community shows only the private description; the list is not rebuilt.
      if (community.isBlocked()) {
        mPrivateCommunityDesc.setVisibility(View.VISIBLE);
        refreshProfileActivity();
      } else {
        adapter4.setCommunityName(community.getName());
        adapter4.setRole(myRole);

        clearItems();
        int totalSize = 0;
        final List<Object> objects = new ArrayList<>();
        // Row 0 is always the message-of-the-day slot, even when motdMessage is null.
        objects.add(motdMessage);
        if (discussionMessages == null || discussionMessages.getMessages().isEmpty()) {
          // When the discussion is empty, members and non-CLOSED communities get the no-post
          // placeholder and lastMessageTime is set to now. Others get the members-only
          // placeholder.
          if (CommunityCoreDefs.Role.isJoinedCommunity(myRole) || CommunityCoreDefs.CommunityType.CLOSED != communityType) {
            objects.add(ThreadAdapter.EmptyMessageType.NO_POST);
            ++totalSize;
            lastMessageTime = new DateTime();
          } else {
            objects.add(ThreadAdapter.EmptyMessageType.MEMBER_ONLY);
            ++totalSize;
          }
        } else {
          mPrivateCommunityDesc.setVisibility(View.GONE);

          // The count covers row 0 plus the server's total, not just the loaded page. Example: a
          // total of 37 with 2 messages loaded gives a totalSize of 38 and 3 objects.
          totalSize += 1 + discussionMessages.getTotal();
          objects.addAll(discussionMessages.getMessages());

          // Index 0 is taken as the newest post. The sound plays when compareDateTimes reports the
          // previous lastMessageTime as OLDER than that post's time.
          DateTime dateTime = new DateTime(discussionMessages.getMessages().get(0).getCreationTimestamp());
          if (lastMessageTime != null && RelativeTimeFormatter.TimeOrder.OLDER == RelativeTimeFormatter.compareDateTimes(lastMessageTime, dateTime)) {
            playNotificationSound(getContext());
          }
          lastMessageTime = dateTime;
        }

        addItems(0, objects);
        setTotalCount(totalSize);
        // Sets the insertion point for the next page to just after the rendered rows.
        messageCount = objects.size();

        setupPostButton();
        startRefreshTimer();
        showItems();
        loading = false;

        // The first render came from request 173 with only 2 messages. Now the first 100 messages
        // are requested as 174 with an empty cursor, and messageCount = 1 makes onEventNext insert
        // them at position 1.
        if (firstLoad) {
          firstLoad = false;
          Analytics.INSTANCE.mark(Analytics.AnalyticsEvent.OPERATIONAL_PUSH_NOTIFICATION_COMMUNITY_WALL_END);
          if (discussionMessages != null && !discussionMessages.getMessages().isEmpty()) {
            showLoadMore();
            messageCount = 1;
            loading = true;
            requestMessages(174, communityId, threadId, 100, "");
          }
          // LoadCompleted is posted only once, after the first render.
          postRefreshEvent();
        }
        resetLoadState(false);
      }
    }
  }

  private void postRefreshEvent() {
    EventBus.getDefault().post(new LoadCompleted(114));
  }

  private void requestThreadMessages(int requestCode, String communityId) {
    CommunityCoreManager.INSTANCE.requestCommunityThreads(requestCode, communityId);
  }

  /**
   * maxResults and pageToken are passed straight to CommunityCoreManager; this fragment passes an
   * empty token for a first page.
   */
  private void requestMessages(int requestCode, String communityId, String threadId, int maxResults, String pageToken) {
    CommunityCoreManager.INSTANCE.requestCommunityThreadMessages(requestCode, communityId, threadId, maxResults, pageToken);
  }

  public void deleteMessage(int requestCode, String communityId, String threadId, String messageId, boolean hasImage) {
    CommunityCoreManager.INSTANCE.deleteCommunityThreadMessage(requestCode, communityId, threadId, messageId, hasImage);

    AnalyticsTracker.trackCommunityAction("delete-post");
  }

  public void deleteReply(int requestCode, String communityId, String threadId, String messageId
          , String replyId, boolean hasImage) {
    CommunityCoreManager.INSTANCE.deleteCommunityThreadMessageReply(requestCode, communityId, threadId, messageId, replyId, hasImage);

    AnalyticsTracker.trackCommunityAction("delete-post");
  }

  /**
   * Only the first thread of each type counts. The follow-up requests are 171 for one motd
   * message, and either 172 with 100 discussion messages or 173 with 2 on the first load.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, d = 170)
  public void onEvent(GetCommunityThreads.Success result) {
    threadId = null;
    motdThreadId = null;
    Threads threads = result.getThreads();
    for (int i = 0; i < threads.getThreads().size(); i++) {
      CommunityThread thread = threads.getThreads().get(i);
      if ("default".equals(thread.getType()) && threadId == null) {
        threadId = thread.getId();
      } else if ("motd".equals(thread.getType()) && motdThreadId == null) {
        motdThreadId = thread.getId();
      }
    }

    // Without a motd thread, the motd part counts as loaded and motdMessage stays null.
    if (StringUtils.isNotEmpty(motdThreadId)) {
      requestMessages(171, communityId, motdThreadId, 1, "");
    } else {
      threadsLoaded = true;
    }

    if (StringUtils.isNotEmpty(threadId)) {
      int requestCode = 172;
      int pageSize = 100;
      if (firstLoad) {
        requestCode = 173;
        pageSize = 2;
      }
      requestMessages(requestCode, communityId, threadId, pageSize, "");
    } else {
      discussionLoaded = true;
      tryRenderWall();
    }
  }

  /**
   * No render happens on failure. The error is shown and loading is cleared so that later reloads
   * can run.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, d = 170)
  public void onEvent(GetCommunityThreads.Failure result) {
    Logger.error(result);
    handleError(result.getErrorCode(), result.getDetailErrorCode());
    loading = false;
    Analytics.INSTANCE.cancel();
  }

  /**
   * An empty answer leaves motdMessage null but still marks the motd part as loaded.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, d = 171)
  public void onEventGetMotd(GetCommunityThreadMessages.Success result) {
    final CommunityThreadMessages motd = result.getCommunityThreadMessages();
    if (motd != null && motd.getMessages() != null && !motd.getMessages().isEmpty()) {
      motdMessage = motd.getMessages().get(0);
    }
    threadsLoaded = true;
    tryRenderWall();
  }

  @Subscribe(threadMode = ThreadMode.MAIN, d = {172, 173})
  public void onEventGetDiscussion(GetCommunityThreadMessages.Success result) {
    final CommunityThreadMessages messages = result.getCommunityThreadMessages();
    // An empty page leaves discussionMessages null, and tryRenderWall turns that into a
    // placeholder row. Only the 172 answer sets the cursor; after the 2-message 173 answer, paging
    // starts from the follow-up 174 request.
    if (messages != null && messages.getMessages() != null && !messages.getMessages().isEmpty()) {
      discussionMessages = messages;
      if (result.getRequestId() == 172) {
        nextCursor = messages.getNext();
      }
    }
    discussionLoaded = true;
    tryRenderWall();
  }

  /* just for getting more, not refreshing */
  @Subscribe(threadMode = ThreadMode.MAIN, d = 174)
  public void onEventNext(GetCommunityThreadMessages.Success result) {
    final CommunityThreadMessages next = result.getCommunityThreadMessages();
    hideLoadMore();
    loading = false;

    // The page is inserted at messageCount, which then advances by the page's reported size.
    if (next != null && next.getMessages() != null && !next.getMessages().isEmpty()) {
      addItems(messageCount, next.getMessages());
      nextCursor = next.getNext();
      messageCount += next.getSize();
    }
  }

  /**
   * Poll answer: lastMessageTime takes the newest post's time. The banner appears when row 1 is a
   * placeholder or holds a post OLDER than that time; the list itself is left unchanged.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, d = 175)
  public void onEventConfirmNewPost(GetCommunityThreadMessages.Success result) {
    final CommunityThreadMessages next = result.getCommunityThreadMessages();
    if (next != null && next.getMessages() != null && !next.getMessages().isEmpty()) {
      lastMessageTime = new DateTime(next.getMessages().get(0).getCreationTimestamp());
      if (getItem(1) instanceof ThreadAdapter.EmptyMessageType) {
        showNotification(getString(2131690176));
      } else if (getItem(1) instanceof CommunityThreadMessagesMessage) {
        CommunityThreadMessagesMessage item = (CommunityThreadMessagesMessage) getItem(1);
        DateTime dateTime = new DateTime(item.getCreationTimestamp());
        if (RelativeTimeFormatter.TimeOrder.OLDER == RelativeTimeFormatter.compareDateTimes(dateTime, lastMessageTime)) {
          showNotification(getString(2131690176));
        }
      }
    }
  }

  /**
   * Poll failures (175) are logged but never shown to the user. Paging failures (174) also hide
   * the load-more indicator, and every failure clears loading.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, d = {171, 172, 174, 175, 173})
  public void onEvent(GetCommunityThreadMessages.Failure result) {
    final int requestCode = result.getArgs().getRequestId();

    Logger.error(result);
    if (175 != requestCode) {
      handleError(result.getErrorCode(), result.getDetailErrorCode());
    }

    if (174 == requestCode) {
      hideLoadMore();
    }
    Analytics.INSTANCE.cancel();
    loading = false;
  }

  /**
   * Closes the sheet and reloads the wall so that the deleted post disappears.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, d = 170)
  public void onEvent(DeleteCommunityThreadMessage.Success result) {
    dismissBottomSheet();
    reloadWall();
  }

  /**
   * On failure the sheet stays open, and the error dialog receives the failed result as its data.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, d = 170)
  public void onEvent(DeleteCommunityThreadMessage.Failure result) {
    Logger.error(result);
    showDialogFragmentWithData(this, result.getErrorCode(), result.getDetailErrorCode(), result);
  }

  @Subscribe(threadMode = ThreadMode.MAIN, d = 170)
  public void onEvent(DeleteCommunityThreadMessageReply.Success result) {
    dismissBottomSheet();
    reloadWall();
  }

  @Subscribe(threadMode = ThreadMode.MAIN, d = 170)
  public void onEvent(DeleteCommunityThreadMessageReply.Failure result) {
    Logger.error(result);
    showDialogFragmentWithData(this, result.getErrorCode(), result.getDetailErrorCode(), result);
  }

  /**
   * Errors are sent to the host BaseActivity's handleError; with any other host nothing is shown.
   */
  @Override
  protected void showDialogWithOption(MessageDialog.ButtonListener listener, int errorCode, int detailErrorCode, Object data, ErrorHandler.CommunityUpdateType updateType) {
    FragmentActivity activity = getActivity();
    if (activity instanceof BaseActivity) {
      ((BaseActivity) activity).handleError((BaseActivity) activity, errorCode, detailErrorCode, data, updateType);
    }
  }

  /**
   * Works like the extraction in onItemClick, but also records the position and the event for
   * getReportType. The cast assumes a message row, which onOptionsClick checks first.
   */
  private void selectMessage(int position) {
    this.selectedPosition = position;
    parentMessageId = null;
    authorOnlineId = null;
    messageId = null;
    imageUrl = null;
    eventId = null;
    hasEvent = false;

    CommunityThreadMessagesMessage item = (CommunityThreadMessagesMessage) getItem(position);
    if (item != null) {
      if (item.getParentMessage() != null) {
        parentMessageId = item.getParentMessage().getId();
      }

      if (item.getAuthor() != null) {
        authorOnlineId = item.getAuthor().getOnlineId();
      }

      messageId = item.getId();
      if (item.getImages() != null && !item.getImages().isEmpty()) {
        if (StringUtils.isNotEmpty(item.getImages().get(0).getResizeTemplate())) {
          imageUrl = item.getImages().get(0).getSourceUrl();
        }
      }

      if (item.getEvent() != null) {
        Event event = item.getEvent();
        this.hasEvent = true;
        this.eventId = event.getId();
      }
    }
  }

  /**
   * Checked in this order: row 0 is MOTD, then any reply, then a post with an event, otherwise
   * POST. Example: a reply at row 3 reports as REPLY even if it carries an event.
   */
  private GriefReporter.ReportType getReportType() {
    if (selectedPosition == 0) {
      return GriefReporter.ReportType.MOTD;
    } else if (parentMessageId != null) {
      return GriefReporter.ReportType.REPLY;
    } else {
      return hasEvent ? GriefReporter.ReportType.EVENT : GriefReporter.ReportType.POST;
    }
  }
}
