package com.tencent.cos.xml.model;

import com.tencent.cos.xml.exception.CosXmlClientException;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in of the Tencent COS storage SDK, which no registry serves: there is no storage
 * service behind it, so every request fails with a client error (NO_STORAGE_SERVICE) and the
 * uploader reports the upload failed.
 */
public abstract class CosXmlRequest {
    protected final String bucket;
    protected final String cosPath;
    private final Map<String, String> headers = new HashMap<>();

    protected CosXmlRequest(String bucket, String cosPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
    }

    public void setRequestHeaders(String key, String value, boolean isUseDefault) throws CosXmlClientException {
        headers.put(key, value);
    }

    public Map<String, String> getRequestHeaders() {
        return headers;
    }
}
