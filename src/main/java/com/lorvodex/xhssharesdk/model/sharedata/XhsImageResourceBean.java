package com.lorvodex.xhssharesdk.model.sharedata;

import android.net.Uri;

/** One image of a note: a local Uri or a network URL. */
public class XhsImageResourceBean {
    private final Uri uri;
    private final String url;

    public XhsImageResourceBean(Uri uri) {
        this.uri = uri;
        this.url = null;
    }

    private XhsImageResourceBean(String url) {
        this.uri = null;
        this.url = url;
    }

    public static XhsImageResourceBean fromUrl(String url) {
        return new XhsImageResourceBean(url);
    }

    public Uri getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }
}
