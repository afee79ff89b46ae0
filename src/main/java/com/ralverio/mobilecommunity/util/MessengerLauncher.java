package com.ralverio.mobilecommunity.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import com.ralverio.mobilecommunity.dialog.GooglePlayDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens a chat in the messenger app with the given online ids (at most 99). When the app is missing,
 * the dialog that links to its store page is shown.
 */
public final class MessengerLauncher {

    static final String PACKAGE_NAME = "com.example.messenger";
    private static final String ACTION_START_CHAT = PACKAGE_NAME + ".action.START_CHAT";
    private static final int MAX_MEMBERS = 99;

    private MessengerLauncher() {
    }

    /** The messenger app's package info, or null when it is not installed. */
    public static PackageInfo findMessengerApp(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Returns true when the messenger app was started. */
    public static boolean openMessengerChat(Context context, List<String> onlineIds) {
        if (findMessengerApp(context) != null) {
            ArrayList<String> ids = new ArrayList<>(onlineIds.subList(0, Math.min(onlineIds.size(), MAX_MEMBERS)));
            Intent intent = new Intent(ACTION_START_CHAT);
            intent.setPackage(PACKAGE_NAME);
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME);
                if (launch != null) {
                    intent = launch;
                }
            }
            intent.putStringArrayListExtra("onlineIds", ids);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        if (context instanceof FragmentActivity) {
            GooglePlayDialog.newInstance().show(((FragmentActivity) context).getSupportFragmentManager(), "GooglePlayDialog");
        }
        return false;
    }
}
