/*
 * Models an activity feed response as plain mutable objects. The outer object holds a list of Feed
 * stories, and each story holds counts, flags, image links, one Source and a list of target
 * entries. Source and target carry the same three fields in separate classes and differ only in
 * the label their toString prints. Every setter stores the given value or list itself without
 * copying, and every getter returns it unchanged, so changing a list read from an object changes
 * that object too. Each toString builds its text through the getters, and nested objects print
 * through their own toString.
 */
package com.ralverio.mobilecommunity.core.dao;

import java.util.ArrayList;

public class ActivityFeed extends JsonBase {
    private ArrayList<Feed> feed;

    /**
     * One story in the feed, with no validation. Unset references read as null, counts as 0,
     * relevancy as 0.0 and flags as false.
     */
    public static class Feed extends JsonBase {
        private String captionLocale;
        private String catalogLocale;
        /**
         * Counts are int, so a missing value reads as 0 and cannot be told apart from a real zero.
         */
        private int commentCount;
        /**
         * Kept as the raw string, with no date parsing here.
         */
        private String date;
        private boolean hasComments;
        private boolean hasReshares;
        private String largeImageUrl;
        private int likeCount;
        private boolean liked;
        private String productId;
        private String productUrl;
        /**
         * Stored as a float, so it prints in float form: a relevancy of 1 prints as 1.0.
         */
        private float relevancy;
        private int reshareCount;
        /**
         * Free text with no check against a fixed set of values.
         */
        private String reshareableStatus;
        private String serviceProviderName;
        /**
         * The aspect ratio is held as text, not as a number, so it prints exactly as it was set.
         */
        private String smallImageAspectRatio;
        private String smallImageUrl;
        private Source source;
        private String storyId;
        private String storyType;
        /**
         * Declared with the concrete ArrayList type, so setTargets accepts only an ArrayList or
         * null.
         */
        private ArrayList<target> targets;
        private String thumbnailImageUrl;
        private String titleId;
        private boolean trophyHidden;

        public void setCaptionLocale(String captionLocale) {
            this.captionLocale = captionLocale;
        }

