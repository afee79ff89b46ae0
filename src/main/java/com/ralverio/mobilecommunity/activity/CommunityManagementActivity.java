/*
 * Hosts the screen for managing one community: a preference fragment in the container, a
 * collapsing header with cover image, icon and title, and dialogs for editing or deleting images
 * and for deleting the community. The community comes from the launch extras or saved state; when
 * it is absent, onStart fetches it by id. The requests made here go through CommunityCoreManager,
 * and their answers arrive as EventBus events. Those events are handled on the main thread and
 * only between onStart and onStop. Each successful change sets dataChanged and triggers a reload,
 * which rebinds the header and pushes the new community into the fragment. Leaving by back or home
 * finishes with RESULT_OK only if dataChanged was set.
 */
package com.ralverio.mobilecommunity.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.BackgroundImage;
import com.ralverio.mobilecommunity.core.dao.Community;
import com.ralverio.mobilecommunity.core.dao.ProfileImage;
import com.ralverio.mobilecommunity.core.event.DeleteCommunity;
import com.ralverio.mobilecommunity.core.event.GetCommunity;
import com.ralverio.mobilecommunity.core.event.UpdateCommunity;
import com.ralverio.mobilecommunity.dialog.ItemPickerDialog;
import com.ralverio.mobilecommunity.dialog.MessageDialog;
import com.ralverio.mobilecommunity.fragment.CommunityManagementPreferenceFragment;
import com.ralverio.mobilecommunity.fragment.CommunityManagementPreferenceFragmentAutoBundle;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.ErrorHandler;
import com.ralverio.mobilecommunity.util.Logger;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the listener for the image picker dialog and as the callback target of the preference
 * fragment, which reports edits through onCommunityChanged.
 */
