/*
 * Keeps a fixed table from two-letter upper-case region codes to a date pattern and a 12- or
 * 24-hour choice. The static block fills a HashMap once, when the class is first initialised, then
 * stores a read-only view of it. Each value is a DateFormatConfig pairing a DatePattern, whose
 * toString is its pattern text, with an HourFormat, whose toString is 12 or 24. Keys match
 * case-sensitively, so "jp" is not the same key as "JP".
 */
package com.ralverio.mobilecommunity.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RegionDateFormats {

    private static final Map<String, DateFormatConfig> regionFormats;

    static {
        // Seventy codes are added and none appears twice; a repeated put for one code would
        // replace the earlier entry without warning.
        Map<String, DateFormatConfig> tempMap = new HashMap<>();

        // 日期: 1
        tempMap.put("JP", new DateFormatConfig(DatePattern.YYYYMMDD, HourFormat.HOUR_24));
        // JP and KR are the only year-first codes paired with a 24-hour clock.
        tempMap.put("KR", new DateFormatConfig(DatePattern.YYYYMMDD, HourFormat.HOUR_24));

        // 日期: 3
        tempMap.put("GB", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        // GB above through CY, 43 codes, all share day-first dates with a 24-hour clock.
        tempMap.put("IE", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("BE", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("LU", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("NL", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("FR", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("DE", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("AT", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("CH", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("IT", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("PT", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("DK", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("FI", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("NO", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("SE", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("AU", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("NZ", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("ES", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("RU", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("AE", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("ZA", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("PL", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("GR", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("SA", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("CZ", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("TR", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("IN", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("HR", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("SI", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("KW", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("IL", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("UA", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("BG", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("HU", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("QA", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("RO", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("SK", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("BH", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("LB", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("OM", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("MT", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("IS", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));
        tempMap.put("CY", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_24));

        // 日期: 1
        // 時間: 12
        tempMap.put("CN", new DateFormatConfig(DatePattern.YYYYMMDD, HourFormat.HOUR_12));
        // CN above through TH, 7 codes, use the same year-first pattern as JP and KR, but with a
        // 12-hour clock.
        tempMap.put("HK", new DateFormatConfig(DatePattern.YYYYMMDD, HourFormat.HOUR_12));
        tempMap.put("TW", new DateFormatConfig(DatePattern.YYYYMMDD, HourFormat.HOUR_12));
        tempMap.put("SG", new DateFormatConfig(DatePattern.YYYYMMDD, HourFormat.HOUR_12));
        tempMap.put("MY", new DateFormatConfig(DatePattern.YYYYMMDD, HourFormat.HOUR_12));
        tempMap.put("ID", new DateFormatConfig(DatePattern.YYYYMMDD, HourFormat.HOUR_12));
        tempMap.put("TH", new DateFormatConfig(DatePattern.YYYYMMDD, HourFormat.HOUR_12));

        // 日期: 2
        // 時間: 12h
        tempMap.put("US", new DateFormatConfig(DatePattern.MMDDYYYY, HourFormat.HOUR_12));
        // US above through NI, 12 codes, are the only ones with month-first dates, and all use a
        // 12-hour clock.
        tempMap.put("CA", new DateFormatConfig(DatePattern.MMDDYYYY, HourFormat.HOUR_12));
        tempMap.put("PA", new DateFormatConfig(DatePattern.MMDDYYYY, HourFormat.HOUR_12));
        tempMap.put("CR", new DateFormatConfig(DatePattern.MMDDYYYY, HourFormat.HOUR_12));
        tempMap.put("EC", new DateFormatConfig(DatePattern.MMDDYYYY, HourFormat.HOUR_12));
        tempMap.put("GT", new DateFormatConfig(DatePattern.MMDDYYYY, HourFormat.HOUR_12));
        tempMap.put("SV", new DateFormatConfig(DatePattern.MMDDYYYY, HourFormat.HOUR_12));
        tempMap.put("PY", new DateFormatConfig(DatePattern.MMDDYYYY, HourFormat.HOUR_12));
        tempMap.put("HN", new DateFormatConfig(DatePattern.MMDDYYYY, HourFormat.HOUR_12));
        tempMap.put("BO", new DateFormatConfig(DatePattern.MMDDYYYY, HourFormat.HOUR_12));
        tempMap.put("UY", new DateFormatConfig(DatePattern.MMDDYYYY, HourFormat.HOUR_12));
        tempMap.put("NI", new DateFormatConfig(DatePattern.MMDDYYYY, HourFormat.HOUR_12));

        // 日期: 3
        tempMap.put("MX", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_12));
        // MX above through CO, 6 codes, have day-first dates as in the GB block, but with a
        // 12-hour clock.
        tempMap.put("CL", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_12));
        tempMap.put("AR", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_12));
        tempMap.put("BR", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_12));
        tempMap.put("PE", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_12));
        tempMap.put("CO", new DateFormatConfig(DatePattern.DDMMYYYY, HourFormat.HOUR_12));

        // After this line the map can't be changed: put or remove on regionFormats throws
        // UnsupportedOperationException. tempMap is local, so no other reference to the backing
        // map survives the block.
        regionFormats = Collections.unmodifiableMap(tempMap);
    }

    /**
     * Each constant carries its pattern text; for example, MMDDYYYY holds MM/dd/yyyy. name() still
     * returns the constant name, so code must call toString to get the pattern.
     */
    public enum DatePattern {
        YYYYMMDD("yyyy/MM/dd"),
        MMDDYYYY("MM/dd/yyyy"),
        DDMMYYYY("dd/MM/yyyy");

        private final String pattern;

        DatePattern(String pattern) {
            this.pattern = pattern;
        }

        @Override
        public String toString() {
            return pattern;
        }
    }

    /**
     * toString gives only the number, 12 or 24, while name() gives HOUR_12 or HOUR_24.
     */
    public enum HourFormat {
        HOUR_12("12"),
        HOUR_24("24");

        private final String label;

        HourFormat(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Holds one pair set by the constructor. Within this class nothing changes the private fields
     * afterwards.
     */
    public static class DateFormatConfig {
        private DatePattern datePattern;
        private HourFormat hourFormat;

        public DateFormatConfig(DatePattern datePattern, HourFormat hourFormat) {
            this.datePattern = datePattern;
            this.hourFormat = hourFormat;
        }

        @Override
        public String toString() {
            // For example, DDMMYYYY with HOUR_24 gives [dd/MM/yyyy],[24]; a null part would make
            // this throw NullPointerException.
            return "[" + datePattern.toString() + "],[" + hourFormat.toString() + "]";
        }
    }
}
