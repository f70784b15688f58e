/*
 * Copies each map entry into a new JSONObject through put, with the JVM class name fixed by the
 * file annotation.
 */
@file:JvmName("DotsRenderPerformanceConsumerKt")

package com.lorvodex.dots.apm.render

import org.json.JSONObject

/**
 * 将 Map 转换为 JSON 对象，简洁的扩展工具。
 */
fun Map<String, Any?>.toJsonObject(): JSONObject {
    return JSONObject().apply {
        this@toJsonObject.forEach { (key, value) ->
            put(key, value)
        }
    }
}
