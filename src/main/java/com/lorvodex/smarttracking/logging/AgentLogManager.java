/*
 * getLog hands out the process-wide logger. It returns the shared defaultLog unless PatchProxy
 * supplies a replacement.
 */
package com.lorvodex.smarttracking.logging;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * 全局的日志管理类,用于获取当前系统的日志类.
 */
public class AgentLogManager {

    /**
     * Callers that already fetched this instance keep it even if the field is reassigned. Changing
     * its delegate, by contrast, reaches all of them.
     */
    public static DefaultAgentLog defaultLog = new DefaultAgentLog();

    public static AgentLog getLog() {
        // The instance argument is null because getLog is static.
        PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(null, AgentLogManager.class, 52384);
        if (patchProxyResult.isSupported) {
            return (AgentLog) patchProxyResult.result;
        }
    return defaultLog;
    }
}
