/*
 * Describes a tile background image by its source URL and resize template, together with the
 * UploadedByMember who supplied it; unlike ProfileImage it has no moderation item.
 */
package com.ralverio.mobilecommunity.core.dao;

public class TileBackgroundImage extends JsonBase {

    /**
     * Kept as the raw String given and never validated here.
     */
    private String sourceUrl;
    private String resizeTemplate;
    /**
     * Null until setUploadedByMember runs, in which case toString prints uploadedByMember=null.
     */
    private UploadedByMember uploadedByMember;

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
        return "TileBackgroundImage(sourceUrl=" + this.getSourceUrl() + ", resizeTemplate=" + this.getResizeTemplate() + ", uploadedByMember=" + this.getUploadedByMember() + ")";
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
}
