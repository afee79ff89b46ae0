/*
 * Describes a background image by its source URL, resize template, a color string and a nested
 * ModerationItem, each stored and returned exactly as set. toString prints them in that order and
 * shows the ModerationItem through its own toString.
 */
package com.ralverio.mobilecommunity.core.dao;

public class BackgroundImage extends JsonBase {
    private String color;
    /**
     * May be null, in which case toString prints moderationItem=null.
     */
    private ModerationItem moderationItem;
    private String resizeTemplate;
    private String sourceUrl;

    public void setColor(String color) {
        this.color = color;
    }

    public void setModerationItem(ModerationItem moderationItem) {
        this.moderationItem = moderationItem;
    }

    public void setResizeTemplate(String resizeTemplate) {
        this.resizeTemplate = resizeTemplate;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    @Override
    public String toString() {
        return "BackgroundImage(sourceUrl=" + getSourceUrl() + ", resizeTemplate=" + getResizeTemplate() + ", color=" + getColor() + ", moderationItem=" + getModerationItem() + ")";
    }

    public String getSourceUrl() {
        return this.sourceUrl;
    }

    public String getResizeTemplate() {
        return this.resizeTemplate;
    }

    public String getColor() {
        return this.color;
    }

    public ModerationItem getModerationItem() {
        return this.moderationItem;
    }
}
