package com.ralverio.mobilecommunity.core.event;

/**
 * プッシュ通知を受信した場合のAPI。
 */
public class ReceivePushNotification {
}
