/*
 * Wraps a single BackgroundImage whose source URL, resize template and colour are kept as plain
 * Strings; the outer toString embeds the inner object's output.
 */
package com.ralverio.mobilecommunity.core.dao;

public class ProfileCoverImage extends JsonBase {

    /**
     * Null until setBackgroundImage is called, in which case toString prints backgroundImage=null.
     */
    private BackgroundImage backgroundImage;

    public void setBackgroundImage(BackgroundImage backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String toString() {
        return "ProfileCoverImage(backgroundImage=" + this.getBackgroundImage() + ")";
    }

    public BackgroundImage getBackgroundImage() {
        return this.backgroundImage;
    }

    /**
     * A static nested class, so it can be created and filled on its own without an enclosing
     * ProfileCoverImage instance.
     */
    public static class BackgroundImage extends JsonBase {
        private String sourceUrl;
        /**
         * Kept exactly as given; this class never expands or checks it.
         */
        private String resizeTemplate;
        private String color;

        public void setColor(String color) {
            this.color = color;
        }

        public void setResizeTemplate(String resizeTemplate) {
            this.resizeTemplate = resizeTemplate;
        }

        public void setSourceUrl(String sourceUrl) {
            this.sourceUrl = sourceUrl;
        }

        public String toString() {
            return "ProfileCoverImage.BackgroundImage(sourceUrl=" + this.getSourceUrl() + ", resizeTemplate=" + this.getResizeTemplate() + ", color=" + this.getColor() + ")";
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
    }
}
