/*
 * Holds the member who posted, as four strings: online id, role, language and country. There is a
 * getter and a setter for each, and toString lists all four values.
 */
package com.ralverio.mobilecommunity.core.dao;

/**
 * 投稿したユーザ情報.
 *
 */
public class CommonByMember extends JsonBase {

    /*
    * 投稿したユーザ名
    */
    private String onlineId;
    /*
    * ユーザ権限
    */
    private String role;

    /*
    * 言語
    */
    private String language;

    /*
    * 地域
    */
    private String country;

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public String getOnlineId() {
        return onlineId;
    }

    public String getRole() {
        return role;
    }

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


    @Override
    public String toString() {
        // toString goes through the getters, so a field that was never set shows as "null".
        // CommonModifiedBy.toString includes this text for its editor.
        return "CommonByMember("
                + "onlineId=" + getOnlineId()
                + ", role=" + getRole()
                + ", language=" + getLanguage()
                + ", country=" + getCountry()
                + ")";
    }
}
