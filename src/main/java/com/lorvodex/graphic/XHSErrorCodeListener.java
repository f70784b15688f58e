/*
 * Callback contract that receives an XHSErrorInfo record for upload.
 */
package com.lorvodex.graphic;

public interface XHSErrorCodeListener {
    /**
     * 错误码上传
     */
    void uploadErrorCodeMessage(XHSErrorInfo errorInfo);
}
