/*
 * Describes a member by online id, role, language and country, all plain Strings, and is
 * Serializable; the role string can be turned into a CommunityCoreDefs.Role on demand through
 * getRoleEnum.
 */
package com.ralverio.mobilecommunity.core.dao;

import com.ralverio.mobilecommunity.core.CommunityCoreDefs;

import java.io.Serializable;

/**
 * dao of community_core
 */
public class ModifiedByMember extends JsonBase implements Serializable {

    private String onlineId;
    /**
     * Stored as the raw String exactly as set; getRoleEnum reads this field each time it is
     * called.
     */
    private String role;
    private String language;
    private String country;

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setOnlineId(String onlineId) {
        this.onlineId = onlineId;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String toString() {
        return "ModifiedByMember(onlineId=" + this.getOnlineId() + ", role=" + this.getRole() + ", language=" + this.getLanguage() + ", country=" + this.getCountry() + ")";
    }

    public String getOnlineId() {
        return this.onlineId;
    }

    public String getRole() {
        return this.role;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getCountry() {
        return this.country;
    }

    /**
     * Converts on every call rather than caching the result, so a later setRole is reflected in
     * the next value returned.
     */
    public CommunityCoreDefs.Role getRoleEnum() {
        return CommunityCoreDefs.Role.valueFromString(this.role);
    }
}
