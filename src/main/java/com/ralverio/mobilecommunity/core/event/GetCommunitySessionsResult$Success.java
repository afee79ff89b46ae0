package com.ralverio.mobilecommunity.core.event;

/**
 * Success marker for GetCommunitySessionsResult; it holds no data at all.
 */
public class GetCommunitySessionsResult$Success {
}
