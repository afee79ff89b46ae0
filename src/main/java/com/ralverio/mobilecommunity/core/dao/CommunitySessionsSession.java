/*
 * Entity for one session within a cached community-sessions page. It holds scalar session details
 * plus three structured values: a title image, a platform list and a member list. Each is kept
 * both as a JSON string (the *Str fields, which are what the full constructor takes) and as a
 * decoded object. The getters decode on first call through JacksonHelper, and the object setters
 * re-encode the string so both forms agree. The string setters leave an already decoded object in
 * place. So a string set after the object has been read is not reflected by that object's getter.
 */
package com.ralverio.mobilecommunity.core.dao;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

public class CommunitySessionsSession extends JsonBase {
    private Long _id;

    /**
     * Parent link of type Long. It is set only through the constructor or set_communitySessionsId;
     * no other code here derives it.
     */
    private Long _communitySessionsId;

    private String sessionId;

    private String creatorOnlineId;

    private String sessionName;

    private String titleId;

    private String titleName;

    /**
     * JSON form of titleImage; the value passed in by the full constructor.
     */
    private String titleImageStr; // json

    /**
     * Decoded cache of titleImageStr. It is null until getTitleImage decodes the string or
     * setTitleImage assigns a value.
     */
    private TitleImage titleImage;

    private Boolean locked;

    private Integer maxUsers;

    private String type;

    private String bindType;

    private String description;

    private String creationTimestamp;

    private String privacy;

    /**
     * JSON form of platforms.
     */
    private String platformsStr; // json

    private List<String> platforms;

    /**
     * JSON form of members.
     */
    private String membersStr; // json

    private List<CommunityMember> members;

    private Integer memberCount;

    private Long _date;

    /**
     * Generic element types are erased at runtime, and an anonymous TypeReference subclass keeps
     * List<String> so Jackson can build the right element type. The reference is static, so it is
     * created once per class.
     */
    private static final TypeReference<List<String>> PLATFORMS_TYPE_REFERENCE = new TypeReference<List<String>>() {};

    private static final TypeReference<List<CommunityMember>> MEMBERS_TYPE_REFERENCE = new TypeReference<List<CommunityMember>>() {};

    public CommunitySessionsSession() {
    }

    public CommunitySessionsSession(Long _id) {
        this._id = _id;
    }

    /**
     * Takes only the JSON string forms. titleImage, platforms and members start null and are
     * decoded on first access.
     */
    public CommunitySessionsSession(Long _id, Long _communitySessionsId, String sessionId, String creatorOnlineId, String sessionName, String titleId, String titleName, String titleImageStr, Boolean locked, Integer maxUsers, String type, String bindType, String description, String creationTimestamp, String privacy, String platformsStr, String membersStr, Integer memberCount, Long _date) {
        this._id = _id;
        this._communitySessionsId = _communitySessionsId;
        this.sessionId = sessionId;
        this.creatorOnlineId = creatorOnlineId;
        this.sessionName = sessionName;
        this.titleId = titleId;
        this.titleName = titleName;
        this.titleImageStr = titleImageStr;
        this.locked = locked;
        this.maxUsers = maxUsers;
        this.type = type;
        this.bindType = bindType;
        this.description = description;
        this.creationTimestamp = creationTimestamp;
        this.privacy = privacy;
        this.platformsStr = platformsStr;
        this.membersStr = membersStr;
        this.memberCount = memberCount;
        this._date = _date;
    }

    /**
     * Overrides the JsonBase accessor for the stored timestamp.
     */
    @Override
    public Long get_date() {
        return _date;
    }

