/*
 * Records an edit: a last-modified timestamp, the name of the edited field, the editing member as
 * a CommonByMember, and a flag for whether the content may be reported. CommonImage refers to it
 * to say who last changed an image.
 */
package com.ralverio.mobilecommunity.core.dao;

/**
 * 編集者情報.
 *
 */
public class CommonModifiedBy extends JsonBase {

    /*
    * 最終更新時間
    */
    private String lastModifiedTimestamp;
    /*
    * フィールド名
    */
    private String fieldName;
    /*
    * 編集者
    */
    private CommonByMember commonByMember;
    /*
    * 報告許可
    */
    private boolean griefReportable;


    public CommonByMember getCommonByMember() {
        return commonByMember;
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * The timestamp is kept and returned as a plain string and is never parsed here.
     */
    public String getLastModifiedTimestamp() {
        return lastModifiedTimestamp;
    }

    /**
     * As a primitive boolean, a new instance reports false until setGriefReportable(true) is
     * called.
     */
    public boolean isGriefReportable() {
        return griefReportable;
    }

    public void setCommonByMember(CommonByMember commonByMember) {
        this.commonByMember = commonByMember;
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

    @Override
    public String toString() {
        // toString builds the editor part from CommonByMember.toString and ends with the
        // griefReportable flag, shown as true or false.
        return "CommonModifiedBy("
                + "lastModifiedTimestamp=" + getLastModifiedTimestamp()
                + ", fieldName=" + getFieldName()
                + ", commonByMember=" + getCommonByMember()
                + ", griefReportable=" + isGriefReportable()
                + ")";
    }
}
