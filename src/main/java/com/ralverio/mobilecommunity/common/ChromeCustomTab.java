/*
 * Opens a URL in a Custom Tab with a chosen toolbar color, page title, hideable URL bar, close
 * icon and a copy-link menu item, falling back to a plain ACTION_VIEW intent if launching the tab
 * throws. The menu item is a broadcast PendingIntent that carries the URL as intent data to the
 * nested receiver, which puts it on the clipboard. The context must be an Activity, because the
 * builder reads its window to detect right-to-left layout.
 */
package com.ralverio.mobilecommunity.common;

import android.app.Activity;
import org.apache.commons.lang3.StringUtils;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.Logger;

public class ChromeCustomTab {

    public static void open(Context context, String url, String backgroundColor) {
        // A null context opens nothing.
        if (context != null) {
            launch(context, url, backgroundColor);
        }
    }

    private static void launch(Context context, String url, String backgroundColor) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder = customizeBuilder(builder, context, url, backgroundColor);

        CustomTabsIntent customTabsIntent = builder.build();
        try {
            customTabsIntent.launchUrl(context, Uri.parse(url));
        } catch (Exception err) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
            Logger.error("error :" + err + ", url : " + url);
        }
    }

    private static CustomTabsIntent.Builder customizeBuilder(CustomTabsIntent.Builder builder, Context context, String url, String backgroundColor) {
        if (backgroundColor != null) {
            // A bare hex value gets a leading '#', e.g. "3f51b5" becomes "#3f51b5", before
            // DisplayUtils parses it with a default fallback.
            if (backgroundColor.charAt(0) != '#') {
                backgroundColor = "#" + backgroundColor;
            }

            builder.setToolbarColor(DisplayUtils.parseColorOrDefault(context, backgroundColor));
        } else {
            builder.setToolbarColor(ContextCompat.getColor(context, R.color.toolbar_background));
        }

        builder.setShowTitle(true);

        // The URL rides as the intent's data so the receiver can read it back with getDataString.
        Intent intent = new Intent("ACTION_COPY_LINK", Uri.parse(url), context, ChromeCustomTabMenuBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.addMenuItem(context.getResources().getString(R.string.menu_label_browser_copy), pendingIntent);
        builder.enableUrlBarHiding();
        builder.setCloseButtonIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_open_in_browser_white_24dp));

        // The cast requires an Activity context; in right-to-left layouts the same icon is
        // mirrored and replaces the one set just above.
        Activity activity = (Activity) context;
        if (DisplayUtils.isRtlLayout(activity.getWindow().getDecorView())) {
            Drawable drawable = ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.ic_open_in_browser_white_24dp);

            // The cast requires the icon resource to resolve to a BitmapDrawable.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            Bitmap resizedBitmap = DisplayUtils.mirrorBitmap(bitmap);
            builder.setCloseButtonIcon(resizedBitmap);
        }

        return builder;
    }

    public static class ChromeCustomTabMenuBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores any broadcast whose action is not the copy-link action set in
            // customizeBuilder.
            if (intent == null || !StringUtils.equals(intent.getAction(), "ACTION_COPY_LINK")) {
                return;
            }

            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("copied_text", intent.getDataString());

            if (clipboardManager != null) {
                clipboardManager.setPrimaryClip(clipData);
            }
        }
    }

}
