/*
 * Answers JS config lookups from the default config center through getValueJustOnceNotNull,
 * passing JsonNull.INSTANCE as the default.
 */
package com.qualenex.lib_dsl.spi.js

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.robust.PatchProxy
import com.midenor.xycanvas.jslibrary.capability.ConfigCapability

/**
 * 配置能力实现
 * 基于配置中心实现
 */
class DianDianDslConfigCapability : ConfigCapability() {

    override fun getJustOnce(key: String): JsonElement {
        val proxyResult = PatchProxy.proxy1Para(
            key,
            this,
            DianDianDslConfigCapability::class.java,
            4864 /* getJustOnce */
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as JsonElement
        }
        val configCenter = getDefaultCenter()
        // Callers get JsonNull.INSTANCE instead of null for a missing value, so they should test
        // isJsonNull rather than compare with null.
        return configCenter.getValueJustOnceNotNull(
            key,
            object : TypeToken<JsonElement>() {}.type,
            JsonNull.INSTANCE
        ) as JsonElement
    }
}
