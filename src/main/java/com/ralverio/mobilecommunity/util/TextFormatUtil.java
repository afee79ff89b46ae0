package com.ralverio.mobilecommunity.util;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Number and text formatting for display and input checks.
 */
public final class TextFormatUtil {

    private TextFormatUtil() {
    }

    /** The number with the grouping of the current locale, e.g. 12,345. */
    public static String formatNumber(long number) {
        return NumberFormat.getIntegerInstance(Locale.getDefault()).format(number);
    }

    /**
     * Trims the text at both ends, counting every Unicode space (including the ideographic space) and
     * control character as whitespace. Null stays null.
     */
    public static String trimWhitespace(String text) {
        if (text == null) {
            return null;
        }
        int start = 0;
        int end = text.length();
        while (start < end && isSpace(text.charAt(start))) {
            start++;
        }
        while (end > start && isSpace(text.charAt(end - 1))) {
            end--;
        }
        return text.substring(start, end);
    }

    private static boolean isSpace(char c) {
        return c <= ' ' || Character.isWhitespace(c) || Character.isSpaceChar(c) || c == '\u200B' || c == '\uFEFF';
    }
}
