/*
 * Lets one optional, replaceable callback adjust each protobuf builder passed through
 * applyBuilderHook, which returns the same builder.
 */
package com.lorvodex.smarttracking.core

import com.lorvodex.xhs.log.LogFilterMode
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.log.XHSLogK
import kotlin.jvm.JvmStatic
import com.google.protobuf.Message

object PbBuilderHook {
    @Volatile
    var hook: ((Message.Builder) -> Unit)? = null

    @JvmStatic
    fun <T : Message.Builder> applyBuilderHook(builder: T): T {
        XHSLogK.log("Debug", "PbBuilderHook ----builder--------", filterMode = LogFilterMode.DISCARD)
        // Read once into a local, so a concurrent change to the volatile hook can't land between
        // the null check and the call.
        val h: ((Message.Builder) -> Unit)? = hook
        if (h == null) return builder
        try {
            h.invoke(builder)
        } catch (t: Throwable) {
            XHSLog.errorAppLogThrowable("PbBuilderHook", t)
        }
        return builder
    }
}
