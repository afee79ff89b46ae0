/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.ralverio.mobilecommunity.core.event;

public class BindOnlineId {
}
