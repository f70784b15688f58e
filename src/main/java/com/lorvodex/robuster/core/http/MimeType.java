package com.lorvodex.robuster.core.http;

import android.webkit.MimeTypeMap;

/**
 * Content type of an upload by its file extension; files without a known extension are sent as
 * application/octet-stream.
 */
public final class MimeType {
    private static final String DEFAULT = "application/octet-stream";

    private MimeType() {
    }

    public static String getMimeType(String path) {
        if (path == null) {
            return DEFAULT;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        String type = extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type == null ? DEFAULT : type;
    }
}
