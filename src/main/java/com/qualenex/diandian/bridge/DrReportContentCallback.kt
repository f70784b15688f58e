/*
 * Receives report content as a string, logs it, returns it to the waiting bridge caller as a
 * success result, and then resets PreloadManager.
 */
package com.qualenex.diandian.bridge

import com.qualenex.diandian.manager.PreloadManager
import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

class DrReportContentCallback(private val callback: IXYHorizonBridgeCallback) : Function1<String?, Unit> {
    override fun invoke(str: String?) {
        if (PatchProxy.proxyVoid1Para(str, this, DrReportContentCallback::class.java, 57685)) {
            return
        }
        XHSLog.infoAppLog("dian-DotsHorizonBridge", "getDrReportContent request callback: $str")
        // A null string is still wrapped as a success. The reset runs only after onValue returns
        // without throwing.
        callback.onValue(XYHorizonBridgeResult.success(str))
        PreloadManager.reset()
    }
}
