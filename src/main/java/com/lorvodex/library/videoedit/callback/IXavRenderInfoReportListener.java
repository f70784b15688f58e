package com.lorvodex.library.videoedit.callback;

import com.lorvodex.library.videoedit.define.XavRenderPrefabLoadInfo;

/**
 * Load reports of the render engine's prefabs.
 */
public interface IXavRenderInfoReportListener {
    void notifyRenderInfo(XavRenderPrefabLoadInfo info);
}
