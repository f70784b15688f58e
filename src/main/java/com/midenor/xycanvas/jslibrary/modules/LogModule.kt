/*
 * Forwards script console output to the registered LogCapability, at a level chosen by a string.
 */
package com.midenor.xycanvas.jslibrary.modules

import androidx.annotation.Keep
import com.midenor.android.dsl.jsengine.XYNullJSValue
import com.midenor.xycanvas.jslibrary.api.XyCanvasJsClient
import com.midenor.xycanvas.jslibrary.capability.LogCapability
import com.midenor.xycanvas.jslibrary.core.JSModule
import com.midenor.xycanvas.jslibrary.core.ModuleMethod

@Keep
class LogModule(override val jsClient: XyCanvasJsClient,
                override val moduleId: String = "console",
                override val bizId: String = "common") : JSModule() {


    /**
     * Null when no LogCapability is registered, in which case every log call does nothing but
     * return.
     */
    private val logCapability = jsClient.capabilityRegistry.getCapability(LogCapability::class.java)

    @ModuleMethod("log")
    fun log(bizId:String,level: String, msg: String,tag:String): XYNullJSValue {

        // Matching is case-sensitive. Only the exact strings INFO, WARN, DEBUG and ERROR pick a
        // level, so "info" or "TRACE" is logged as debug.
        when (level) {
            "INFO" -> {
                logCapability?.i(bizId, tag,msg)
            }

            "WARN" -> {
                logCapability?.w(bizId,tag,msg)
            }

            "DEBUG" -> {
                logCapability?.d(bizId,tag,msg)
            }

            "ERROR" -> {
                logCapability?.e(bizId, tag,msg )
            }

            else -> {
                logCapability?.d(bizId,tag,msg)
            }
        }
        return XYNullJSValue
    }



}
