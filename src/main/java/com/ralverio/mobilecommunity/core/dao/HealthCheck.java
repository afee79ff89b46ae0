/*
 * Carries the fields of a health-check JSON document; Jackson fills it through the setters and
 * reads it back through the getters, and unlisted keys go into the inherited additionalProperties
 * map.
 */
package com.ralverio.mobilecommunity.core.dao;

public class HealthCheck extends JsonBase {
    private String build;
    /**
     * The underscore stays in the JSON key, so Jackson binds this field to the property
     * details_health through setDetails_health and isDetails_health.
     */
    private boolean details_health;
    private String details;
    private String host;
    private String name;
    /**
     * Kept as the raw string with no date parsing; get_date is not overridden, so calling it logs
     * an error and returns null.
     */
    private String startTime;
    /**
     * A primitive int, so it reads 0 when the key is absent and is always serialized, while
     * NON_NULL drops the String fields when they are null.
     */
    private int uptime;
    private String version;

    @SuppressWarnings("unused")
    public void setBuild(String build) {
        this.build = build;
    }

    @SuppressWarnings("unused")
    public void setDetails(String details) {
        this.details = details;
    }

    @SuppressWarnings("unused")
    public void setDetails_health(boolean details_health) {
        this.details_health = details_health;
    }

    @SuppressWarnings("unused")
    public void setHost(String host) {
        this.host = host;
    }

    @SuppressWarnings("unused")
    public void setName(String name) {
        this.name = name;
    }

    @SuppressWarnings("unused")
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @SuppressWarnings("unused")
    public void setUptime(int uptime) {
        this.uptime = uptime;
    }

    @SuppressWarnings("unused")
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Built by plain concatenation, so unset strings appear as the word null; additionalProperties
     * are not included.
     */
    @Override
    public String toString() {
        return "HealthCheck(build=" + this.getBuild() + ", " +
                "details_health=" + this.isDetails_health() + ", " +
                "details=" + this.getDetails() + ", " +
                "host=" + this.getHost() + ", " +
                "name=" + this.getName() + ", " +
                "startTime=" + this.getStartTime() + ", " +
                "uptime=" + this.getUptime() + ", " +
                "version=" + this.getVersion() + ")";
    }

    public String getBuild() {
        return build;
    }

    public boolean isDetails_health() {
        return details_health;
    }

    public String getDetails() {
        return details;
    }

    public String getHost() {
        return host;
    }

    public String getName() {
        return name;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getUptime() {
        return uptime;
    }

    public String getVersion() {
        return version;
    }
}
