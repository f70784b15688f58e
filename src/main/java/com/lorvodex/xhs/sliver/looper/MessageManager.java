/*
 * Static entry point over a single ILooperMonitor held in monitor. getLongMsgNode and flush
 * forward to it, and return null or do nothing while no monitor is set.
 */
package com.lorvodex.xhs.sliver.looper;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.sliver.longmsg.LongMsgNode;

public class MessageManager{

    /**
     * Shared by all callers; whichever code assigns it decides which monitor implementation is
     * active.
     */
    public static ILooperMonitor monitor;

    public static LongMsgNode getLongMsgNode() {
        com.lorvodex.robust.PatchProxyResult proxy = PatchProxy.proxy0Para(null, com.lorvodex.xhs.sliver.looper.MessageManager.class, 23127);
        if (proxy.isSupported) {
            return (LongMsgNode) proxy.result;
        }

        if (monitor == null) {
            return null;
        }
        return monitor.getLongMsgNode();
    }

    public static void flush() {
        if(PatchProxy.proxyVoid0Para(null, com.lorvodex.xhs.sliver.looper.MessageManager.class, 23128)) {
            return;
        }
        if (monitor == null) {
            return;
        }
        monitor.flush();
    }

    public static ILooperMonitor getMonitor() {
        return monitor;
    }
}
