package com.lorvodex.platform;

/**
 * Error codes the uploader reports for failures on the client side (its listeners get the code as
 * a string and the message). QINIU_ERROR joined with a Qiniu response status gives one code per
 * status, e.g. 10009 and 401 give 10009401.
 */
public enum ClientErrorCode {
    UNKNOWN(10001, "unknown error"),
    INTERNAL_ERROR(10002, "internal error"),
    BAD_REQUEST(10003, "bad request"),
    USER_CANCELLED(10004, "upload cancelled by user"),
    TIMEOUT(10005, "upload timeout"),
    FILE_ID_ERROR(10006, "file id error"),
    MIX_TOKEN_ERROR(10007, "no upload token for this cloud type"),
    UNAVAILABLE_TOKEN_ERROR(10008, "no available upload token"),
    QINIU_ERROR(10009, "qiniu upload error");

    private final int code;
    private final String errorMsg;

    ClientErrorCode(int code, String errorMsg) {
        this.code = code;
        this.errorMsg = errorMsg;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public static int concatQiniuErrorCode(int statusCode) {
        return Integer.parseInt(QINIU_ERROR.code + String.valueOf(Math.abs(statusCode)));
    }
}
