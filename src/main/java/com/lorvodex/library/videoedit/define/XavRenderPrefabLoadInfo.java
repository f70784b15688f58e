package com.lorvodex.library.videoedit.define;

/**
 * How one render prefab loaded (times in ms), reported through IXavRenderInfoReportListener.
 */
public class XavRenderPrefabLoadInfo {
    public long load_time;
    public long abtest;
    public long pid;
    public long storage;
    public long type;
    public long bizID;
    public String infos;
}
