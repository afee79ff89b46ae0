/*
 * Drives photo capture, gallery picking and editing for a host that is either an AppCompatActivity
 * or a support Fragment, routing activity starts, permission requests and messages to whichever
 * the host is. takePhoto and pickPhoto check the storage permission and mounted storage, record
 * requestType and mediaUri, and start an activity with request code 2 or 1; requestEdit uses code
 * 3. The host must forward its activity and permission results here, since they are resolved
 * against that stored state, which resetState then clears. Navigation helpers send the user back
 * to the tab bar or a community profile, or hand that action back to the caller when the screen
 * was opened from a push notification.
 */
package com.ralverio.mobilecommunity.common;

import android.app.Activity;
import org.apache.commons.lang3.StringUtils;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.activity.BaseActivity;
import com.ralverio.mobilecommunity.activity.CommunityProfileActivityAutoBundle;
import com.ralverio.mobilecommunity.activity.CreateCommunityActivityAutoBundle;
import com.ralverio.mobilecommunity.activity.TabbarActivity;
import com.ralverio.mobilecommunity.activity.WebViewActivity;
import com.ralverio.mobilecommunity.core.dao.Titles;
import com.ralverio.mobilecommunity.dialog.MessageDialog;
import com.ralverio.mobilecommunity.fragment.BaseCommunityFragment;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.DeviceUtils;
import com.ralverio.mobilecommunity.util.ErrorHandler;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.MediaUtil;
import com.ralverio.mobilecommunity.util.PermissionUtil;

public class MediaCaptureHelper implements MessageDialog.ButtonListener {

    /**
     * Expected to be an AppCompatActivity or a support Fragment; each host-dependent helper picks
     * its branch with instanceof and casts, so any other type fails at the cast.
     */
    private Object host;
    /**
     * 1 after takePhoto, 2 after pickPhoto, 0 after resetState; onActivityResult uses 1 to tell
     * that an edit started from a capture.
     */
    private int requestType;
    /**
     * Capture target created by takePhoto, or the picked content URI after a pick result; cleared
     * by resetState.
     */
    private Uri mediaUri;
    /**
     * When true, a successful capture returns before resetState, so mediaUri and requestType
     * survive for a later requestEdit.
     */
    private boolean deferCallback;

    public MediaCaptureHelper(Object host) {
        this.host = host;
    }

    private Activity getHostActivity() {
        // Null when a fragment host is detached; callers that check treat that as a reason to
        // stop.
        return (host instanceof AppCompatActivity) ? (AppCompatActivity) host : ((Fragment) host).getActivity();
    }

    private FragmentManager getHostFragmentManager() {
        return (host instanceof AppCompatActivity) ? ((AppCompatActivity) host).getSupportFragmentManager() : ((Fragment) host).getFragmentManager();
    }

    private void startActivityForRequest(Intent intent, int requestCode) {
        if (host instanceof BaseActivity) {
            ((BaseActivity) host).startActivityForResult(intent, requestCode);
        } else {
            ((Fragment) host).startActivityForResult(intent, requestCode);
        }
    }

