/*
 * Mutable note built by chained setters. Any field may stay null, and shareNote then goes without
 * it: no subject without a title, empty text without content, and a text-only share without
 * images.
 */
package com.lorvodex.xhssharesdk.model.sharedata;

/** A note to share: title, text and images. */
public class XhsNote {
    private String title;
    private String content;
    private XhsImageInfo imageInfo;

    public XhsNote setTitle(String title) {
        this.title = title;
        return this;
    }

    public XhsNote setContent(String content) {
        this.content = content;
        return this;
    }

    public XhsNote setImageInfo(XhsImageInfo imageInfo) {
        this.imageInfo = imageInfo;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public XhsImageInfo getImageInfo() {
        return imageInfo;
    }
}
