package com.tencent.cos.xml.crypto;

/*
 * Stand-in of the Tencent COS storage SDK, which no registry serves: there is no storage
 * service behind it, so every request fails with a client error (NO_STORAGE_SERVICE) and the
 * uploader reports the upload failed.
 */
public class ObjectMetadata {
    private String contentType;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }
}
