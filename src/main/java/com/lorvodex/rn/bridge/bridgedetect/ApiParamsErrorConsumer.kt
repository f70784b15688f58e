/*
 * Logs a failed fetch of bridge spec configs, with its stack, under the manager's tag, and leaves
 * the stored spec maps as they were.
 */
package com.lorvodex.rn.bridge.bridgedetect

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog

class ApiParamsErrorConsumer : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        if (PatchProxy.proxyVoid1Para(error, this, ApiParamsErrorConsumer::class.java, 58546)) return

        XHSLog.errorWithThrowable(
            BusinessType.COMMON_LOG,
            "HybridBridgeArgsDetectManager",
            "get Bridge API scheme configs error",
            error
        )
    }
}
