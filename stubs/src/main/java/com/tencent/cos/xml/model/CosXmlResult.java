package com.tencent.cos.xml.model;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in of the Tencent COS storage SDK, which no registry serves: there is no storage
 * service behind it, so every request fails with a client error (NO_STORAGE_SERVICE) and the
 * uploader reports the upload failed.
 */
public class CosXmlResult {
    public int httpCode;
    public String httpMessage;
    public String accessUrl;
    protected Map<String, String> headers = new HashMap<>();

    public String getHeader(String name) {
        return headers.get(name);
    }
}
