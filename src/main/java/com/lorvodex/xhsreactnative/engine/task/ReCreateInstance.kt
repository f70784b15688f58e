/*
 * Keeps preloaded engines present. On each run, every bundle in XhsRNConstant.preloadBundles that
 * XhsRNInstanceManager cannot find gets a preload posted through UIHandler.
 */
package com.lorvodex.xhsreactnative.engine.task

import com.lorvodex.utils.core.UIHandler
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.engine.XhsRNConstant
import com.lorvodex.xhsreactnative.engine.XhsRNInstanceManager

object ReCreateInstance : () -> Unit {

    /**
     * 创建常驻引擎
     * @param bundleType    引擎类型
     */
    private fun createResidentInstance(bundleType: String) {
        try {
            XhsRNInstanceManager.preloadInstance(bundleType)
        } catch (e: Exception) {
            // Failures are logged and swallowed so one bundle's error does not escape the posted
            // runnable. The next run retries that bundle while it is still missing.
            XHSLog.errorAppLogWithThrowable("XhsRNInstanceManager", "创建常驻引擎失败", e)
        }
    }

    override fun invoke() {
        XhsRNConstant.let {
            it.preloadBundles.forEach { bundleType ->
                if (XhsRNInstanceManager.findInstance(bundleType) == null) {
                    UIHandler.post { createResidentInstance(bundleType) }
                }
            }
        }
    }
}
