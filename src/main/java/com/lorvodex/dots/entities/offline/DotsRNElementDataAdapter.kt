/*
 * Reads and writes DotsRNElementData through Gson, with separate handling for the params.groups
 * field of the map card module. On reading, groups is taken out of a deep copy of the JSON, the
 * rest goes through normal deserialization, and the array is stored in mapGroups. On writing,
 * mapGroups is put back under params.groups.
 */
package com.lorvodex.dots.entities.offline

import androidx.annotation.Keep
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Type

/**
 * Only JSON whose module_name equals this value gets the groups handling.
 */
private const val MAP_CARD_MODULE = "sns-map-lite/map-card-v2"

/**
 * 序列化反序列化 [DotsRNElementData]
 *
 * 兼容处理 Map 组件 Group 动态字段
 */
@Keep
class DotsRNElementDataAdapter : JsonSerializer<DotsRNElementData>, JsonDeserializer<DotsRNElementData> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): DotsRNElementData {
        // If PatchProxy reports support, its result replaces the rest of this method.
        val patchResult = PatchProxy.proxy3Para(json, typeOfT, context, this, DotsRNElementDataAdapter::class.java, 97755)
        if (patchResult.isSupported) {
            return patchResult.result as DotsRNElementData
        }
        // Each lookup yields null when the JSON has an unexpected shape. So non-object input, a
        // non-string module_name or a missing params object falls through to plain
        // deserialization.
        val rootObject = json.takeIf(JsonElement::isJsonObject)?.asJsonObject
        val moduleName = rootObject?.get("module_name")?.takeIf(JsonElement::isJsonPrimitive)?.asString
        val paramsObject = rootObject?.get("params")?.takeIf(JsonElement::isJsonObject)?.asJsonObject
        // Groups 字段属于动态类型，需要兼容处理相关字段
        if (rootObject != null && moduleName == MAP_CARD_MODULE && paramsObject?.has("groups") == true) {
            // Because of the copy, removing groups below leaves the caller's json tree unchanged.
            val tempObject = rootObject.deepCopy()
            // 将已经处理的 Json 字段移除，重新走反序列化流程
            val groups = tempObject.getAsJsonObject("params").remove("groups")?.takeIf(JsonElement::isJsonArray)?.asJsonArray
            // A groups value that is not an array is still removed, and mapGroups then becomes
            // null.
            return context.deserialize<DotsRNElementData>(tempObject, typeOfT).apply {
                this.mapGroups = groups
            }
        }
        return context.deserialize(json, typeOfT)
    }

    override fun serialize(
        src: DotsRNElementData,
        typeOfSrc: Type,
        context: JsonSerializationContext,
    ): JsonElement {
        // If PatchProxy reports support, its result is returned instead of normal serialization.
        val patchResult = PatchProxy.proxy3Para(src, typeOfSrc, context, this, DotsRNElementDataAdapter::class.java, 97756)
        if (patchResult.isSupported) {
            return patchResult.result as JsonElement
        }
        val rootObject = context.serialize(src, typeOfSrc)
        // Groups is written only when mapGroups is non-null. This step needs the serialized tree
        // to be an object holding a params object.
        src.mapGroups?.let { rootObject.asJsonObject.getAsJsonObject("params").add("groups", it) }
        return rootObject
    }
}