        public void setCatalogLocale(String catalogLocale) {
            this.catalogLocale = catalogLocale;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setHasComments(boolean hasComments) {
            this.hasComments = hasComments;
        }

        public void setHasReshares(boolean hasReshares) {
            this.hasReshares = hasReshares;
        }

        public void setLargeImageUrl(String largeImageUrl) {
            this.largeImageUrl = largeImageUrl;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setProductUrl(String productUrl) {
            this.productUrl = productUrl;
        }

        public void setRelevancy(float relevancy) {
            this.relevancy = relevancy;
        }

        public void setReshareCount(int reshareCount) {
            this.reshareCount = reshareCount;
        }

        public void setReshareableStatus(String reshareableStatus) {
            this.reshareableStatus = reshareableStatus;
        }

        public void setServiceProviderName(String serviceProviderName) {
            this.serviceProviderName = serviceProviderName;
        }

        public void setSmallImageAspectRatio(String smallImageAspectRatio) {
            this.smallImageAspectRatio = smallImageAspectRatio;
        }

        public void setSmallImageUrl(String smallImageUrl) {
            this.smallImageUrl = smallImageUrl;
        }

        public void setSource(Source source) {
            this.source = source;
        }

        public void setStoryId(String storyId) {
            this.storyId = storyId;
        }

        public void setStoryType(String storyType) {
            this.storyType = storyType;
        }

        public void setTargets(ArrayList<target> targets) {
            this.targets = targets;
        }

        public void setThumbnailImageUrl(String thumbnailImageUrl) {
            this.thumbnailImageUrl = thumbnailImageUrl;
        }

        public void setTitleId(String titleId) {
            this.titleId = titleId;
        }

        public void setTrophyHidden(boolean trophyHidden) {
            this.trophyHidden = trophyHidden;
        }

        /**
         * Prints the fields in an order that differs from their declaration, starting with
         * targets. Booleans are read through the isX getters, and null references print as null.
         */
        @Override
        public String toString() {
            return "ActivityFeed.Feed(targets=" + getTargets() + ", storyId=" + getStoryId() + ", storyType=" + getStoryType() + ", source=" + getSource() + ", smallImageUrl=" + getSmallImageUrl() + ", smallImageAspectRatio=" + getSmallImageAspectRatio() + ", largeImageUrl=" + getLargeImageUrl() + ", thumbnailImageUrl=" + getThumbnailImageUrl() + ", date=" + getDate() + ", relevancy=" + getRelevancy() + ", commentCount=" + getCommentCount() + ", likeCount=" + getLikeCount() + ", titleId=" + getTitleId() + ", productId=" + getProductId() + ", productUrl=" + getProductUrl() + ", liked=" + isLiked() + ", serviceProviderName=" + getServiceProviderName() + ", captionLocale=" + getCaptionLocale() + ", catalogLocale=" + getCatalogLocale() + ", trophyHidden=" + isTrophyHidden() + ", hasComments=" + isHasComments() + ", reshareCount=" + getReshareCount() + ", reshareableStatus=" + getReshareableStatus() + ", hasReshares=" + isHasReshares() + ")";
        }

        public ArrayList<target> getTargets() {
            return this.targets;
        }

        public String getStoryId() {
            return this.storyId;
        }

        public String getStoryType() {
            return this.storyType;
        }

        public Source getSource() {
            return this.source;
        }

        public String getSmallImageUrl() {
            return this.smallImageUrl;
        }

        public String getSmallImageAspectRatio() {
            return this.smallImageAspectRatio;
        }

        public String getLargeImageUrl() {
            return this.largeImageUrl;
        }

        public String getThumbnailImageUrl() {
            return this.thumbnailImageUrl;
        }

        public String getDate() {
            return this.date;
        }

        public float getRelevancy() {
            return this.relevancy;
        }

        public int getCommentCount() {
            return this.commentCount;
        }

        public int getLikeCount() {
            return this.likeCount;
        }

        public String getTitleId() {
            return this.titleId;
        }

        public String getProductId() {
            return this.productId;
        }

        public String getProductUrl() {
            return this.productUrl;
        }

        public boolean isLiked() {
            return this.liked;
        }

        public String getServiceProviderName() {
            return this.serviceProviderName;
        }

        public String getCaptionLocale() {
            return this.captionLocale;
        }

        public String getCatalogLocale() {
            return this.catalogLocale;
        }

        public boolean isTrophyHidden() {
            return this.trophyHidden;
        }

        /**
         * Boolean getters put "is" before the field name, which gives isHasComments and
         * isHasReshares for fields that already begin with "has".
         */
        public boolean isHasComments() {
            return this.hasComments;
        }

        public int getReshareCount() {
            return this.reshareCount;
        }

        public String getReshareableStatus() {
            return this.reshareableStatus;
        }

        public boolean isHasReshares() {
            return this.hasReshares;
        }
    }

    /**
     * The origin of a story. Only its fields and toString are defined here.
     */
    public static class Source extends JsonBase {
        private String imageUrl;
        private String meta;
        private String type;

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setMeta(String meta) {
            this.meta = meta;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "ActivityFeed.Source(meta=" + getMeta() + ", type=" + getType() + ", imageUrl=" + getImageUrl() + ")";
        }

        public String getMeta() {
            return this.meta;
        }

        public String getType() {
            return this.type;
        }

        public String getImageUrl() {
            return this.imageUrl;
        }
    }

    /**
     * Has the same fields as Source but is a distinct type with a lowercase name, so the two
     * cannot be assigned to each other. Feed.getTargets returns lists of this type.
     */
    public static class target extends JsonBase {
        private String imageUrl;
        private String meta;
        private String type;

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setMeta(String meta) {
            this.meta = meta;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            // The ActivityFeed.target label is the only thing that tells it apart from a Source in
            // printed output.
            return "ActivityFeed.target(meta=" + getMeta() + ", type=" + getType() + ", imageUrl=" + getImageUrl() + ")";
        }

        public String getMeta() {
            return this.meta;
        }

        public String getType() {
            return this.type;
        }

        public String getImageUrl() {
            return this.imageUrl;
        }
    }

    /**
     * Stores the given list as it is, so passing null leaves getFeed returning null.
     */
    public void setFeed(ArrayList<Feed> feed) {
        this.feed = feed;
    }

    @Override
    public String toString() {
        // Prints the whole list, which calls each Feed's toString and, through it, each Source and
        // target. The output grows with every story.
        return "ActivityFeed(feed=" + getFeed() + ")";
    }

    public ArrayList<Feed> getFeed() {
        return this.feed;
    }
}