    private void requestPermission(String permission, int requestCode) {
        // Below Android M no request is made, as runtime permission requests don't exist there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (host instanceof AppCompatActivity) {
                ((AppCompatActivity) host).requestPermissions(new String[]{permission}, requestCode);
            } else {
                ((Fragment) host).requestPermissions(new String[]{permission}, requestCode);
            }
        }
    }

    /**
     * An activity host must also be a BaseActivity and a fragment host a BaseCommunityFragment for
     * these casts to succeed.
     */
    private void showError(String err) {
        if (host instanceof AppCompatActivity) {
            ((BaseActivity) host).onMessage(err);
        } else {
            ((BaseCommunityFragment) host).onCommunitySelected(err);
        }
    }

    private void showInfo(String info) {
        if (host instanceof AppCompatActivity) {
            ((BaseActivity) host).onWarning(info);
        } else {
            ((BaseCommunityFragment) host).onNameSelected(info);
        }
    }

    public void setDeferCallback(boolean value) {
        this.deferCallback = value;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request codes: 1 = pick, 2 = take, 3 = edit
        if ((requestCode == 1) ||
                (requestCode == 2) ||
                (requestCode == 3)) {

            // A finishing or detached host drops the result and leaves mediaUri and requestType
            // untouched.
            Activity activity = getHostActivity();
            if ((activity == null) || (activity.isFinishing())) {
                Logger.error("activity is null or finishing.");
                return;
            }

            if (Activity.RESULT_OK != resultCode) {
                // On cancel, an unfilled capture target is deleted, and an edit cancelled after a
                // capture (requestType 1) deletes the captured image; a cancelled pick, or an edit
                // of a picked image, deletes nothing.
                if (requestCode == 2 && mediaUri != null) {
                    // user canceled in capturing.
                    if (!MediaUtil.deleteImage(activity, mediaUri)) {
                        // delete failed.
                        Logger.error("delete media failed.");
                    }
                } else if (requestCode == 3
                        && mediaUri != null
                        && requestType == 1) {
                    // user canceled in editting.
                    if (!MediaUtil.deleteImage(activity, mediaUri)) {
                        // delete failed.
                        Logger.error("delete media failed.");
                    }
                }
                resetState();
                return;
            }

            boolean failed;
            switch (requestCode) {
                case 2:
                    // checkMediaSaved returns true on failure, so failed is true when the URI is
                    // missing, the media record can't be updated or no path resolves.
                    failed = checkMediaSaved();

                    if (!failed) {
                        // The path is looked up again and delivered through showError.
                        String path = MediaUtil.queryDataPath(getHostActivity(), mediaUri);
                        showError(path);
                        // Skipping resetState keeps the capture state for a following requestEdit;
                        // if that edit is cancelled, requestType is still 1 and the capture is
                        // deleted.
                        if (deferCallback)
                            return;
                    }
                    break;

                case 1:
                    if (data == null || data.getData() == null) {
                        Logger.error("Get MediaStore URI is failed.");
                        failed = true;
                        break;
                    }

                    mediaUri = data.getData();
                    // A direct file path is tried first; if none resolves, the content is copied
                    // to the cache and the copy's path is used.
                    String copiedPath = MediaUtil.getRealPath(activity, mediaUri);
                    if (StringUtils.isEmpty(copiedPath)) {
                        copiedPath = MediaUtil.copyToCache(activity, mediaUri);
                    }
                    if (StringUtils.isEmpty(copiedPath)) {
                        Logger.error("Get MediaStore Path is failed.");
                        failed = true;
                        break;
                    }

                    showInfo(copiedPath);
                    failed = false;
                    break;

                case 3:
                    // An accepted edit needs no further work here; state is still reset below.
                    failed = false;
                    break;

                default:
                    return;
            }

            if (failed) {
                Logger.error("Media error.");
                // The host activity must implement MessageDialog.ButtonListener for this cast.
                ErrorHandler.showErrorDialog(R.string.message_error_unexpected, (MessageDialog.ButtonListener) getHostActivity(), getHostFragmentManager());
            }
            resetState();
        }
    }

    private void resetState() {
        requestType = 0;
        mediaUri = null;
    }

    // returns true when the captured media could not be registered or resolved
    private boolean checkMediaSaved() {
        if (mediaUri == null) {
            Logger.error("Get MediaStore URI is failed.");
            return true;
        }

        // The record is updated first and its data path looked up afterwards; either step failing
        // marks the capture as failed.
        boolean result = MediaUtil.updateMediaRecord(getHostActivity(), mediaUri);

        if (!result) {
            Logger.error("Update MediaStore file is failed.");
            return true;
        }

        String path = MediaUtil.queryDataPath(getHostActivity(), mediaUri);
        if (StringUtils.isEmpty(path)) {
            Logger.error("Get MediaStore Path is failed.");
            return true;
        }
        return false;
    }


    public void onPermissionResult(int requestCode, int[] grantResults) {
        // Only the first grant result is read, matching the single permission requested per call;
        // a denial or an empty array does nothing.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Request codes mirror the type passed to checkStoragePermission: 1 retries pickPhoto, 2
        // retries takePhoto.
        switch (requestCode) {
            case 1:
                pickPhoto();
                break;

            case 2:
                takePhoto();
                break;
        }
    }

    public boolean takePhoto() {
        boolean result = false;
        final Activity activity = getHostActivity();
        if ((activity == null) || (activity.isFinishing())) {
            Logger.error("activity is null or finishing.");
            return result;
        }

        // Type 2 picks the camera wording and becomes the permission request code, so a grant
        // re-enters takePhoto through onPermissionResult.
        if (!checkStoragePermission(2)) {
            return result;
        }

        if (!DeviceUtils.isExternalStorageMounted()) {
            return result;
        }

        // The URI is created before launch so the camera writes to it and onActivityResult can
        // register or delete it.
        requestType = 1;
        mediaUri = MediaUtil.createPhotoUri();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mediaUri);
        try {
            startActivityForRequest(intent, 2);
        } catch (ActivityNotFoundException e) {
            ErrorHandler.showErrorDialog(R.string.message_error_unexpected, (MessageDialog.ButtonListener) getHostActivity(), getHostFragmentManager());
            // No camera will fill the new target, so it is deleted and the state cleared.
            if (mediaUri != null && !MediaUtil.deleteImage(activity, mediaUri)) {
                Logger.error("delete media failed.");
            }
            resetState();
            return result;
        }

        // Returns true once the camera activity has been started.
        result = true;
        return result;
    }

    public boolean pickPhoto() {
        // Starts true, so after the checks pass only a missing picker activity turns the result
        // false.
        boolean result = true;

        Activity activity = getHostActivity();
        if ((activity == null) || (activity.isFinishing())) {
            Logger.error("activity is null or finishing.");
            return false;
        }

        if (!checkStoragePermission(1)) {
            return false;
        }

        if (!DeviceUtils.isExternalStorageMounted()) {
            return false;
        }

        requestType = 2;
        // The picker returns its own URI in the result data, so no target is prepared.
        mediaUri = null;

        Intent intent = MediaUtil.createPickImageIntent();
        try {
            startActivityForRequest(intent, 1);
        } catch (ActivityNotFoundException e) {
            ErrorHandler.showErrorDialog(R.string.message_error_unexpected, (MessageDialog.ButtonListener) getHostActivity(), getHostFragmentManager());
            result = false;
        }

        return result;
    }

    public void requestEdit(Intent editIntent) {
        // Edit results come back with code 3; requestType and mediaUri are left as they are so a
        // cancelled edit can tell a capture from a pick.
        startActivityForRequest(editIntent, 3);
    }

    private boolean checkStoragePermission(int type) {
        boolean result = true;
        int dialogType = -1;

        // Returns false whenever the permission is missing, even when a dialog or request follows;
        // the action is retried through onPermissionResult or by the user after visiting settings.
        if (!PermissionUtil.hasPermission(getHostActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            String errIdString = "";

            if (type == 1) {
                dialogType = 1;
                errIdString = "NoPhotoAccess";
            } else if (type == 2) {
                dialogType = 2;
                errIdString = "NoCameraAccess";
            } else {
                dialogType = -1;
            }

            if (dialogType != -1 && !StringUtils.isEmpty(errIdString)) {
                // When a rationale should be shown, a dialog offering app settings replaces the
                // system prompt; onButtonClicked recognises it by its message id.
                if (PermissionUtil.shouldShowRationale(getHostActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    MessageDialog.newInstance(-1, dialogType == 1 ? R.string.msg_storage_permission_photo : R.string.msg_storage_permission_camera, this, R.string.button_open_settings, R.string.button_cancel).show(getHostFragmentManager(), "dialog");
                } else {
                    requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", type);
                }

                // The error is tracked whether the dialog was shown or the system prompt
                // requested.
                AnalyticsTracker.trackError(errIdString);
            }

            result = false;
        }

        return result;
    }

    public void goToTabbar() {
        Activity activity = getHostActivity();
        // CLEAR_TOP with SINGLE_TOP returns to an existing TabbarActivity instance instead of
        // stacking a new one; the host is then finished.
        Intent intent = new Intent(activity, TabbarActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);

        activity.finish();
    }

    public void returnToCommunity(String communityId, int resultCode) {
        final Activity activity = getHostActivity();
        // check for push notification
        final Intent intent = activity.getIntent();
        // A missing intent counts as not opened from a push notification.
        final boolean fromPush = intent != null
                ? intent.getBooleanExtra("extra_key_from_push_notification", false)
                : false;
        // hand the error action back to the caller
        if (fromPush) {
            // Rather than navigating itself, the screen hands the action and community id to its
            // caller via setResult and finishes.
            final Intent result = new Intent();
            result.putExtra("extra_key_error_action",
                    ErrorHandler.PostErrorAction.BACK_TO_TABBAR);
            result.putExtra("extra_key_community_id", communityId);
            activity.setResult(resultCode, result);
            activity.finish();
        } else {
            goToTabbar();
        }
    }
    public void openCommunityProfile(String communityId, boolean fromRelatedGame, boolean isCategoryNoSelect) {
        Activity activity = getHostActivity();
        // The host's simple class name is passed along as the source of the navigation.
        Intent intent = CommunityProfileActivityAutoBundle.createIntentBuilder(communityId, host.getClass().getSimpleName())
                .fromRelatedGame(fromRelatedGame).isCategoryNoSelect(isCategoryNoSelect).build(activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
    public void returnOrOpenCommunityProfile(String communityId, int resultCode, boolean fromRelatedGame, boolean isCategoryNoSelect) {
        final Activity activity = getHostActivity();
        // check for push notification
        final Intent intent = activity.getIntent();
        final boolean fromPush = intent != null
                ? intent.getBooleanExtra("extra_key_from_push_notification", false)
                : false;
        // hand the error action back to the caller
        if (fromPush) {
            final Intent result = new Intent();
            result.putExtra("extra_key_error_action",
                    ErrorHandler.PostErrorAction.BACK_TO_COMMUNITY_PROFILE);
            result.putExtra("extra_key_community_id", communityId);
            activity.setResult(resultCode, result);
            activity.finish();
        } else {
            openCommunityProfile(communityId, fromRelatedGame, isCategoryNoSelect);
        }
    }


    public void createCommunity(int requestCode, Titles.Title selectedTitle) {
        AppSettings appSettings = AppSettings.getInstance();

        // When disabled, the error message includes the settings level, and this helper receives
        // the dialog's button callbacks.
        if (!appSettings.isEnabled()) {
            ErrorHandler.showErrorDialogWithMessage(R.string.message_error_communities_application_is_disabled,
                    String.valueOf(appSettings.getLevel()),
                    this,
                    getHostFragmentManager());
        } else {
            Intent intent = CreateCommunityActivityAutoBundle.createIntentBuilder(host.getClass().getSimpleName())
                    .title(selectedTitle).build(getHostActivity());
            // Started from the host activity directly rather than through startActivityForRequest,
            // so the result reaches the activity's onActivityResult with requestCode unchanged.
            getHostActivity().startActivityForResult(intent, requestCode);
        }
    }

    public void openAppSettings() {
        // The package URI points the system settings screen at this app's own details page, where
        // the storage permission can be granted.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getHostActivity().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getHostActivity().startActivity(intent);
    }

    public void openWebView(String url, String title, String sourceUuid) {
        try {
            Activity activity = getHostActivity();
            final Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("extra_key_inheritance_color", sourceUuid);
            activity.startActivity(intent);
        } catch (Exception err) {
            Logger.error("error :" + err + ", url : " + url);
        }
    }

    @Override
    public void onButtonClicked(int action, int dialogId) {
        // Only the positive button of the two storage permission dialogs acts; every other click
        // is ignored.
        if (action == Dialog.BUTTON_POSITIVE) {
            // storage permission dialogs
            if ((dialogId == R.string.msg_storage_permission_photo)
                    || (dialogId == R.string.msg_storage_permission_camera)) {
                openAppSettings();
                return;
            }
        }
    }

    @Override
    public void onDismissed() {
    }

}
