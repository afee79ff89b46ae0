/*
 * Declares an empty class that has no fields, methods or constructors.
 */
package com.ralverio.mobilecommunity.core.event;

public class BlockUserResult$Success {
}
