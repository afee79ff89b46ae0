/*
 * Holds an image reference as two strings, a source URL and a resize template, bound to JSON by
 * Jackson; both are kept exactly as received, and null ones are left out when the object is
 * written.
 */
package com.ralverio.mobilecommunity.core.dao;

public class Image extends JsonBase {
    private String sourceUrl;
    private String resizeTemplate;

    @SuppressWarnings("unused")
    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    @SuppressWarnings("unused")
    public void setResizeTemplate(String resizeTemplate) {
        this.resizeTemplate = resizeTemplate;
    }

    @Override
    public String toString() {
        return "Image(sourceUrl=" + this.getSourceUrl() + ", " +
                "resizeTemplate=" + this.getResizeTemplate() + ")";
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getResizeTemplate() {
        return resizeTemplate;
    }
}
