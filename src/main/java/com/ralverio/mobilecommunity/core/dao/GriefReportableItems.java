/*
 * Holds four boolean flags that Jackson reads and writes through the JsonBase setup; each flag is
 * filled by its setter and read by its is-getter, and any extra JSON keys go into the inherited
 * additionalProperties map.
 */
package com.ralverio.mobilecommunity.core.dao;

public class GriefReportableItems extends JsonBase {

    /**
     * Being primitives, the flags default to false and are always written out, because the
     * NON_NULL rule on JsonBase only drops null values.
     */
    private boolean backgroundImage;
    private boolean description;
    private boolean name;
    private boolean profileImage;

    @SuppressWarnings("unused")
    public void setBackgroundImage(boolean backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    @SuppressWarnings("unused")
    public void setDescription(boolean description) {
        this.description = description;
    }

    @SuppressWarnings("unused")
    public void setName(boolean name) {
        this.name = name;
    }

    @SuppressWarnings("unused")
    public void setProfileImage(boolean profileImage) {
        this.profileImage = profileImage;
    }

    @Override
    public String toString() {
        return "GriefReportableItems(name=" + this.isName() + ", " +
                "description=" + this.isDescription() + ", " +
                "profileImage=" + this.isProfileImage() + ", " +
                "backgroundImage=" + this.isBackgroundImage() + ")";
    }

    public boolean isName() {
        return name;
    }

    public boolean isDescription() {
        return description;
    }

    public boolean isProfileImage() {
        return profileImage;
    }

    public boolean isBackgroundImage() {
        return backgroundImage;
    }
}
