/*
 * Hosts one editing screen whose mode is the PostType read from the host activity's intent; that
 * mode decides the title, length limit, visible menu item, input rule and request sent. Text
 * changes call updateSubmitState, which asks isInputValid and enables the submit item this mode
 * shows; for COMMUNITY_NAME a delayed server name check runs first. Submitting sends a request
 * through CommunityCoreManager with id 100, sets requestPending and shows the blocking progress
 * view. The result arrives as an EventBus event: success finishes the activity with a result, and
 * failure clears the pending flag and routes through createDialog to an error dialog whose buttons
 * come back to onButtonClicked.
 */
package com.ralverio.mobilecommunity.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.activity.ShareActivity;
import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.common.ImageLoader;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.Communities;
import com.ralverio.mobilecommunity.core.dao.Community;
import com.ralverio.mobilecommunity.core.event.GetCommunities;
import com.ralverio.mobilecommunity.core.event.JoinCommunity;
import com.ralverio.mobilecommunity.core.event.PostCommunityThreadMessage;
import com.ralverio.mobilecommunity.core.event.UpdateCommunity;
import com.ralverio.mobilecommunity.core.event.UpdateCommunityMembers;
import com.ralverio.mobilecommunity.core.event.ValidateCommunityName;
import com.ralverio.mobilecommunity.dialog.ItemPickerDialog;
import com.ralverio.mobilecommunity.dialog.MessageDialog;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.ErrorHandler;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.MediaUtil;
import com.ralverio.mobilecommunity.util.PermissionUtil;
import com.ralverio.mobilecommunity.util.TextFormatUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment to request join, post for motd and community profile.
 */
public class PostMessageActivityFragment extends BaseCommunityFragment implements ItemPickerDialog.ItemListener {
    @Bind(R.id.post_message_edit)
    EditText mPostMessageEdit;
    @Bind(R.id.post_image_field)
    FrameLayout mPostImageField;
    @Bind(R.id.post_image)
    ImageView mPostImage;
    @Bind(R.id.post_image_delete_button)
    ImageView mPostImageDeleteButton;
    @Bind(R.id.post_error_message)
    TextView mErrorMessage;
    @Bind(R.id.base)
    RelativeLayout mBaseView;
    /**
     * Progress overlay, shown while a request is pending; onCreateView makes it swallow every
     * touch.
     */
    @Bind(R.id.progress)
    View mWaitingView;

    /**
     * Target community and thread for posts; read from the intent and replaced when a community is
     * picked through ShareActivity in SHARE mode.
     */
    private String communityId;
    private String threadId;
    /**
     * Character limit chosen by setupForPostType. handleShareIntent cuts shared text to it, which
     * works because onCreateView runs setup before any onResume.
     */
    private int maxLength;
    /**
     * Mode of the screen; the menus, validation, submission, error titles and dialog follow-ups
     * all branch on it.
     */
    private PostType postType;
    /**
     * Original description, defaulted to an empty string; COMMUNITY_DESCRIPTION input is valid
     * only when it differs from this.
     */
    private String description;
    /**
     * Original name; COMMUNITY_NAME input must differ from it to be saved, and confirmClose
     * compares the field against it.
     */
    private String communityName;
    /**
     * Path of the attached image; set only after a successful load and emptied by the delete
     * button, and an empty value counts as no image in isInputValid.
     */
    private String imagePath;
    private CommunityCoreDefs.Role role;
    private CommunityCoreDefs.KamajiEventEntryPoint entryPoint;
    private View rootView;
    /**
     * When true, a join is sent as a pending-member update instead of a join request, and the flag
     * is passed back in the result.
     */
    private boolean blockedUserRequested = false;
    /**
     * Built in onCreateView and rescheduled on each name edit by scheduleNameValidation.
     */
    private Runnable validateRunnable;
    /**
     * Name last sent for validation; a success reply is applied only while the field still holds
     * this name, so replies for older text are ignored.
     */
    private String validatingName;
    private boolean shareIntentHandled = false;
    /**
     * Each submit request sets this, and each failure handler clears it. While it is set, taps on the
     * submit menu items are ignored.
     */
    private boolean requestPending = false;
    /**
     * Created on the fragment's thread, so the delayed validation runs on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * These stay null until onCreateOptionsMenu runs, which is why updateSubmitState and the text
     * watcher test them for null.
     */
    private MenuItem joinMenuItem;
    private MenuItem postMenuItem;
    private MenuItem saveMenuItem;
    /**
     * List from GetCommunities, handed to ShareActivity when the selector is tapped; it stays null
     * if the list is empty or the fetch fails.
     */
    private Communities communities;
    /**
     * Set when a join or a join request succeeded, so the result tells the caller that the user's
     * membership changed.
     */
    private boolean membershipChanged = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps events flowing for the fragment's
        // whole life, including while its view is rebuilt.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_post_message, container, false);
        ButterKnife.bind(this, rootView);

