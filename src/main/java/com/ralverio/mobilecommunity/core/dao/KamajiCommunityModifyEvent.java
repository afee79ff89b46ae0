/*
 * Describes one community change event as a flat set of fields that Jackson serializes through the
 * getters. deviceType and eventType come preset, and the caller fills the rest through the setters
 * before writing the event out. Primitive int fields are always serialized and read 0 when never
 * set, while String fields left null are dropped by the NON_NULL rule from JsonBase.
 */
package com.ralverio.mobilecommunity.core.dao;

/**
 * Each field maps to one JSON key named after its getter. Primitive ints such as plusUser, action,
 * privacy and the two picture fields come out as 0 when never set, so the receiver cannot tell an
 * unset value from an explicit 0.
 */
public class KamajiCommunityModifyEvent extends JsonBase {

    /**
     * Client device type, 235 by default
     */
    private int deviceType = 235;

    /**
     * Client event time
     */
    private String time;

    /**
     * Event type, 21 by default
     */
    private int eventType = 21;

    /**
     * User's accountId
     */
    private String accountId;

    /**
     * Client application version
     */
    private String buildVersion;

    /**
     * Whether the user has a PS+ account
     */
    private int plusUser;

    /**
     * Unique identifier of community
     */
    private String communityId;

    /**
     * User's performed action to the community
     */
    private int action;

    /**
     * Title identifier
     */
    private String titleId;

    /**
     * Name of the community
     */
    private String communityName;

    /**
     * Image identifier for the profile picture
     */
    private int profilePicture;

    /**
     * Image identifier for the background picture
     */
    private int backgroundPicture;

    /**
     * Language code
     */
    private String languageCode;

    /**
     * Timezone
     */
    private String timezone;

    /**
     * Free text kept as given; it is omitted from the JSON while null, unlike the int fields
     * beside it.
     */
    private String missionStatement;

    /**
     * Privacy of the community
     */
    private int privacy;

    /**
     * Entry point
     */
    private String entryPoint;

    @SuppressWarnings("unused")
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * No range check: any int is stored and written as is, and this class defines no action codes.
     */
    @SuppressWarnings("unused")
    public void setAction(int action) {
        this.action = action;
    }

    @SuppressWarnings("unused")
    public void setBackgroundPicture(int backgroundPicture) {
        this.backgroundPicture = backgroundPicture;
    }

    @SuppressWarnings("unused")
    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    @SuppressWarnings("unused")
    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    @SuppressWarnings("unused")
    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    /**
     * Replaces the 235 preset; after this call the JSON carries the new code instead.
     */
    @SuppressWarnings("unused")
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    @SuppressWarnings("unused")
    public void setEntryPoint(String entryPoint) {
        this.entryPoint = entryPoint;
    }

    /**
     * Replaces the preset 21; the post, user, impression and search event classes preset 23, 22,
     * 18 and 3.
     */
    @SuppressWarnings("unused")
    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    @SuppressWarnings("unused")
    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    @SuppressWarnings("unused")
    public void setMissionStatement(String missionStatement) {
        this.missionStatement = missionStatement;
    }

    /**
     * Takes an int rather than a boolean, so the JSON carries a number; left unset it is sent as
     * 0.
     */
    @SuppressWarnings("unused")
    public void setPlusUser(int plusUser) {
        this.plusUser = plusUser;
    }

    @SuppressWarnings("unused")
    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    /**
     * An image identifier held as an int; it is 0 when never set, and the same holds for
     * setBackgroundPicture.
     */
    @SuppressWarnings("unused")
    public void setProfilePicture(int profilePicture) {
        this.profilePicture = profilePicture;
    }

    /**
     * The time is stored as the caller's string; no format is checked or produced here.
     */
    @SuppressWarnings("unused")
    public void setTime(String time) {
        this.time = time;
    }

    @SuppressWarnings("unused")
    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    @SuppressWarnings("unused")
    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    /**
     * Lists all seventeen properties in declaration order; null strings print as null and
     * additionalProperties are left out.
     */
    @Override
    public String toString() {
        return "KamajiCommunityModifyEvent(deviceType=" + this.getDeviceType() + ", " +
                "time=" + this.getTime() + ", " +
                "eventType=" + this.getEventType() + ", " +
                "accountId=" + this.getAccountId() + ", " +
                "buildVersion=" + this.getBuildVersion() + ", " +
                "plusUser=" + this.getPlusUser() + ", " +
                "communityId=" + this.getCommunityId() + ", " +
                "action=" + this.getAction() + ", " +
                "titleId=" + this.getTitleId() + ", " +
                "communityName=" + this.getCommunityName() + ", " +
                "profilePicture=" + this.getProfilePicture() + ", " +
                "backgroundPicture=" + this.getBackgroundPicture() + ", " +
                "languageCode=" + this.getLanguageCode() + ", " +
                "timezone=" + this.getTimezone() + ", " +
                "missionStatement=" + this.getMissionStatement() + ", " +
                "privacy=" + this.getPrivacy() + ", " +
                "entryPoint=" + this.getEntryPoint() + ")";
    }

    /**
     * Jackson derives the JSON key from each getter name, so renaming a getter renames the key in
     * the output; for example, getDeviceType gives deviceType.
     */
    public int getDeviceType() {
        return deviceType;
    }

    public String getTime() {
        return time;
    }

    public int getEventType() {
        return eventType;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public int getPlusUser() {
        return plusUser;
    }

    public String getCommunityId() {
        return communityId;
    }

    public int getAction() {
        return action;
    }

    public String getTitleId() {
        return titleId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public int getProfilePicture() {
        return profilePicture;
    }

    public int getBackgroundPicture() {
        return backgroundPicture;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getMissionStatement() {
        return missionStatement;
    }

    public int getPrivacy() {
        return privacy;
    }

    public String getEntryPoint() {
        return entryPoint;
    }
}
