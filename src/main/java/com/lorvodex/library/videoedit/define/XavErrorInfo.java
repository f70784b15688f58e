package com.lorvodex.library.videoedit.define;

/**
 * One error the engine reports through IXavErrorReportListener.
 */
public class XavErrorInfo {
    public int type;
    public int code;
    public String errorTypeDesc;
    public long prefabHandle;
    public String msg;
    public String editorAction;
    public String fileInfo;
}