    public void set_date(Long _date) {
        this._date = _date;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public Long get_communitySessionsId() {
        return _communitySessionsId;
    }

    public void set_communitySessionsId(Long _communitySessionsId) {
        this._communitySessionsId = _communitySessionsId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getCreatorOnlineId() {
        return creatorOnlineId;
    }

    public void setCreatorOnlineId(String creatorOnlineId) {
        this.creatorOnlineId = creatorOnlineId;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getTitleImageStr() {
        return titleImageStr;
    }

    public void setTitleImageStr(String titleImageStr) {
        this.titleImageStr = titleImageStr;
    }

    /**
     * Decodes once and caches. If decoding yields null, the field stays null, so the next call
     * tries to decode again.
     */
    public TitleImage getTitleImage() {
        if (titleImage == null) {
            titleImage = JacksonHelper.strToObj(titleImageStr, TitleImage.class);
        }
        return titleImage;
    }

    /**
     * Updates the object and its JSON string together, so a later save stores the new value.
     */
    public void setTitleImage(TitleImage titleImage) {
        this.titleImage = titleImage;
        this.setTitleImageStr(JacksonHelper.objToStr(titleImage));
    }

    public Boolean getLocked() {
        return locked;
    }

    public void setLocked(Boolean locked) {
        this.locked = locked;
    }

    public Integer getMaxUsers() {
        return maxUsers;
    }

    public void setMaxUsers(Integer maxUsers) {
        this.maxUsers = maxUsers;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBindType() {
        return bindType;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreationTimestamp() {
        return creationTimestamp;
    }

    public void setCreationTimestamp(String creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getPlatformsStr() {
        return platformsStr;
    }

    public void setPlatformsStr(String platformsStr) {
        this.platformsStr = platformsStr;
    }

    /**
     * Lazy decode using the erased-type-safe reference. A null result is not cached, so later
     * calls decode again.
     */
    public List<String> getPlatforms() {
        if (platforms == null) {
            platforms = JacksonHelper.strToObj(platformsStr, PLATFORMS_TYPE_REFERENCE);
        }
        return platforms;
    }

    /**
     * Re-encodes the list at once. Later changes made to the same list instance are not reflected
     * in platformsStr until this setter is called again.
     */
    public void setPlatforms(List<String> platforms) {
        this.platforms = platforms;
        this.setPlatformsStr(JacksonHelper.objToStr(platforms));
    }

    public String getMembersStr() {
        return membersStr;
    }

    public void setMembersStr(String membersStr) {
        this.membersStr = membersStr;
    }

    /**
     * Same lazy pattern as getPlatforms, producing CommunityMember elements from membersStr.
     */
    public List<CommunityMember> getMembers() {
        if (members == null) {
            members = JacksonHelper.strToObj(membersStr, MEMBERS_TYPE_REFERENCE);
        }
        return members;
    }

    /**
     * Keeps members and membersStr in step. memberCount is a separate field and is not updated
     * here.
     */
    public void setMembers(List<CommunityMember> members) {
        this.members = members;
        this.setMembersStr(JacksonHelper.objToStr(members));
    }

    public Integer getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(Integer memberCount) {
        this.memberCount = memberCount;
    }

    @Override
    public String toString() {
        // Prints the JSON string forms rather than the decoded objects, so calling it never
        // triggers any parsing.
        return "CommunityMember{" +
                "_id=" + _id +
                ", _communitySessionsId='" + _communitySessionsId + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", creatorOnlineId='" + creatorOnlineId + '\'' +
                ", sessionName='" + sessionName + '\'' +
                ", titleId='" + titleId + '\'' +
                ", titleName='" + titleName + '\'' +
                ", titleImageStr='" + titleImageStr + '\'' +
                ", locked='" + locked + '\'' +
                ", maxUsers='" + maxUsers + '\'' +
                ", type='" + type + '\'' +
                ", bindType='" + bindType + '\'' +
                ", description='" + description + '\'' +
                ", creationTimestamp='" + creationTimestamp + '\'' +
                ", privacy='" + privacy + '\'' +
                ", platformsStr='" + platformsStr + '\'' +
                ", membersStr='" + membersStr + '\'' +
                ", memberCount='" + memberCount + '\'' +
                ", _date='" + _date + '\'' +
                '}';
    }

}
