/*
 * Groups a registration id with app, target and OS version strings and a device id, each with a
 * setter and getter; toString prints all five.
 */
package com.ralverio.mobilecommunity.core.dao;

/**
 * the registration id of PushNotification
 */
public class RegistrationId extends JsonBase {

    private String registrationId;
    /**
     * Versions are kept as Strings exactly as given; this class never parses them, so no numeric
     * ordering is implied.
     */
    private String appVersion;
    private String targetVersion;
    private String osVersion;
    /**
     * All five fields start null, and only the setters assign them.
     */
    private String deviceId;

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }

    public String toString() {
        return "RegistrationId(registrationId=" + this.getRegistrationId() + ", appVersion=" + this.getAppVersion() + ", targetVersion=" + this.getTargetVersion() + ", osVersion=" + this.getOsVersion() + ", deviceId=" + this.getDeviceId() + ")";
    }

    public String getRegistrationId() {
        return this.registrationId;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getTargetVersion() {
        return this.targetVersion;
    }

    public String getOsVersion() {
        return this.osVersion;
    }

    public String getDeviceId() {
        return this.deviceId;
    }
}
