/*
 * Copies and merges React style diff maps by replaying each entry through putProp into a new
 * JavaOnlyMap, which picks the typed put method that fits the value. Raw HashMap values are turned
 * into JavaOnlyMaps recursively along the way, and a value of an unsupported type is left out of
 * the result.
 */
package com.facebook.react.uimanager

import com.facebook.common.logging.FLog
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.turbolist.TurboUIOperationHook

object StyleDiffMapUtils {
    @JvmStatic
    fun copy(styleMap: ReactStylesDiffMap?): ReactStylesDiffMap? {
        if (styleMap == null) {
            return null
        }

        val map = JavaOnlyMap()
        val styleHashMap = styleMap.h()
        for (key in styleHashMap.keys) {
            putProp(map, key, styleHashMap[key])
        }

        return ReactStylesDiffMap(map)
    }

    @JvmStatic
    fun merge(old: ReactStylesDiffMap?, map: ReactStylesDiffMap?): ReactStylesDiffMap? {
        // If one side is null the other argument is returned as it is, without a copy; if both are
        // null the result is null.
        val oldStyleHashMap = old?.h() ?: return map
        val patchStyleHashMap = map?.h() ?: return old

        val map = JavaOnlyMap()
        for (key in oldStyleHashMap.keys) {
            putProp(map, key, oldStyleHashMap[key])
        }
        // Patch entries are written second, so they overwrite equal keys: old {opacity: 1.0,
        // color: "red"} merged with patch {opacity: 0.5} gives {opacity: 0.5, color: "red"}.
        for (key in patchStyleHashMap.keys) {
            putProp(map, key, patchStyleHashMap[key])
        }

        return ReactStylesDiffMap(map)
    }

    @Suppress("UNCHECKED_CAST")
    fun toWritableMap(map: java.util.HashMap<*, *>): WritableMap {
        // Works on a shallow copy, so the caller's map stays unchanged; replacing the values of
        // keys that already exist during the loop does not change the map's structure.
        val mutableMap = java.util.HashMap(map) as java.util.HashMap<String, Any?>
        for ((key, value) in mutableMap) {
            if (value is java.util.HashMap<*, *>) {
                mutableMap[key] = toWritableMap(value)
            }
        }

        return JavaOnlyMap().apply {
            setHashMap(mutableMap)
        }
    }

    fun putProp(propsMap: WritableMap, key: String, value: Any?) {
        try {
            when(value) {
                is Boolean ->  propsMap.putBoolean(key, value)
                is Double -> propsMap.putDouble(key, value)
                is Int -> propsMap.putInt(key, value)
                is String -> propsMap.putString(key, value)
                is JavaOnlyMap -> propsMap.putMap(key, value)
                is JavaOnlyArray -> propsMap.putArray(key, value)
                is java.util.HashMap<*, *> ->
                    propsMap.putMap(key, toWritableMap(value))
                is List<*> -> propsMap.putArray(key, JavaOnlyArray.from(value))
                null -> propsMap.putNull(key)
                else -> if (TurboUIOperationHook.d.c()) {
                    throw RuntimeException("invalid type=$value, clazz=${value.javaClass.simpleName}")
                }
            }
        } catch (e: Exception) {
            FLog.l("XYError", "putProps exception", e)
        }
    }
}
