package com.ralverio.mobilecommunity.core.event;

/**
 * Declares no members of its own; it only groups the GetCommunitySessionsResult event types.
 */
public class GetCommunitySessionsResult {
}
