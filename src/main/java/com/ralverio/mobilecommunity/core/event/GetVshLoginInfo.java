package com.ralverio.mobilecommunity.core.event;

/**
 * Declares no members of its own; it only groups the GetVshLoginInfo event types.
 */
public class GetVshLoginInfo {
}