public class CommunityManagementActivity extends CommunityProfileBaseActivity
        implements ItemPickerDialog.ItemListener, CommunityManagementPreferenceFragment.CommunityManagementCallbacks {

    /**
     * Overlay shown while an image delete or community delete request runs; it swallows touches
     * (see onCreate), and the success and failure handlers of those requests hide it again.
     */
    @Bind(R.id.vWaitingView)
    View mWaitingView;

    /**
     * Required: the generated bind throws IllegalStateException when the key is missing, and pack
     * throws when this is null, so it must be set before any instance state is saved.
     */
    @AutoBundleField
    String mCommunityId; // This should not be null
    /**
     * Optional and may be null until loaded; onStart then requests it by id and the GetCommunity
     * success handler fills it in, which is why most view listeners check it for null first.
     */
    @AutoBundleField(key = "community", required = false)
    Community mCommunity;
    /**
     * Theme color as a lowercase hex string written by applyThemeColor and handed to the
     * preference fragment.
     */
    @AutoBundleField(key = "paintedColor", required = false)
    String mPaintedColor;

    // Edit image dialog
    private EditImageActivity.EditImageType imageType;

    /**
     * Set by a successful image update, a theme color result or a fragment change, and read when
     * finishing to choose the result code; onSaveInstanceState does not write it to outState.
     */
    private boolean dataChanged;

    /**
     * Set just before the image editor is launched, so the onStart that follows the return skips
     * the manage-settings tracking once; that onStart clears it again.
     */
    private boolean skipNextStart = false;
    /**
     * Lets onWindowFocusChanged adjust the app bar height only on the first focus gain, not each
     * time focus returns from a dialog or another window.
     */
    private boolean firstFocus = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_management);

        ButterKnife.bind(this);

        // On recreation the AutoBundle fields and the chosen image type come from the saved
        // bundle, and no fragment is added because the fragment manager restores the existing one
        // itself.
        if (savedInstanceState != null) {
            AutoBundle.bind(this, savedInstanceState);

            imageType =
                    (EditImageActivity.EditImageType) savedInstanceState.getSerializable("extra_key_edit_image_type");
        } else {
            // First launch: the fields come from the launch extras, and the fragment is built with
            // whatever community and color were passed, either of which may be null.
            AutoBundle.bind(this);

            // Add fragment to preference layout
            CommunityManagementPreferenceFragment fragment = CommunityManagementPreferenceFragmentAutoBundle
                    .createFragmentBuilder().withCommunity(mCommunity).withPaintedColor(mPaintedColor).build();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }

        initToolbar();

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Collapsing-header listener: the toolbar shows the community name when onOffsetChanged
        // returns false and an empty title otherwise. The first argument is the remaining scroll;
        // for example, a range of 300 and an offset of -120 pass 180 and -120. The title is set
        // only when it differs, so scrolling does not reset it on every step.
        mOffsetChangedListener = (appBarLayout1, i) -> {
            if (mCommunity != null) {
                String toolbarTitle = "";

                if (!onOffsetChanged(appBarLayout1.getTotalScrollRange() + i, i)) {
                    toolbarTitle = mCommunity.getName();
                }

                if (!toolbar.getTitle().equals(toolbarTitle)) {
                    toolbar.setTitle(toolbarTitle);
                }
            }
        };

        // The header is bound now only when the community came with the intent or saved state;
        // otherwise bindCommunity binds it when the load started in onStart succeeds.
        if (mCommunity != null) {
            bindCommunityWithTitle(mCommunity, mPaintedColor);
        }

        setCancelable(true);

        // Waits for the title to settle before revealing the icon and title. Each layout pass is
        // checked until the title fits on one line or already uses the small text size; the
        // listener then removes itself, so the reveal happens once.
        mCommunityTitle.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (mCommunity != null) {
                    View backgroundButton = view.getRootView();
                    ImageView communityIcon = (ImageView) ButterKnife.findById(backgroundButton, R.id.vCommunityIcon);

                    // One-line title: the icon is moved to the collapsed top margin and then
                    // shown. The work is posted so that it runs after the current layout callback
                    // instead of inside it.
                    if (mCommunityTitle.getLineCount() <= 1) {
                        mCommunityTitle.removeOnLayoutChangeListener(this);

                        communityIcon.post(() -> {
                            // update margin
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) communityIcon
                                    .getLayoutParams();
                            params.topMargin =
                                    DisplayUtils.getPixelSize(view.getContext(), R.dimen.icon_margin_collapsed);
                            communityIcon.setLayoutParams(params);
                            communityIcon.requestLayout();

                            // Open communities hide the icon; every other type shows it.
                            communityIcon.setVisibility(
                                    (CommunityCoreDefs.CommunityType.OPEN == mCommunity.getType()) ? View.GONE
                                            : View.VISIBLE);
                            mCommunityTitle.setVisibility(View.VISIBLE);
                        });
                    } else if ((int) mCommunityTitle.getTextSize() == DisplayUtils
                            .getPixelSize(view.getContext(), R.dimen.title_text_size_small)) {
                        // The title wraps, but its size, truncated to whole pixels, already equals
                        // the small title size, so the icon and title are revealed without
                        // changing the margin. Any other layout keeps the listener for the next
                        // pass.
                        mCommunityTitle.removeOnLayoutChangeListener(this);

                        // make icon and title visible
                        communityIcon.post(() -> {
                            communityIcon.setVisibility(
                                    (CommunityCoreDefs.CommunityType.OPEN == mCommunity.getType()) ? View.GONE
                                            : View.VISIBLE);
                            mCommunityTitle.setVisibility(View.VISIBLE);
                        });
                    }
                }
            }
        });

        // Consumes every touch, so while the overlay is visible the views behind it cannot be
        // tapped.
        mWaitingView.setOnTouchListener((v, event) -> true);
    }

    @Override protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means results that arrive while the
        // activity is stopped are not handled by it.
        EventBus.getDefault().register(this);

        // No community from the extras or saved state, so it is fetched by id and bound in
        // onEvent(GetCommunity.Success).
        if (null == mCommunity) {
            loadCommunity(mCommunityId);
        }

        // A return from the image editor is not counted as a new visit to the settings page.
        if (skipNextStart) {
            skipNextStart = false;
        } else {
            AnalyticsTracker.trackManageSettings();
        }
    }

    @Override protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        AutoBundle.pack(this, outState);
        // The image type picked in showEditImageDialog is kept, so that after recreation
        // onItemClick, startEditImage and the tracking hooks still know whether the cover or the
        // icon was being edited.
        outState.putSerializable("extra_key_edit_image_type", imageType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 3 is handled. On RESULT_OK the returned color is applied (0 when the
        // extra is missing), and the community is marked changed and reloaded even when no data
        // came back.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    int color = data.getIntExtra("extra_key_selected_color", 0);
                    applyThemeColor(color);
                }
                dataChanged = true;
                showUpdateRequiredDialog();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resets the app bar to wrap its content before showParentalLockDialog shrinks it again.
        // Without this reset, each configuration change would subtract the status bar height once
        // more from a height that is already reduced.
        DisplayUtils.setHeight(mAppBarLayout, ViewGroup.LayoutParams.WRAP_CONTENT);
        mAppBarLayout.requestLayout();

        final View contentView = findViewById(R.id.pListView);
        // After the list has been laid out in the new configuration, the header is rebound and the
        // height adjustment is applied again; the listener removes itself first, so it fires only
        // once.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (mCommunity != null) {
                    bindCommunity(mCommunity);
                }
                showParentalLockDialog();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && firstFocus) {
            firstFocus = false;
            showParentalLockDialog();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes with the result code and community id, and super is still called
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            showOsNotSupportedDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling, so a result is always set before finishing; super is
        // not called.
        showOsNotSupportedDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onError(int errorType, int errorCode, Object obj) {
        handleError(this, errorType, errorCode, obj);
    }

    @Override
    public void onCommunityChanged(Community community) {
        // Called by the preference fragment. The change is recorded even when no community is
        // given, but the stored community and the header are updated only for a non-null one.
        dataChanged = true;

        if (community != null) {
            mCommunity = community;
            bindCommunity(community);
        }
    }

    @Override
    public void onItemClick(int resId, ItemPickerDialog dialog) {
        // The dialog maps the value it hands in to a string resource id, and that id selects the
        // action.
        switch (dialog.getResourceId(resId)) {
            case R.string.delete: {

                // Delete shows the blocking overlay, then sends an update whose only content is an
                // empty image of the edited kind. Request id 43 marks the profile image and 44 the
                // cover; the UpdateCommunity handlers use this id to pick the error text.
                mWaitingView.setVisibility(View.VISIBLE);

                Community community = new Community();
                if (imageType == EditImageActivity.EditImageType.PROFILE_IMAGE) {
                    community.setProfileImage(new ProfileImage());
                    requestUpdateCommunity(43, mCommunityId, community);
                } else {
                    community.setBackgroundImage(new BackgroundImage());
                    requestUpdateCommunity(44, mCommunityId, community);
                }

                AnalyticsTracker.trackManageAction("remove-image:", imageType);

                break;
            }

            case R.string.prehook: {
                runPreHooks();
                break;
            }

            case R.string.posthook: {
                runPostHooks();
                break;
            }
        }
    }

    @Override
    public void onDialogResult(int type, int action) {
        super.onDialogResult(type, action);
        // Only dialogs of type -1 are handled here, after the base class has seen the result. The
        // delete confirmation shows the overlay and starts the delete request under id 41. Dismiss
        // closes the dialogs. need_to_re_auth, the message chosen for HTTP 403 in showErrorDialog,
        // calls showDialog with this community id.
        if (type == -1) {
            if (action == R.string.delete_community_confirmation) {
                mWaitingView.setVisibility(View.VISIBLE);
                requestCommunityAction(41, mCommunity);

                AnalyticsTracker.trackCommunityManage("delete-community");

            } else if (action == R.string.dismiss) {
                dismissDialogs();
            } else if (action == R.string.need_to_re_auth) {
                showDialog(mCommunityId, true, false);
            }
        }
    }

    /**
     * On Lollipop and later, after the next layout of the app bar, its height is fixed to its
     * measured height minus the status bar height. The status bar height is read from the platform
     * dimen resource and stays 0 if that resource is not found. Example: a 600 px bar with a 72 px
     * status bar becomes 528 px.
     */
    public void showParentalLockDialog() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            mAppBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first, so the height is reduced once per call and not on every later
                    // layout.
                    mAppBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    int statusBarHeight = 0;
                    int resourceId =
                            getResources().getIdentifier("status_bar_height", "dimen", "android");
                    if (resourceId > 0) {
                        statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                    }

                    int height = mAppBarLayout.getHeight() - statusBarHeight;

                    DisplayUtils.setHeight(mAppBarLayout, height);
                }
            });
        }
    }

    /**
     * Both tracking hooks report the current imageType, which is still null if no image dialog has
     * been opened yet.
     */
    @Override protected void trackPageLeave() {
        AnalyticsTracker.trackManageTakePhoto(imageType);
    }

    @Override protected void trackPageEnter() {
        AnalyticsTracker.trackManageSelectPhoto(imageType);
    }

    @Override
    public void onCancelled() {
        // do nothing
    }

    /**
     * Both image callbacks set skipNextStart before opening the editor, so the onStart after the
     * return skips analytics.
     */
    @Override public void onBackgroundImageChanged(String data) {
        super.onBackgroundImageChanged(data);
        skipNextStart = true;
        startEditImage(data);
    }

    @Override public void onProfileImageChanged(String data) {
        super.onProfileImageChanged(data);
        skipNextStart = true;
        startEditImage(data);
    }

    private void startEditImage(String data) {
        EditImageActivityAutoBundle.IntentBuilder builder =
                EditImageActivityAutoBundle.createIntentBuilder(mCommunityId, imageType, data);
        // Only the cover editor receives the community object; the icon editor gets just the id,
        // the type and the data.
        if (imageType == EditImageActivity.EditImageType.BACKGROUND_IMAGE) {
            builder.withCommunity(mCommunity);
        }
        processIntent(builder.build(this));
    }

    private void showEditImageDialog(View view) {
        ArrayList<Integer> actionSource = null;

        int resId;
        boolean coverExist = false;
        // The tapped view decides the target: the cover background, or the icon for any other
        // view. imageType is stored in the field because onItemClick, startEditImage and the
        // tracking hooks read it later.
        if (view.getId() == R.id.iv_background) {
            resId = R.string.edit_cover;
            coverExist = mCommunity.getBackgroundImage() != null
                    && org.apache.commons.lang3.StringUtils.isNotEmpty(mCommunity.getBackgroundImage().getSourceUrl());
            imageType = EditImageActivity.EditImageType.BACKGROUND_IMAGE;
        } else {
            resId = R.string.edit_photo;
            coverExist = mCommunity.getProfileImage() != null
                    && org.apache.commons.lang3.StringUtils.isNotEmpty(mCommunity.getProfileImage().getSourceUrl());
            imageType = EditImageActivity.EditImageType.PROFILE_IMAGE;
        }

        // When the chosen image has no non-empty source URL, a list holding only R.string.delete
        // goes to the picker along with the item array; when an image exists, null is passed
        // instead.
        if (!coverExist) {
            actionSource = new ArrayList<>();
            actionSource.add(R.string.delete);
        }

        ItemPickerDialog.newInstance(getString(resId), R.array.edit_image_list, actionSource, this)
                .show(getSupportFragmentManager(), "editImageDialog");
    }

    private void showOsNotSupportedDialog() {
        // The caller always gets the community id back. The result code is RESULT_OK only when
        // dataChanged was set since this instance was created.
        Intent data = new Intent();
        data.putExtra("extra_key_community_id", mCommunityId);
        setResult(dataChanged ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }

    private CommunityManagementPreferenceFragment showSunsetDialog() {
        // Returns the fragment in the container only when it is the preference fragment and null
        // otherwise, so callers must check for null before using it.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof CommunityManagementPreferenceFragment) {
            return (CommunityManagementPreferenceFragment) fragment;
        } else {
            return null;
        }
    }

    @Override
    public void handleCommunityError(MessageDialog.ButtonListener callback, int requestID, int errorCode, Object obj,
            ErrorHandler.CommunityUpdateType errorType) {
        // Update and delete failures refresh the network state and use this activity's error
        // messages; any other object goes to the base handling.
        if (obj instanceof UpdateCommunity.Failure || obj instanceof DeleteCommunity.Failure) {
            handleNetworkState();
            showErrorDialog(callback, requestID, errorCode, obj, errorType);
        } else {
            super.handleCommunityError(callback, requestID, errorCode, obj, errorType);
        }
    }

    @Override
    public void showErrorDialog(MessageDialog.ButtonListener callback, int requestID, int errorType, Object obj,
            ErrorHandler.CommunityUpdateType updateType) {
        // Picks the message by error code first, then by failure kind. Example: an
        // UpdateCommunity.Failure with code 500 and type DELETE_BACKGROUND_IMAGE gives
        // error_delete_background_image, while code 404 gives dismiss whatever the failure. A
        // result of 0 means no match, and the base class then chooses the message.
        int resId = 0;
        if (errorType == HttpURLConnection.HTTP_NOT_FOUND) {
            resId = R.string.dismiss;
        } else if (errorType == HttpURLConnection.HTTP_FORBIDDEN) {
            resId = R.string.need_to_re_auth;
        } else if (obj instanceof UpdateCommunity.Failure) {
            if (updateType == ErrorHandler.CommunityUpdateType.DELETE_PROFILE_IMAGE) {
                resId = R.string.error_delete_profile_image;
            } else if (updateType == ErrorHandler.CommunityUpdateType.DELETE_BACKGROUND_IMAGE) {
                resId = R.string.error_delete_background_image;
            } else {
                resId = R.string.error_update_community;
            }
        } else if (obj instanceof DeleteCommunity.Failure) {
            resId = R.string.error_delete_community;
        }

        if (resId != 0) {
            ErrorHandler.showErrorDialog(resId, callback, getSupportFragmentManager());
        } else {
            super.showErrorDialog(callback, requestID, errorType, obj, updateType);
        }
    }

    @Override
    protected void bindCommunityWithTitle(Community community, String paintedColor) {
        super.bindCommunityWithTitle(community, paintedColor);
        // Cover picture.
        mCommunityBackground.setOnClickListener(
                (v) -> {
                            if (!ClickGuard.isRapidTap()) {
                                showEditImageDialog(mCommunityBackground);
                            }
                        }
        );
        // Icon picture.
        mCommunityIcon.setOnClickListener(
                (v) -> {
                            if (!ClickGuard.isRapidTap()) {
                                showEditImageDialog(mCommunityIcon);
                            }
                        }
        );
    }

    @Override
    protected void applyThemeColor(int color) {
        super.applyThemeColor(color);

        // Hex string, e.g. "ffff9966"
        mPaintedColor = Integer.toHexString(color);

        // Integer.toHexString drops leading zeros, so a color with zero alpha such as 0x00336699
        // is stored as "336699". The new string is passed to the preference fragment when that
        // fragment is attached.
        CommunityManagementPreferenceFragment fragment = showSunsetDialog();
        if (fragment != null) {
            fragment.setPaintedColor(mPaintedColor);
        }
    }

    /*************************************************************************/
    //  Core                                                                 //
    /*************************************************************************/

    @Override public void onRefresh() {
        // After the base refresh handling the community is fetched again; both GetCommunity
        // handlers stop the refresh indicator when the answer comes.
        super.onRefresh();
        showUpdateRequiredDialog();
    }

    /**
     * Reloads the community by id; it runs after every successful change so that the header and
     * the fragment are rebound from the fresh copy.
     */
    public void showUpdateRequiredDialog() {
        loadCommunity(mCommunityId);
    }

    private void loadCommunity(String cId) {
        CommunityCoreManager.INSTANCE.requestCommunity(41, cId);
    }

    private void requestUpdateCommunity(int requestID, String cId, Community community) {
        CommunityCoreManager.INSTANCE.updateCommunity(requestID, cId, community);
    }

    private void requestCommunityAction(int requestID, Community community) {
        CommunityCoreManager.INSTANCE.deleteCommunity(requestID, community);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 41)
    public void onEvent(GetCommunity.Success event) {
        // A null community leaves the current data untouched, but the refresh indicator and
        // network state are updated in every case.
        Community community = event.getCommunity();
        if (community != null) {
            bindCommunity(community);

            // Stored after binding and then handed to the fragment, so its preferences match the
            // header.
            mCommunity = community;
            // update preference fragment
            CommunityManagementPreferenceFragment fragment = showSunsetDialog();
            if (fragment != null) {
                fragment.setCommunity(mCommunity);
            }
        }
        stopRefreshing();
        refreshNetworkState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 41)
    public void onEvent(GetCommunity.Failure event) {
        stopRefreshing();

        Logger.error(event);

        handleError(this, event.getErrorCode(), event.getDetailErrorCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = {43, 44})
    public void onEvent(UpdateCommunity.Success event) {
        // Hides the overlay shown by the image delete, marks the result as changed and reloads, so
        // the header reflects the removed image.
        mWaitingView.setVisibility(View.GONE);
        dataChanged = true;
        refreshNetworkState();
        showUpdateRequiredDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = {43, 44})
    public void onEvent(UpdateCommunity.Failure event) {
        mWaitingView.setVisibility(View.GONE);

        // Id 43 was used for the profile image delete in onItemClick, so any other id is treated
        // as the cover.
        if (event.getRequestId() == 43) {
            handleCommunityError(this, event.getErrorCode(), event.getDetailErrorCode(), event,
                    ErrorHandler.CommunityUpdateType.DELETE_PROFILE_IMAGE);
        } else {
            handleCommunityError(this, event.getErrorCode(), event.getDetailErrorCode(), event,
                    ErrorHandler.CommunityUpdateType.DELETE_BACKGROUND_IMAGE);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 41)
    public void onEvent(DeleteCommunity.Success event) {
        // After deletion the app goes back to a fresh task rooted at TabbarActivity;
        // makeRestartActivityTask clears the existing task, so this screen cannot be returned to.
        mWaitingView.setVisibility(View.GONE);

        // Back to first screen.
        startActivity(Intent.makeRestartActivityTask(new ComponentName(this, TabbarActivity.class)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 41)
    public void onEvent(DeleteCommunity.Failure event) {
        mWaitingView.setVisibility(View.GONE);
        handleError(this, event.getErrorCode(), event.getDetailErrorCode(), event);
    }
}
