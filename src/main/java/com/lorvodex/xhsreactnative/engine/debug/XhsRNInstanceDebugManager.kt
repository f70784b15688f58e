/*
 * Debug-facing implementation of IRNInstanceDebugManager that works directly on XhsRNInstancePool.
 * It can mark every pooled engine of one bundle type as DIRTY, write the pool's state to the debug
 * log, check bundle availability through XhsRNManager.cacheEngine, and destroy the whole pool.
 */
package com.lorvodex.xhsreactnative.engine.debug

import com.lorvodex.rn.spi.INSTANCE_STATUS
import com.lorvodex.rn.spi.IRNInstanceDebugManager
import com.lorvodex.spi.service.anno.Service
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.engine.XhsRNInstancePool
import com.lorvodex.xhsreactnative.engine.XhsRNManager

@Service
class XhsRNInstanceDebugManager: IRNInstanceDebugManager {
    companion object {
        /**
         * Exposed as a static field for Java callers.
         */
        @JvmField
        val instance = XhsRNInstanceDebugManager()
    }

    override fun markBundleDirty(bundleType: String) {
        // Every pooled engine whose instanceName equals bundleType is marked, not only the first.
        // The pool is logged afterwards so the change shows up in the log.
        XhsRNInstancePool.pool.forEach {
            if (it.instanceName == bundleType) {
                it.status = INSTANCE_STATUS.DIRTY
            }
        }
        logPoolStatus()
    }

    /**
     * 将当前所有引擎的状态输出到日志
     */
    override fun logPoolStatus() {
        XhsRNInstancePool.let {
            var log = "InstancePoolSize:${it.pool.size}, instance List: \n"
            it.pool.forEach {
                // One line per engine; a non-null destroyTimer is reported as pending destruction.
                log += "引擎类型" + it.instanceName + ",状态:" + it.status + ",是否允许复用:" + it.keepAlive + ",是否允许未使用时复用:" + it.visible + ",引擎已被重复使用:" + it.retryCount + "次" + "是否待销毁:" + (it.destroyTimer != null) + "\n"
            }
            XHSLog.debugAppLog("XhsRNInstanceManager", log)
        }
    }

    override fun isBundleAvailable(bundleType: String): Boolean {
        return XhsRNManager.cacheEngine(XYUtilsCenter.getApp(), bundleType)
    }

    override fun clearInstancePool() {
        XhsRNInstancePool.destroyAll()
    }

}
