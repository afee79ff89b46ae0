package com.ralverio.mobilecommunity.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.ralverio.mobilecommunity.core.dao.Event;
import com.ralverio.mobilecommunity.dialog.PsAppDialog;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Bridge to the companion app: finds it, reads the name it is signed in with, opens a profile or an event
 * in it and hands it the signed-in user's attributes. When the app is missing, the store dialog is shown.
 */
public final class PsAppHelper {

    static final String PACKAGE_NAME = "com.example.companion";
    private static final String ACTION_VIEW_PROFILE = PACKAGE_NAME + ".action.VIEW_PROFILE";
    private static final String ACTION_VIEW_EVENT = PACKAGE_NAME + ".action.VIEW_EVENT";
    private static final String ACTION_UPDATE_LOGIN_INFO = PACKAGE_NAME + ".action.UPDATE_LOGIN_INFO";
    private static final Uri ACCOUNT_URI = Uri.parse("content://" + PACKAGE_NAME + ".account/signedInUser");

    private PsAppHelper() {
    }

    /** The companion app's package info, or null when it is not installed. */
    public static PackageInfo findPsAppInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** True when the companion app is installed and enabled. */
    public static boolean isPsAppAvailable(Context context) {
        PackageInfo info = findPsAppInfo(context);
        return info != null && info.applicationInfo != null && info.applicationInfo.enabled;
    }

    /** The display name the companion app is signed in with, or null. */
    public static String getDisplayName(Context context) {
        if (!isPsAppAvailable(context)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ACCOUNT_URI, new String[]{"displayName"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Logger.warn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static void openProfile(Context context, String onlineId, boolean isOwnProfile) {
        Intent intent = new Intent(ACTION_VIEW_PROFILE);
        intent.putExtra("onlineId", onlineId);
        intent.putExtra("isOwnProfile", isOwnProfile);
        start(context, intent);
    }

    public static void openEvent(Context context, Event event) {
        Intent intent = new Intent(ACTION_VIEW_EVENT);
        intent.putExtra("eventId", event.getId());
        start(context, intent);
    }

    /** Hands the signed-in user's attributes to the companion app. Nothing is sent when it is missing. */
    public static void updateLoginInfo(Context context, HashMap<String, Object> attributes) {
        if (!isPsAppAvailable(context)) {
            return;
        }
        Intent intent = new Intent(ACTION_UPDATE_LOGIN_INFO);
        intent.setPackage(PACKAGE_NAME);
        intent.putExtra("attributes", (Serializable) attributes);
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Logger.warn(e);
        }
    }

    private static void start(Context context, Intent intent) {
        if (isPsAppAvailable(context)) {
            intent.setPackage(PACKAGE_NAME);
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME);
                if (launch != null) {
                    launch.putExtras(intent);
                    intent = launch;
                }
            }
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        if (context instanceof FragmentActivity) {
            PsAppDialog.newInstance(-1).show(((FragmentActivity) context).getSupportFragmentManager(), "PsAppDialog");
        }
    }
}
