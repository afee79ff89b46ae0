package com.ralverio.mobilecommunity.core.event;

/**
 * Success marker for GetCommunityThreadMessageResult; it holds no data at all.
 */
public class GetCommunityThreadMessageResult$Success {
}
