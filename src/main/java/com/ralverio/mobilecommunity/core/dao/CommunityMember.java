/*
 * Holds one member's profile data as a bean, with a setter and getter per field and a toString
 * that prints every field through its getter. The role string is kept raw, and getRoleEnum turns
 * it into a CommunityCoreDefs.Role on each call, the same way the community classes convert
 * theirs. Instances appear in the member list of CommunityMembers and in
 * CommunitiesCommunity.Sessions.
 */
package com.ralverio.mobilecommunity.core.dao;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;

public class CommunityMember extends JsonBase {
    private String onlineId;
    private String message;
    /**
     * Primitive boolean, so it reads false when not set.
     */
    private boolean closed;
    private String role;
    private Avatar avatar;
    private String firstName;
    private String middleName;
    private String lastName;
    private String displayName;
    /**
     * Kept as unparsed text, like the other timestamps in these classes.
     */
    private String lastUpdateTimestamp;
    /**
     * The JSON name is isOfficiallyVerified, while the field, the setter and the getter use
     * officiallyVerified; this annotation is what links the two for Jackson.
     */
    @JsonProperty("isOfficiallyVerified")
    private boolean officiallyVerified;
    private ProfileImage profileImage;
    private String country;
    /**
     * Unlike the community classes, language has no enum accessor here, so callers get only the
     * raw string.
     */
    private String language;

    public void setOnlineId(String onlineId) {
        this.onlineId = onlineId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setAvatar(Avatar avatar) {
        this.avatar = avatar;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLastUpdateTimestamp(String lastUpdateTimestamp) {
        this.lastUpdateTimestamp = lastUpdateTimestamp;
    }

    public void setOfficiallyVerified(boolean officiallyVerified) {
        this.officiallyVerified = officiallyVerified;
    }

    public void setProfileImage(ProfileImage profileImage) {
        this.profileImage = profileImage;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String toString() {
        // Prints the name fields and country along with the rest, so this text carries personal
        // profile data wherever it is logged.
        return "CommunityMember(onlineId=" + this.getOnlineId() + ", message=" + this.getMessage() + ", closed=" + this.isClosed() + ", role=" + this.getRole() + ", avatar=" + this.getAvatar() + ", firstName=" + this.getFirstName() + ", middleName=" + this.getMiddleName() + ", lastName=" + this.getLastName() + ", displayName=" + this.getDisplayName() + ", lastUpdateTimestamp=" + this.getLastUpdateTimestamp() + ", officiallyVerified=" + this.isOfficiallyVerified() + ", profileImage=" + this.getProfileImage() + ", country=" + this.getCountry() + ", language=" + this.getLanguage() + ")";
    }

    public String getOnlineId() {
        return this.onlineId;
    }

    public String getMessage() {
        return this.message;
    }

    public boolean isClosed() {
        return this.closed;
    }

    public String getRole() {
        return this.role;
    }

    public Avatar getAvatar() {
        return this.avatar;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getMiddleName() {
        return this.middleName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getLastUpdateTimestamp() {
        return this.lastUpdateTimestamp;
    }

    public boolean isOfficiallyVerified() {
        return this.officiallyVerified;
    }

    public ProfileImage getProfileImage() {
        return this.profileImage;
    }

    public String getCountry() {
        return this.country;
    }

    public String getLanguage() {
        return this.language;
    }

    /**
     * Passes the stored role, null included, straight to Role.valueFromString; the result is not
     * cached.
     */
    public CommunityCoreDefs.Role getRoleEnum() {
        return CommunityCoreDefs.Role.valueFromString(this.role);
    }
}
