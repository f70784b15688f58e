/*
 * Sends each incoming JSON payload to a new log, file or custom strategy chosen by its "type"
 * field, and ignores any other or missing type.
 */
package com.lorvodex.xhs.xysalvage.internal.strategy

import org.json.JSONObject

class Context {

    companion object {
    }

    fun dispatch(payload : JSONObject) {
        when(payload.optString("type", "")){
            "log" -> LogStrategy().handleLogPayload(payload)
            "file" -> FileStrategy().handleFilePayload(payload)
            "custom" -> CustomInstructStrategy().handleCustomPayload(payload)
        }
    }

}
