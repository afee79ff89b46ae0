/*
 * Records the last change to a field: a timestamp String, the field name, the ModifiedByMember who
 * made it and a grief-report flag; it carries the same four properties as ModerationItem but is a
 * separate type, so one cannot be assigned to the other.
 */
package com.ralverio.mobilecommunity.core.dao;

public class NameLastModifiedBy extends JsonBase {

    private String lastModifiedTimestamp;
    private String fieldName;
    private ModifiedByMember modifiedByMember;
    /**
     * Primitive, so it defaults to false when never set.
     */
    private boolean griefReportable;

    /**
     * The explicit no-argument constructor leaves every field at its default, which is null for
     * the references and false for the flag.
     */
    public NameLastModifiedBy() {
    }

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
        return "NameLastModifiedBy(lastModifiedTimestamp=" + this.getLastModifiedTimestamp() + ", fieldName=" + this.getFieldName() + ", modifiedByMember=" + this.getModifiedByMember() + ", griefReportable=" + this.isGriefReportable() + ")";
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
