/*
 * Holds an avatar's source URL and resize template as they were set, and toString prints both,
 * with the source first.
 */
package com.ralverio.mobilecommunity.core.dao;

public class Avatar extends JsonBase {
    private String resizeTemplate;
    private String sourceUrl;

    public void setResizeTemplate(String resizeTemplate) {
        this.resizeTemplate = resizeTemplate;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    @Override
    public String toString() {
        return "Avatar(sourceUrl=" + getSourceUrl() + ", resizeTemplate=" + getResizeTemplate() + ")";
    }

    public String getSourceUrl() {
        return this.sourceUrl;
    }

    public String getResizeTemplate() {
        return this.resizeTemplate;
    }
}
