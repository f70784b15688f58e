/*
 * Holds shared Gson instances and an extension that parses an event builder's JSON debug
 * parameters, lets a caller change them, and writes them back as a compact string.
 */
package com.lorvodex.tracker.base.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.lorvodex.tracker.base.TLogger
import com.lorvodex.tracker.base.data.DebugParams
import com.lorvodex.utils.annotation.TryCatchReviewed
import red.data.platform.tracker.TrackerModel

val plainGson: Gson = Gson() // 用于解析debugParams
val configuredGson: Gson = GsonBuilder()
    .setPrettyPrinting()
    .create()


@TryCatchReviewed
inline fun TrackerModel.Event.Builder.modifyDebugParams(crossinline callBack: (DebugParams) -> Unit) {
    try {
        // A null or empty stored string starts from a fresh DebugParams instead of being parsed.
        val debugParams = if(getDebugParams().isNullOrEmpty()) {
            DebugParams()
        } else {
            plainGson.fromJson(getDebugParams(), DebugParams::class.java)
        }
        callBack(debugParams)
        setDebugParams(plainGson.toJson(debugParams))
    } catch (e: Exception) {
        TLogger.errorWithCause("modifyDebugParams", e)
    }
}
