/*
 * Shows one community thread post with its replies and lets the user write, send, delete and
 * report entries. onCreateView binds the views, reads the community, thread and message ids from
 * the activity intent and finishes the activity if any of them is empty. Loading goes through
 * requestThread: while the role is unknown it fetches the community, whose success handler sets
 * the role and then asks for up to 100 replies, and the reply handler rebuilds the list with the
 * parent post at position 0. A 30-second timer polls for the single newest reply under request
 * code 121 and shows a notice when it is newer than the list. Results arrive as EventBus events on
 * the main thread, and finishWithResult hands the update flags back to the caller.
 */
package com.ralverio.mobilecommunity.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.ralverio.mobilecommunity.Analytics;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.activity.FullScreenActivityAutoBundle;
import com.ralverio.mobilecommunity.activity.ReplyListActivity;
import com.ralverio.mobilecommunity.adapter.ListItemAdapter;
import com.ralverio.mobilecommunity.adapter.ThreadAdapter;
import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.common.ImageLoader;
import com.ralverio.mobilecommunity.common.RelativeTimeFormatter;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.Author;
import com.ralverio.mobilecommunity.core.dao.Community;
import com.ralverio.mobilecommunity.core.dao.CommunityThreadMessagesMessage;
import com.ralverio.mobilecommunity.core.dao.Event;
import com.ralverio.mobilecommunity.core.dao.Replies;
import com.ralverio.mobilecommunity.core.event.DeleteCommunityThreadMessage;
import com.ralverio.mobilecommunity.core.event.DeleteCommunityThreadMessageReply;
import com.ralverio.mobilecommunity.core.event.GetCommunity;
import com.ralverio.mobilecommunity.core.event.GetCommunityThreadMessageReplies;
import com.ralverio.mobilecommunity.core.event.PostCommunityThreadMessageReply;
import com.ralverio.mobilecommunity.dialog.ItemPickerDialog;
import com.ralverio.mobilecommunity.dialog.MessageDialog;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.ErrorHandler;
import com.ralverio.mobilecommunity.util.GriefReporter;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.PsAppHelper;
import com.ralverio.mobilecommunity.util.TextFormatUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

/**
 * Handles thread actions, list row taps and picker choices; these paths share the selection fields
 * that selectMessage or onItemClick fill.
 */
public class ReplyListActivityFragment extends ThreadListFragment implements ThreadAdapter.OnThreadActionListener, ListItemAdapter.OnItemClickListener, ItemPickerDialog.ItemListener {

    /**
     * Root coordinator layout; showUploadProgress adds its centered spinner here.
     */
    @Bind(R.id.coord_base_layout)
    CoordinatorLayout mBaseView;

    @Bind(R.id.post_message_edit)
    EditText mPostMessageEdit;

    @Bind(R.id.post_image_field)
    FrameLayout mPostImageField;

    @Bind(R.id.post_image)
    ImageView mPostImage;

    @Bind(R.id.post_send)
    ImageButton mSendButton;

    /**
     * Banner for new replies found by the 30-second poll; tapping it hides it and reloads the
     * list.
     */
    @Bind(R.id.notification)
    View mNotification;

    @Bind(R.id.message)
    TextView mNotificationMessage;

    @Bind(R.id.bottomsheet)
    BottomSheetLayout mBottomSheetLayout;


    /**
     * The viewer's own role, null until it is read from the intent or from a GetCommunity result;
     * while it is null, requestThread fetches the community instead of replies.
     */
    private CommunityCoreDefs.Role role = null;
    private String communityId;
    private String threadId;
    private String messageId;
    /**
     * replyId, onlineId and imageUrl describe the last row tapped or opened for options and are
     * overwritten by each such tap.
     */
    private String replyId = null;
    private String onlineId = null;
    private String imageUrl = null;

    /**
     * eventId and hasEvent are set by selectMessage and decide the report type and the id sent
     * with a report.
     */
    private String eventId = null;
    private boolean hasEvent = false;
    /**
     * True when the options were opened on position 0, the parent post.
     */
    private boolean postSelected = false;
    /**
     * Blocks a second send while a post request is in flight; both post result handlers clear it
     * on their normal paths.
     */
    private boolean sending = false;
    /**
     * dataUpdated and fullUpdate are returned to the caller by finishWithResult.
     */
    private boolean dataUpdated = false;
    private boolean fullUpdate = false;

    /**
     * Read from the intent; when true, joined members get focus in the edit box and a successful
     * post closes the screen.
     */
    boolean editMode = false;
    private boolean backKeyPressed = false;

