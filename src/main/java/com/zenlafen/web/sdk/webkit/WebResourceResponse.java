/*
 * Carries a substitute response as a plain mutable holder: the constructors fill MIME type,
 * encoding and body, and each value has a setter and getter that store and return the reference as
 * given. Status code and reason phrase are only ever set together, as a pair.
 */
package com.zenlafen.web.sdk.webkit;

import java.io.InputStream;
import java.util.Map;

/**
 * A response that a client gives in place of the network's, with its MIME type, encoding,
 * status, headers and body.
 */
public class WebResourceResponse {
    private String mMimeType;
    private String mEncoding;
    /**
     * A response from the three-argument constructor keeps 200 and "OK", and its header map stays
     * null.
     */
    private int mStatusCode = 200;
    private String mReasonPhrase = "OK";
    private Map<String, String> mResponseHeaders;
    private InputStream mInputStream;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        mMimeType = mimeType;
        mEncoding = encoding;
        mInputStream = data;
    }

    /**
     * Runs the short constructor first, then overwrites 200/"OK" with the given pair, and stores
     * the caller's header map itself rather than a copy.
     */
    public WebResourceResponse(String mimeType, String encoding, int statusCode,
            String reasonPhrase, Map<String, String> responseHeaders, InputStream data) {
        this(mimeType, encoding, data);
        setStatusCodeAndReasonPhrase(statusCode, reasonPhrase);
        mResponseHeaders = responseHeaders;
    }

    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public void setEncoding(String encoding) {
        mEncoding = encoding;
    }

    public String getEncoding() {
        return mEncoding;
    }

    public void setStatusCodeAndReasonPhrase(int statusCode, String reasonPhrase) {
        mStatusCode = statusCode;
        mReasonPhrase = reasonPhrase;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getReasonPhrase() {
        return mReasonPhrase;
    }

    public void setResponseHeaders(Map<String, String> headers) {
        mResponseHeaders = headers;
    }

    public Map<String, String> getResponseHeaders() {
        return mResponseHeaders;
    }

    public void setData(InputStream data) {
        mInputStream = data;
    }

    public InputStream getData() {
        return mInputStream;
    }
}
