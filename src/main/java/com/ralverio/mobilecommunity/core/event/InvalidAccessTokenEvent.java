package com.ralverio.mobilecommunity.core.event;

/**
 * アクセストークンが失効した場合のイベント
 */
public class InvalidAccessTokenEvent {
}
