package com.ralverio.mobilecommunity.core.event;

/**
 * Declares no members of its own; it only groups the CheckUpdateRequired event types.
 */
public class CheckUpdateRequired {
}