    /**
     * Non-null only while the spinner is attached to mBaseView.
     */
    ProgressBar uploadProgress = null;
    private RelativeTimeFormatter timeComparator;
    /**
     * Creation time of the newest reply seen so far; a full reload compares against it before
     * playing a sound, and the poll moves it forward.
     */
    DateTime lastReplyTime = null;

    /**
     * Created lazily by startRefreshTimer and set back to null by stopRefreshTimer, so each start
     * after a stop gets a new timer.
     */
    private Timer refreshTimer;
    /**
     * Main-thread handler; the timer task posts through it because a Timer runs its tasks on its
     * own background thread.
     */
    private Handler handler;

    private View rootView;
    /**
     * Path of the attached image; null or an empty string means no attachment.
     */
    private String imagePath;
    /**
     * When set, autoPlayVisible switches to playVisibleItems. The layout listener in
     * onNameSelected sets it, and every path that removes the attachment clears it.
     */
    private boolean imageLoaded = false;
    /**
     * Kept so onNameSelected can remove the previous listener before it adds a new one.
     */
    private View.OnLayoutChangeListener postImageLayoutListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with EventBus before any request is made, so results of requests from onStart
        // are received; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reply_list, container, false);
        // Binding must come before setupViews and the right-to-left changes, which both use bound
        // fields.
        ButterKnife.bind(this, rootView);
        setupViews(rootView);
        // In right-to-left layouts the send arrow is mirrored and the text is aligned to the
        // right.
        if (DisplayUtils.isRtlLayout(rootView)) {
            DisplayUtils.flipImageHorizontally(mSendButton);
            mPostMessageEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        Intent intent = getActivity().getIntent();
        // Stays true when there is no intent, so a missing intent also finishes the activity.
        boolean hasInvalidId = true;
        if (intent != null) {
            if (intent.getSerializableExtra("extra_key_community_role") != null) {
                role = (CommunityCoreDefs.Role) intent.getSerializableExtra("extra_key_community_role");
            }
            communityId = intent.getStringExtra("extra_key_community_id");
            threadId = intent.getStringExtra("extra_key_thread_id");
            messageId = intent.getStringExtra("extra_key_message_id");
            editMode = intent.getBooleanExtra("extra_key_edit_mode", false);
            // The accent color is 0 when the intent carries no color.
            setAccentColor(intent.getIntExtra("extra_key_picked_color", 0));

            // The picker button is tinted with the accent color; SRC_IN keeps the icon's shape and
            // replaces its color.
            ImageButton button = ButterKnife.findById(rootView, R.id.post_image_select);
            Drawable drawable = button.getDrawable();
            drawable.setColorFilter(getAccentColor(), PorterDuff.Mode.SRC_IN);
            button.setImageDrawable(drawable);

            if (StringUtils.isEmpty(communityId) || StringUtils.isEmpty(threadId) || StringUtils.isEmpty(messageId)) {
                hasInvalidId = true;
            } else {
                hasInvalidId = false;
            }
        }
        if (hasInvalidId) {
            Logger.error("ID is empty.");
            // finish does not end this method: the rest of the setup still runs and rootView is
            // returned.
            getActivity().finish();
        }

        // Reply text is capped at 200 characters.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(200);
        mPostMessageEdit.setFilters(filterArray);
        // Send starts disabled; the watcher enables it once text or an image is present.
        setSendEnabled(false);
        mPostMessageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checked on each change; whitespace-only text keeps send disabled because
                // hasContent trims the text first.
                setSendEnabled(hasContent());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // replies are single-line, so line breaks are stripped
                if (s.toString().contains("\n")) {
                    String filterdString = s.toString().replaceAll("\n", "");
                    // Clearing and appending fires this watcher again, but the new text has no
                    // line break, so the second pass changes nothing.
                    s.clear();
                    s.append(filterdString);
                }
            }
        });

        // Created on the main thread during view creation, so work posted to it runs on the main
        // thread.
        handler = new Handler();
        timeComparator = new RelativeTimeFormatter(getContext());

        // A role passed in the intent is applied now; otherwise GetCommunity.Success applies it
        // later.
        if (role != null) {
            applyCommunityRole();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // With auto load on, the first fetch starts here; the polling timer starts either way.
        if (isAutoLoad()) {
            requestThread(120, communityId, threadId, messageId, 100, "");
        }
        // The first poll runs 30 seconds after start, then every 30 seconds.
        startRefreshTimer();

        if (role != null) {
            AnalyticsTracker.trackCommunityConversation(role);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Goes through the override below, so an animated attachment keeps list autoplay off.
        autoPlayVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        playVisibleItems();
    }

    @Override
    public void onStop() {
        // Pending analytics marks are cancelled and polling stops while the screen is not visible.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the full-screen image viewer opened from onItemClick; an OK result
        // reloads the list and reports a full update.
        if (100 == requestCode && Activity.RESULT_OK == resultCode) {
            fullUpdate = true;
            onRefresh();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The sheet is rebuilt only if it is showing when the configuration changes.
        if (mBottomSheetLayout != null && mBottomSheetLayout.isSheetShowing()) {
            refreshBottomSheet();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        requestThread(120, communityId, threadId, messageId, 100, "");
        // A manual refresh counts as an update for the caller.
        dataUpdated = true;
        if (mNotification.getVisibility() == View.VISIBLE) {
            mNotification.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handled by the shared permission logic; the superclass method is not called.
        handlePermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void setupViews(View rootView) {
        super.setupViews(rootView);
        attachScrollListener();
    }

    @Override
    public void onMembersUpdated() {
        super.onMembersUpdated();

        // A change in membership requests a full update for the caller and reloads the replies.
        fullUpdate = true;
        requestThread(120, communityId, threadId, messageId, 100, "");
        if (mNotification.getVisibility() == View.VISIBLE) {
            mNotification.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.post_image_select, R.id.post_send, R.id.button_delete_photo_thumb, R.id.notification})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.notification:
                // The notice is hidden and the newest replies are fetched in full.
                mNotification.setVisibility(View.GONE);
                requestThread(120, communityId, threadId, messageId, 100, "");
                dataUpdated = true;
                break;
            case R.id.post_image_select:
                // The keyboard is hidden before the photo picker dialog opens.
                hideKeyboard(rootView.getWindowToken());
                ItemPickerDialog.newInstance(null,
                        R.array.reply_photo_select, null,
                        this)
                        .show(getFragmentManager(), "tag");
                break;

            case R.id.button_delete_photo_thumb:
                mPostImageField.setVisibility(View.GONE);
                // Clearing imagePath and imageLoaded lets autoplay resume and makes hasContent
                // depend on the text alone.
                imagePath = "";
                imageLoaded = false;
                autoPlayVisible();

                setSendEnabled(hasContent());
                break;

            case R.id.post_send:
                // Rapid taps and taps made while a post is still in flight are dropped.
                if (ClickGuard.isRapidTap() || sending) {
                    break;
                }
                // sending becomes true only if the request was queued; postReply returns false
                // when reading the bitmap ran out of memory.
                sending = postReply(TextFormatUtil.trimWhitespace(mPostMessageEdit.getText().toString()), imagePath);
                if (sending) {
                    showUploadProgress();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position, ItemPickerDialog dialog) {
        // The picked entry is matched by the resource id of the chosen item.
        switch (dialog.getResourceId(position)) {
            case R.string.delete_post:
                // The confirmation text depends on whether the parent post or a reply is selected,
                // and onButtonClicked branches on that same text id.
                MessageDialog.newInstance(-1,
                        (postSelected ? R.string.confirm_delete_community_post : R.string.confirm_delete_community_reply),
                        ReplyListActivityFragment.this, R.string.delete, R.string.cancel)
                        .show(getFragmentManager(), "dialog");
                break;

            case 2131690281:
                if (ClickGuard.isRapidTap()) {
                    break;
                }
                takePhoto();
                break;

            case 2131690336: {
                // When reporting is not allowed, a dialog is shown instead of the report screen.
                if (!GriefReporter.canReport(getActivity())) {
                    GriefReporter.showReportDialog(this, getFragmentManager());
                    break;
                }
                GriefReporter.ReportType reportType = getReplyTarget();
                // the parent post is reported by its message id, a reply by its own id
                String targetId = GriefReporter.ReportType.REPLY == reportType ? replyId : messageId;
                GriefReporter.launchPostReport(getActivity(), communityId, threadId, targetId, reportType, eventId);
                break;
            }

            case 2131690342:
                if (ClickGuard.isRapidTap()) {
                    break;
                }
                selectPhoto();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCancelled() {

    }

    /**
     * Handles taps inside a row: the row's author, id, text, first image and event are read from
     * the item, then the tapped child view picks the action.
     */
    @Override
    public void onItemClick(View view, int position) {

        if (ClickGuard.isRapidTap()) {
            return;
        }

        // replyId and imageUrl are reset first, so a row that is not a message, such as the
        // empty-state item, leaves them null.
        replyId = null;
        imageUrl = null;
        String messageCreatedTime = null;
        String message = null;
        Event event = null;
        // This local role shadows the field: it is the tapped author's role, while this.role is
        // the viewer's own.
        CommunityCoreDefs.Role role = CommunityCoreDefs.Role.NONE;
        Author author = null;

        if (getItem(position) instanceof CommunityThreadMessagesMessage) {
            CommunityThreadMessagesMessage replyMessage = (CommunityThreadMessagesMessage) getItem(position);

            if (replyMessage.getAuthor() != null) {
                author = replyMessage.getAuthor();
                onlineId = author.getOnlineId();
                role = author.getRoleEnum();
            }
            replyId = replyMessage.getId();
            messageCreatedTime = replyMessage.getCreationTimestamp();
            message = replyMessage.getMessage();

            if (replyMessage.getImages() != null && !replyMessage.getImages().isEmpty()) {
                // A source url is taken only when the first image has a non-empty resize template.
                if (StringUtils.isNotEmpty(replyMessage.getImages().get(0).getResizeTemplate())) {
                    imageUrl = replyMessage.getImages().get(0).getSourceUrl();
                }
            }

            event = replyMessage.getEvent();
        }

        switch (view.getId()) {
            case R.id.thread_attachment_image:
                if (StringUtils.isNotEmpty(imageUrl)) {
                    // Started with request code 100, so an OK result from the viewer triggers the
                    // reload in onActivityResult.
                    startActivityForResult(FullScreenActivityAutoBundle.createIntentBuilder(imageUrl).author(author).creationTimestamp(messageCreatedTime).message(message).communityId(communityId).myRole(this.role).build(getContext()), 100);
                }
                break;

            case R.id.thread_event_field:
                if (event != null) {
                    PsAppHelper.openEvent(getContext(), event);
                    AnalyticsTracker.trackLinkExit("view-event", "psapp", "community");
                }
                break;

            case R.id.profile_area:
                // The sheet receives the viewer's role, the author's role and the author's online
                // id.
                Bundle bundle = new Bundle();
                bundle.putString("communityId", communityId);
                bundle.putSerializable("myRole", this.role);
                bundle.putSerializable("role", role);
                bundle.putString("onlineId", onlineId);
                showBottomSheet(mBottomSheetLayout, bundle);
                break;

            default:
                break;
        }
    }

    @Override
    public void onOptionsClick(int position, boolean myPost, boolean myCommunity, String targetId) {
        if (ClickGuard.isRapidTap()) {
            return;
        }
        selectMessage(position);
        showOptionsDialog(myPost, myCommunity, postSelected, this);
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    protected void trackTakePhoto() {
        AnalyticsTracker.trackTakePhotoReply();
    }

    @Override
    protected void trackSelectPhoto() {
        AnalyticsTracker.trackSelectPhotoReply();
    }

    @Override
    public void onButtonClicked(int requestCode, int which) {
        if (requestCode == DialogInterface.BUTTON_POSITIVE) {
            if (which == R.string.confirm_delete_community_post) {
                deleteMessage(120, communityId, threadId, replyId, StringUtils.isNotEmpty(imageUrl));
            } else if (which == R.string.confirm_delete_community_reply) {
                deleteReply(120, communityId, threadId, messageId, replyId, StringUtils.isNotEmpty(imageUrl));
            } else if (which == R.string.confirm_close_simple) {
                finishWithResult();
            } else if (which == R.string.reload) {
                updateStatus(communityId, -1);
            } else if (which == R.string.confirm_back_to_groups || which == R.string.yes) {
                // yes clears the thread stack and confirm_back_to_groups clears the reply stack;
                // in this branch exactly one of the two is true.
                boolean clearThreadStack = R.string.yes == which;
                boolean clearReplyStack = R.string.confirm_back_to_groups == which;
                updateDetails(communityId, -1, clearThreadStack, clearReplyStack);
            } else if (which == R.string.reload_replies) {
                onRefresh();
            }
        }
    }

    @Override
    public void onLoadMore(int totalItemCount) {

    }

    /**
     * While an animated attachment is loaded, the list uses playVisibleItems instead of the
     * default autoplay.
     */
    @Override
    public void autoPlayVisible() {
        if (imageLoaded) {
            playVisibleItems();
        } else {
            super.autoPlayVisible();
        }
    }

    /**
     * Asks for confirmation only when trimmed text or an image is still pending; otherwise it
     * finishes at once. The back-key flag is stored first so finishWithResult reports it on both
     * paths.
     */
    public void confirmExit(boolean isBackKeyPressed) {
        setBackKeyPressed(isBackKeyPressed);
        if ((StringUtils.isNotEmpty(TextFormatUtil.trimWhitespace(mPostMessageEdit.getText().toString())))
                || (StringUtils.isNotEmpty(imagePath))) {
            MessageDialog.newInstance(-1, R.string.confirm_close_simple,
                    ReplyListActivityFragment.this, android.R.string.yes, android.R.string.no)
                    .show(getFragmentManager(), "dialog");
        } else {
            finishWithResult();
        }
    }

    private void showNewReplyNotice() {
        // The sound plays only when the notice appears, not on later polls while it is already
        // shown.
        if (!mNotification.isShown()) {
            // play sound
            playNotificationSound(getContext());
        }
        mNotification.setVisibility(View.VISIBLE);
        mNotificationMessage.setText(getString(R.string.new_post_notification));
    }

    /**
     * Returns RESULT_OK with the update flags, community id, back-key flag and edit mode, then
     * closes the activity.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("extra_key_update_data", dataUpdated);
        intent.putExtra("extra_key_is_full_update", fullUpdate);
        intent.putExtra("extra_key_community_id", communityId);
        intent.putExtra("extra_key_back_key_pressed", backKeyPressed);
        intent.putExtra("extra_key_edit_mode", editMode);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void setSendEnabled(boolean enabled) {
        mSendButton.setEnabled(enabled);
        if (enabled) {
            // Enabled uses the accent tint, disabled a fixed gray.
            mSendButton.setColorFilter(getAccentColor(), PorterDuff.Mode.SRC_IN);
        } else {
            mSendButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray_07), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * True when an image is attached or the trimmed text is non-empty; for example, three spaces
     * and no image give false.
     */
    private boolean hasContent() {
        String message = TextFormatUtil.trimWhitespace(mPostMessageEdit.getText().toString());
        return StringUtils.isNotEmpty(imagePath) || StringUtils.isNotEmpty(message);
    }

    private void updateJoinedView(CommunityCoreDefs.Role role) {
        // The reply input area is shown only to members who have joined the community.
        if (CommunityCoreDefs.Role.isJoinedCommunity(role)) {
            rootView.findViewById(R.id.reply).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.reply).setVisibility(View.GONE);
        }
    }

    private void applyCommunityRole() {
        // The role is passed to adapter4 and also decides whether the reply area shows.
        adapter4.setRole(role);
        updateJoinedView(role);

        // Edit mode focuses the input only if the viewer is allowed to post.
        if (editMode && CommunityCoreDefs.Role.isJoinedCommunity(role)) {
            mPostMessageEdit.requestFocus();
        }
    }

    /**
     * Resets the text, the attachment and the autoplay state after a successful post, then hides
     * the keyboard.
     */
    private void clearInput() {
        mPostMessageEdit.setText("");
        mPostImageField.setVisibility(View.GONE);
        imagePath = "";
        imageLoaded = false;
        autoPlayVisible();
        setSendEnabled(false);
        hideKeyboard(rootView.getWindowToken());
    }

    private void startRefreshTimer() {
        if (refreshTimer == null) {
            // A daemon timer, so it does not keep the process alive.
            refreshTimer = new Timer(true);
        }
        // polls for the newest reply every 30 seconds
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Request code 121 with size 1 fetches only the newest reply;
                // onEventConfirmNewPost compares it with the list.
                handler.post(() -> requestThread(121, communityId, threadId, messageId, 1, ""));
            }
        }, 30 * 1000L, 30 * 1000L);
    }

    private void stopRefreshTimer() {
        if (refreshTimer != null) {
            // A cancelled Timer cannot schedule new tasks, hence the reset to null.
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    private void showUploadProgress() {
        // Only one spinner is added at a time, and the image preview is disabled while it shows.
        if (uploadProgress == null) {
            uploadProgress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleLarge);
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT,
                    CoordinatorLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            uploadProgress.setLayoutParams(params);

            mBaseView.addView(uploadProgress);
            if (mPostImage != null) {
                mPostImage.setEnabled(false);
            }
        }
    }

    private void hideUploadProgress() {
        if (uploadProgress != null) {
            mBaseView.removeView(uploadProgress);
            uploadProgress = null;
            // The preview is enabled again only if there is still content to send.
            if (mPostImage != null)
                mPostImage.setEnabled(hasContent());
        }
    }

    /**
     * Loads the image at the given path into the preview. Only on success is imagePath set and the
     * field shown; send is re-evaluated in both cases.
     */
    @Override
    public void onCommunitySelected(String postImagePath) {
        ImageLoader.load(getActivity(), postImagePath, mPostImage, (isSuccessful, errorCode) -> {
            if (isSuccessful) {
                imagePath = postImagePath;
                mPostImageField.setVisibility(View.VISIBLE);
            } else {
                ErrorHandler.showErrorDialog(errorCode, this, getFragmentManager());
            }
            setSendEnabled(hasContent());
        });

    }

    /**
     * Loads the image the same way as onCommunitySelected, but first replaces the layout listener
     * that switches list autoplay off.
     */
    @Override
    public void onNameSelected(String selectImagePath) {

        // an animated image stops the autoplay of the list items
        mPostImage.removeOnLayoutChangeListener(postImageLayoutListener);
        // Runs on each layout of the preview, so it sees the drawable once it is in place; a still
        // image or a single-frame GIF leaves imageLoaded unchanged.
        postImageLayoutListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            Drawable drawable = mPostImage.getDrawable();
            if (drawable instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                if (((com.bumptech.glide.load.resource.gif.GifDrawable) drawable).getFrameCount() > 1) {
                    imageLoaded = true;
                    playVisibleItems();
                }
            }
        };
        mPostImage.addOnLayoutChangeListener(postImageLayoutListener);


        ImageLoader.load(getActivity(), selectImagePath, mPostImage, (isSuccessful, errorCode) -> {
            if (isSuccessful) {
                imagePath = selectImagePath;
                mPostImageField.setVisibility(View.VISIBLE);
            } else {
                ErrorHandler.showErrorDialog(errorCode, this, getFragmentManager());
            }
            setSendEnabled(hasContent());
        });
    }

    /**
     * The same full reload as onRefresh, but without marking data as updated or hiding the notice.
     */
    @Override
    public void onReload() {
        requestThread(120, communityId, threadId,
                messageId, 100, "");
    }

    @Override
    public void showDialogWithOption(MessageDialog.ButtonListener buttonListener, int errorCode, int detailErrorCode, Object data, ErrorHandler.CommunityUpdateType updateType) {
        // A failed reply post shows the progress indicator and goes straight to createDialog;
        // other failures take the superclass path.
        if (data instanceof PostCommunityThreadMessageReply.Failure) {
            showProgress();
            createDialog(buttonListener, errorCode, detailErrorCode, data, updateType);
        } else {
            super.showDialogWithOption(buttonListener, errorCode, detailErrorCode, data, updateType);
        }
    }

    @Override
    protected void createDialog(MessageDialog.ButtonListener buttonListener, int errorCode, int detailErrorCode, Object data, ErrorHandler.CommunityUpdateType updateType) {
        // This local shadows the messageId field; 0 means no override here, and the superclass
        // then builds the dialog.
        int messageId = 0;

        // A 404 defaults to reload, and the failure type then picks a more specific message; for
        // example, a failed reply fetch offers going back to groups. A post failure with any code
        // other than 404 or 403 gets its own message, while 403 falls through to the superclass.
        if (errorCode == 404) {
            messageId = R.string.reload;
            if (data instanceof GetCommunityThreadMessageReplies.Failure) {
                messageId = R.string.confirm_back_to_groups;
            } else if (data instanceof DeleteCommunityThreadMessage.Failure) {
                messageId = R.string.confirm_back_to_groups;
            } else if (data instanceof PostCommunityThreadMessageReply.Failure) {
                messageId = 2131689911;
            } else if (data instanceof DeleteCommunityThreadMessageReply.Failure) {
                messageId = R.string.reload_replies;
            }
        } else if (errorCode != 403 && data instanceof PostCommunityThreadMessageReply.Failure) {
            messageId = 2131689911;
        }
        if (messageId != 0) {
            ErrorHandler.showErrorDialog(messageId, buttonListener, getFragmentManager());
        } else {
            super.createDialog(buttonListener, errorCode, detailErrorCode, data, updateType);
        }
    }

    /**
     * Requests the community record with the given result code; its result arrives in
     * GetCommunity.Success or GetCommunity.Failure.
     */
    public void cancelRequest(int resultCode, String community_id) {
        CommunityCoreManager.INSTANCE.requestCommunity(resultCode, community_id);
    }

    /**
     * Requests up to size replies after cursor; every caller here passes an empty cursor.
     */
    public void sendRequest(int resultCode, String community_id, String threadId, String messageId, int size, String cursor) {
        CommunityCoreManager.INSTANCE.requestCommunityThreadMessageReplies(resultCode, community_id, threadId, messageId, size, cursor);
    }

    public void requestThread(int resultCode, String community_id, String threadId, String messageId, int size, String cursor) {
        // the community is fetched first while the own role is still unknown
        if (120 == resultCode && role == null) {
            cancelRequest(120, communityId);
        } else {
            // Every other case, including polls with code 121, fetches the replies directly.
            sendRequest(resultCode, community_id, threadId, messageId, size, cursor);
        }
    }



    /**
     * Takes the preview's bitmap only when it is a BitmapDrawable; any other drawable, or none,
     * leaves bitmap null. Returns true once the request is queued and false if memory ran out; the
     * outcome arrives later as a PostCommunityThreadMessageReply event.
     */
    public boolean postReply(String message, String imagePath) {
        boolean out = false;
        Bitmap bitmap = null;

        try {
            Drawable drawable = mPostImage.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
            CommunityCoreManager.INSTANCE.postCommunityThreadMessageReply(120, communityId, threadId, messageId, message, imagePath, bitmap);
            out = true;
        } catch (OutOfMemoryError e) {
            ErrorHandler.showErrorDialog(R.string.picture_memory_full, this, getFragmentManager());
        }

        return out;
    }

    public void deleteMessage(int resultCode, String community_id, String threadId, String messageId, boolean hasImage) {
        CommunityCoreManager.INSTANCE.deleteCommunityThreadMessage(resultCode, community_id, threadId, messageId, hasImage);
        AnalyticsTracker.trackCommunityAction("delete-post");
    }

    public void deleteReply(int resultCode, String community_id, String threadId, String messageId, String replyId, boolean hasImage) {
        CommunityCoreManager.INSTANCE.deleteCommunityThreadMessageReply(resultCode, community_id, threadId, messageId, replyId, hasImage);
        AnalyticsTracker.trackCommunityAction("delete-post");
    }

    /**
     * Result of a full load, registered with d of 120, the code full loads use. It rebuilds the
     * list as the parent post at position 0 followed by the replies or an empty-state item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = 120)
    public void onEvent(GetCommunityThreadMessageReplies.Success event) {
        showItems();
        Replies replies = event.getReplies();
        // A null reply list keeps the current items and leaves the refresh indicator as it is.
        if (replies == null || replies.getReplies() == null) {
            return;
        }
        List<CommunityThreadMessagesMessage> messages = replies.getReplies();
        ((ReplyListActivity) getActivity()).onAuthorReceived(replies.getParentMessage().getAuthor());
        // Clearing before adding means each load replaces the list instead of appending to it.
        clearItems();
        addItem(0, replies.getParentMessage());
        Analytics.INSTANCE.mark(Analytics.AnalyticsEvent.OPERATIONAL_PUSH_NOTIFICATION_COMMUNITY_CONVERSATION_END);

        // The reply at index 0 is treated as the newest. If the last load saw 10:00 and this reply
        // is from 10:05, compareDateTimes reports lastReplyTime as OLDER and a sound plays.
        if (0 < replies.getSize()) {
            CommunityThreadMessagesMessage check = messages.get(0);
            String timeStr = check.getCreationTimestamp();
            if (lastReplyTime != null && RelativeTimeFormatter.TimeOrder.OLDER == RelativeTimeFormatter.compareDateTimes(lastReplyTime, new DateTime(timeStr))) {
                playNotificationSound(getContext());
            }
            lastReplyTime = new DateTime(timeStr);
            addItems(1, replies.getReplies());
            // The count covers the parent post plus the server's total of replies; for example, 5
            // replies give 6.
            setTotalCount(1 + replies.getTotal());
            scrollToBottom();
        } else {
            // With no replies, the current time becomes the baseline and position 1 holds the
            // empty-state item, so the count is 2.
            lastReplyTime = new DateTime();
            addItem(1, CommunityCoreDefs.Role.isJoinedCommunity(role) ?
                    ThreadAdapter.EmptyMessageType.NO_REPLY : ThreadAdapter.EmptyMessageType.NO_REPLY_AND_NO_JOIN);
            setTotalCount(2);
        }

        hideRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 121)
    public void onEventConfirmNewPost(GetCommunityThreadMessageReplies.Success event) {
        showItems();
        Replies replies = event.getReplies();
        if (replies == null || replies.getReplies() == null || replies.getReplies().isEmpty()) {
            return;
        }

        List<CommunityThreadMessagesMessage> messages = replies.getReplies();
        // The baseline moves to the newest polled time even when no notice is shown.
        lastReplyTime = new DateTime(messages.get(0).getCreationTimestamp());

        // Position 1 is the first reply slot. An empty-state item there means the polled reply is
        // new; otherwise the notice shows only when the listed reply is OLDER than the polled one.
        if (getItem(1) instanceof ThreadAdapter.EmptyMessageType) {
            showNewReplyNotice();
        } else if (getItem(1) instanceof CommunityThreadMessagesMessage) {
            CommunityThreadMessagesMessage realMessage = (CommunityThreadMessagesMessage) getItem(1);
            DateTime realTime = new DateTime(realMessage.getCreationTimestamp());
            DateTime confirmTime = new DateTime(messages.get(0).getCreationTimestamp());
            if (RelativeTimeFormatter.TimeOrder.OLDER == RelativeTimeFormatter.compareDateTimes(realTime, confirmTime)) {
                showNewReplyNotice();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = {120, 121})
    public void onEvent(GetCommunityThreadMessageReplies.Failure event) {
        int requestId = event.getArgs().getRequestId();
        Logger.error(event);
        // Failed polls are only logged; only failed full loads show an error.
        if (121 != requestId) {
            // show error here.
            handleError(event.getErrorCode(), event.getDetailErrorCode(), event);
        }
        hideRefresh();
        Analytics.INSTANCE.cancel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 120)
    public void onEvent(PostCommunityThreadMessageReply.Success event) {
        // The input is cleared first, so confirmExit no longer sees pending content.
        clearInput();
        dismissProgress();
        Toast.makeText(getContext(), getString(R.string.post_succeeded_message), Toast.LENGTH_SHORT).show();
        dataUpdated = true;
        // In edit mode the screen closes with the update flags; otherwise the list reloads and the
        // send lock and spinner are released.
        if (editMode) {
            finishWithResult();
        } else {
            requestThread(120, communityId, threadId, messageId, 100, "");
            sending = false;
            hideUploadProgress();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 120)
    public void onEvent(PostCommunityThreadMessageReply.Failure event) {
        Logger.error(event);
        // The lock and spinner are released before the error dialog, so the user can send again.
        sending = false;
        hideUploadProgress();
        showDialogFragmentWithData(this, event.getErrorCode(), event.getDetailErrorCode(), event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 120)
    public void onEvent(DeleteCommunityThreadMessage.Success event) {
        dismissProgress();
        dataUpdated = true;
        // A deleted message closes the screen with dataUpdated set.
        finishWithResult();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 120)
    public void onEvent(DeleteCommunityThreadMessage.Failure event) {
        Logger.error(event);
        showDialogFragmentWithData(this, event.getErrorCode(), event.getDetailErrorCode(), event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 120)
    public void onEvent(DeleteCommunityThreadMessageReply.Success event) {
        dismissProgress();
        // A deleted reply only reloads the list and marks the data as updated.
        requestThread(120, communityId, threadId, messageId, 100, "");
        dataUpdated = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 120)
    public void onEvent(DeleteCommunityThreadMessageReply.Failure event) {
        Logger.error(event);
        showDialogFragmentWithData(this, event.getErrorCode(), event.getDetailErrorCode(), event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 120)
    public void onEvent(GetCommunity.Success event) {
        Community com = event.getCommunity();
        if (com != null) {
            // Once the role is set, requestThread no longer takes the community branch, so the
            // call below fetches the replies.
            role = com.getRoleEnum();
            AnalyticsTracker.trackCommunityConversation(role);
            applyCommunityRole();
            requestThread(120, communityId, threadId, messageId, 100, "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 120)
    public void onEvent(GetCommunity.Failure event) {
        Logger.error(event);
        // show error here.
        handleError(event.getErrorCode(), event.getDetailErrorCode(), event);
        hideRefresh();
        Analytics.INSTANCE.cancel();
    }

    /**
     * Resets every selection field, then fills them from the item at position; an item that is not
     * a message leaves them all cleared.
     */
    private void selectMessage(int position) {
        onlineId = null;
        replyId = null;
        postSelected = false;
        imageUrl = null;
        eventId = null;
        hasEvent = false;

        if (getItem(position) instanceof CommunityThreadMessagesMessage) {
            CommunityThreadMessagesMessage replyMessage = (CommunityThreadMessagesMessage) getItem(position);

            if (replyMessage.getAuthor() != null) {
                onlineId = replyMessage.getAuthor().getOnlineId();
            }
            replyId = replyMessage.getId();

            if (replyMessage.getImages() != null && !replyMessage.getImages().isEmpty()) {
                if (StringUtils.isNotEmpty(replyMessage.getImages().get(0).getResizeTemplate())) {
                    imageUrl = replyMessage.getImages().get(0).getSourceUrl();
                }
            }
            if (replyMessage.getEvent() != null) {
                Event event = replyMessage.getEvent();
                hasEvent = true;
                eventId = event.getId();
            }
            // position 0 holds the parent post
            postSelected = position == 0;
        }
    }

    /**
     * Replies are reported as REPLY; the parent post is reported as EVENT when it carries an
     * event, otherwise as POST.
     */
    private GriefReporter.ReportType getReplyTarget() {
        if (!postSelected) {
            return GriefReporter.ReportType.REPLY;
        } else {
            return hasEvent ? GriefReporter.ReportType.EVENT : GriefReporter.ReportType.POST;
        }
    }

    /**
     * Set by confirmExit and returned to the caller by finishWithResult.
     */
    public void setBackKeyPressed(boolean isPressed) {
        backKeyPressed = isPressed;
    }
}
