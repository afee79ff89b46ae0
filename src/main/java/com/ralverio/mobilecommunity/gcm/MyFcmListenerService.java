/*
 * Turns each incoming FCM data message into a system notification. onMessageReceived parses the
 * data map into a PushNotification and hands it to showNotification. While the app is in the
 * foreground, showNotification only asks CommunityCoreManager to request notifications and
 * returns. Otherwise the numeric NID picks the text, the target activity's extras and the icon
 * URL. The user's preview, vibrate, LED and ringtone settings then shape the notification, and a
 * tap opens the welcome activity carrying the target intent. The notification ID is the hash of a
 * group string, so notifications sharing a group replace each other; with preview on, posting
 * waits for Picasso to load the large icon on the main thread.
 */
package com.ralverio.mobilecommunity.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralverio.mobilecommunity.ClientApplication;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.activity.CommunityProfileActivity;
import com.ralverio.mobilecommunity.activity.ReplyListActivity;
import com.ralverio.mobilecommunity.activity.WelcomeActivityAutoBundle;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.PushNotification;
import com.ralverio.mobilecommunity.util.CommunityDisplayUtil;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.preferences.AppSettingsPreferences;
import com.ralverio.mobilecommunity.preferences.GcmPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MyFcmListenerService extends FirebaseMessagingService {

    /**
     * Source of unique group strings for NIDs 62, 63 and 65, so each such notification gets its
     * own ID; being static, it restarts at 0 in a new process.
     */
    private static int notificationCounter = 0;

    /**
     * Holds each icon target until one of its callbacks runs, since Picasso keeps only a weak
     * reference to it. Touched on the main thread only.
     */
    private static final List<Target> pendingTargets = new ArrayList<>();

    /**
     * Appends the default size parameters from DisplayUtils to the payload's icon URL; a null URL
     * stays null, so showNotification falls back to the default thumbnail resource.
     */
    private static String getSizedIconUrl(Context context, PushNotification desc) {
        String iconUrl = desc.getNParam().getIconUrl();
        return (iconUrl != null) ? (iconUrl + DisplayUtils.getDefaultSizeParams(context)) : iconUrl;
    }

    /**
     * Pads the localization arguments to at least two entries so the format calls' get(0) and
     * get(1) cannot go out of range; null becomes a new list, and a non-null list is padded in
     * place, e.g. ["x"] becomes ["x", ""].
     */
    private List<String> padLocArgs(List<String> originalArgs) {
        List<String> locArgs = originalArgs;
        if (locArgs == null) locArgs = new ArrayList<>();
        while (locArgs.size() < 2) locArgs.add("");
        return locArgs;
    }

    /**
     * clear notifications.
     */
    public static void clearNotifications(Context context) {
        Logger.debug("in");
        NotificationManager notificationManager = (NotificationManager) (context.getSystemService(NOTIFICATION_SERVICE));
        // Cancels every notification this app has posted, including those from showNotification.
        notificationManager.cancelAll();
    }

    /**
     * Points the intent at CommunityProfileActivity and adds the community ID, the NID and
     * buildTag's tag, with this class's simple name as the caller.
     */
    private void putProfileExtras(Intent intent, PushNotification desc) {
        intent.setClass(this, CommunityProfileActivity.class);
        // extras
        intent.putExtra("extra_key_target_activity",
                        CommunityProfileActivity.class.getSimpleName());
        intent.putExtra("extra_key_community_id", desc.getNParam().getCommunityId());
        intent.putExtra("extra_key_caller", MyFcmListenerService.class.getSimpleName());
        intent.putExtra("extra_key_nid", desc.getNId());
        intent.putExtra("extra_key_tag", buildTag(desc));
    }

    private void showNotification(final PushNotification desc) {

        // In the foreground no system notification is posted; the app instead asks
        // CommunityCoreManager to request notifications, with fixed arguments, and returns.
        if (ClientApplication.getInstance().isForeground()) {
            Logger.debug("app is foreground");
            CommunityCoreManager.INSTANCE.requestNotifications(30, 100, 0);
            return;
        }

        // if background or terminated, show notification 
        final int nid = getNotificationId(desc);
        
        // other common data
        final String title = getString(R.string.msg_communities);
        // Not final because the preview setting may later replace it with the generic text.
        String message;
        List<String> locArgs;
        {
            // locArgsを操作する処理をひとまとめにする事でArrayIndexOutOfBoundsExceptionを回避
            locArgs = padLocArgs(desc.getLocArgs());
        }

        final Intent intent = new Intent();
        // With CLEAR_TOP, if the target activity is already in the task, the activities above it
        // are cleared instead of stacking on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        final String group;
        // Both are assigned exactly once in each switch branch; iconUri must stay effectively
        // final because the icon-loading Runnable captures it.
        final String iconUri;

        // An NID that is not a number arrives here as -1 and takes the default branch.
        switch (nid)
        {
            case 62:
            {
                message = getString(R.string.msg_notification_community_request_approved_push, locArgs.get(0));
                putProfileExtras(intent, desc);
                // A fresh counter value as the group gives each approval its own notification
                // instead of replacing an earlier one.
                group = String.valueOf(notificationCounter++);
                iconUri = getSizedIconUrl(getApplicationContext(), desc);
                break;
            }
            case 63:
            {
                message = getString(R.string.msg_notification_community_invited_push, locArgs.get(0), locArgs.get(1));
                putProfileExtras(intent, desc);
                group = String.valueOf(notificationCounter++);
                // Unlike the other cases, the invitation icon URL is used without the size
                // parameters.
                iconUri = desc.getNParam().getIconUrl();
                break;
            }
            case 64:
            {
                // get sender name from list
                
                message = getString(R.string.msg_notification_community_new_message_push, locArgs.get(0));
                putProfileExtras(intent, desc);
                // Grouping by community and NID, e.g. "c1:64", makes a new message replace the
                // previous notification for the same community, since the ID is the group's hash.
                group = desc.getNParam().getCommunityId() + ":" + desc.getNId();
                iconUri = getSizedIconUrl(getApplicationContext(), desc);
                break;
            }
            case 65:
            {
                message = getString(R.string.msg_notification_community_info_removed);
                putProfileExtras(intent, desc);
                group = String.valueOf(notificationCounter++);
                iconUri = getSizedIconUrl(getApplicationContext(), desc);
                break;
            }
            case 66: {
                message = getString(R.string.msg_community_your_post_reply_push, locArgs.get(0), locArgs.get(1));
                putReplyExtras(intent, desc);
                group = desc.getNParam().getCommunityId() + ":" + desc.getNId();
                iconUri = getSizedIconUrl(getApplicationContext(), desc);
                break;
            }
            case 67:
            {
                message = getString(R.string.msg_community_replied_post_reply_push, locArgs.get(0), locArgs.get(1));
                putReplyExtras(intent, desc);
                group = desc.getNParam().getCommunityId() + ":" + desc.getNId();
                iconUri = getSizedIconUrl(getApplicationContext(), desc);
                break;
            }
            // Unknown NIDs are still posted, with empty or generic text and the default thumbnail;
            // they share one empty group, so they replace one another.
            default:
                Logger.warn("unknown push notification NID:" + nid);
                message = "";
                group = "";
                iconUri = null;
        }
        
        // settings
        
        boolean showPreview = AppSettingsPreferences.getPrefs().getBoolean("showPreview");
        Logger.debug("showPreview:" + showPreview);
                
        if(!showPreview) {
            // With preview off the body is hidden behind a generic text; further down, the icon
            // load is skipped and the notification is posted at once.
            message = getApplicationContext().getResources().getString(R.string.msg_received_new_notification);
        }
        
        // vibrate settings
        int defaultStyle = 0;
        // Vibration and lights are OR-ed into one defaults mask; DEFAULT_SOUND is never included,
        // so sound comes only from the ringtone setting below.
        boolean vibrate = AppSettingsPreferences.getPrefs().getBoolean("vibrate");
        Logger.debug("vibrate:" + vibrate);
        if (vibrate) {
          defaultStyle |= Notification.DEFAULT_VIBRATE;
        }
                
        // led settings
        boolean enableLed = AppSettingsPreferences.getPrefs().getBoolean("led");
        Logger.debug("led:" + enableLed);
        if (enableLed) {
          defaultStyle |= Notification.DEFAULT_LIGHTS;
        }

        // sound uri
        Uri soundUri = null;
        String strSoundUri = AppSettingsPreferences.getPrefs().getString("ringtone");
        // An empty or missing ringtone setting leaves soundUri null, and no sound is set on the
        // builder.
        if (!StringUtils.isEmpty(strSoundUri)) soundUri = Uri.parse(strSoundUri);
        Logger.debug("soundUri:" + soundUri);


        // builds notification
        final NotificationCompat.Builder builder;
        NotificationCompat.BigTextStyle style;
        {
            final String finalMessage = message;
            style = new NotificationCompat.BigTextStyle();
            style.bigText(finalMessage);
            // The title is set only below API 24, both on the big-text style and as the content
            // title.
            if (Build.VERSION.SDK_INT < 24) {
                style.setBigContentTitle(title);
            }

            // The tap launches the welcome activity with the target intent attached as its next
            // intent, rather than opening the target directly.
            Intent notificationIntent = WelcomeActivityAutoBundle.createIntentBuilder().nextIntent(intent).build(this).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A new request code per notification keeps this PendingIntent from matching an
            // earlier one, which would otherwise reuse that earlier intent's extras; ONE_SHOT lets
            // it fire only once.
            PendingIntent contentIntent = PendingIntent.getActivity(this, nextPendingIntentId(), notificationIntent, PendingIntent.FLAG_ONE_SHOT);

            // Auto-cancel removes the notification on tap; each notification is marked as the
            // summary of its own group.
            builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.pushnotification_community)
                    .setStyle(style)
                    .setTicker(finalMessage)
                    .setContentText(finalMessage)
                    .setAutoCancel(true)
                    .setGroup(group)
                    .setGroupSummary(true)
                    .setDefaults(defaultStyle)
                    .setContentIntent(contentIntent);

            if (Build.VERSION.SDK_INT < 24) {
                builder.setContentTitle(title);
            }

            if (soundUri != null) {
                builder.setSound(soundUri);
            }
        }

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The ID derives from the group, so posting again with the same group replaces the
        // existing notification.
        final int notificationId = group.hashCode();
        Logger.debug("group: " + group);
        Logger.debug("notificationId: " + notificationId);

        final int iconResId;
        // An iconResId of 0 tells loadIcon to load iconUri; a non-zero value loads that resource
        // instead, used when the URL is missing or is the default avatar.
        if (iconUri == null) {
            iconResId = R.drawable.community_default_thumbnail_bk_240;
        } else if (CommunityDisplayUtil.isDefaultAvatar(iconUri)) {
            // ユーザアイコンの時だけ処理を変えている
            iconResId = R.drawable.default_avatar;
        } else {
            iconResId = 0;
        }
        Logger.debug("iconUri: " + iconUri);
        Logger.debug("iconResId:  " + iconResId);
        
        if(showPreview) {
            builder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            // Picasso requires into(Target) on the main thread, while onMessageReceived runs on a
            // worker thread, so the load is posted to the main looper.
            Handler handler = new Handler(Looper.getMainLooper());
            final Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Dropping the strong reference once a callback runs lets the target be
                    // collected.
                    pendingTargets.remove(this);
                    builder.setLargeIcon(bitmap);
                    // On the preview path the notification is posted only here or in
                    // onBitmapFailed, after the load finishes.
                    notificationManager.notify(notificationId, builder.build());
                }
                
                @Override
                public void onPrepareLoad(Drawable drawable) {
                    
                }
                
                @Override
                public void onBitmapFailed(Drawable drawable) {
                    // On a failed load the small-icon drawable is decoded and used as the large
                    // icon, so the notification still appears.
                    Bitmap bitmapFromMipmap = BitmapFactory.decodeResource(MyFcmListenerService.this.getResources(), R.drawable.pushnotification_community);
                    pendingTargets.remove(this);
                    builder.setLargeIcon(bitmapFromMipmap);
                    notificationManager.notify(notificationId, builder.build());
                }
            };
            Runnable task = () -> {
                // Adding before the load matters: Picasso may deliver a cached bitmap inside
                // into(), and the callback's remove must find the target already held.
                pendingTargets.add(target);
                loadIcon(iconResId, target, iconUri);
            };

            handler.post(task);
        } else {
            notificationManager.notify(notificationId, builder.build());
        }
    }

    private int getNotificationId(PushNotification desc)
    {
        Integer nid;
        try {
            // Integer.valueOf throws NumberFormatException for a null or non-numeric NID, which
            // maps to -1.
            nid = Integer.valueOf(desc.getNId());
        } catch (NumberFormatException e) {
            nid = null;
        }
        return nid == null ? -1 : nid;
    }

    /**
     * Points the intent at ReplyListActivity with the community, thread and message IDs, edit mode
     * off, and the same NID and tag extras as the profile case.
     */
    private void putReplyExtras(Intent intent, PushNotification desc) {
        
        intent.setClass(this, ReplyListActivity.class);
        // extras
        intent.putExtra("extra_key_target_activity",
                        ReplyListActivity.class.getSimpleName());
        intent.putExtra("extra_key_community_id",
                        desc.getNParam().getCommunityId());
        intent.putExtra("extra_key_thread_id",
                        desc.getNParam().getThreadId());
        intent.putExtra("extra_key_message_id",
                        desc.getNParam().getMsgId());
        intent.putExtra("extra_key_edit_mode",
                        false);
        intent.putExtra("extra_key_nid", desc.getNId());
        intent.putExtra("extra_key_tag", buildTag(desc));
    }
    
    /**
     * Request codes come from GcmPreferences, giving each PendingIntent its own code.
     */
    private static int nextPendingIntentId() {
        int requestId = GcmPreferences.getPrefs().nextPendingIntentId();
        Logger.debug("pendingIntentId: " + requestId);
        return requestId;
    }

    /**
     * Concatenates the NID with whichever of the community, thread and message IDs are non-empty,
     * without separators; e.g. NID 66, community c1, thread t2 and message m3 give 66c1t2m3.
     */
    private String buildTag(PushNotification data) {
        String tag = "";
        tag += data.getNId();
        String communityId = data.getNParam().getCommunityId();
        if(StringUtils.isNotEmpty(communityId)) tag += communityId;
        String threadId = data.getNParam().getThreadId();
        if(StringUtils.isNotEmpty(threadId)) tag += threadId;
        String messageId = data.getNParam().getMsgId();
        if(StringUtils.isNotEmpty(messageId)) tag += messageId;
        Logger.debug("tag = " + tag);
        return tag;
    }
    
    /**
     * Either branch resizes the image to the push icon dimension before delivering it to the
     * target: a non-zero iconResId loads that resource, and zero loads iconUri.
     */
    void loadIcon(int iconResId, Target target, String iconUri) {
        if(iconResId != 0) {
            Picasso.with(this).load(iconResId).resizeDimen(R.dimen.push_notification_icon_size, R.dimen.push_notification_icon_size).into(target);
        } else {
            Picasso.with(this).load(iconUri).resizeDimen(R.dimen.push_notification_icon_size, R.dimen.push_notification_icon_size).into(target);
        }
    }
    
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        Logger.debug("From: " + from);
        Logger.debug("Bundle:" + remoteMessage.getData());
        
        // Only the data payload is read; the sender is logged and nothing else of the
        // RemoteMessage is used.
        PushNotification desc = PushNotification.createFromMap(remoteMessage.getData());
        Logger.debug("pushNotification: "+desc);
        showNotification(desc);
    }
}
