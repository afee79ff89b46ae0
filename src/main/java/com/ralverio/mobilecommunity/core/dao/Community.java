/*
 * Holds a second shape of community record in the same bean pattern as CommunitiesCommunity: plain
 * setters and getters, a toString built from the getters, and enum views of language, timezone and
 * role computed on demand. It carries different data: a blocked flag mapped from the JSON key
 * isBlocked, flat numGameSessions and numParties counts in place of a Sessions object, a member
 * count object, and a list of OverrideItem code and flag pairs. It has no unread-message count,
 * highlight or preferences.
 */
package com.ralverio.mobilecommunity.core.dao;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;

import java.util.List;

public class Community extends JsonBase {
    private String id;
    private String name;
    private NameLastModifiedBy nameLastModifiedBy;
    private String description;
    private DescriptionLastModifiedBy descriptionLastModifiedBy;
    private GriefReportableItems griefReportableItems;
    /**
     * type is already an enum, so unlike language, timezone and role it needs no converter method.
     */
    private CommunityCoreDefs.CommunityType type;
    private ProfileImage profileImage;
    private BackgroundImage backgroundImage;
    private TileBackgroundImage tileBackgroundImage;
    /**
     * Jackson reads and writes this field under the JSON name isBlocked rather than blocked; as a
     * primitive it stays false when that key is absent.
     */
    @JsonProperty("isBlocked")
    private boolean blocked;
    private String language;
    private String timezone;
    private String titleId;
    private String titleName;
    /**
     * Boxed Integer, so an absent count stays null rather than 0; unboxing it, as in int n =
     * getNumGameSessions(), throws NullPointerException in that case.
     */
    private Integer numGameSessions;
    /**
     * Same nullable rule as numGameSessions.
     */
    private Integer numParties;
    private String role;
    private String creationTimestamp;
    /**
     * Uses CommunityMemberCount, a different type from CommunitiesCommunity.members, so the two
     * classes are not interchangeable here.
     */
    private CommunityMemberCount members;
    /**
     * Not initialised, so getOverrides returns null until setOverrides is called; the setter
     * stores the list it is given without copying it.
     */
    private List<OverrideItem> overrides;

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

    /**
     * setBlocked and isBlocked use the field name, and only the annotation on the field supplies
     * the JSON name isBlocked.
     */
    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setLanguage(String language) {
        this.language = language;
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

    public void setNumGameSessions(Integer numGameSessions) {
        this.numGameSessions = numGameSessions;
    }

    public void setNumParties(Integer numParties) {
        this.numParties = numParties;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setCreationTimestamp(String creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    public void setMembers(CommunityMemberCount members) {
        this.members = members;
    }

    public void setOverrides(List<OverrideItem> overrides) {
        this.overrides = overrides;
    }

    public String toString() {
        // blocked is printed through isBlocked, the only boolean getter in this outer class.
        return "Community(id=" + this.getId() + ", name=" + this.getName() + ", nameLastModifiedBy=" + this.getNameLastModifiedBy() + ", description=" + this.getDescription() + ", descriptionLastModifiedBy=" + this.getDescriptionLastModifiedBy() + ", griefReportableItems=" + this.getGriefReportableItems() + ", type=" + this.getType() + ", profileImage=" + this.getProfileImage() + ", backgroundImage=" + this.getBackgroundImage() + ", tileBackgroundImage=" + this.getTileBackgroundImage() + ", blocked=" + this.isBlocked() + ", language=" + this.getLanguage() + ", timezone=" + this.getTimezone() + ", titleId=" + this.getTitleId() + ", titleName=" + this.getTitleName() + ", numGameSessions=" + this.getNumGameSessions() + ", numParties=" + this.getNumParties() + ", role=" + this.getRole() + ", creationTimestamp=" + this.getCreationTimestamp() + ", members=" + this.getMembers() + ", overrides=" + this.getOverrides() + ")";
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

    public boolean isBlocked() {
        return this.blocked;
    }

    public String getLanguage() {
        return this.language;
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

    public Integer getNumGameSessions() {
        return this.numGameSessions;
    }

    public Integer getNumParties() {
        return this.numParties;
    }

    public String getRole() {
        return this.role;
    }

    public String getCreationTimestamp() {
        return this.creationTimestamp;
    }

    public CommunityMemberCount getMembers() {
        return this.members;
    }

    public List<OverrideItem> getOverrides() {
        return this.overrides;
    }

    /**
     * Converts the stored language text on each call; nothing is cached, so the result follows the
     * latest setLanguage.
     */
    public CommunityCoreDefs.Language getLanguageEnum() {
        return CommunityCoreDefs.Language.valueFromString(this.language);
    }

    /**
     * Same on-demand conversion, for the stored timezone text.
     */
    public CommunityCoreDefs.Timezone getTimezoneEnum() {
        return CommunityCoreDefs.Timezone.valueFromString(this.timezone);
    }

    /**
     * Same on-demand conversion, for the stored role text, null included.
     */
    public CommunityCoreDefs.Role getRoleEnum() {
        return CommunityCoreDefs.Role.valueFromString(this.role);
    }

    /**
     * Pairs one code string with a boolean flag; overrides holds a list of these, and nothing here
     * stops two entries sharing the same code.
     */
    public static class OverrideItem extends JsonBase {
        private String code;
        /**
         * Primitive boolean, false when never set.
         */
        private boolean override;

        public void setCode(String code) {
            this.code = code;
        }

        public void setOverride(boolean override) {
            this.override = override;
        }

        public String toString() {
            return "Community.OverrideItem(code=" + this.getCode() + ", override=" + this.isOverride() + ")";
        }

        public String getCode() {
            return this.code;
        }

        public boolean isOverride() {
            return this.override;
        }
    }
}
