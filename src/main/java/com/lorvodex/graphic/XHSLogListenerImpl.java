/*
 * Relays engine log messages to a listener set from outside; uploadLogMessage passes level, pid
 * and text through unchanged, or drops them when no listener has been set.
 */
package com.lorvodex.graphic;

import com.lorvodex.robust.PatchProxy;

public class XHSLogListenerImpl {

    private XHSLogListener mExternalLogListener;

    public void uploadLogMessage(int level, long pid, String message){
        // level and pid are boxed only for the PatchProxy check; the forward below still passes
        // the primitives.
        if (PatchProxy.proxyVoid3Para(new Integer(level), new Long(pid), message, this, XHSLogListenerImpl.class, 33660)) {
            return;
        }
        if (mExternalLogListener == null) {
            return;
        }

        mExternalLogListener.uploadLogMessage(level, pid, message);
    }

    /**
     * 设置回调监听器
     *
     * @param lis 监听器
     */
    public void setExternalLogListener(XHSLogListener lis) {

        if (PatchProxy.proxyVoid1Para(lis, this, XHSLogListenerImpl.class, 33659)) {
            return;
        }

        mExternalLogListener = lis;
    }
}
