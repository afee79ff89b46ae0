package com.ralverio.mobilecommunity.core.dao;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A friend shown in a community's member preview (CommunitiesCommunityMembers.friends).
 */
@Getter
@Setter
@ToString
public class Friend extends JsonBase {
    private String onlineId;
    private String displayName;
    private String firstName;
    private String middleName;
    private String lastName;
    private Avatar avatar;
    private ProfileImage profileImage;
    /**
     * Primitive, so an absent key reads false; the getter keeps the get prefix its callers use.
     */
    @JsonProperty("isOfficiallyVerified")
    @Getter(lombok.AccessLevel.NONE)
    private boolean officiallyVerified;

    public boolean getOfficiallyVerified() {
        return this.officiallyVerified;
    }
}
