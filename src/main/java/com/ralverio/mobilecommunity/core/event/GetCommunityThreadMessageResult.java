package com.ralverio.mobilecommunity.core.event;

/**
 * Declares no members of its own; it only groups the GetCommunityThreadMessageResult event types.
 */
public class GetCommunityThreadMessageResult {
}
