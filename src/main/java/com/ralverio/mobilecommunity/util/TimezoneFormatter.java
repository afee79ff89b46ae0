package com.ralverio.mobilecommunity.util;

import android.content.Context;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs.Timezone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time zone names for pickers and lists: "(UTC+09:00) Tokyo" labels, sorted by the current UTC offset,
 * with "no time zone" first.
 */
public final class TimezoneFormatter {

    private TimezoneFormatter() {
    }

    /** NONE, then every known time zone by UTC offset (west to east), then by id. */
    public static Timezone[] getSortedTimezones(Context context) {
        List<Timezone> zones = new ArrayList<>();
        for (Timezone tz : Timezone.values()) {
            if (tz != Timezone.NONE && tz != Timezone.UNKNOWN) {
                zones.add(tz);
            }
        }
        final long now = System.currentTimeMillis();
        Collections.sort(zones, (a, b) -> {
            int oa = TimeZone.getTimeZone(a.toStringValue()).getOffset(now);
            int ob = TimeZone.getTimeZone(b.toStringValue()).getOffset(now);
            return oa != ob ? Integer.compare(oa, ob) : a.toStringValue().compareTo(b.toStringValue());
        });
        zones.add(0, Timezone.NONE);
        return zones.toArray(new Timezone[zones.size()]);
    }

    /** Labels index-parallel with getSortedTimezones. */
    public static String[] getTimezoneLabels(Context context) {
        Timezone[] zones = getSortedTimezones(context);
        String[] labels = new String[zones.length];
        for (int i = 0; i < zones.length; i++) {
            labels[i] = getTimezoneLabel(context, zones[i]);
        }
        return labels;
    }

    public static String getTimezoneLabel(Context context, Timezone timezone) {
        String offset = getUtcOffsetLabel(context, timezone);
        if (offset == null) {
            return context.getString(R.string.timezone_any);
        }
        String id = timezone.toStringValue();
        String city = id.substring(id.lastIndexOf('/') + 1).replace('_', ' ');
        return "(" + offset + ") " + city;
    }

    /** "UTC+09:00" at the current date, or null for no or an unknown time zone. */
    public static String getUtcOffsetLabel(Context context, Timezone timezone) {
        if (timezone == null || timezone == Timezone.NONE || timezone == Timezone.UNKNOWN) {
            return null;
        }
        int offsetMinutes = TimeZone.getTimeZone(timezone.toStringValue()).getOffset(System.currentTimeMillis()) / 60000;
        char sign = offsetMinutes < 0 ? '-' : '+';
        offsetMinutes = Math.abs(offsetMinutes);
        return String.format(Locale.US, "UTC%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }
}
