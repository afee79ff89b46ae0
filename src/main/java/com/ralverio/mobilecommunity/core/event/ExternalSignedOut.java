/*
 * Declares an empty class with no fields, methods or explicit base type.
 */
package com.ralverio.mobilecommunity.core.event;

public class ExternalSignedOut {
}
