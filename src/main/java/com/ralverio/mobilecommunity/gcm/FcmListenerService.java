/*
 * Turns Firebase push messages into system notifications while the user is signed in, or cancels
 * one when the message asks for it. A message with no action goes to showNotification. If the app
 * is in the foreground, that method only posts an EventBus event. Otherwise it picks the text,
 * target screen, group key and icon from the numeric nId, applies the user's settings from
 * AppSettingsPreferences, and builds a notification that opens the welcome screen. The
 * notification id is the hash of rnId when present, so a later "delete" message with the same rnId
 * removes it. With previews on, the notification is posted only from the image-load callbacks.
 */
package com.ralverio.mobilecommunity.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralverio.mobilecommunity.ClientApplication;
import com.ralverio.mobilecommunity.activity.CommunityProfileActivity;
import com.ralverio.mobilecommunity.activity.MemberManagementActivityAutoBundle;
import com.ralverio.mobilecommunity.activity.ReplyListActivity;
import com.ralverio.mobilecommunity.activity.WelcomeActivityAutoBundle;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.PushNotification;
import com.ralverio.mobilecommunity.core.event.ReceivePushNotification;
import com.ralverio.mobilecommunity.fragment.CommunityManagementPreferenceFragment;
import com.ralverio.mobilecommunity.preferences.AppSettingsPreferences;
import com.ralverio.mobilecommunity.preferences.GcmPreferences;
import com.ralverio.mobilecommunity.util.CommunityDisplayUtil;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.ErrorReporter;
import com.ralverio.mobilecommunity.util.ImageLoadHelper;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class FcmListenerService extends FirebaseMessagingService {

    /**
     * Gives types 62, 63 and 65 a fresh group key each, so they never stack with one another. It
     * lives only in memory and restarts at 0 with each new service instance.
     */
    private int notificationCounter = 0;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Logger.debug("From: " + message.getFrom());
        Logger.debug("Bundle:" + message.getData());

        if (!CommunityCoreManager.INSTANCE.isSignedIn()) {
            Logger.debug("ignore push notification");
            return;
        }

        // The message's data map is the only input; every later decision reads from this parsed
        // object.
        PushNotification pushNotification = PushNotification.createFromMap(message.getData());
        Logger.debug("pushNotification: " + pushNotification);

        String action = pushNotification.getAction();
        Logger.debug("action: " + action);
        if (action == null) {
            showNotification(pushNotification);
        } else {
            if ("delete".equals(action)) {
                cancelNotification(pushNotification);
            }
        }
    }

    private void showNotification(PushNotification pushNotification) {
        // In the foreground no system notification is built; the event lets screens already open
        // react instead.
        if (ClientApplication.getInstance().isForeground()) {
            Logger.debug("app is foreground");
            EventBus.getDefault().post(new ReceivePushNotification());
            return;
        }

        // A missing or non-numeric nId comes back as -1; for example "abc" gives -1, so nothing is
        // shown.
        int nId = parseNotificationId(pushNotification);
        if (nId == -1) {
            Logger.warn("NID is not set.");
            return;
        }

        String text;
        String group;
        String iconUri;
        Intent baseIntent;

        String appName = getString(2131689923);

        // After padding, index 0 and 1 always exist, so the formatted strings below cannot fail on
        // a message that carried fewer arguments.
        List<String> locArgs = padLocArgs(pushNotification.getLocArgs());

        // Shared by every case except 68, which builds its own intent; each case sets the class
        // and extras on it.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Cases differ in text, target and grouping. Types 62, 63 and 65 take a counter value as
        // group, while 64, 66, 67 and 68 use "communityId:nId" (e.g. "c1:66"). Without an rnId,
        // repeats for the same community and type then share a notification id and replace one
        // another.
        switch(nId) {
            case 62:
                text = getString(2131690196, locArgs.get(0));
                baseIntent = intent;
                putCommunityProfileExtras(baseIntent, pushNotification);
                group = String.valueOf(notificationCounter++);
                iconUri = buildIconUri(getApplicationContext(), pushNotification);
                break;
            case 63:
                text = getString(2131690190, locArgs.get(0), locArgs.get(1));
                baseIntent = intent;
                putCommunityProfileExtras(baseIntent, pushNotification);
                group = String.valueOf(notificationCounter++);
                // Unlike the other cases, the icon URL is used as received, without the size
                // parameters buildIconUri appends.
                iconUri = pushNotification.getNParam().getIconUrl();
                break;
            case 64:
                text = getString(2131690194, locArgs.get(0));
                baseIntent = intent;
                putCommunityProfileExtras(baseIntent, pushNotification);
                group = pushNotification.getNParam().getCommunityId() + ":" + pushNotification.getNId();
                iconUri = buildIconUri(getApplicationContext(), pushNotification);
                break;
            case 65:
                text = getString(2131690188);
                baseIntent = intent;
                putCommunityProfileExtras(baseIntent, pushNotification);
                group = String.valueOf(notificationCounter++);
                iconUri = buildIconUri(getApplicationContext(), pushNotification);
                break;
            case 66:
                text = getString(2131689954, locArgs.get(0), locArgs.get(1));
                baseIntent = intent;
                putReplyListExtras(baseIntent, pushNotification);
                group = pushNotification.getNParam().getCommunityId() + ":" + pushNotification.getNId();
                iconUri = buildIconUri(getApplicationContext(), pushNotification);
                break;
            case 67:
                text = getString(2131689951, locArgs.get(0), locArgs.get(1));
                baseIntent = intent;
                putReplyListExtras(baseIntent, pushNotification);
                group = pushNotification.getNParam().getCommunityId() + ":" + pushNotification.getNId();
                iconUri = buildIconUri(getApplicationContext(), pushNotification);
                break;
            case 68:
                text = getString(2131690192, locArgs.get(0), locArgs.get(1));
                baseIntent = createMemberManagementIntent(pushNotification);
                group = pushNotification.getNParam().getCommunityId() + ":" + pushNotification.getNId();
                iconUri = buildIconUri(getApplicationContext(), pushNotification);
                break;
            // Unknown types show nothing.
            default :
                Logger.warn("unknown push notification NID: " + nId);
                return;
        }

        // When previews are off, the text is replaced by a fixed string. Further down, the icon
        // load and colour are also skipped and the notification is posted at once.
        boolean showPreview = AppSettingsPreferences.getPrefs().getBoolean("showPreview");
        Logger.debug("showPreview: " + showPreview);
        if (!showPreview) {
            String unknown = getApplicationContext().getResources().getString(2131690253);
            text = unknown;
        }

        // Bit flags for the builder. With both settings on this becomes DEFAULT_VIBRATE |
        // DEFAULT_LIGHTS. Sound is not a default here and is set separately.
        int defaults = 0;
        boolean vibrate = AppSettingsPreferences.getPrefs().getBoolean("vibrate");
        Logger.debug("vibrate: " + vibrate);
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }

        boolean led = AppSettingsPreferences.getPrefs().getBoolean("led");
        Logger.debug("led: " + led);
        if (led) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }

        // Stays null unless a ringtone is stored. A null URI leaves the
        // builder's sound untouched.
        Uri soundUri = null;
        // A missing key reads back as "", so the emptiness check covers both an absent and an
        // empty setting.
        final String ringtone = AppSettingsPreferences.getPrefs().getString("ringtone");
        if (!StringUtils.isEmpty(ringtone)) {
            soundUri = Uri.parse(ringtone);
        }
        Logger.debug("soundUri: " + soundUri);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(text);
        // Below Android N the app name is set as the title of both the expanded and collapsed
        // views; from N on no title is set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            bigTextStyle.setBigContentTitle(appName);
        }

        String rnId = pushNotification.getRnId();
        Logger.debug("rnId: " + rnId);

        // The chosen intent is not launched directly. It travels inside the welcome-screen intent
        // together with nId and rnId.
        final Intent targetIntent = WelcomeActivityAutoBundle.createIntentBuilder()
                .nextIntent(baseIntent)
                .nId(pushNotification.getNId())
                .rnId(rnId)
                .build(FcmListenerService.this)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // A new request code per notification keeps earlier notifications' PendingIntents from
        // being replaced by this one; FLAG_ONE_SHOT lets each fire once.
        final PendingIntent pendingIntent =
                PendingIntent.getActivity(FcmListenerService.this, nextPendingIntentId(), targetIntent,
                        PendingIntent.FLAG_ONE_SHOT);

        // Runs before the builder below reads the channel id.
        NotificationHelper.refreshNotificationChannel(getApplicationContext());

        // Captured by the image listener below, which sets the large icon and posts; in the
        // no-preview branch it is posted as is.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(ClientApplication.getInstance(), NotificationHelper.getNotificationChannelId())
                        .setSmallIcon(2131230979)
                        .setStyle(bigTextStyle)                // 拡張テキスト
                        .setTicker(text)                        // ステータスバースクロール時に表示されるテキスト
                        .setContentText((CharSequence) text)         // 通知領域内に表示するテキスト
                        .setAutoCancel(true)                // 選択したらNotificationを消すか
                        .setGroup(group)                       // 通知をスタックするグループ名
                        .setDefaults(defaults)                    // バイブレーション・LEDの設定
                        .setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            builder.setContentTitle((CharSequence) appName);              // 通知メッセージのタイトル
        }
        if (soundUri != null) {
            builder.setSound(soundUri);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Using the rnId hash lets cancelNotification compute the same id from a later message.
        // Without rnId the group hash is used, so counter groups get new ids and community groups
        // overwrite the previous notification.
        int notificationId;
        if (StringUtils.isNotEmpty(rnId)) {
            notificationId = rnId.hashCode();
        } else {
            notificationId = group.hashCode();
        }

        Logger.debug("group: " + group);
        Logger.debug("notificationId: " + notificationId);

        // A null URL maps to the default avatar resource, and a URL recognised as a default avatar
        // maps to its bundled resource. Otherwise the value is 0, which means the URL itself is
        // loaded.
        final int iconResId;
        if (iconUri == null) {
            iconResId = CommunityDisplayUtil.getDefaultAvatarResource();
        } else if (CommunityDisplayUtil.isDefaultAvatar(iconUri)) {
            iconResId = CommunityDisplayUtil.getAvatarResource(this, 2131165819);
        } else {
            iconResId = 0;
        }
        Logger.debug("iconUri: " + iconUri);
        Logger.debug("iconResId: " + iconResId);

        final int notificationId_ = notificationId;
        final RequestListener<Bitmap> imageListener = new RequestListener<Bitmap>() {

            // Both callbacks return false, so Glide still goes on to deliver to its target.
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                                  boolean isFirstResource) {
                builder.setLargeIcon(resource);
                try {
                    notificationManager.notify(notificationId_, builder.build());
                } catch (NullPointerException e) {
                    // 通知に失敗した場合は設定値を記録し、サウンドなしで通知し直す
                    Logger.error(e);
                    ErrorReporter.report("D81504", "soundUri", ringtone);
                    builder.setSound((Uri) null);
                    notificationManager.notify(notificationId_, builder.build());
                }
                return false;
            }

            // A failed load still posts the notification, only without a large icon.
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                builder.setLargeIcon((Bitmap) null);
                notificationManager.notify(notificationId_, builder.build());
                return false;
            }
        };

        // The colour is applied only on the preview path. The load is posted to the main looper
        // because onMessageReceived runs on a background thread; a nonzero resource id is loaded
        // in preference to the URL.
        if (showPreview) {
            builder.setColor(ContextCompat.getColor(getApplicationContext(), 2131099835));

            new Handler(Looper.getMainLooper()).post(() -> {
                ImageLoadHelper.preloadObject(FcmListenerService.this, iconResId != 0 ? iconResId : iconUri,
                        CommunityDisplayUtil.getDefaultAvatarResource(), imageListener);
            });
        } else {
            notificationManager.notify(notificationId, builder.build());
        }
    }

    /**
     * Does something only when rnId is non-empty. Its hash matches the id showNotification used
     * for the same rnId; a message without rnId cancels nothing.
     */
    private void cancelNotification(PushNotification pushNotification) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String rnId = pushNotification.getRnId();
        Logger.debug("rnId: " + rnId);

        int notificationId;
        if (StringUtils.isNotEmpty(rnId)) {
            notificationId = rnId.hashCode();

            Logger.debug("notificationId: " + notificationId);

            notificationManager.cancel(notificationId);
        }
    }

    /**
     * Appends the display size parameters to the icon URL; a null URL stays null.
     */
    private static String buildIconUri(Context context, PushNotification pushNotification) {
        String iconUri = pushNotification.getNParam().getIconUrl();
        if (iconUri != null) {
            iconUri += DisplayUtils.getDefaultSizeParams(context);
        }
        return iconUri;
    }

    /**
     * Integer.valueOf throws NumberFormatException for null as well as for non-numeric text. For
     * example, "66" gives 66, while "x" or null gives -1.
     */
    private int parseNotificationId(PushNotification pushNotification) {
        int nId = -1;
        try {
            nId = Integer.valueOf(pushNotification.getNId());
        } catch (NumberFormatException e) {
            Logger.warn(e);
        }
        return nId;
    }

    /**
     * The caller extra is this class's simple name, "FcmListenerService".
     */
    private void putCommunityProfileExtras(Intent intent, PushNotification pushNotification) {
        intent.setClass(this, CommunityProfileActivity.class);
        intent.putExtra("extra_key_community_id",
                pushNotification.getNParam().getCommunityId());
        intent.putExtra("extra_key_caller", getClass().getSimpleName());
    }

    /**
     * Opens the reply list for the thread and message in the payload, with edit mode off.
     */
    private void putReplyListExtras(Intent intent, PushNotification pushNotification) {
        intent.setClass(this, ReplyListActivity.class);
        intent.putExtra("extra_key_community_id",
                pushNotification.getNParam().getCommunityId());
        intent.putExtra("extra_key_thread_id",
                pushNotification.getNParam().getThreadId());
        intent.putExtra("extra_key_message_id",
                pushNotification.getNParam().getMsgId());
        intent.putExtra("extra_key_edit_mode", false);
    }

    /**
     * Builds a separate intent that opens the member management screen on the REQUEST list for the
     * payload's community.
     */
    private Intent createMemberManagementIntent(PushNotification pushNotification) {
        return MemberManagementActivityAutoBundle
                .createIntentBuilder(CommunityManagementPreferenceFragment.MemberListType.REQUEST)
                .withCommunityId(pushNotification.getNParam().getCommunityId())
                .build(getApplicationContext());
    }

    /**
     * Grows the given list itself, not a copy, up to two entries. A null list becomes ["", ""],
     * ["x"] becomes ["x", ""], and longer lists are unchanged.
     */
    private List<String> padLocArgs(List<String> locArgs) {
        if (locArgs == null) {
            locArgs = new ArrayList<>();
        }
        while (locArgs.size() < 2) {
            locArgs.add("");
        }
        return locArgs;
    }

    /**
     * PendingIntentにセットする一意なIDを返します.
     *
     * @return PendingIntent毎にセットできる一意なIDを返します.
     */
    private static int nextPendingIntentId() {
        int pendingIntentId = GcmPreferences.getPrefs().nextPendingIntentId();
        Logger.debug("pendingIntentId: " + pendingIntentId);
        return pendingIntentId;
    }

    /**
     * Static, so it can be called with any Context without the service; it removes every
     * notification this app has shown, not only push notifications.
     */
    public static void cancelAllNotifications(Context context) {
        Logger.debug("in");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
