/*
 * Jackson reads the profile reply into Profile and the nested classes below, through the setters
 * Lombok generates. The two convenience getters walk that tree and return the first picture or
 * avatar URL. Both carry @JsonIgnore, so they are never written out as JSON properties. Platform
 * and OnlineStatus turn JSON strings into constants with their @JsonCreator factories and write
 * them back with @JsonValue, so UNKNOWN is written as "".
 */
package com.ralverio.mobilecommunity.core.dao;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Body of the profile API: { "profile": { ... } }. The fields follow the field list that
 * UserProfileApi asks for. Enum values this version does not know read UNKNOWN.
 */
@Getter
@Setter
@ToString
public class UserProfile extends JsonBase {
    /**
     * Null when the body has no "profile" key; both getters below then return null.
     */
    private Profile profile;

    /**
     * First profile picture URL of the personal detail, or null when there is none.
     */
    @JsonIgnore
    public String getProfilePictureUrl() {
        // A missing personal detail gives null, the same as a missing profile.
        if (profile == null || profile.getPersonalDetail() == null) {
            return null;
        }
        List<ProfilePictureUrl> urls = profile.getPersonalDetail().getProfilePictureUrls();
        // The first entry is taken as it stands in the reply, whatever its size is; a null or
        // empty list gives null.
        return urls == null || urls.isEmpty() ? null : urls.get(0).getProfilePictureUrl();
    }

    /**
     * First avatar URL of the profile, or null when there is none.
     */
    @JsonIgnore
    public String getAvatarUrl() {
        if (profile == null) {
            return null;
        }
        List<AvatarUrl> urls = profile.getAvatarUrls();
        // The same rule as for profile pictures: only the first entry counts, and a null or empty
        // list gives null.
        return urls == null || urls.isEmpty() ? null : urls.get(0).getAvatarUrl();
    }

    /**
     * Keys missing from the reply leave their fields at the Java defaults: null for objects and
     * lists, false for booleans, 0 for ints.
     */
    @Getter
    @Setter
    @ToString
    public static class Profile extends JsonBase {
        private String onlineId;
        private String npId;
        /**
         * Lombok's getter for this boolean is isOfficiallyVerified(), from which Jackson would
         * infer the property "officiallyVerified", so the JSON key is bound here explicitly.
         */
        @JsonProperty("isOfficiallyVerified")
        private boolean officiallyVerified;
        private PersonalDetail personalDetail;
        private String personalDetailSharing;
        private List<AvatarUrl> avatarUrls;
        /**
         * 1 for a subscriber, 0 otherwise.
         */
        private int plus;
        private String aboutMe;
        private List<String> languagesUsed;
        private TrophySummary trophySummary;
        private String friendRelation;
        private boolean blocking;
        private boolean following;
        /**
         * Read through OnlineStatus.create, so an unknown or missing status string becomes UNKNOWN
         * rather than failing the parse.
         */
        private OnlineStatus primaryOnlineStatus;
        /**
         * Each presence carries its own status and platform, both read through their create
         * factories.
         */
        private List<Presence> presences;
    }

    @Getter
    @Setter
    @ToString
    public static class PersonalDetail extends JsonBase {
        private String displayName;
        private String firstName;
        private String middleName;
        private String lastName;
        private List<ProfilePictureUrl> profilePictureUrls;
    }

    @Getter
    @Setter
    @ToString
    public static class AvatarUrl extends JsonBase {
        private String size;
        private String avatarUrl;
    }

    @Getter
    @Setter
    @ToString
    public static class ProfilePictureUrl extends JsonBase {
        private String size;
        private String profilePictureUrl;
    }

    @Getter
    @Setter
    @ToString
    public static class TrophySummary extends JsonBase {
        private int level;
        private int progress;
    }

    @Getter
    @Setter
    @ToString
    public static class Presence extends JsonBase {
        private OnlineStatus onlineStatus;
        private Platform platform;
        private String npTitleId;
        private String titleName;

        /**
         * Converts the reply's platform string into a constant in both directions, matching letter
         * case loosely when reading.
         */
        public enum Platform {
            /**
             * Skipped by create, so an input of "" also falls through to UNKNOWN, and writing
             * UNKNOWN gives "".
             */
            UNKNOWN(""),
            PS3("PS3"),
            PS4("PS4"),
            PSVITA("PSVITA");

            private final String name;

            Platform(String name) {
                this.name = name;
            }

            @JsonValue
            public String getName() {
                return this.name;
            }

            /**
             * Case-insensitive; anything else, null included, gives UNKNOWN.
             */
            @JsonCreator
            public static Platform create(String value) {
                // equalsIgnoreCase(null) is false, so null never matches any constant. For
                // example, "ps4" matches PS4, while "PS5" matches nothing and gives UNKNOWN.
                for (Platform v : values()) {
                    if (v != UNKNOWN && v.getName().equalsIgnoreCase(value)) {
                        return v;
                    }
                }
                return UNKNOWN;
            }
        }
    }

    /**
     * Shared by Profile.primaryOnlineStatus and Presence.onlineStatus.
     */
    public enum OnlineStatus {
        UNKNOWN(""),
        ONLINE("online"),
        STANDBY("standby"),
        OFFLINE("offline");

        private final String name;

        OnlineStatus(String name) {
            this.name = name;
        }

        @JsonValue
        public String getName() {
            return this.name;
        }

        /**
         * Case-insensitive; anything else, null included, gives UNKNOWN.
         */
        @JsonCreator
        public static OnlineStatus create(String value) {
            // For example, "Online" gives ONLINE, while "busy" or null give UNKNOWN.
            for (OnlineStatus v : values()) {
                if (v != UNKNOWN && v.getName().equalsIgnoreCase(value)) {
                    return v;
                }
            }
            return UNKNOWN;
        }
    }
}
