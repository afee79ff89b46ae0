/*
 * Holds who last changed one field and when, as a mutable bean with a setter and getter per
 * property; it extends JsonBase, and its toString embeds the ModifiedByMember's own toString
 * output, so a printed item shows the member details inline.
 */
package com.ralverio.mobilecommunity.core.dao;

/**
 * the moderationItem object for the community core
 */
public class ModerationItem extends JsonBase {

    private String fieldName;
    /**
     * The timestamp is kept as the raw String given to the setter; nothing here parses it or
     * checks its format.
     */
    private String lastModifiedTimestamp;
    private ModifiedByMember modifiedByMember;
    /**
     * A primitive boolean, so it reads false until setGriefReportable is called.
     */
    private boolean griefReportable;

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setGriefReportable(boolean griefReportable) {
        this.griefReportable = griefReportable;
    }

    public void setLastModifiedTimestamp(String lastModifiedTimestamp) {
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }

    public void setModifiedByMember(ModifiedByMember modifiedByMember) {
        this.modifiedByMember = modifiedByMember;
    }

    public String toString() {
        return "ModerationItem(lastModifiedTimestamp=" + this.getLastModifiedTimestamp() + ", fieldName=" + this.getFieldName() + ", modifiedByMember=" + this.getModifiedByMember() + ", griefReportable=" + this.isGriefReportable() + ")";
    }

    public String getLastModifiedTimestamp() {
        return this.lastModifiedTimestamp;
    }

    public String getFieldName() {
        return this.fieldName;
    }

    public ModifiedByMember getModifiedByMember() {
        return this.modifiedByMember;
    }

    public boolean isGriefReportable() {
        return this.griefReportable;
    }
}
