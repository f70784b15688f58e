package com.tencent.cos.xml.exception;

/*
 * Stand-in of the Tencent COS storage SDK, which no registry serves: there is no storage
 * service behind it, so every request fails with a client error (NO_STORAGE_SERVICE) and the
 * uploader reports the upload failed.
 */
public class CosXmlServiceException extends Exception {
    private final int statusCode;
    private final String errorCode;
    private final String errorMessage;

    public CosXmlServiceException(int statusCode, String errorCode, String errorMessage) {
        super(errorMessage);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getHttpMessage() {
        return statusCode + " " + errorMessage;
    }
}
