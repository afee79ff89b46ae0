/*
 * Holds one community record as a mutable bean: each private field has a public setter and getter
 * that store and return the value unchanged, and toString prints every field through those
 * getters. Language, timezone and role are kept as the raw strings received, and the three ...Enum
 * methods turn them into CommunityCoreDefs enums only when called. Session data lives in the
 * nested Sessions object, which holds a GameSessions total, a Parties total and a list of
 * CommunityMember entries. No method checks or links fields to one another, so any mix of null and
 * set values can be held.
 */
package com.ralverio.mobilecommunity.core.dao;

import com.ralverio.mobilecommunity.core.CommunityCoreDefs;

import java.util.ArrayList;
import java.util.List;

public class CommunitiesCommunity extends JsonBase {
    private String id;
    private String name;
    private NameLastModifiedBy nameLastModifiedBy;
    private String description;
    private DescriptionLastModifiedBy descriptionLastModifiedBy;
    private GriefReportableItems griefReportableItems;
    /**
     * type is already an enum, so unlike language, timezone and role it has no converter method.
     */
    private CommunityCoreDefs.CommunityType type;
    private ProfileImage profileImage;
    private BackgroundImage backgroundImage;
    private TileBackgroundImage tileBackgroundImage;
    /**
     * Stored as raw text, and getLanguageEnum converts it on each call, so a later setLanguage
     * changes that method's result with no cached copy to reset.
     */
    private String language;
    /**
     * This members field is a CommunitiesCommunityMembers, with a size, a friend count and a
     * friend list, not the CommunityMemberCount type that Community uses.
     */
    private CommunitiesCommunityMembers members;
    private String timezone;
    private String titleId;
    private String titleName;
    /**
     * Free text as received; getRoleEnum gives the enum view, while toString prints this string.
     */
    private String role;
    /**
     * Primitive int, so a count that was never set reads as 0, the same as a real count of zero.
     */
    private int unreadMessageCount;
    /**
     * Kept as a String and never parsed, so any ordering or date math needs parsing by the caller
     * first.
     */
    private String creationTimestamp;
    private Highlight highlight;
    /**
     * Session counts sit two levels down, as sessions.getGameSessions().getTotal() and
     * sessions.getParties().getTotal(), so callers must null-check sessions and each child before
     * reading them.
     */
    private Sessions sessions;
    private Preferences preferences;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameLastModifiedBy(NameLastModifiedBy nameLastModifiedBy) {
        this.nameLastModifiedBy = nameLastModifiedBy;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionLastModifiedBy(DescriptionLastModifiedBy descriptionLastModifiedBy) {
        this.descriptionLastModifiedBy = descriptionLastModifiedBy;
    }

    public void setGriefReportableItems(GriefReportableItems griefReportableItems) {
        this.griefReportableItems = griefReportableItems;
    }

    public void setType(CommunityCoreDefs.CommunityType type) {
        this.type = type;
    }

    public void setProfileImage(ProfileImage profileImage) {
        this.profileImage = profileImage;
    }

    public void setBackgroundImage(BackgroundImage backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setTileBackgroundImage(TileBackgroundImage tileBackgroundImage) {
        this.tileBackgroundImage = tileBackgroundImage;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMembers(CommunitiesCommunityMembers members) {
        this.members = members;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public void setCreationTimestamp(String creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    public void setHighlight(Highlight highlight) {
        this.highlight = highlight;
    }

    public void setSessions(Sessions sessions) {
        this.sessions = sessions;
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }

    public String toString() {
        // Builds the text from the getters, not the fields; nested objects add their own toString,
        // and Java string concatenation turns any unset reference into the word null.
        return "CommunitiesCommunity(id=" + this.getId() + ", name=" + this.getName() + ", nameLastModifiedBy=" + this.getNameLastModifiedBy() + ", description=" + this.getDescription() + ", descriptionLastModifiedBy=" + this.getDescriptionLastModifiedBy() + ", griefReportableItems=" + this.getGriefReportableItems() + ", type=" + this.getType() + ", profileImage=" + this.getProfileImage() + ", backgroundImage=" + this.getBackgroundImage() + ", tileBackgroundImage=" + this.getTileBackgroundImage() + ", language=" + this.getLanguage() + ", members=" + this.getMembers() + ", timezone=" + this.getTimezone() + ", titleId=" + this.getTitleId() + ", titleName=" + this.getTitleName() + ", role=" + this.getRole() + ", unreadMessageCount=" + this.getUnreadMessageCount() + ", creationTimestamp=" + this.getCreationTimestamp() + ", highlight=" + this.getHighlight() + ", sessions=" + this.getSessions() + ", preferences=" + this.getPreferences() + ")";
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public NameLastModifiedBy getNameLastModifiedBy() {
        return this.nameLastModifiedBy;
    }

    public String getDescription() {
        return this.description;
    }

    public DescriptionLastModifiedBy getDescriptionLastModifiedBy() {
        return this.descriptionLastModifiedBy;
    }

    public GriefReportableItems getGriefReportableItems() {
        return this.griefReportableItems;
    }

    public CommunityCoreDefs.CommunityType getType() {
        return this.type;
    }

    public ProfileImage getProfileImage() {
        return this.profileImage;
    }

    public BackgroundImage getBackgroundImage() {
        return this.backgroundImage;
    }

    public TileBackgroundImage getTileBackgroundImage() {
        return this.tileBackgroundImage;
    }

    public String getLanguage() {
        return this.language;
    }

    public CommunitiesCommunityMembers getMembers() {
        return this.members;
    }

    public String getTimezone() {
        return this.timezone;
    }

    public String getTitleId() {
        return this.titleId;
    }

    public String getTitleName() {
        return this.titleName;
    }

    public String getRole() {
        return this.role;
    }

    public int getUnreadMessageCount() {
        return this.unreadMessageCount;
    }

    public String getCreationTimestamp() {
        return this.creationTimestamp;
    }

    public Highlight getHighlight() {
        return this.highlight;
    }

    public Sessions getSessions() {
        return this.sessions;
    }

    public Preferences getPreferences() {
        return this.preferences;
    }

    /**
     * Passes whatever string is stored, null included if setLanguage was never called, to
     * CommunityCoreDefs.Language.valueFromString.
     */
    public CommunityCoreDefs.Language getLanguageEnum() {
        return CommunityCoreDefs.Language.valueFromString(this.language);
    }

    /**
     * Same pattern as getLanguageEnum, applied to the stored timezone text.
     */
    public CommunityCoreDefs.Timezone getTimezoneEnum() {
        return CommunityCoreDefs.Timezone.valueFromString(this.timezone);
    }

    /**
     * Same pattern again, applied to the stored role text.
     */
    public CommunityCoreDefs.Role getRoleEnum() {
        return CommunityCoreDefs.Role.valueFromString(this.role);
    }

    /**
     * Groups two count holders and a member list; the three fields are independent, and each may
     * be null apart from the list's starting value.
     */
    public static class Sessions extends JsonBase {
        private Parties parties;
        private Sessions.GameSessions gameSessions;
        /**
         * Starts as an empty ArrayList, so getCommunityMembers returns a usable list until
         * setCommunityMembers replaces it, possibly with null.
         */
        private List<CommunityMember> communityMembers = new ArrayList<>();

        public void setCommunityMembers(List<CommunityMember> communityMembers) {
            this.communityMembers = communityMembers;
        }

        public void setGameSessions(Sessions.GameSessions gameSessions) {
            this.gameSessions = gameSessions;
        }

        public void setParties(Parties parties) {
            this.parties = parties;
        }

        public String toString() {
            return "CommunitiesCommunity.Sessions(parties=" + this.getParties() + ", gameSessions=" + this.getGameSessions() + ", communityMembers=" + this.getCommunityMembers() + ")";
        }

        public Parties getParties() {
            return this.parties;
        }

        public Sessions.GameSessions getGameSessions() {
            return this.gameSessions;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through the result alter
         * this Sessions object.
         */
        public List<CommunityMember> getCommunityMembers() {
            return this.communityMembers;
        }

        /**
         * Static nested class, so it can be created without a Sessions instance; its total
         * defaults to 0 when unset.
         */
        public static class GameSessions extends JsonBase {
            private int total;

            public void setTotal(int total) {
                this.total = total;
            }

            public String toString() {
                return "CommunitiesCommunity.Sessions.GameSessions(total=" + this.getTotal() + ")";
            }

            public int getTotal() {
                return this.total;
            }
        }

        /**
         * Unlike GameSessions, this is an inner, non-static class, so each Parties is bound to an
         * enclosing Sessions and is created through one, as in sessions.new Parties(); its total
         * also defaults to 0.
         */
        public class Parties extends JsonBase {
            private int total;

            public void setTotal(int total) {
                this.total = total;
            }

            public String toString() {
                return "CommunitiesCommunity.Sessions.Parties(total=" + this.getTotal() + ")";
            }

            public int getTotal() {
                return this.total;
            }
        }
    }
}
