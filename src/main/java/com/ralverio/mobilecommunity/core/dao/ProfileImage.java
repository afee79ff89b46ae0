/*
 * Describes a profile image by its source URL and resize template, plus the UploadedByMember who
 * sent it and a ModerationItem holding the last change record; each property has a plain setter
 * and getter.
 */
package com.ralverio.mobilecommunity.core.dao;

public class ProfileImage extends JsonBase {

    private String sourceUrl;
    private String resizeTemplate;
    /**
     * Null unless setUploadedByMember is called.
     */
    private UploadedByMember uploadedByMember;
    /**
     * May be null when never set, and toString then prints moderationItem=null; otherwise it
     * embeds ModerationItem.toString, which in turn embeds the ModifiedByMember.
     */
    private ModerationItem moderationItem;

    public void setModerationItem(ModerationItem moderationItem) {
        this.moderationItem = moderationItem;
    }

    public void setResizeTemplate(String resizeTemplate) {
        this.resizeTemplate = resizeTemplate;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setUploadedByMember(UploadedByMember uploadedByMember) {
        this.uploadedByMember = uploadedByMember;
    }

    public String toString() {
        return "ProfileImage(sourceUrl=" + this.getSourceUrl() + ", resizeTemplate=" + this.getResizeTemplate() + ", uploadedByMember=" + this.getUploadedByMember() + ", moderationItem=" + this.getModerationItem() + ")";
    }

    public String getSourceUrl() {
        return this.sourceUrl;
    }

    public String getResizeTemplate() {
        return this.resizeTemplate;
    }

    public UploadedByMember getUploadedByMember() {
        return this.uploadedByMember;
    }

    public ModerationItem getModerationItem() {
        return this.moderationItem;
    }
}
