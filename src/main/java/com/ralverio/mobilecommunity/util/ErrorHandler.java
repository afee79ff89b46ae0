/*
 * Turns server status codes, detail error codes and network states into string resource ids, and
 * shows errors as snackbars or dialogs while reporting them to AnalyticsTracker. The lookup
 * methods return 0 when they have no message for their input. Each MessageDialog is guarded by a
 * fragment tag: while a dialog with the same tag is attached, a new request is dropped silently
 * and not tracked. showErrorDialog, showErrorDialogWithMessage and showDialogByType share the tag
 * "dialog", so any one of them blocks the other two. The app-update dialog has no such guard.
 */
package com.ralverio.mobilecommunity.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.view.View;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs.NetworkState;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.dialog.MessageDialog;
import com.ralverio.mobilecommunity.dialog.MessageDialog.ButtonListener;

public class ErrorHandler {
    /**
     * Pairs each error string resource id with a fixed key name. It is filled once by the static
     * block below and is not read in this class; a lookup for an id not put here returns null.
     */
    public static final SparseArray<String> errorMessages = new SparseArray<>();

    /**
     * What the welcome screen does after an error on a screen opened from outside (push, link):
     * passed back in the result extras.
     */
    public enum PostErrorAction {
        NONE,
        BACK_TO_TABBAR,
        BACK_TO_COMMUNITY_PROFILE
    }

    /**
     * The community update that failed, so that an error handler can tell an image deletion apart.
     */
    public enum CommunityUpdateType {
        NONE,
        DELETE_PROFILE_IMAGE,
        DELETE_BACKGROUND_IMAGE
    }

    static {
        errorMessages.put(R.string.error_cant_connect_network, "CantConnectNetwork");
        errorMessages.put(R.string.error_network_is_turned_off, "NetworkIsTurnedOff");
        errorMessages.put(R.string.error_cant_sign_in_psn, "PSNMaintenance");
        errorMessages.put(R.string.error_cant_connect_server, "CantConnectServer");
        errorMessages.put(R.string.error_cant_block_another_player, "CantBlockAnotherPlayer");
        errorMessages.put(R.string.error_cant_block, "CantBlock");
        errorMessages.put(R.string.error_cant_unblock, "CantUnblock");
        errorMessages.put(R.string.error_has_occurred, "ErrorHasOccurred");
        errorMessages.put(R.string.error_no_enough_storage, "NoEnoughStorage");
        errorMessages.put(R.string.error_no_enough_memory, "NoEnoughMemory");
        errorMessages.put(R.string.error_cant_use_this_feature, "CantUseThisFeature");
        errorMessages.put(R.string.dialog_inplatform_sign_in_psn, "SignInToPSN");
        errorMessages.put(R.string.error_restart_app, "RestartApp");
        errorMessages.put(R.string.error_file_not_supported, "FileNotSupported");
        errorMessages.put(R.string.error_parental_controlled, "ParentalControl");
        errorMessages.put(R.string.error_community_have_deleted, "CommunityHaveDeleted");
        errorMessages.put(R.string.common_error_try_again, "TryAgain");
        errorMessages.put(R.string.error_forbidden_operation, "ForbiddenOperation");
        errorMessages.put(R.string.error_community_full, "CommunityIsFull");
        errorMessages.put(R.string.error_service_temporary_unavailable, "ServiceTemporaryUnavailable");
        errorMessages.put(R.string.error_code_451, "RegionUnavailable");
        errorMessages.put(R.string.error_cant_load, "CantLoad");
        errorMessages.put(R.string.error_cant_post, "CantPost");
        errorMessages.put(R.string.error_feature_currently_not_available, "FeatureTemporaryUnavailable");
        errorMessages.put(R.string.error_post_deleted, "PostDeleted");
        errorMessages.put(R.string.error_invalid_url, "InvalidURL");
        errorMessages.put(R.string.error_member_retired, "MemberRetired");
        errorMessages.put(R.string.error_cant_reply, "CantReply");
        errorMessages.put(R.string.error_reply_deleted, "ReplyDeleted");
        errorMessages.put(R.string.error_cant_change_settings, "CantChangeSettings");
        errorMessages.put(R.string.error_cant_change_community_description, "CantChangeCommunityDescription");
        errorMessages.put(R.string.error_cant_change_community_motd, "CantChangeCommunityMotd");
        errorMessages.put(R.string.error_update_app, "UpdateApp");
        errorMessages.put(R.string.error_cant_change_community_image, "CantChangeCommunityImage");
        errorMessages.put(R.string.error_cant_change_community_bg, "CantChangeCommunityBG");
        errorMessages.put(R.string.error_cant_accept_membership_request, "CantAcceptMembershipRequest");
        errorMessages.put(R.string.error_cant_unblock_member, "CantUnblockMember");
        errorMessages.put(R.string.error_cant_change_community_name, "CantChangeCommunityName");
        errorMessages.put(R.string.error_cant_delete_community, "CantDeleteCommunity");
        errorMessages.put(R.string.error_rate_limit, "RateLimit");
        errorMessages.put(R.string.create_community_limit_error, "CanCreateLimitedCommunities");
        errorMessages.put(R.string.error_cant_create_community, "CantCreateCommunity");
    }

