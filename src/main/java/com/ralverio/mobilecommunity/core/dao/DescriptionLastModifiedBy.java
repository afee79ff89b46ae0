/*
 * Records who last changed a description and when: a timestamp string, a field name, the member
 * who made the change and a grief-reportable flag. Each has a plain setter and getter, and
 * toString prints all four.
 */
package com.ralverio.mobilecommunity.core.dao;

public class DescriptionLastModifiedBy extends JsonBase {
    /**
     * Kept as text, not parsed into a date.
     */
    private String lastModifiedTimestamp;
    private String fieldName;
    private ModifiedByMember modifiedByMember;
    /**
     * Primitive boolean, so it reads false when never set.
     */
    private boolean griefReportable;

    public void setLastModifiedTimestamp(String lastModifiedTimestamp) {
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setModifiedByMember(ModifiedByMember modifiedByMember) {
        this.modifiedByMember = modifiedByMember;
    }

    public void setGriefReportable(boolean griefReportable) {
        this.griefReportable = griefReportable;
    }

    public String toString() {
        return "DescriptionLastModifiedBy(lastModifiedTimestamp=" + this.getLastModifiedTimestamp() + ", fieldName=" + this.getFieldName() + ", modifiedByMember=" + this.getModifiedByMember() + ", griefReportable=" + this.isGriefReportable() + ")";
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
