package com.ralverio.mobilecommunity.core.event;

/**
 * Success marker for GetPlayersMetResult; it holds no data at all.
 */
public class GetPlayersMetResult$Success {
}
