package com.ralverio.mobilecommunity.core;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Constants shared by the core, the dao models and the screens.
 * <p>
 * Enums that travel on the wire have a string value ({@code toStringValue()}), enums that are kept
 * in preferences or bundles have an int code ({@code toInt()}). The {@code valueFrom*} lookups
 * never return null: an empty or missing value gives NONE, an unrecognised one UNKNOWN (or NONE
 * where the enum has no UNKNOWN).
 */
public final class CommunityCoreDefs {

    private CommunityCoreDefs() {
    }

    /**
     * State of the app and its connection, decided at sign-in and after each API result.
     */
    public enum NetworkState {
        NONE,
        ONLINE,
        SUNSET,
        OS_NOT_SUPPORTED,
        PARENTAL_LOCKED,
        UPDATE_REQUIRED,
        ACCOUNT_UPGRADE_REQUIRED,
        SIGNIN_VIEW_REQUIRED,
        CANNOT_CONNECT,
        NETWORK_FEATURE_IS_OFF,
        PSN_MAINTENANCE
    }

    /**
     * Role of a user in a community. The wire value is the lower-cased name ("owner", "pending").
     */
    public enum Role {
        NONE,
        OWNER,
        MODERATOR,
        MEMBER,
        PENDING,
        INVITEDPENDING,
        BANNED,
        KICKED;

        /**
         * Null, empty and unrecognised values give NONE. Case is ignored.
         */
        public static Role valueFromString(String value) {
            if (value == null || value.isEmpty()) {
                return NONE;
            }
            for (Role role : values()) {
                if (role.name().equalsIgnoreCase(value)) {
                    return role;
                }
            }
            return NONE;
        }

        /**
         * Owners, moderators and members have joined; a pending or invited user has not.
         */
        public static boolean isJoinedCommunity(Role role) {
            return role == OWNER || role == MODERATOR || role == MEMBER;
        }

        public static boolean isOwnerOrModerator(Role role) {
            return role == OWNER || role == MODERATOR;
        }
    }

    /**
     * Who may join: anybody (OPEN) or on approval (CLOSED).
     */
    public enum CommunityType {
        OPEN("open"),
        CLOSED("closed"),
        UNKNOWN("unknown");

        private final String value;

        CommunityType(String value) {
            this.value = value;
        }

        @JsonValue
        public String toStringValue() {
            return value;
        }

