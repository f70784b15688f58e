/*
 * Logs a custom push payload and passes it unchanged to the instruction listener held by
 * XYSalvage.
 */
package com.lorvodex.xhs.xysalvage.internal.strategy

import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xysalvage.XYSalvage
import org.json.JSONObject

class CustomInstructStrategy : AbsSalvageStrategy() {

    fun handleCustomPayload(payload: JSONObject) {
        XHSLog.debugAppLog("XYSalvage", "receive custom upload push payload:$payload")
        XYSalvage.listener.onInstructArrive(payload)
    }
}
