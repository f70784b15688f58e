/*
 * Receives the fetched list of bridge argument specs, files each entry by methodName into one of
 * the manager's two maps, then saves both maps; an empty list is only logged and saves nothing.
 */
package com.lorvodex.rn.bridge.bridgedetect

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog

class ApiParamsConsumer : (List<HybridBridgeArgsData>) -> Unit {
    override fun invoke(list: List<HybridBridgeArgsData>) {
        if (PatchProxy.proxyVoid1Para(list, this, ApiParamsConsumer::class.java, 58538)) return

        if (list.isEmpty()) {
            XHSLog.error(
                BusinessType.COMMON_LOG,
                "HybridBridgeArgsDetectManager",
                "get Bridge API scheme configs is empty"
            )
            return
        }
        list.forEach {
            // Only the exact type "JSI" goes to the JSI map, and any other value goes to the
            // regular map; a repeated methodName overwrites the earlier entry.
            if (it.type == "JSI") {
                HybridBridgeArgsDetectManager.jsiApiParamsInfoMap[it.methodName] = it
            } else {
                HybridBridgeArgsDetectManager.apiParamsInfoMap[it.methodName] = it
            }
        }
        HybridBridgeArgsDetectManager.saveBridgeConfigs()
    }
}
