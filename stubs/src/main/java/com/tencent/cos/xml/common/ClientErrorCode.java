package com.tencent.cos.xml.common;

/*
 * Stand-in of the Tencent COS storage SDK, which no registry serves: there is no storage
 * service behind it, so every request fails with a client error (NO_STORAGE_SERVICE) and the
 * uploader reports the upload failed.
 */
public enum ClientErrorCode {
    INVALID_ARGUMENT(10000),
    INTERNAL_ERROR(10004),
    UNKNOWN(-10000),
    USER_CANCELLED(30000),
    NO_STORAGE_SERVICE(40000);

    private final int code;

    ClientErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
