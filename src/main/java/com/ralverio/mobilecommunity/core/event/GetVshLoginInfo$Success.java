package com.ralverio.mobilecommunity.core.event;

/**
 * Success marker for GetVshLoginInfo; it holds no data at all.
 */
public class GetVshLoginInfo$Success {
}