        @JsonCreator
        public static CommunityType valueFromString(String value) {
            for (CommunityType type : values()) {
                if (type.value.equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Where a community action started, for the community events (Kamaji).
     */
    public enum KamajiEventEntryPoint {
        MOBILE_MEMBERSHIP_REQUEST("mobileMembershipRequest"),
        MOBILE_OTHERS("mobileOthers");

        private final String stringValue;

        KamajiEventEntryPoint(String stringValue) {
            this.stringValue = stringValue;
        }

        public String getStringValue() {
            return stringValue;
        }
    }

    /**
     * Language of a community. The int code is kept in preferences and list values, the string
     * value is the API's language code.
     */
    public enum Language {
        NONE(0, ""),
        AR(1, "ar"),
        CS(2, "cs"),
        DA(3, "da"),
        DE(4, "de"),
        EL(5, "el"),
        EN(6, "en"),
        EN_GB(7, "en-GB"),
        ES(8, "es"),
        ES_MX(9, "es-MX"),
        FI(10, "fi"),
        FR(11, "fr"),
        FR_CA(12, "fr-CA"),
        HU(13, "hu"),
        ID(14, "id"),
        IT(15, "it"),
        JA(16, "ja"),
        KO(17, "ko"),
        NL(18, "nl"),
        NO(19, "no"),
        PL(20, "pl"),
        PT(21, "pt"),
        PT_BR(22, "pt-BR"),
        RO(23, "ro"),
        RU(24, "ru"),
        SV(25, "sv"),
        TH(26, "th"),
        TR(27, "tr"),
        VI(28, "vi"),
        ZH_CN(29, "zh-CN"),
        ZH_TW(30, "zh-TW"),
        UNKNOWN(-1, "unknown");

        private final int code;
        private final String value;

        Language(int code, String value) {
            this.code = code;
            this.value = value;
        }

        public int toInt() {
            return code;
        }

        public String toStringValue() {
            return value;
        }

        public static Language valueFromInt(int code) {
            for (Language language : values()) {
                if (language.code == code) {
                    return language;
                }
            }
            return UNKNOWN;
        }

        public static Language valueFromString(String value) {
            if (value == null || value.isEmpty()) {
                return NONE;
            }
            for (Language language : values()) {
                if (language != UNKNOWN && language.value.equalsIgnoreCase(value)) {
                    return language;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Time zone of a community, as an Olson id (the API is asked for timezoneFormat=olson).
     */
    public enum Timezone {
        NONE(0, ""),
        PACIFIC_HONOLULU(1, "Pacific/Honolulu"),
        AMERICA_ANCHORAGE(2, "America/Anchorage"),
        AMERICA_LOS_ANGELES(3, "America/Los_Angeles"),
        AMERICA_DENVER(4, "America/Denver"),
        AMERICA_PHOENIX(5, "America/Phoenix"),
        AMERICA_CHICAGO(6, "America/Chicago"),
        AMERICA_MEXICO_CITY(7, "America/Mexico_City"),
        AMERICA_NEW_YORK(8, "America/New_York"),
        AMERICA_TORONTO(9, "America/Toronto"),
        AMERICA_BOGOTA(10, "America/Bogota"),
        AMERICA_HALIFAX(11, "America/Halifax"),
        AMERICA_SANTIAGO(12, "America/Santiago"),
        AMERICA_SAO_PAULO(13, "America/Sao_Paulo"),
        AMERICA_ARGENTINA_BUENOS_AIRES(14, "America/Argentina/Buenos_Aires"),
        ATLANTIC_AZORES(15, "Atlantic/Azores"),
        EUROPE_LONDON(16, "Europe/London"),
        EUROPE_LISBON(17, "Europe/Lisbon"),
        EUROPE_DUBLIN(18, "Europe/Dublin"),
        EUROPE_PARIS(19, "Europe/Paris"),
        EUROPE_BERLIN(20, "Europe/Berlin"),
        EUROPE_MADRID(21, "Europe/Madrid"),
        EUROPE_ROME(22, "Europe/Rome"),
        EUROPE_AMSTERDAM(23, "Europe/Amsterdam"),
        EUROPE_STOCKHOLM(24, "Europe/Stockholm"),
        EUROPE_WARSAW(25, "Europe/Warsaw"),
        AFRICA_JOHANNESBURG(26, "Africa/Johannesburg"),
        AFRICA_CAIRO(27, "Africa/Cairo"),
        EUROPE_ATHENS(28, "Europe/Athens"),
        EUROPE_HELSINKI(29, "Europe/Helsinki"),
        EUROPE_ISTANBUL(30, "Europe/Istanbul"),
        EUROPE_MOSCOW(31, "Europe/Moscow"),
        ASIA_RIYADH(32, "Asia/Riyadh"),
        ASIA_DUBAI(33, "Asia/Dubai"),
        ASIA_KARACHI(34, "Asia/Karachi"),
        ASIA_KOLKATA(35, "Asia/Kolkata"),
        ASIA_BANGKOK(36, "Asia/Bangkok"),
        ASIA_JAKARTA(37, "Asia/Jakarta"),
        ASIA_SINGAPORE(38, "Asia/Singapore"),
        ASIA_HONG_KONG(39, "Asia/Hong_Kong"),
        ASIA_TAIPEI(40, "Asia/Taipei"),
        ASIA_SHANGHAI(41, "Asia/Shanghai"),
        ASIA_SEOUL(42, "Asia/Seoul"),
        ASIA_TOKYO(43, "Asia/Tokyo"),
        AUSTRALIA_PERTH(44, "Australia/Perth"),
        AUSTRALIA_ADELAIDE(45, "Australia/Adelaide"),
        AUSTRALIA_BRISBANE(46, "Australia/Brisbane"),
        AUSTRALIA_SYDNEY(47, "Australia/Sydney"),
        PACIFIC_AUCKLAND(48, "Pacific/Auckland"),
        UNKNOWN(-1, "unknown");

        private final int code;
        private final String value;

        Timezone(int code, String value) {
            this.code = code;
            this.value = value;
        }

        public int toInt() {
            return code;
        }

        public String toStringValue() {
            return value;
        }

        public static Timezone valueFromInt(int code) {
            for (Timezone timezone : values()) {
                if (timezone.code == code) {
                    return timezone;
                }
            }
            return UNKNOWN;
        }

        public static Timezone valueFromString(String value) {
            if (value == null || value.isEmpty()) {
                return NONE;
            }
            for (Timezone timezone : values()) {
                if (timezone != UNKNOWN && timezone.value.equalsIgnoreCase(value)) {
                    return timezone;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Member count filter of the community search. A negative bound means no bound; the last range
     * is open-ended.
     */
    public enum MemberCount {
        NONE(0, -1, -1),
        FROM_1_TO_10(1, 1, 10),
        FROM_11_TO_50(2, 11, 50),
        FROM_51_TO_100(3, 51, 100),
        FROM_101_TO_500(4, 101, 500),
        FROM_501(5, 501, -1);

        private final int code;
        private final int min;
        private final int max;

        MemberCount(int code, int min, int max) {
            this.code = code;
            this.min = min;
            this.max = max;
        }

        public int toInt() {
            return code;
        }

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }

        public static MemberCount valueFromInt(int code) {
            for (MemberCount memberCount : values()) {
                if (memberCount.code == code) {
                    return memberCount;
                }
            }
            return NONE;
        }
    }

    /**
     * Sort order of the community search. NONE leaves the order to the server (relevance).
     */
    public enum Sort {
        NONE(0, ""),
        POPULATION(1, "memberCount");

        private final int code;
        private final String value;

        Sort(int code, String value) {
            this.code = code;
            this.value = value;
        }

        public int toInt() {
            return code;
        }

        public String toStringValue() {
            return value;
        }

        public static Sort valueFromInt(int code) {
            for (Sort sort : values()) {
                if (sort.code == code) {
                    return sort;
                }
            }
            return NONE;
        }
    }

    /**
     * Kind of recommendation asked for (the "state" parameter of the recommendations API).
     */
    public enum State {
        BASED_ON_ONE_OF_MY_GAMES("basedOnOneOfMyGames"),
        BASED_ON_MY_FRIENDS("basedOnMyFriends"),
        MOST_POPULAR("mostPopular");

        private final String value;

        State(String value) {
            this.value = value;
        }

        public String toStringValue() {
            return value;
        }
    }

    /**
     * Sort order of the friend list.
     */
    public enum UserProfileSort {
        NONE(""),
        ONLINE_STATUS("onlineStatus"),
        NAME_ONLINEID("name,onlineId");

        private final String value;

        UserProfileSort(String value) {
            this.value = value;
        }

        public String toStringValue() {
            return value;
        }
    }

    /**
     * Relation of a user search result to the signed-in user. The string value is the user
     * search's searchTarget.
     */
    public enum Relation {
        ME("me"),
        FRIEND("friend"),
        FRIEND_OF_FRIEND("friendOfFriend"),
        OTHER("other");

        private final String value;

        Relation(String value) {
            this.value = value;
        }

        public String toStringValue() {
            return value;
        }
    }

    /**
     * Where an impression was seen, for the impression events. NONE sends no source context.
     */
    public enum SourceContext {
        NONE(0);

        private final int code;

        SourceContext(int code) {
            this.code = code;
        }

        public int toInt() {
            return code;
        }
    }

    /**
     * What a grief (abuse) report is about; carried as an int intent extra.
     */
    public enum GriefReportType {
        UNKNOWN(-1),
        POST(0),
        REPLY(1),
        USER(2),
        COMMUNITY(3);

        private final int code;

        GriefReportType(int code) {
            this.code = code;
        }

        public static GriefReportType valueFromInt(int code) {
            for (GriefReportType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }
}
