/*
 * Answers config lookups from scripts by asking ConfigCapability for a key and returning the
 * result as a JSON string.
 */
package com.midenor.xycanvas.jslibrary.modules

import androidx.annotation.Keep
import com.google.gson.Gson
import com.midenor.xycanvas.jslibrary.api.XyCanvasJsClient
import com.midenor.xycanvas.jslibrary.capability.ConfigCapability
import com.midenor.xycanvas.jslibrary.core.JSModule
import com.midenor.xycanvas.jslibrary.core.ModuleMethod

/**
 * Module for getting config parameters.
 */
@Keep
class ConfigModule(
    override val jsClient: XyCanvasJsClient,
    override val bizId: String = "common",
    override val moduleId: String = "ConfigModule"
) : JSModule() {

    private val configCapability: ConfigCapability? =
        jsClient.capabilityRegistry.getCapability(ConfigCapability::class.java)

    @ModuleMethod(methodName = "getConfig")
    fun getConfig(key: String): String {
        // With no capability or a null result, key "feed" yields
        // {"configKey":"feed","configJsonData":""}, so this path still returns a JSON object.
        // Otherwise the capability's value is serialized as it is.
        val json = configCapability?.getJustOnce(key) ?: return Gson().toJson(ConfigData(key, ""))

        return Gson().toJson(json)
    }
}
