/*
 * Shared base for community screens. It owns a MediaCaptureHelper created in onCreate and forwards
 * photo capture, permission results, unclaimed activity results and several navigation calls to
 * it. It also starts profile, member-management and reply-list activities, keeps one
 * member-profile bottom sheet, holds an accent color with a resource fallback, and turns error
 * codes into dialogs through ErrorHandler. Subclasses override the empty hooks (member updates,
 * photo tracking, dialog callbacks) to react. Progress and busy checks go to the host activity
 * only when it is a BaseActivity; otherwise they do nothing or report not busy.
 */
package com.ralverio.mobilecommunity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.activity.BaseActivity;
import com.ralverio.mobilecommunity.activity.CommunityProfileActivityAutoBundle;
import com.ralverio.mobilecommunity.activity.MemberManagementActivityAutoBundle;
import com.ralverio.mobilecommunity.activity.ReplyListActivity;
import com.ralverio.mobilecommunity.common.MediaCaptureHelper;
import com.ralverio.mobilecommunity.common.MemberProfileSheet;
import com.ralverio.mobilecommunity.core.dao.CommunitiesCommunity;
import com.ralverio.mobilecommunity.core.dao.Titles;
import com.ralverio.mobilecommunity.dialog.MessageDialog;
import com.ralverio.mobilecommunity.util.ErrorHandler;

