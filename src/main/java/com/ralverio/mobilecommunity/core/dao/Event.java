package com.ralverio.mobilecommunity.core.dao;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Event attached to a wall post or reply. start and end are ISO 8601 date-times. The enum fields
 * read null when absent and UNKNOWN (unknown for Status) for a value this version does not know,
 * so one unknown value does not fail the whole page.
 */
@Getter
@Setter
@ToString
public class Event extends JsonBase {
    private String id;
    private String name;
    private String start;
    private String end;
    private boolean registered;
    private int registeredUserCount;
    private int registeredTeamCount;
    private Image image;
    private Owner owner;
    private Status status;
    private Type type;
    private SubType subtype;
    private TournamentType tournamentType;

    /**
     * The user who created the event, with the same name and image fields as Author.
     */
    @Getter
    @Setter
    @ToString
    public static class Owner extends JsonBase {
        private String onlineId;
        private String displayName;
        private String firstName;
        private String middleName;
        private String lastName;
        private Avatar avatar;
        private ProfileImage profileImage;
        @JsonProperty("isOfficiallyVerified")
        private boolean officiallyVerified;
    }

    /**
     * Wire values match the constant names.
     */
    public enum Status {
        unknown,
        active,
        removed;

        @JsonCreator
        public static Status create(String value) {
            for (Status v : values()) {
                if (v.name().equals(value)) {
                    return v;
                }
            }
            return unknown;
        }
    }

    public enum Type {
        UNKNOWN(""),
        PUBLISHER("publisher"),
        USER("user");

        private final String name;

        Type(String name) {
            this.name = name;
        }

        @JsonValue
        public String getName() {
            return this.name;
        }

        @JsonCreator
        public static Type create(String value) {
            for (Type v : values()) {
                if (matches(v.name(), value)) {
                    return v;
                }
            }
            return UNKNOWN;
        }
    }

    public enum SubType {
        UNKNOWN(""),
        OFFICIAL_BROAD_CAST("officialBroadcast"),
        TOURNAMENT("tournament");

        private final String name;

        SubType(String name) {
            this.name = name;
        }

        @JsonValue
        public String getName() {
            return this.name;
        }

        @JsonCreator
        public static SubType create(String value) {
            for (SubType v : values()) {
                if (matches(v.name(), value)) {
                    return v;
                }
            }
            return UNKNOWN;
        }
    }

    public enum TournamentType {
        UNKNOWN(""),
        ONE_ON_ONE("oneOnOne"),
        TEAM_ON_TEAM("teamOnTeam");

        private final String name;

        TournamentType(String name) {
            this.name = name;
        }

        @JsonValue
        public String getName() {
            return this.name;
        }

        @JsonCreator
        public static TournamentType create(String value) {
            for (TournamentType v : values()) {
                if (matches(v.name(), value)) {
                    return v;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Compares ignoring case and underscores, so "teamOnTeam", "TEAM_ON_TEAM" and "team_on_team"
     * all give TEAM_ON_TEAM. An empty or null value matches nothing.
     */
    private static boolean matches(String constantName, String value) {
        if (value == null || value.isEmpty()) {
            return false;
        }
        return constantName.replace("_", "").equalsIgnoreCase(value.replace("_", ""));
    }
}
