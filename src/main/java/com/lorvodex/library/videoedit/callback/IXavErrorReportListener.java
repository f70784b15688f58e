package com.lorvodex.library.videoedit.callback;

import com.lorvodex.library.videoedit.define.XavErrorInfo;

/**
 * Errors that the engine reports, as a code with its description or as a full {@link XavErrorInfo}.
 */
public interface IXavErrorReportListener {
    void notifyReportError(int code, String errorTypeDesc);

    void notifyReportErrorInfo(XavErrorInfo errorInfo);
}
