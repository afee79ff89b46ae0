package com.ralverio.mobilecommunity.core.dao;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Author of a wall post or reply. Serializable through JsonBase, so it travels in intents and
 * bundles.
 */
@Getter
@Setter
@ToString
public class Author extends JsonBase {
    private String onlineId;
    private String displayName;
    private String firstName;
    private String middleName;
    private String lastName;
    /**
     * Kept as the raw string. getRoleEnum converts it on each call.
     */
    private String role;
    private Avatar avatar;
    private ProfileImage profileImage;
    /**
     * Bound under the "is" keys, as in CommunityMember and Community. Absent keys read false.
     */
    @JsonProperty("isOfficiallyVerified")
    private boolean officiallyVerified;
    @JsonProperty("isBlocked")
    private boolean blocked;

    @JsonIgnore
    public CommunityCoreDefs.Role getRoleEnum() {
        return CommunityCoreDefs.Role.valueFromString(this.role);
    }
}
