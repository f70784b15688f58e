package com.lorvodex.xhs.v2.album.ui.preview.previewimage.scale.subsampling;

import android.net.Uri;

/**
 * The image a SubsamplingScaleImageView shows: a uri, or else a drawable resource id. A path without a
 * scheme is read as a file.
 */
public final class ImageSource {
    private final Uri uri;
    private final Integer resource;

    private ImageSource(Uri uri, Integer resource) {
        this.uri = uri;
        this.resource = resource;
    }

    public static ImageSource uri(String uri) {
        if (!uri.contains("://")) {
            uri = "file:///" + (uri.startsWith("/") ? uri.substring(1) : uri);
        }
        return new ImageSource(Uri.parse(uri), null);
    }

    public Uri getUri() {
        return uri;
    }

    public Integer getResource() {
        return resource;
    }
}
