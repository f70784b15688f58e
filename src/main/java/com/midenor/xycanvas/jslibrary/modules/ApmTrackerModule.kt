/*
 * Lets scripts send sampled APM events. A JSON object string is parsed into a map, then handed to
 * a DSLApmTracker from the capability registry along with the event name and rate.
 */
package com.midenor.xycanvas.jslibrary.modules

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.midenor.xycanvas.jslibrary.api.XyCanvasJsClient
import com.midenor.xycanvas.jslibrary.capability.DSLApmTracker
import com.midenor.xycanvas.jslibrary.core.JSModule
import com.midenor.xycanvas.jslibrary.core.ModuleMethod

/**
 * 方法：
 *   `apmTrack(templateId, instanceID, eventName, rate, jsonMapString)`
 */
@Keep
class ApmTrackerModule(
    override val jsClient: XyCanvasJsClient,
    override val bizId: String = "common",
    override val moduleId: String = "ApmTrackerModule"
) : JSModule() {

    private val apmTracker: DSLApmTracker? =
        jsClient.capabilityRegistry.getCapability(DSLApmTracker::class.java)

    @ModuleMethod(methodName = "apmTrack")
    fun apmTrack(
        templateId: String,
        instanceID: String,
        eventName: String,
        rate: Float,
        jsonMapString: String
    ) {
        // The anonymous TypeToken subclass keeps the HashMap type arguments that erasure would
        // otherwise drop.
        val type = object : TypeToken<HashMap<String, Any>>() {}.type
        // Gson returns null for empty input, throws on malformed JSON, and turns JSON numbers into
        // Double values. Parsing happens even when no tracker is registered.
        val rstMap = Gson().fromJson<HashMap<String, Any>>(jsonMapString, type)
        apmTracker?.track(eventName, rate, rstMap)
    }
}
