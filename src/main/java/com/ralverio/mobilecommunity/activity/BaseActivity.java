package com.ralverio.mobilecommunity.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.common.MediaCaptureHelper;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.Titles;
import com.ralverio.mobilecommunity.dialog.MessageDialog;
import com.ralverio.mobilecommunity.util.ErrorHandler;

/**
 * Base of the app's screens: status bar colour, toolbar accessibility text, error dialogs, the
 * network-state snackbar and the photo capture / pick / edit flow of MediaCaptureHelper (the
 * activity counterpart of BaseCommunityFragment). Dialog buttons arrive in onButtonClicked, which
 * hands them on to onDialogResult and then to handleActivityResult, so a subclass may override
 * any of the three.
 */
public class BaseActivity extends AppCompatActivity implements MessageDialog.ButtonListener {

    private MediaCaptureHelper helper;

    /** The network error snackbar while it is up; null otherwise. */
    private Snackbar networkSnackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new MediaCaptureHelper(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 pick, 2 take, 3 edit: the helper ignores every other request code.
        helper.onActivityResult(requestCode, resultCode, data);
    }

    /*************************************************************************/
    //  Window                                                               //
    /*************************************************************************/

    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Gives the toolbar's up button a spoken description. A null toolbar is ignored.
     */
    public void setToolbarDescription(Toolbar toolbar) {
        if (toolbar != null) {
            toolbar.setNavigationContentDescription(R.string.accessibility_navigate_up);
        }
    }

    /*************************************************************************/
    //  Errors                                                               //
    /*************************************************************************/

    public void handleError(MessageDialog.ButtonListener listener, int errorCode, int detailErrorCode) {
        handleError(listener, errorCode, detailErrorCode, null);
    }

    public void handleError(MessageDialog.ButtonListener listener, int errorCode, int detailErrorCode, Object data) {
        handleError(listener, errorCode, detailErrorCode, data, ErrorHandler.CommunityUpdateType.NONE);
    }

    public void handleError(MessageDialog.ButtonListener listener, int errorCode, int detailErrorCode, Object data,
            ErrorHandler.CommunityUpdateType updateType) {
        handleCommunityError(listener, errorCode, detailErrorCode, data, updateType);
    }

    /**
     * Shows the network snackbar when the network is the cause; while it is up no dialog is
     * shown, otherwise the error dialog follows.
     */
    public void handleCommunityError(MessageDialog.ButtonListener listener, int errorCode, int detailErrorCode,
            Object data, ErrorHandler.CommunityUpdateType updateType) {
        handleNetworkState();

        if (isSnackbarShown()) {
            return;
        }

        showErrorDialog(listener, errorCode, detailErrorCode, data, updateType);
    }

    /**
     * A resId of 0 means the codes map to no message, and then no dialog is shown.
     */
    protected void showErrorDialog(MessageDialog.ButtonListener listener, int errorCode, int detailErrorCode,
            Object data, ErrorHandler.CommunityUpdateType updateType) {
        int resId = ErrorHandler.getErrorResId(errorCode, detailErrorCode);
        if (resId != 0) {
            ErrorHandler.showErrorDialog(resId, listener, getSupportFragmentManager());
        }
    }

    /*************************************************************************/
    //  Dialogs                                                              //
    /*************************************************************************/

    @Override
    public void onButtonClicked(int id, int messageId) {
        onDialogResult(id, messageId);
    }

    @Override
    public void onDismissed() {
    }

    public void onDialogResult(int type, int action) {
        handleActivityResult(type, action);
    }

    /** Last stop of a dialog button; nothing by default. */
    public void handleActivityResult(int requestCode, int resultCode) {
    }

    /**
     * Leaves for the tab screen, closing this one (used when the community is gone).
     */
    public void dismissDialogs() {
        helper.goToTabbar();
    }

    /**
     * The storage permission rationale (type 1 photo, 2 camera); its positive button opens the
     * app's system settings.
     */
    public void showPermissionDialog(int type) {
        ErrorHandler.showDialogByType(helper, getSupportFragmentManager(), type);
    }

    /*************************************************************************/
    //  Network state                                                        //
    /*************************************************************************/

    /**
     * After a successful request: rechecks the network and takes the snackbar down once the
     * network is fine again.
     */
    public void refreshNetworkState() {
        CommunityCoreManager.INSTANCE.refreshNetworkState();
        if (networkSnackbar != null
                && ErrorHandler.getNetworkStateResId(CommunityCoreManager.INSTANCE.getNetworkState()) == 0) {
            networkSnackbar.dismiss();
            networkSnackbar = null;
        }
    }

    /**
     * After a failed request: shows the network error snackbar when the network is off or cannot
     * connect.
     */
    public void handleNetworkState() {
        int resId = ErrorHandler.getNetworkStateResId(CommunityCoreManager.INSTANCE.getNetworkState());
        if (resId != 0 && !isSnackbarShown()) {
            View view = findViewById(android.R.id.content);
            if (view != null) {
                networkSnackbar = ErrorHandler.makeErrorSnackbar(this, view, resId);
                networkSnackbar.show();
            }
        }
    }

    public boolean isSnackbarShown() {
        return networkSnackbar != null && networkSnackbar.isShownOrQueued();
    }

    /*************************************************************************/
    //  Media helper                                                         //
    /*************************************************************************/

    /** Takes a photo with the camera. */
    public void runPreHooks() {
        if (helper.takePhoto()) {
            trackPageLeave();
        }
    }

    /** Picks a photo from the gallery. */
    public void runPostHooks() {
        if (helper.pickPhoto()) {
            trackPageEnter();
        }
    }

    /** Starts the image editor (request code 3). */
    public void processIntent(Intent editIntent) {
        helper.requestEdit(editIntent);
    }

    /** When true, a capture keeps its state for the edit result that follows. */
    public void setCancelable(boolean deferCallback) {
        helper.setDeferCallback(deferCallback);
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        helper.onPermissionResult(requestCode, grantResults);
    }

    /** A photo was taken and saved at path. */
    public void onMessage(String path) {
        onBackgroundImageChanged(path);
    }

    /** A photo was picked; path is its file. */
    public void onWarning(String path) {
        onProfileImageChanged(path);
    }

    public void onBackgroundImageChanged(String path) {
    }

    public void onProfileImageChanged(String path) {
    }

    /** Called once the camera has been started. */
    protected void trackPageLeave() {
    }

    /** Called once the gallery has been started. */
    protected void trackPageEnter() {
    }

    /*************************************************************************/
    //  Navigation                                                           //
    /*************************************************************************/

    /** Opens the community profile in place of this screen. */
    public void showDialog(String communityId, boolean fromRelatedGame, boolean isCategoryNoSelect) {
        helper.openCommunityProfile(communityId, fromRelatedGame, isCategoryNoSelect);
    }

    /** Opens community creation for the game, or says why it cannot. */
    public void showTitleDialog(int requestCode, Titles.Title title) {
        helper.createCommunity(requestCode, title);
    }

    /** Opens the app's system settings page (to grant a permission). */
    public void retry() {
        helper.openAppSettings();
    }
}
