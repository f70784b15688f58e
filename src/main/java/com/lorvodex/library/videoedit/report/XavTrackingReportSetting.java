/*
 * Process-wide link between the native tracking report and a Java listener. getInstance lazily
 * creates the single instance under the class lock and registers it with native code.
 * notifyTrackingReportData passes each XavTrackingData to the current listener, or drops it if
 * none is set. destroy tears down the native side first, then clears the listener and the
 * instance. A later getInstance then creates and registers a new object.
 */
package com.lorvodex.library.videoedit.report;

import com.lorvodex.library.videoedit.callback.IXavTrackingReportListener;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class XavTrackingReportSetting {

    private IXavTrackingReportListener mTrackingReportListener = null;

    private static XavTrackingReportSetting gTrackingReportSetting = null;
    private static native void nativeSetReportSetting(XavTrackingReportSetting reportSetting);
    private static native void nativeDestroyTrackingReport();
    private static native void nativeSetClientInfo(String clientInfo);

    /**
     * Synchronized on the class, like getInstance, so teardown and creation cannot interleave.
     */
    public static synchronized void destroy() {
        if (PatchProxy.proxyVoid0Para(null, XavTrackingReportSetting.class, 66152)) {
            return;
        }
        // Runs even when no instance exists yet.
        nativeDestroyTrackingReport();
        if (gTrackingReportSetting != null) {
            gTrackingReportSetting.mTrackingReportListener = null;
            gTrackingReportSetting = null;
        }
    }

    public static synchronized XavTrackingReportSetting getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(null, XavTrackingReportSetting.class, 66151);
        if (proxy.isSupported) {
            return (XavTrackingReportSetting) proxy.result;
        }
        if (gTrackingReportSetting == null) {
            gTrackingReportSetting = new XavTrackingReportSetting();
            nativeSetReportSetting(gTrackingReportSetting);
            gTrackingReportSetting.mTrackingReportListener = null;
        }
        return gTrackingReportSetting;
    }

    public void setReportListener(IXavTrackingReportListener l) {
        if (PatchProxy.proxyVoid1Para(l, this, XavTrackingReportSetting.class, 66153)) {
            return;
        }
        this.mTrackingReportListener = l;
    }

    public void setClientInfo(String cinfo) {
        if (PatchProxy.proxyVoid1Para(cinfo, this, XavTrackingReportSetting.class, 66154)) {
            return;
        }
        XavTrackingReportSetting.nativeSetClientInfo(cinfo);
    }

    private void notifyTrackingReportData(XavTrackingData trackingData) {
        if (PatchProxy.proxyVoid1Para(trackingData, this, XavTrackingReportSetting.class, 66155)) {
            return;
        }
        // Reads the field once, so the null check and the call use the same listener even if it is
        // replaced or cleared in between.
        IXavTrackingReportListener listener = mTrackingReportListener;
        if (listener == null) {
            return;
        }
        listener.notifyTrackingReport(trackingData);
    }

    /**
     * Private so that instances come only from getInstance, which also registers them with native
     * code.
     */
    private XavTrackingReportSetting() {
    }
}
