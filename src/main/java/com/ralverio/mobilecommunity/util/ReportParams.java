package com.ralverio.mobilecommunity.util;

import com.ralverio.mobilecommunity.core.CommunityCoreDefs.GriefReportType;

/**
 * Analytics parameter values of an abuse report: its category and its reason id.
 */
public final class ReportParams {

    private ReportParams() {
    }

    /** "post", "reply", "user", "community", or "unknown". */
    public static String getReportCategory(GriefReportType type) {
        if (type == null || type == GriefReportType.UNKNOWN) {
            return "unknown";
        }
        return type.name().toLowerCase(java.util.Locale.ENGLISH);
    }

    /** The chosen reasons joined as "first" or "first-second"; -1 marks a reason not chosen. */
    public static String getReasonId(int reasonOne, int reasonTwo) {
        if (reasonOne < 0) {
            return "";
        }
        return reasonTwo < 0 ? String.valueOf(reasonOne) : reasonOne + "-" + reasonTwo;
    }
}
