/*
 * Maps a JSON value onto CardType by comparing it with each constant's @SerializedName value. It
 * falls back to UNKNOWN for unmatched strings and for values that cannot be read as a string.
 */
package com.qualenex.lib_dynamic_card.spec

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Type

internal class CardTypeDeserializer : JsonDeserializer<CardType> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): CardType {
        try {
            val value = json.asString ?: return CardType.UNKNOWN
            // The annotation is read by reflection from each constant's field, so UNKNOWN, which
            // has none, never matches. Matching is case-sensitive: "rn" gives RN, but "RN" gives
            // UNKNOWN.
            return CardType.values().firstOrNull { type ->
                type.javaClass
                    .getField(type.name)
                    .getAnnotation(SerializedName::class.java)
                    ?.value == value
            } ?: CardType.UNKNOWN
        } catch (e: UnsupportedOperationException) {
            // JsonElement.asString 在元素不是基本类型时抛出
            return CardType.UNKNOWN
        } catch (e: NoSuchFieldException) {
            // 反射找不到枚举字段，返回 UNKNOWN
            return CardType.UNKNOWN
        }
    }
}
