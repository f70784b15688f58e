/*
 * Turns React Native parameter maps into JSON and then into album request objects through Gson.
 * toJsonObject and toJsonArray call each other for nested values, the two parse functions feed the
 * result to Gson and fall back to default objects on any failure, and the two getters read single
 * keys with a default.
 */
package com.qualenex.diandian.album

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.google.gson.Gson
import com.qualenex.diandian.album.entities.RnImageChoosingParams
import com.qualenex.diandian.album.entities.RnPhotoTakingParams
import org.json.JSONArray
import org.json.JSONObject

/*
 * Shared utilities: JSON conversion and parameter parsing.
 */

fun ReadableMap.toJsonObject(): JSONObject {
    val json = JSONObject()
    val iterator = this.keySetIterator()
    while (iterator.hasNextKey()) {
        val key = iterator.nextKey()
        when (this.getType(key)) {
            ReadableType.Null -> json.put(key, JSONObject.NULL)
            ReadableType.Boolean -> json.put(key, this.getBoolean(key))
            // Every number is read as a double, so 9 arrives in the JSON as 9.0; Gson can still
            // bind that to an integer field, but 9.5 bound to one throws, which the parse
            // functions catch.
            ReadableType.Number -> json.put(key, this.getDouble(key))
            ReadableType.String -> json.put(key, this.getString(key))
            ReadableType.Map -> this.getMap(key)?.let { json.put(key, it.toJsonObject()) }
            ReadableType.Array -> this.getArray(key)?.let { json.put(key, it.toJsonArray()) }
            else -> { /* skip */ }
        }
    }
    return json
}

fun ReadableArray.toJsonArray(): JSONArray {
    val array = JSONArray()
    for (i in 0 until this.size()) {
        when (this.getType(i)) {
            // Unlike map entries, null array elements are dropped, so [1, null, 2] becomes [1.0,
            // 2.0] and later indices shift down.
            ReadableType.Null -> {} // skip null entries
            ReadableType.Boolean -> array.put(this.getBoolean(i))
            ReadableType.Number -> array.put(this.getDouble(i))
            ReadableType.String -> array.put(this.getString(i))
            ReadableType.Map -> this.getMap(i)?.let { array.put(it.toJsonObject()) }
            ReadableType.Array -> this.getArray(i)?.let { array.put(it.toJsonArray()) }
            else -> { /* skip */ }
        }
    }
    return array
}

// region Parameter Parsing

fun parseImageChoosingParams(map: ReadableMap): RnImageChoosingParams {
    // Any conversion or Gson failure yields a default RnImageChoosingParams, and the legacy step
    // below runs on that default too.
    return try {
        val jsonStr = map.toJsonObject().toString()
        Gson().fromJson(jsonStr, RnImageChoosingParams::class.java) ?: RnImageChoosingParams()
    } catch (e: Exception) {
        RnImageChoosingParams()
    }.also {
        // Flat legacy parameters without "image"/"video" sections
        if (map.hasKey("maxHeight") && !map.hasKey("image") && !map.hasKey("video")) {
            it.image.maxCount = 9
            it.image.maxWidth = getIntOrDefault(map, "maxWidth", 0)
            it.image.maxHeight = getIntOrDefault(map, "maxHeight", 0)
            it.image.quality = getFloatOrDefault(map, "quality", 0f)
        }
    }
}

fun parsePhotoTakingParams(map: ReadableMap): RnPhotoTakingParams {
    return try {
        val jsonStr = map.toJsonObject().toString()
        Gson().fromJson(jsonStr, RnPhotoTakingParams::class.java) ?: RnPhotoTakingParams()
    } catch (e: Exception) {
        RnPhotoTakingParams()
    }
}

fun getIntOrDefault(map: ReadableMap, key: String, default: Int): Int {
    return if (map.hasKey(key)) {
        try {
            // A value of another type makes getInt throw, which returns the default instead.
            map.getInt(key)
        } catch (e: Exception) {
            default
        }
    } else default
}

fun getFloatOrDefault(map: ReadableMap, key: String, default: Float): Float {
    return if (map.hasKey(key)) {
        try {
            map.getDouble(key).toFloat()
        } catch (e: Exception) {
            default
        }
    } else default
}

// endregion