    /**
     * The parental lock is checked before the status, so while the core manager reports
     * PARENTAL_LOCKED every status gives 0. Otherwise each listed status maps directly, and 401
     * also gives 0.
     */
    public static int getErrorResId(int status, int detailErrorCode) {
        Logger.debug("Call errorCode = " + status + " detailErrorCode = " + detailErrorCode);
        if (CommunityCoreManager.INSTANCE.getNetworkState().equals(NetworkState.PARENTAL_LOCKED)) {
            return 0;
        }
        switch (status) {
            case -5:
            case -1:
            case 0:
            case 404:
            case 501:
                return R.string.error_has_occurred;
            case -4:
                return R.string.error_restart_app;
            case -3:
            case -2:
            case 400:
                return R.string.common_error_try_again;
            case 401:
                return 0;
            case 403:
                return R.string.error_forbidden_operation;
            case 429:
                return R.string.error_feature_currently_not_available;
            case 451:
                return R.string.error_code_451;
            case 500:
            case 503:
                return R.string.error_service_temporary_unavailable;
            default:
                // Unlisted statuses of 400 or more get the generic message, for example 402 gives
                // error_has_occurred, while 200 or -6 gives 0.
                if (status >= 400) {
                    return R.string.error_has_occurred;
                }
                return 0;
        }
    }

    /**
     * Only the three listed detail codes have messages, each about a deleted post-creation, post
     * or reply feature; every other code gives 0.
     */
    public static int getErrorResIdByCode(int errorCode) {
        switch (errorCode) {
            case 3202990:
                return R.string.create_post_feature_deleted;
            case 3202993:
                return R.string.post_feature_deleted;
            case 3202995:
                return R.string.reply_feature_deleted;
            default:
                return 0;
        }
    }

    /**
     * Only NETWORK_FEATURE_IS_OFF and CANNOT_CONNECT have messages; every other state,
     * PARENTAL_LOCKED included, gives 0.
     */
    public static int getNetworkStateResId(NetworkState state) {
        return state == NetworkState.NETWORK_FEATURE_IS_OFF ? R.string.error_network_is_turned_off : state == NetworkState.CANNOT_CONNECT ? R.string.error_cant_connect_network : 0;
    }

    /**
     * Tracks the error as soon as the snackbar is built, but does not show it: the caller must
     * call show() on the result. stringResId must be a real string resource, because it is
     * resolved with getString.
     */
    public static Snackbar makeErrorSnackbar(Context context, View view, int stringResId) {
        AnalyticsTracker.trackError(stringResId);
        return createSnackbar(context, view, stringResId);
    }

    /**
     * Also gives the snackbar layout a fixed error content description, so accessibility services
     * announce it as an error apart from the message text.
     */
    private static Snackbar createSnackbar(Context context, View view, int stringResId) {
        // The connect-network message lasts 5000 ms; every other message uses -2, Snackbar's
        // indefinite length, so it stays until dismissed.
        Snackbar snackbar = Snackbar.make(view, context.getString(stringResId), stringResId == R.string.error_cant_connect_network ? 5000 : -2);
        ((Snackbar.SnackbarLayout) snackbar.getView()).setContentDescription(context.getString(R.string.desc_error));
        return snackbar;
    }

    /**
     * Same as the four-argument form with tracking turned on.
     */
    public static void showErrorDialog(int errorCodeStringResId, ButtonListener l, FragmentManager fm) {
        showErrorDialog(errorCodeStringResId, l, fm, true);
    }

    /**
     * The dialog uses the confirm label and can't be closed by touching outside it. Tracking needs
     * both isTracking and a positive resource id, so a 0 id shows a dialog but reports nothing.
     */
    public static void showErrorDialog(int errorCodeStringResId, ButtonListener l, FragmentManager fm, boolean isTracking) {
        if (fm.findFragmentByTag("dialog") == null) {
            MessageDialog dialog = MessageDialog.newInstance(-1, errorCodeStringResId, l, R.string.confirm, -1);
            dialog.setCancelableOutsideTouch(false);
            dialog.show(fm, "dialog");
            if (isTracking && errorCodeStringResId > 0) {
                AnalyticsTracker.trackError(errorCodeStringResId);
            }
        }
    }

