/*
 * Describes one search event as flat fields written to JSON through the getters. deviceType,
 * eventType, searchType and contentType are preset in the initializers, and the rest are filled
 * through the setters. Unset int fields are sent as 0, and NON_NULL drops null strings.
 */
package com.ralverio.mobilecommunity.core.dao;

public class KamajiSearchEvent extends JsonBase {

    /**
     * Client device type, 235 by default
     */
    private int deviceType = 235;

    /**
     * Client event time
     */
    private String time;

    /**
     * Event type, 3 by default
     */
    private int eventType = 3;

    /**
     * Whether the user has a PS+ account
     */
    private int plusUser;

    /**
     * Search filter applied when the search is performed, 426 by default
     */
    private int searchType = 426;

    /**
     * User's accountId
     */
    private String accountId;

    /**
     * Content type, 105 by default
     */
    private int contentType = 105;

    /**
     * Passed through as given; like cust06 and cust07, it is left out of the JSON while null.
     */
    private String cust05;

    private String cust06;

    /**
     * searchTerm
     */
    private String searchTerm;

    private String cust07;

    /**
     * Number of results returned from search
     */
    private Integer resultCount;

    @SuppressWarnings("unused")
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Replaces the preset 105.
     */
    @SuppressWarnings("unused")
    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    @SuppressWarnings("unused")
    public void setCust05(String cust05) {
        this.cust05 = cust05;
    }

    @SuppressWarnings("unused")
    public void setCust06(String cust06) {
        this.cust06 = cust06;
    }

    @SuppressWarnings("unused")
    public void setCust07(String cust07) {
        this.cust07 = cust07;
    }

    @SuppressWarnings("unused")
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Replaces the preset 3.
     */
    @SuppressWarnings("unused")
    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    /**
     * An int flag rather than a boolean; 0 is sent when it is unset.
     */
    @SuppressWarnings("unused")
    public void setPlusUser(int plusUser) {
        this.plusUser = plusUser;
    }

    /**
     * Integer rather than int, so it can stay null and its key is then omitted; an explicit 0, as
     * for a search that found nothing, is still sent as resultCount 0.
     */
    @SuppressWarnings("unused")
    public void setResultCount(Integer resultCount) {
        this.resultCount = resultCount;
    }

    /**
     * Stored exactly as the caller passes it; no trimming or length check happens here.
     */
    @SuppressWarnings("unused")
    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    /**
     * Replaces the preset 426.
     */
    @SuppressWarnings("unused")
    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    @SuppressWarnings("unused")
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Prints all twelve properties in declaration order, with resultCount shown as null when
     * unset; additionalProperties are left out.
     */
    @Override
    public String toString() {
        return "KamajiSearchEvent(deviceType=" + this.getDeviceType() + ", " +
                "time=" + this.getTime() + ", " +
                "eventType=" + this.getEventType() + ", " +
                "plusUser=" + this.getPlusUser() + ", " +
                "searchType=" + this.getSearchType() + ", " +
                "accountId=" + this.getAccountId() + ", " +
                "contentType=" + this.getContentType() + ", " +
                "cust05=" + this.getCust05() + ", " +
                "cust06=" + this.getCust06() + ", " +
                "searchTerm=" + this.getSearchTerm() + ", " +
                "cust07=" + this.getCust07() + ", " +
                "resultCount=" + this.getResultCount() + ")";
    }

    /**
     * Jackson derives each JSON key from the getter name; for example, getCust05 gives cust05.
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

    public int getPlusUser() {
        return plusUser;
    }

    public int getSearchType() {
        return searchType;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getContentType() {
        return contentType;
    }

    public String getCust05() {
        return cust05;
    }

    public String getCust06() {
        return cust06;
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public String getCust07() {
        return cust07;
    }

    /**
     * May return null, so unboxing the result into an int without a check throws
     * NullPointerException.
     */
    public Integer getResultCount() {
        return resultCount;
    }
}
