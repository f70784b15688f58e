/*
 * Gives scripts typed reads of experiment values by key, each with a default supplied by the
 * caller.
 */
package com.midenor.xycanvas.jslibrary.modules

import androidx.annotation.Keep
import com.midenor.xycanvas.jslibrary.api.XyCanvasJsClient
import com.midenor.xycanvas.jslibrary.capability.ExpCapability
import com.midenor.xycanvas.jslibrary.core.JSModule
import com.midenor.xycanvas.jslibrary.core.ModuleMethod

@Keep
class ExpModule(
    override val jsClient: XyCanvasJsClient, override val bizId: String = "common",
    override val moduleId: String = "ExpModule"
) : JSModule() {



    /**
     * Resolved once when the module is built, so a capability registered later is not seen by this
     * instance.
     */
    private val expCapability: ExpCapability? =
        (jsClient.capabilityRegistry.getCapability(ExpCapability::class.java))

    @ModuleMethod("getDoubleExp")
    fun getDoubleExp(key:String, default:Double):Double{
        // The default is returned both when no ExpCapability is registered and when the lookup
        // itself yields null.
        return expCapability?.getDouble(key, default) ?: default
    }

    @ModuleMethod("getLongExp")
    fun getLongExp(key:String, default:Long):Long{
        return expCapability?.getLong(key, default) ?: default
    }

    @ModuleMethod("getStringExp")
    fun getStringExp(key:String, default:String):String{
        return expCapability?.getString(key, default) ?: default
    }

}
