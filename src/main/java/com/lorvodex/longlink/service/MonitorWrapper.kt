/*
 * Adapts a client's remote IMonitor to the local Monitor interface so engine reports reach the
 * client process. A RemoteException from the binder call is logged under the stub's tag and
 * dropped, so report never throws it to its caller.
 */
package com.lorvodex.longlink.service

import android.os.RemoteException
import com.lorvodex.longlink.IMonitor
import com.lorvodex.longlink.utils.LogUtil
import com.lorvodex.utils.annotation.TryCatchReviewed

internal class MonitorWrapper(private val monitor: IMonitor, private val serviceStub: LongLinkServiceStub) : com.lorvodex.longlink.utils.Monitor {

    @TryCatchReviewed
    override fun report(type: String, code: Int, elapsedMs: Int, dataSize: Int, info: Map<String, String>) {
        try {
            monitor.report(type, code, elapsedMs, dataSize, info)
        } catch (e: RemoteException) {
            LogUtil.log(serviceStub.tag, "report failed", e)
        }

    }
}