    /**
     * Like showErrorDialog, but passes the message string to newInstanceWithTitleArgument together
     * with the resource id, and always tracks a positive id.
     */
    public static void showErrorDialogWithMessage(int errorCodeStringResId, String message, ButtonListener l, FragmentManager fm) {
        if (fm.findFragmentByTag("dialog") == null) {
            MessageDialog dialog = MessageDialog.newInstanceWithTitleArgument(-1, errorCodeStringResId, message, l, R.string.confirm, -1, -1);
            dialog.setCancelableOutsideTouch(false);
            dialog.show(fm, "dialog");
            if (errorCodeStringResId > 0) {
                AnalyticsTracker.trackError(errorCodeStringResId);
            }
        }
    }

    /**
     * Has its own tag, so it can appear while an error dialog is attached, and it can be closed by
     * touching outside. Each dialog actually shown is reported once as an announcement.
     */
    public static void showSunsetDialog(ButtonListener l, FragmentManager fm) {
        if (fm.findFragmentByTag("SunsetDialog") == null) {
            MessageDialog dialog = MessageDialog.newInstance(R.string.information, R.string.sunset_page_body, l, R.string.confirm, -1);
            dialog.setCancelableOutsideTouch(true);
            dialog.show(fm, "SunsetDialog");
            AnalyticsTracker.trackAnnouncements();
        }
    }

    /**
     * Follows the sunset dialog's pattern with its own tag; the error is tracked under the fixed
     * name "UnsupportedOSVersion" rather than a resource id.
     */
    public static void showOsNotSupportedDialog(ButtonListener l, FragmentManager fm) {
        if (fm.findFragmentByTag("OsNotSupportDialog") == null) {
            MessageDialog dialog = MessageDialog.newInstance(-1, R.string.unsupportedOS, l, R.string.confirm, -1);
            dialog.setCancelableOutsideTouch(true);
            dialog.show(fm, "OsNotSupportDialog");
            AnalyticsTracker.trackError("UnsupportedOSVersion");
        }
    }

    /**
     * Unlike the sunset and OS dialogs, this one can't be closed by an outside touch, and it is
     * tracked by the parental-control resource id.
     */
    public static void showParentalLockDialog(ButtonListener l, FragmentManager fm) {
        if (fm.findFragmentByTag("parentalLockDialog") == null) {
            MessageDialog dialog = MessageDialog.newInstance(-1, R.string.error_parental_controlled, l, R.string.confirm, -1);
            dialog.setCancelableOutsideTouch(false);
            dialog.show(fm, "parentalLockDialog");
            AnalyticsTracker.trackError(R.string.error_parental_controlled);
        }
    }

    /**
     * Each call builds a new non-cancelable dialog and reports "AppUpdateRequired" again, since no
     * tag check stops repeats.
     */
    public static void showAppUpdateDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.appup_update_dialog_message));
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Taps that ClickGuard flags as rapid are ignored. A failed store launch, such as
                // an ActivityNotFoundException when no app handles the market scheme, is only
                // logged.
                if (!ClickGuard.isRapidTap()) {
                    try {
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.ralverio.mobilecommunity")));
                    } catch (Exception ex) {
                        Logger.warn(ex.toString());
                    }
                }
            }
        });
        // Show again whenever dismissed, so the update can't be skipped
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            // Pressing the button also dismisses the dialog, so after every tap this listener
            // builds a fresh dialog and tracks it again.
            public void onDismiss(DialogInterface dialog) {
                ErrorHandler.showAppUpdateDialog(context);
            }
        });
        builder.show();
        AnalyticsTracker.trackError("AppUpdateRequired");
    }

    /**
     * Type 1 picks the follow-community rate-limit text and type 2 the join-community text; any
     * other type logs an error and shows nothing. This dialog shares the "dialog" tag and is never
     * tracked.
     */
    public static void showDialogByType(ButtonListener l, FragmentManager fm, int type) {
        if (fm.findFragmentByTag("dialog") == null) {
            int descResId;
            switch (type) {
                case 1:
                    descResId = R.string.rate_limit_dialog_content_follow_community;
                    break;
                case 2:
                    descResId = R.string.rate_limit_dialog_content_join_community;
                    break;
                default:
                    Logger.error("no dialog resource");
                    return;
            }
            MessageDialog.newInstance(R.string.rate_limit_title, descResId, l, R.string.ok, -1).show(fm, "dialog");
        }
    }
}
