/*
 * Holds a posted image's source URL and resize template as strings, plus a CommonModifiedBy that
 * records its last edit.
 */
package com.ralverio.mobilecommunity.core.dao;

/**
 * 投稿画像情報.
 *
 */
public class CommonImage extends JsonBase {

    /*
    * 画像URL
    */
    private String sourceUrl;
    /*
    * リサイズテンプレート
    */
    private String resizeTemplate;

    /*
    * 編集者
    */
    private CommonModifiedBy commonModifiedBy;

    public CommonModifiedBy getCommonModifiedBy() {
        return commonModifiedBy;
    }

    public String getResizeTemplate() {
        return resizeTemplate;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setCommonModifiedBy(CommonModifiedBy commonModifiedBy) {
        this.commonModifiedBy = commonModifiedBy;
    }

    public void setResizeTemplate(String resizeTemplate) {
        this.resizeTemplate = resizeTemplate;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    @Override
    public String toString() {
        // Adding commonModifiedBy to the string calls its toString, which in turn includes
        // CommonByMember's. The result nests all three objects, and a missing editor shows as
        // "null".
        return "CommonImage("
                + "sourceUrl=" + getSourceUrl()
                + ", resizeTemplate=" + getResizeTemplate()
                + ", commonModifiedBy=" + getCommonModifiedBy()
                + ")";
    }
}
