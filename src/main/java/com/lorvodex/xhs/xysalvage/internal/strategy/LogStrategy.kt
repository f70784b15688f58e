/*
 * Builds a PUSH_LOG request from a log push payload. Optional "extend" settings fill an
 * XHSLog.SalvageStrategy, which goes with the token and dependency ids into a request that is
 * executed right away.
 */
package com.lorvodex.xhs.xysalvage.internal.strategy

import android.text.TextUtils
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xysalvage.Request
import com.lorvodex.xhs.xysalvage.XYSalvage
import org.json.JSONObject

class LogStrategy : AbsSalvageStrategy(){
    fun handleLogPayload(payload: JSONObject) {
        val token = payload.optString("token", "")
        // Prefix and category are read only for this log line and are not passed to the request.
        XHSLog.debugAppLog("XYSalvage", "receive log upload push" +
                " token:$token" +
                ", prefix:${payload.optString("prefix", "")}" +
                ", category:${payload.optString("category", "")}"
        )
        val salvageStrategy = XHSLog.SalvageStrategy()
        // Without an "extend" object, the new strategy is sent with none of its fields set here.
        val extend = payload.optJSONObject("extend")
        if (extend != null) {
            val process = extend.optString("process", "")
            // Absent keys fall back to count -1, anchor -1 and backupCount 1.
            val count = extend.optInt("count", -1)
            val anchor = extend.optLong("anchor", -1)
            val backupCount = extend.optInt("backupCount", 1)
            // An empty or missing process gives type -2, and any non-empty process, such as
            // "main", gives -1.
            val type = if(TextUtils.isEmpty(process)) -2 else -1
            salvageStrategy.process = process
            salvageStrategy.setMaxFileCount(count)
            salvageStrategy.anchor = anchor
            salvageStrategy.backupCount = backupCount
            salvageStrategy.type = type
        }
        Request.Builder(Request.Source.PUSH_LOG)
            .setStrategy(salvageStrategy)
            .setToken(token)
            .setAppVersionCode(XYSalvage.dependencies.appVersionCode())
            .setSessionId(XYSalvage.dependencies.sessionId())
            .setUserId(XYSalvage.dependencies.userId())
            .build().execute()
    }
}
