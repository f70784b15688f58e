/*
 * Holds the given list without copying, so later changes to that list show through
 * getImageResources; the list may be null.
 */
package com.lorvodex.xhssharesdk.model.sharedata;

import java.util.List;

/** The images of a note, in order. */
public class XhsImageInfo {
    private final List<XhsImageResourceBean> imageResources;

    public XhsImageInfo(List<XhsImageResourceBean> imageResources) {
        this.imageResources = imageResources;
    }

    public List<XhsImageResourceBean> getImageResources() {
        return imageResources;
    }
}
