/*
 * Turns a bridge result into the map handed back to React Native. The outer map holds result and
 * message. Under value it holds a nested map that repeats result and message and adds the payload,
 * converted to a React-compatible type. Callers therefore read the payload at value.value.
 */
package com.lorvodex.rn.bridge.react

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.google.gson.JsonObject
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.bridgecore.manager.IXYHorizonAdapter
import com.lorvodex.rn.common.ReactNativeConvert
import com.lorvodex.rn.common.ReactNativeJson

import org.json.JSONObject

object ReactHorizonAdapter : IXYHorizonAdapter<WritableMap> {

    @Suppress("LABEL_NAME_CLASH")
    override fun adapt(source: XYHorizonBridgeResult): WritableMap {

        val resultMap = WritableNativeMap()
        val dataMap = WritableNativeMap()
        dataMap.putInt("result", source.result)
        dataMap.putString("message", source.message)
        resultMap.apply {
            putInt("result", source.result)
            putString("message", source.message)
            val value = source.value
            // A payload that matches no branch is stored as an explicit null under value. This
            // includes null itself and a List that is not an ArrayList.
            when (value) {
                is Map<*, *> -> {
                    dataMap.putMap("value", ReactNativeConvert.convertMap(value as Map<*, *>))
                }
                is Array<*> -> {
                    dataMap.putArray("value", ReactNativeConvert.convertObjectArray(value as Array<Any>))
                }
                is ArrayList<*> -> {
                    dataMap.putArray("value", ReactNativeConvert.convertArray(value as ArrayList<Any>))
                }
                is WritableMap -> {
                    dataMap.putMap("value", value as ReadableMap)
                }
                is WritableArray -> {
                    dataMap.putArray("value", value as ReadableArray)
                }
                is String -> {
                    dataMap.putString("value", value)
                }
                is Int -> {
                    dataMap.putInt("value", value as Int)
                }
                is Boolean -> {
                    dataMap.putBoolean("value", value)
                }
                is Double -> {
                    dataMap.putDouble("value", value as Double)
                }
                is Long -> {
                    // WritableMap has no long setter, so a Long is stored as a double, and values
                    // beyond 2^53 lose precision.
                    dataMap.putDouble("value", (value as Long).toDouble())
                }
                is JsonObject -> {
                    // The Gson tree is serialized to text and reparsed as an org.json object so
                    // that ReactNativeJson can convert it.
                    dataMap.putMap("value", ReactNativeJson.convertJsonObject(JSONObject(value.toString())))
                }
                else -> {
                    dataMap.putNull("value")
                }
            }
            // The nested dataMap is attached last, after its value slot has been filled.
            putMap("value", dataMap)
        }
        return resultMap
    }
}
