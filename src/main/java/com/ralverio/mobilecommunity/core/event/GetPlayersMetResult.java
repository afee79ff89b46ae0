package com.ralverio.mobilecommunity.core.event;

/**
 * Declares no members of its own; it only groups the GetPlayersMetResult event types.
 */
public class GetPlayersMetResult {
}
