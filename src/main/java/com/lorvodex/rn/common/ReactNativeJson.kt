/*
 * Converts org.json objects and arrays into React Native writable maps and arrays, recursing
 * through nested objects and arrays. Numbers are matched only as Int or Double, so any other
 * numeric type falls to the last branch and is sent as its string form. JSONObject.NULL becomes
 * JavaScript null.
 */
package com.lorvodex.rn.common

import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ReactNativeJson {

    @Throws(JSONException::class)
    fun convertJsonObject(jsonObject: JSONObject): WritableMap {
        val map = WritableNativeMap()
        val iterator: Iterator<String> = jsonObject.keys()
        while (iterator.hasNext()) {
            val key: String = iterator.next()
            val value: Any = jsonObject.get(key)
            if (value is JSONObject) {
                map.putMap(key, convertJsonObject(value))
            } else if (value is JSONArray) {
                map.putArray(key, convertJsonArray(value))
            } else if (value is Boolean) {
                map.putBoolean(key, value)
            } else if (value is Int) {
                map.putInt(key, value)
            } else if (value is Double) {
                map.putDouble(key, value)
            } else if (value is String) {
                map.putString(key, value)
            } else if (value == JSONObject.NULL) {
                map.putNull(key)
            } else {
                // A number too large for Int, for example 3000000000 parsed from JSON text, is
                // held by org.json as a Long, reaches this branch and arrives in JavaScript as the
                // string "3000000000".
                map.putString(key, value.toString())
            }
        }
        return map
    }

    @Throws(JSONException::class)
    private fun convertJsonArray(array: JSONArray): WritableArray {
        val list = WritableNativeArray()
        val len = array.length()
        for (i in 0 until len) {
            val value: Any = array.get(i)
            if (value is JSONObject) {
                list.pushMap(convertJsonObject(value))
            } else if (value is JSONArray) {
                list.pushArray(convertJsonArray(value))
            } else if (value is Boolean) {
                list.pushBoolean(value)
            } else if (value is Int) {
                list.pushInt(value)
            } else if (value is Double) {
                list.pushDouble(value)
            } else if (value is String) {
                list.pushString(value)
            } else if (value == JSONObject.NULL) {
                list.pushNull()
            } else {
                list.pushString(value.toString())
            }
        }
        return list
    }
}