        // Every input comes from the host activity's intent, not from fragment arguments.
        Intent arguments = getActivity().getIntent();
        if (arguments != null) {
            this.communityId = arguments.getStringExtra("extra_key_community_id");
            this.threadId = arguments.getStringExtra("extra_key_thread_id");
            this.postType = (PostType) arguments.getSerializableExtra("extra_key_post_type");
            this.entryPoint = (CommunityCoreDefs.KamajiEventEntryPoint) arguments.getSerializableExtra("extra_key_entry_point");
            this.role = (CommunityCoreDefs.Role) arguments.getSerializableExtra("extra_key_role");
            this.description = arguments.getStringExtra("extra_key_description");
            this.communityName = arguments.getStringExtra("extra_key_community_name");
            this.blockedUserRequested = arguments.getBooleanExtra("extra_key_is_blocked_user_requested", false);

            if (description == null) {
                description = ""; // to prevent null access
            }

            // The accent color falls back to the app's default accent when the intent carries
            // none.
            int defaultColor = ContextCompat.getColor(getActivity().getApplicationContext(), R.color.default_accent);
            this.setAccentColor(arguments.getIntExtra("extra_key_picked_color", defaultColor));
        }

        // A null value matches no enum constant, so the host activity is finished.
        if (!isValidPostType(postType)) {
            Logger.error("Post type is irregular. type:" + postType);
            getActivity().finish();
        }

        // Tints the photo button icon with the accent color.
        ImageButton photoButton = (ImageButton) ButterKnife.findById(rootView, R.id.select_photo);
        Drawable tempDrawable = photoButton.getDrawable();
        tempDrawable.setColorFilter(getAccentColor(), PorterDuff.Mode.SRC_IN);
        photoButton.setImageDrawable(tempDrawable);

        // The listener consumes every touch, so while the progress view is shown the controls
        // beneath it can't be tapped.
        mWaitingView.setOnTouchListener((View arg0, MotionEvent arg1) -> true);

        setupForPostType(this.postType);

        mPostMessageEdit.requestFocus();
        // In right-to-left layouts the text starts at the top right instead of the top left.
        if (DisplayUtils.isRtlLayout(mPostMessageEdit)) {
            mPostMessageEdit.setGravity(Gravity.RIGHT|Gravity.TOP);
        }

        mPostMessageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For name edits, Save is disabled at once and is enabled again only by a matching
                // validation success, so a name can't be saved while its check is pending.
                if (postType == PostType.COMMUNITY_NAME && saveMenuItem != null) {
                    saveMenuItem.setEnabled(false);
                    scheduleNameValidation();
                } else {
                    updateSubmitState();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typed or pasted newlines are stripped to keep the text on one line. Rewriting
                // the Editable fires the watcher again, but the new text has no newline, so it
                // stops there.
                String text = s.toString();
                if (text.contains("\n")) {
                    String newText = s.toString().replaceAll("\n", "");
                    s.clear();
                    s.append(newText);
                }
            }
        });

        // Runs on the handler once typing pauses. A name that fails the local rule (unchanged or
        // empty) only refreshes the submit state and clears the message. A locally valid name goes
        // to the server check with id 100; for example, editing 'Club' to 'Club2' sends 'Club2',
        // and the reply is applied only if the field still reads 'Club2'.
        validateRunnable = () -> {
            if (isInputValid()) {
                validatingName = getInputText();
                leaveCommunity(100, getInputText());
            } else {
                updateSubmitState();
                mErrorMessage.setText("");
            }
        };

        if(this.postType == PostType.SHARE){
            // Tracks the share along with the intent extra naming the source app.
            AnalyticsTracker.trackShare(getActivity().getIntent().getStringExtra("extra_key_from_other_app_smcid"));
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only four modes send a screen event here; NEW_POST and SHARE send none.
        switch(postType) {
            case JOIN_REQUEST:
                AnalyticsTracker.trackRequestMessage();
                break;
            case MOTD:
                AnalyticsTracker.trackMotd();
                break;
            case COMMUNITY_DESCRIPTION:
                AnalyticsTracker.trackManageDescription();
                break;
            case COMMUNITY_NAME:
                AnalyticsTracker.trackManageName();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Intent intent = getActivity().getIntent();

        // On API 23 and later a shared image first needs storage read access. Without it the
        // method returns before handling the share, so loading waits for a later resume that
        // passes this check. A rationale dialog is shown when the platform says one is due;
        // otherwise the permission is requested directly.
        if (postType == PostType.SHARE && intent.getParcelableExtra("extra_key_post_image") != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!PermissionUtil.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    //permission check
                    if (PermissionUtil.shouldShowRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        // Its positive button opens the permission settings, and in SHARE mode its
                        // negative button finishes the activity (see onButtonClicked).
                        MessageDialog dialog = MessageDialog.newInstance(-1, R.string.dlg_title_no_folder_access
                                , this, R.string.btn_text_ok, R.string.dlg_btn_cancel);
                        dialog.show(getFragmentManager(), "dialog");

                        AnalyticsTracker.trackError("NoPhotoAccess");
                    } else {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                0);
                    }
                    return;
                }
            }
        }

        // The shared content is loaded once, on the first resume that gets this far, so later
        // edits to the text field are kept.
        if (!shareIntentHandled) {
            shareIntentHandled = true;
            handleShareIntent(intent);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 100 is the ShareActivity pick started from onClick.
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    TextView communityNameTextView = ButterKnife.findById(rootView, R.id.community_name);
                    // The picked community replaces the target ids; missing extras become empty
                    // strings, which keep the share invalid.
                    communityNameTextView.setText(data.getExtras().getString("extra_key_community_name", ""));
                    this.communityId = data.getExtras().getString("extra_key_community_id", "");
                    this.threadId = data.getExtras().getString("extra_key_thread_id", "");

                    // The new ids feed the SHARE validity check, so the Post item is re-evaluated.
                    updateSubmitState();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        handlePermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_post_message, menu);
        // All three submit items are inflated, and only the one matching the mode is made visible.
        // Post and Save start disabled until the input is valid, while Join starts enabled because
        // its rule accepts any message, even an empty one.
        joinMenuItem = menu.findItem(R.id.post_message_send_menu);
        postMenuItem = menu.findItem(R.id.post_menu);
        saveMenuItem = menu.findItem(R.id.post_message_save_menu);

        if (postType == PostType.NEW_POST || postType == PostType.SHARE) {
            postMenuItem.setVisible(true);
            setMenuItemEnabled(postMenuItem,false);
        } else if (postType == PostType.JOIN_REQUEST) {
            joinMenuItem.setVisible(true);
            joinMenuItem.setEnabled(true);
        } else if (postType == PostType.MOTD || postType == PostType.COMMUNITY_DESCRIPTION || postType == PostType.COMMUNITY_NAME) {
            saveMenuItem.setVisible(true);
            saveMenuItem.setEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The three submit ids share one path; the mode, not the item tapped, decides which
            // request is sent.
            case R.id.post_menu:
            case R.id.post_message_save_menu:
            case R.id.post_message_send_menu:
                // Repeated quick taps and taps during a pending request are dropped.
                if (ClickGuard.isRapidTap() || requestPending)
                    break;

                String newMessage = getInputText();

                if (postType == PostType.NEW_POST || postType == PostType.SHARE) {
                    postThreadMessage(newMessage);
                } else if (postType == PostType.JOIN_REQUEST) {
                    requestJoin(newMessage);
                } else if (postType == PostType.MOTD ) {
                    changeMotd(newMessage);
                } else if (postType == PostType.COMMUNITY_DESCRIPTION) {
                    changeDescription(newMessage);
                } else if (postType == PostType.COMMUNITY_NAME) {
                    changeName(newMessage);
                }

                break;
            case android.R.id.home:
                // The Up button asks before discarding edits.
                confirmClose();
                break;
        }

        return true;
    }

    @Override
    public void onItemClick(int which, ItemPickerDialog dialog) {
        // The dialog reports a position, and that entry's string resource decides the action; a
        // rapid second tap is dropped.
        if (!ClickGuard.isRapidTap()) {
            switch (dialog.getResourceId(which)) {
                case R.string.action_take_photo:
                    takePhoto();
                    break;
                case R.string.action_select_photo:
                    selectPhoto();
                    break;
            }
        }
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onButtonClicked(int button, int requestCode) {
        if (button == DialogInterface.BUTTON_POSITIVE) {
            // requestCode is the message resource the dialog was built with, so each case maps one
            // dialog to its follow-up.
            switch (requestCode) {
                case R.string.discard_changes_confirmation:
                case R.string.dlg_title_no_connected_community:
                    getActivity().finish();
                    break;
                case R.string.dlg_title_no_folder_access:
                    openPermissionSettings();
                    break;
                // Outside SHARE a missing community calls resetHelper; in SHARE the screen simply
                // closes.
                case R.string.dlg_message_error_not_found_community:
                    if (postType == PostType.SHARE) {
                        getActivity().finish();
                    } else {
                        resetHelper();
                    }
                    break;
                case R.string.dlg_message_error_not_owned_community:
                    // Outside SHARE the community is reopened through openCommunity.
                    if (postType == PostType.SHARE) {
                        getActivity().finish();
                    } else {
                        openCommunity(communityId, true, false);
                    }
                    break;
                case R.string.dlg_message_error_not_found_thread:
                    // Outside SHARE nothing further happens for a missing thread.
                    if (postType == PostType.SHARE) {
                        getActivity().finish();
                    }
                    break;

            }
        }

        // Cancel closes the screen only in SHARE mode, and only for the no-community and
        // no-storage-access dialogs.
        if (button == DialogInterface.BUTTON_NEGATIVE) {
            if (postType == PostType.SHARE) {
                if (requestCode == R.string.dlg_title_no_connected_community ||
                    requestCode == R.string.dlg_title_no_folder_access) {
                    getActivity().finish();
                }
            }
        }
    }

    public enum PostType {
        NEW_POST
        ,JOIN_REQUEST
        ,MOTD
        ,COMMUNITY_DESCRIPTION
        ,COMMUNITY_NAME
        ,SHARE
    }

    /**
     * One handler serves the three click views bound by the view binder.
     */
    @OnClick({R.id.post_image_delete_button, R.id.select_photo, R.id.post_community_select_txt})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.post_image_delete_button: {
                // Hides the preview and empties imagePath, so the post becomes invalid if no text
                // remains.
                mPostImageField.setVisibility(View.GONE);
                this.imagePath = "";
                updateSubmitState();
                break;
            }
            case R.id.select_photo: {
                // The keyboard is hidden before the picker opens; the user's choice arrives in
                // onItemClick.
                hideKeyboard(rootView.getWindowToken());
                ItemPickerDialog dialog = ItemPickerDialog.newInstance(null, R.array.photopicker_actions, null, this);
                dialog.show(getFragmentManager(), "tag");
                break;
            }
            case R.id.post_community_select_txt: {
                // Hands the fetched community list to ShareActivity; the pick comes back in
                // onActivityResult with request 100.
                Intent intent = new Intent(getActivity(), ShareActivity.class);
                intent.putExtra("extra_key_my_community_list", communities);
                startActivityForResult(intent, 100);
                break;
            }
        }
    }

    /**
     * A linear scan over the enum constants; it returns false only for null, since every non-null
     * value is one of the constants.
     */
    private boolean isValidPostType(PostType type) {
        boolean isValid = false;
        for (PostType defType : PostType.values()) {
            if (type == defType) {
                isValid = true;
                break;
            }
        }
        return isValid;
    }

    /**
     * Limits start at 200; MOTD also uses 200, the description 256 and the name 64, and only these
     * three get a length hint. For example, COMMUNITY_NAME gets a 64-character limit, a hint
     * formatted with 64, the current name preloaded and the error line shown.
     */
    private void setupForPostType(PostType postType) {
        int viewTitleId = 0;
        String postHintMessage = "";
        int maxLength = 200;

        if (postType == PostType.JOIN_REQUEST) {
            viewTitleId = R.string.join_community_with_preranking;
        } else if (postType == PostType.MOTD) {
            maxLength = 200;
            postHintMessage = String.format(getString(R.string.hint_post_message), TextFormatUtil.formatNumber(maxLength));
            viewTitleId = R.string.post_message_motd;
        } else if (postType == PostType.COMMUNITY_DESCRIPTION) {
            maxLength = 256;
            postHintMessage = String.format(getString(R.string.hint_post_message), TextFormatUtil.formatNumber(maxLength));
            mPostMessageEdit.setText(description);
            viewTitleId = R.string.manage_edit_community_description;
        } else if (postType == PostType.COMMUNITY_NAME) {
            maxLength = 64;
            postHintMessage = String.format(getString(R.string.hint_post_message), TextFormatUtil.formatNumber(maxLength));
            mPostMessageEdit.setText(communityName);
            mErrorMessage.setVisibility(View.VISIBLE);
            viewTitleId = R.string.manage_edit_community_name;
        } else if (postType == PostType.NEW_POST) {
            viewTitleId = R.string.post_menu;
        } else if (postType == PostType.SHARE) {
            // SHARE shows the community selector and fetches up to 100 communities from the first
            // page; the reply arrives in the GetCommunities handlers.
            ButterKnife.findById(rootView, R.id.post_community_select_txt).setVisibility(View.VISIBLE);
            viewTitleId = R.string.dialog_title_share;
            fetchCommunityList(100, 100, null);
        } else {
            // Any other value gets a zero limit, which blocks all typing.
            maxLength = 0;
        }

        // Moves the cursor to the end of any preloaded text.
        mPostMessageEdit.setSelection(getInputText().length());

        // setFilters replaces any filters already on the field with just this length limit.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        mPostMessageEdit.setFilters(FilterArray);

        this.maxLength = maxLength;

        if (org.apache.commons.lang3.StringUtils.isNotEmpty(postHintMessage)) {
            mPostMessageEdit.setHint(postHintMessage);
        }

        TextView titleTextView = (TextView) ButterKnife.findById(rootView, R.id.post_message_title);
        titleTextView.setText(viewTitleId);
        // The image label stays visible only for NEW_POST.
        if (this.postType != PostType.NEW_POST) {
            ButterKnife.findById(rootView, R.id.post_image_label).setVisibility(View.GONE);
        }
    }

    /**
     * Only intents marked as shares carry content; other intents leave the field unchanged. Shared
     * text longer than maxLength is cut, so a 250-character message in SHARE mode becomes its
     * first 200 characters. A shared image URI is turned into a file path and loaded into the
     * preview.
     */
    private void handleShareIntent(Intent intent) {
        String postMessage = "";
        String postImagePath = "";

        if (intent.getBooleanExtra("extra_key_is_share", false)) {
            String tempPostMessage = intent.getStringExtra("extra_key_post_message");
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(tempPostMessage)) {
                postMessage = tempPostMessage;
            }

            Uri shareImagePath = (Uri) intent.getParcelableExtra("extra_key_post_image");
            if (shareImagePath != null) {
                postImagePath = resolveImagePath(shareImagePath);
            }
        }

        if (postMessage.length() > 0) {
            if (postMessage.length() > this.maxLength) {
                postMessage = postMessage.substring(0, this.maxLength);
            }
            mPostMessageEdit.setText(postMessage);
        }
        if (postImagePath.length() > 0) {
            loadPostImage(postImagePath);
        }
    }

    /**
     * Enables whichever submit item this mode shows, and skips it while it is still null before
     * the menu exists.
     */
    private void updateSubmitState() {
        boolean enable = isInputValid();
        if ((postType == PostType.NEW_POST || postType == PostType.SHARE) && postMenuItem != null) {
            setMenuItemEnabled(postMenuItem, enable);
        } else if (postType == PostType.JOIN_REQUEST && joinMenuItem != null) {
            joinMenuItem.setEnabled(enable);
        } else if ((postType == PostType.MOTD || postType == PostType.COMMUNITY_DESCRIPTION || postType == PostType.COMMUNITY_NAME) && saveMenuItem != null) {
            saveMenuItem.setEnabled(enable);
        }
    }

    /**
     * Besides enabling the item, tints its icon white or gray so the state shows on the icon.
     */
    private void setMenuItemEnabled(MenuItem menuItem, boolean enable) {
        menuItem.setEnabled(enable);
        int color;

        if (enable) {
            color = ContextCompat.getColor(getContext(), R.color.white);
        } else {
            color = ContextCompat.getColor(getContext(), R.color.gray);
        }

        Drawable icon = menuItem.getIcon();
        icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    @SuppressWarnings("ConstantConditions")
    private void finishWithResult() {
        Activity hostActivity = getActivity();
        Intent result = new Intent();
        result.putExtra("extra_key_post_type", postType);
        if (blockedUserRequested) {
            result.putExtra("extra_key_is_blocked_user_requested", true);
        }
        if (membershipChanged) {
            result.putExtra("extra_key_is_update", true);
        }

        hostActivity.setResult(Activity.RESULT_OK, result);
        hostActivity.finish();
    }

    /**
     * The state counts as dirty when the submit rule would pass. JOIN_REQUEST uses any non-empty
     * text instead, since its rule is always true, and COMMUNITY_NAME uses any change, even to
     * empty. A dirty state asks through a dialog whose OK finishes the activity.
     */
    public void confirmClose() {
        boolean isCurrStateDirty = isInputValid();
        if (postType == PostType.JOIN_REQUEST) {
            isCurrStateDirty = org.apache.commons.lang3.StringUtils.isNotEmpty(getInputText());
        } else if (postType == PostType.COMMUNITY_NAME) {
            isCurrStateDirty = !communityName.equals(getInputText());
        }
        if (isCurrStateDirty) {
            MessageDialog dialog = MessageDialog.newInstance(-1, R.string.discard_changes_confirmation, this, R.string.dlg_text_ok, R.string.dlg_text_cancel);
            dialog.show(getFragmentManager(), "dialog");
        } else {
            getActivity().finish();
        }
    }

    /**
     * Validates the community name once typing has paused for 700 ms.
     */
    public void scheduleNameValidation() {
        // Removing the pending run first makes rapid edits restart the 700 ms wait, so only the
        // last edit is validated.
        handler.removeCallbacks(validateRunnable);
        handler.postDelayed(validateRunnable, 700);
    }

    /**
     * Per mode: a join always passes; a description must differ from the original; a MOTD must be
     * non-empty; a new post needs text or an image; a share also needs a picked community and
     * thread; a name must be non-empty and changed. Any mode not listed is invalid.
     */
    private boolean isInputValid() {
        boolean isValid = false;

        if (postType == PostType.JOIN_REQUEST) {
            isValid = true;
        } else if (postType == PostType.COMMUNITY_DESCRIPTION) {
            isValid = !description.equals(getInputText());
        } else if (postType == PostType.MOTD) {
            isValid = org.apache.commons.lang3.StringUtils.isNotEmpty(getInputText());
        } else if (postType == PostType.NEW_POST) {
            isValid = (org.apache.commons.lang3.StringUtils.isNotEmpty(imagePath) || org.apache.commons.lang3.StringUtils.isNotEmpty(getInputText()));
        } else if (postType == PostType.SHARE) {
            isValid = org.apache.commons.lang3.StringUtils.isNotEmpty(communityId)
                    && org.apache.commons.lang3.StringUtils.isNotEmpty(threadId)
                    && (org.apache.commons.lang3.StringUtils.isNotEmpty(imagePath) || org.apache.commons.lang3.StringUtils.isNotEmpty(getInputText()));
        } else if (postType == PostType.COMMUNITY_NAME) {
            isValid = !communityName.equals(getInputText())
                    && org.apache.commons.lang3.StringUtils.isNotEmpty(getInputText());
        }

        return isValid;
    }

    private String getInputText() {
        return TextFormatUtil.trimWhitespace(mPostMessageEdit.getText().toString());
    }

    private void postThreadMessage(String newMessage) {
        // The bitmap is sent, along with the path, only if the preview holds a BitmapDrawable.
        // Running out of memory here shows a too-large error and leaves the screen editable, since
        // requestPending is set only after the call returns.
        Bitmap postImage = null;
        try {
            Drawable tempDrawable = mPostImage.getDrawable();
            if (tempDrawable instanceof BitmapDrawable) {
                postImage = ((BitmapDrawable) tempDrawable).getBitmap();
            }

            postCommunityMessage(100, this.communityId, this.threadId, newMessage, this.imagePath, postImage, false);
            requestPending = true;
            mWaitingView.setVisibility(View.VISIBLE);
        } catch (OutOfMemoryError e) {
            ErrorHandler.showErrorDialog(R.string.error_photo_too_large, this, getFragmentManager());
        }
    }

    private void requestJoin(String newMessage) {
        // Users with an invited-pending role or a blocked request are moved to PENDING through a
        // member update with an empty id list; everyone else sends a closed-community join
        // request. Each path finishes through its own event handlers.
        if (CommunityCoreDefs.Role.INVITEDPENDING == this.role || this.blockedUserRequested) {
            requestPendingJoin(100, this.communityId, CommunityCoreDefs.Role.PENDING, newMessage);
        } else {
            requestJoinCommunity(100, this.communityId, newMessage);
        }

        requestPending = true;
        mWaitingView.setVisibility(View.VISIBLE);
    }

    private void changeMotd(String newMessage) {
        // The message of the day is posted as a pinned thread message with no image.
        postCommunityMessage(100, this.communityId, this.threadId, newMessage, "", null, true);
        requestPending = true;
        mWaitingView.setVisibility(View.VISIBLE);
        AnalyticsTracker.trackCommunityAction("change-motd");
    }

    private void changeDescription(String newMessage) {
        // A new Community with just the description set is sent as the update.
        Community community = new Community();
        community.setDescription(newMessage);
        updateCommunity(100, this.communityId, community);
        requestPending = true;

        mWaitingView.setVisibility(View.VISIBLE);
        AnalyticsTracker.trackCommunityManage("change-community-description");
    }

    private void changeName(String newMessage) {
        // Same update path as the description, with the name set instead.
        Community community = new Community();
        community.setName(newMessage);
        updateCommunity(100, this.communityId, community);
        requestPending = true;

        mWaitingView.setVisibility(View.VISIBLE);
        AnalyticsTracker.trackCommunityManage("change-community-name");
    }

    @Override
    public void onCommunitySelected(String imagePath) {
        loadPostImage(imagePath);
    }

    @Override
    public void onNameSelected(String imagePath) {
        loadPostImage(imagePath);
    }

    @Override
    protected void trackTakePhoto() {
        AnalyticsTracker.trackTakePhotoNewPost();
    }

    @Override
    protected void trackSelectPhoto() {
        AnalyticsTracker.trackSelectPhotoNewPost();
    }

    private void loadPostImage(final String imagePath) {
        // The load reports back through a callback. imagePath is stored only on success, so a
        // failed load keeps the previous path and shows an error. SHARE hides the delete button,
        // so a shared image can't be removed. In either case the submit state is refreshed.
        ImageLoader.load(getActivity(), imagePath, mPostImage, (loaded, errorCode) -> {
            if (loaded) {
                PostMessageActivityFragment.this.imagePath = imagePath;
                mPostImageField.setVisibility(View.VISIBLE);
                if (postType == PostType.SHARE) {
                    mPostImageDeleteButton.setVisibility(View.GONE);
                }
            } else {
                ErrorHandler.showErrorDialog(errorCode, PostMessageActivityFragment.this,
                        getFragmentManager());
            }
            updateSubmitState();
        });
    }

    @SuppressWarnings("ConstantConditions,ResultOfMethodCallIgnored")
    private String resolveImagePath(Uri shareImagePath) {
        Logger.simpleClassName("shared image url : " + shareImagePath);

        // Uses a direct file path when one can be found; otherwise it copies the content into the
        // cache and uses the copy's path.
        String imagePath = resolveLocalPath(shareImagePath);
        if (!org.apache.commons.lang3.StringUtils.isNotEmpty(imagePath)) {
            imagePath = MediaUtil.copyToCache(getActivity(), shareImagePath);
        }

        return imagePath;
    }

    private String resolveLocalPath(Uri shareImagePath) {
        String result = MediaUtil.getRealPath(getActivity(), shareImagePath);
        if (org.apache.commons.lang3.StringUtils.isEmpty(result)) {
            result = MediaUtil.queryDataPath(getActivity(), shareImagePath);

           if (org.apache.commons.lang3.StringUtils.isEmpty(result)) {
                String pathString = shareImagePath.toString();
                if (pathString.startsWith("file://")) {
                    result = pathString.replace("file://", "");
                }
            }
        }

        return result;
    }


    @Override
    public void showDialogWithOption(MessageDialog.ButtonListener target, int errorCode, int detailErrorCode, Object event, ErrorHandler.CommunityUpdateType communityUpdateType) {
        // Post and update failures go through showProgress and then get this fragment's titles
        // from createDialog; other failures use the base handling.
        if (event instanceof PostCommunityThreadMessage.Failure || event instanceof UpdateCommunity.Failure) {
            showProgress();
            createDialog(target, errorCode, detailErrorCode, event, communityUpdateType);
        } else {
            super.showDialogWithOption(target, errorCode, detailErrorCode, event, communityUpdateType);
        }
    }

    @Override
    protected void createDialog(MessageDialog.ButtonListener target, int errorCode, int detailErrorCode, Object event, ErrorHandler.CommunityUpdateType communityUpdateType) {
        // Titles are chosen by a 404 first, then a 403, then the event type. For example, an
        // UpdateCommunity failure with 429 in COMMUNITY_NAME mode gets the upper-limit title, but
        // the same code in COMMUNITY_DESCRIPTION mode gets the description title. A 404 on a
        // thread post keeps the generic error title. A zero title falls back to the base dialog.
        int titleResId = R.string.dlg_title_error;
        if (errorCode == 404) {
            if (!(event instanceof PostCommunityThreadMessage.Failure)) {
                if (event instanceof UpdateCommunity.Failure || event instanceof JoinCommunity.Failure) {
                    titleResId = R.string.dlg_message_error_not_found_community;
                } else if (event instanceof UpdateCommunityMembers.Failure) {
                    titleResId = R.string.dlg_message_error_not_found_user;
                } else {
                    titleResId = 0;
                }
            }
        } else if (errorCode == 403) {
            titleResId = R.string.dlg_message_error_not_owned_community;
        } else if (event instanceof PostCommunityThreadMessage.Failure) {
            if (postType == PostType.MOTD) {
                titleResId = R.string.dlg_message_error_cannot_access_motd;
            }
        } else if (event instanceof UpdateCommunity.Failure) {
            if (postType == PostType.COMMUNITY_DESCRIPTION) {
                titleResId = R.string.dlg_message_error_cannot_access_description;
            } else if (errorCode == 429) {
                titleResId = R.string.dlg_message_error_cannot_update_community_upper_limit;
            } else {
                titleResId = R.string.dlg_message_error_cannot_access_community_name;
            }
        } else {
            titleResId = 0;
        }

        if (titleResId != 0) {
            ErrorHandler.showErrorDialog(titleResId, target, getFragmentManager());
        } else {
            super.createDialog(target, errorCode, detailErrorCode, event, communityUpdateType);
        }
    }

    private void notifyMembershipChanged() {
        membershipChanged = true;
    }

    /**
     * request to join the closed community with a message
     */
    public void requestJoinCommunity(int tag, String communityId, String message) {
        CommunityCoreManager.INSTANCE.joinCommunity(tag, communityId, message, this.entryPoint, CommunityCoreDefs.CommunityType.CLOSED);
        AnalyticsTracker.trackCommunityAction("request-with-message");
    }

    private void requestPendingJoin(int tag, String communityId, CommunityCoreDefs.Role role, String message) {
        ArrayList<String> list = new ArrayList<String>();
        // Sends no member ids, only the role and the message.
        CommunityCoreManager.INSTANCE.updateCommunityMembers(tag, communityId, role, list, message, this.entryPoint);
    }

    /**
     * Method for posting a new community thread message
     */
    private void postCommunityMessage(int tag, String communityId, String threadId, String message, String imagePath, Bitmap postImage, boolean pinned) {
        CommunityCoreManager.INSTANCE.postCommunityThreadMessage(tag, communityId, threadId, message, imagePath, postImage, pinned);
    }


    private void updateCommunity(int tag, String communityId, Community community) {
        CommunityCoreManager.INSTANCE.updateCommunity(tag, communityId, community);
    }

    private void fetchCommunityList(int tag, int limit, String cursor) {
        CommunityCoreManager.INSTANCE.requestCommunities(tag, limit, cursor);
    }

    private void leaveCommunity(int tag, String nickname) {
        // Sends the typed name for server validation; the reply arrives in the
        // ValidateCommunityName handlers.
        CommunityCoreManager.INSTANCE.validateCommunityName(tag, nickname);
    }


    /**
     * MAIN delivery lets handlers touch views. Every request of this screen uses request id 100,
     * so the handlers take only the results with that id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = 100)
    public void onEvent(JoinCommunity.Success event) {
        // The membership change is marked before the result is built, so the update flag is
        // included.
        notifyMembershipChanged();
        finishWithResult();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 100)
    public void onEvent(JoinCommunity.Failure errorEvent) {
        Logger.error(errorEvent.toString());
        this.showDialogFragmentWithData(this, errorEvent.getErrorCode(), errorEvent.getDetailErrorCode(), errorEvent);
        this.requestPending = false;
        mWaitingView.setVisibility(View.INVISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 100)
    public void onEvent(UpdateCommunityMembers.Success event) {
        notifyMembershipChanged();
        finishWithResult();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 100)
    public void onEvent(UpdateCommunityMembers.Failure errorEvent) {
        Logger.error(errorEvent.toString());
        this.showDialogFragmentWithData(this, errorEvent.getErrorCode(), errorEvent.getDetailErrorCode(), errorEvent);
        this.requestPending = false;
        mWaitingView.setVisibility(View.INVISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 100)
    public void onEvent(PostCommunityThreadMessage.Success event) {
        // Only a success for this screen's thread finishes the activity.
        if (threadId.equals(event.getArgs().getThreadId())) {
            finishWithResult();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 100)
    public void onEvent(PostCommunityThreadMessage.Failure errorEvent) {
        Logger.error(errorEvent);
        // The flag and overlay are cleared before the dialog, so the user can retry after closing
        // it.
        requestPending = false;
        mWaitingView.setVisibility(View.INVISIBLE);
        this.showDialogFragmentWithData(this, errorEvent.getErrorCode(), errorEvent.getDetailErrorCode(), errorEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 100)
    public void onEvent(UpdateCommunity.Success event) {
        finishWithResult();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 100)
    public void onEvent(UpdateCommunity.Failure errorEvent) {
        Logger.error(errorEvent);
        this.showDialogFragmentWithData(this, errorEvent.getErrorCode(), errorEvent.getDetailErrorCode(), errorEvent);
        requestPending = false;
        mWaitingView.setVisibility(View.INVISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 100)
    public void onEvent(GetCommunities.Success event) {
        // With no communities, a dialog whose OK finishes the activity is shown; otherwise the
        // list is kept for the selector.
        if (event.getCommunities().getTotal() <= 0) {
            MessageDialog dialog = MessageDialog.newInstance(-1, R.string.dlg_title_no_connected_community
                    , this, R.string.dlg_btn_ok,-1);
            dialog.show(getFragmentManager(), "dialog");
        } else {
            this.communities = event.getCommunities();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 100)
    public void onEvent(GetCommunities.Failure errorEvent) {
        Logger.error(errorEvent.toString());
        // A failed fetch leaves communities null.
        this.showDialogFragmentWithData(this, errorEvent.getErrorCode(), errorEvent.getDetailErrorCode(), errorEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 100)
    public void onEvent(ValidateCommunityName.Success event) {
        // A reply for a name no longer in the field is dropped.
        if (!getInputText().equals(validatingName)) {
            return;
        }
        // Reaching here means the field still holds the name that passed the local rule, so Save
        // is enabled again.
        updateSubmitState();
        mErrorMessage.setText("");
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 100)
    public void onEvent(ValidateCommunityName.Failure event) {
        // Only a 400 shows a reason under the field; after any failure Save stays disabled from
        // the last edit.
        if(event.getErrorCode() == 400){
            mErrorMessage.setText(getString(ErrorHandler.getErrorResIdByCode(event.getDetailErrorCode())));
        }
    }
}
