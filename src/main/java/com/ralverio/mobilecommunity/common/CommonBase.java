package com.ralverio.mobilecommunity.common;

/**
 * Declares nothing itself; all behaviour comes from a_2.
 */
public class CommonBase extends com.b.a.f.a_2 {

}
