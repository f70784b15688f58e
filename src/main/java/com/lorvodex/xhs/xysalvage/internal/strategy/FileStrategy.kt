/*
 * Turns a file push payload into a PUSH_FILE request that carries the file path, the token, and
 * the app version, session and user ids from XYSalvage dependencies, then executes that request at
 * once.
 */
package com.lorvodex.xhs.xysalvage.internal.strategy

import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xysalvage.Request
import com.lorvodex.xhs.xysalvage.XYSalvage
import org.json.JSONObject

class FileStrategy : AbsSalvageStrategy() {

    fun handleFilePayload(payload : JSONObject) {
        // Missing keys become empty strings rather than null.
        val path = payload.optString("path", "")
        val token = payload.optString("token", "")
        XHSLog.debugAppLog("XYSalvage", "receive file upload push Path:$path, Token:$token")
        Request.Builder(Request.Source.PUSH_FILE)
            .setFilePath(path)
            .setToken(token)
            .setAppVersionCode(XYSalvage.dependencies.appVersionCode())
            .setSessionId(XYSalvage.dependencies.sessionId())
            .setUserId(XYSalvage.dependencies.userId())
            .build().execute()
    }

}
