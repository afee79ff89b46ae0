/*
 * Checked exception that toErrorResult maps to error code 401.
 */
package com.ralverio.mobilecommunity.core;

public class UnauthorizedException extends Exception {
}