public class BaseCommunityFragment extends Fragment implements MemberProfileSheet.MemberActionListener, MessageDialog.ButtonListener {
    /**
     * Null until onCreate runs, and every forwarding method below dereferences it, so none of them
     * may be called earlier.
     */
    private MediaCaptureHelper helper;
    /**
     * The sheet most recently built by showBottomSheet. It stays null until the first show, which
     * is why dismiss and refresh check for null. Each show replaces it.
     */
    private MemberProfileSheet bottomSheetHandler;
    /**
     * Zero means no accent has been set; getAccentColor then substitutes the default_primary
     * resource color.
     */
    private int accentColor = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new MediaCaptureHelper(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_community, container, false);
    }

    @Override
    public void onMembersUpdated() { //override to behave as per fragment
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 6 or 4 counts as a member change. Everything else goes
        // to the media helper, including cancelled results for those codes and any result for code
        // 5 from the community-profile launches below.
        if ((requestCode == 6 && resultCode == Activity.RESULT_OK)
                || (requestCode == 4 && resultCode == Activity.RESULT_OK)) {
            onMembersUpdated();
        } else {
            helper.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void hideKeyboard(IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves a keyboard open if the user opened it explicitly.
        imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    protected void takePhoto() {
        // The tracking hook runs only when the helper returns true for the request; a false result
        // skips tracking.
        if (helper.takePhoto()) {
            trackTakePhoto();
        }
    }

    protected void selectPhoto() {
        if (helper.pickPhoto()) {
            trackSelectPhoto();
        }
    }

    protected void startEditActivity(Intent intent) {
        helper.requestEdit(intent);
    }

    /**
     * The flag goes straight to the helper's setDeferCallback.
     */
    public void setHelperEnabled(boolean enabled) {
        helper.setDeferCallback(enabled);
    }

    public void onCommunitySelected(String value) { //no-op
    }

    public void onNameSelected(String value) { //no-op
    }

    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        // Only the request code and grant results reach the helper; the permission names are
        // dropped.
        helper.onPermissionResult(requestCode, grantResult);
    }

    protected void trackTakePhoto() { //no-op
    }

    protected void trackSelectPhoto() { //no-op
    }

    public void openCommunityProfile(String communityId) {
        // The tag is the runtime subclass's simple name. For example, it is
        // "DiscoverCommunityFragment" when called from that subclass.
        String tag = getFragmentTag();
        Intent intent = CommunityProfileActivityAutoBundle.createIntentBuilder(communityId, tag).build(getActivity());
        startActivityForResult(intent, 5);
    }

    public void openCommunity(CommunitiesCommunity data) {
        String tag = getFragmentTag();
        // Same launch as openCommunityProfile, but the already loaded community object is also put
        // on the intent. The result comes back under request code 5.
        Intent intent = CommunityProfileActivityAutoBundle.createIntentBuilder(data.getId(), tag).withCommunitiesCommunity(data).build(getActivity());
        startActivityForResult(intent, 5);
    }

    public void openMemberManagement(String communityId) {
        // Started without a request code, so onActivityResult never sees a result from this
        // screen.
        Intent intent = MemberManagementActivityAutoBundle.createIntentBuilder(CommunityManagementPreferenceFragment.MemberListType.REQUEST).withCommunityId(communityId).build(getActivity());
        startActivity(intent);
    }

    private String getFragmentTag() {
        Class<?> clazz = getClass();
        return clazz.getSimpleName();
    }

    public void openReplyList(String communityId, String commentId, String commentSubId) {
        // Reply list opens with edit mode off. The comment id goes under the thread key and the
        // sub id under the message key.
        Intent intent = new Intent(getActivity(), ReplyListActivity.class);
        intent.putExtra("extra_key_community_id", communityId);
        intent.putExtra("extra_key_thread_id", commentId);
        intent.putExtra("extra_key_message_id", commentSubId);
        intent.putExtra("extra_key_edit_mode", false);
        startActivity(intent);
    }


    @Override
    public void onDismissed() { //no-op
    }

    @Override
    public void onButtonClicked(int requestCode, int whichButton) { //no-op
    }

    protected void showBottomSheet(BottomSheetLayout bottomSheet, Bundle bundle) {
        View currentFocus = getActivity().getCurrentFocus();
        // getCurrentFocus is null when no view has focus. In that case there is no keyboard token
        // to hide and the step is skipped.
        if (currentFocus != null) {
            // dismiss IME
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // A fresh sheet is built on every call. The reference to the previous one is overwritten
        // here without dismissing it.
        bottomSheetHandler = new MemberProfileSheet(getContext(), bottomSheet, bundle, this);
        bottomSheetHandler.showSheet();
    }

    protected void dismissBottomSheet() {
        if (bottomSheetHandler != null) {
            bottomSheetHandler.dismissSheet();
        }
    }

    protected void refreshBottomSheet() {
        if (bottomSheetHandler != null) {
            bottomSheetHandler.dismissSheet();
            // Re-shows the same handler 100 ms after dismissing it. The Handler posts to the
            // calling thread's looper, and the null check is repeated when the delayed task runs.
            new Handler().postDelayed(() -> {
                if (bottomSheetHandler != null) {
                    bottomSheetHandler.show();
                    bottomSheetHandler.showSheet();
                }
            }, 100);
        }
    }

    public void setAccentColor(int color) {
        // Zero is ignored, so once a color is set it cannot be cleared back to the default.
        if (color != 0) {
            accentColor = color;
        }
    }

    public int getAccentColor() {
        int color = accentColor;
        if (color == 0) {
            color = ContextCompat.getColor(getContext(), R.color.default_primary);
        }
        return color;
    }

    public void showDialogFragment(MessageDialog.ButtonListener listener, int errorCode, int detailErrorCode) {
        showDialogWithOption(listener, errorCode, detailErrorCode, null, ErrorHandler.CommunityUpdateType.NONE);
    }

    public void showDialogFragmentWithData(MessageDialog.ButtonListener listener, int errorCode, int detailErrorCode, Object data) {
        // display popup if errorCode is set
        showDialogWithOption(listener, errorCode, detailErrorCode, data, ErrorHandler.CommunityUpdateType.NONE);
    }

    protected void showDialogWithOption(MessageDialog.ButtonListener listener, int errorCode, int detailErrorCode, Object data, ErrorHandler.CommunityUpdateType updateType) {
        // The network-state update runs first, even when the busy check then returns without a
        // dialog.
        showProgress();

        if (isBusy()) {
            return;
        }

        createDialog(listener, errorCode, detailErrorCode, data, updateType);
    }

    protected void createDialog(MessageDialog.ButtonListener listener, int errorCode, int detailErrorCode, Object data, ErrorHandler.CommunityUpdateType updateType) {
        // A zero resource id means ErrorHandler has no message for this code pair, so no dialog
        // appears. data and updateType are unused here but are passed to subclass overrides.
        int resId = ErrorHandler.getErrorResId(errorCode, detailErrorCode);
        if (resId != 0) {
            ErrorHandler.showErrorDialog(resId, listener, getFragmentManager());
        }
    }

    public void dismissProgress() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).refreshNetworkState();
        }
    }

    public void showProgress() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).handleNetworkState();
        }
    }

    public boolean isBusy() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            // Busy means the host BaseActivity reports a snackbar showing; any other host is never
            // busy.
            return ((BaseActivity) activity).isSnackbarShown();
        }
        return false;
    }

    // media helper
    public void resetHelper() {
        helper.goToTabbar();
    }

    public void updateStatus(String s, int i) {
        helper.returnToCommunity(s, i);
    }

    /**
     * This overload goes through the media helper, unlike openCommunity(CommunitiesCommunity),
     * which starts the profile activity directly.
     */
    public void openCommunity(String s, boolean z, boolean z2) {
        helper.openCommunityProfile(s, z, z2);
    }

    public void updateDetails(String s, int i, boolean z, boolean z2) {
        helper.returnOrOpenCommunityProfile(s, i, z, z2);
    }

    public void updateTitle(int i, Titles.Title title) {
        helper.createCommunity(i, title);
    }

    public void openPermissionSettings() {
        helper.openAppSettings();
    }
}
