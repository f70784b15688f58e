/*
 * Gson deserializer that turns a share payload into XhsCardData. It reads the "type" string, picks
 * a concrete card bean class for the "info" element by matching that string against
 * DianDianShareMessageType constants, and wraps the parsed bean together with the unchanged type
 * string.
 */
package com.qualenex.diandian.share

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.qualenex.diandian.bean.DianDianCommentCardBean
import com.qualenex.diandian.bean.DianDianGoodsCardBean
import com.qualenex.diandian.bean.DianDianNoteCardBean
import com.qualenex.diandian.bean.DianDianPersonalCardBean
import com.qualenex.diandian.bean.DianDianPoiCardBean
import com.qualenex.diandian.bean.DianDianShareMessageType
import com.qualenex.diandian.bean.DianDianWordCardBean
import com.qualenex.diandian.bean.IDianDianCardBean
import com.qualenex.diandian.model.XhsCardData
import java.lang.reflect.Type

class ShareDataTypeAdapter : JsonDeserializer<XhsCardData> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): XhsCardData {
        // asJsonObject throws if the payload is not a JSON object, and a missing "type" key leaves
        // get returning null, so the asString call fails and deserialization throws.
        val jsonObject = json.asJsonObject
        val cardType = jsonObject.get("type").asString
        val cardData = jsonObject.get("info")
        // Each branch matches the constant's toString() text and differs only in the bean class
        // handed to the context, which parses the same "info" element.
        val card = when (cardType) {
            //note
            DianDianShareMessageType.NOTE.toString() -> {
                context.deserialize<IDianDianCardBean>(
                    cardData,
                    DianDianNoteCardBean::class.java
                )
            }
            //good
            DianDianShareMessageType.PRODUCT.toString() -> {
                context.deserialize<IDianDianCardBean>(
                    cardData,
                    DianDianGoodsCardBean::class.java
                )//good
            }
            //poi
            DianDianShareMessageType.POI.toString() -> {
                context.deserialize<IDianDianCardBean>(
                    cardData,
                    DianDianPoiCardBean::class.java
                )
            }
            //comment
            DianDianShareMessageType.COMMENT.toString() -> {
                context.deserialize<IDianDianCardBean>(
                    cardData,
                    DianDianCommentCardBean::class.java
                )
            }
            //wordnote
            DianDianShareMessageType.WORD_NOTE.toString() -> {
                context.deserialize<IDianDianCardBean>(
                    cardData,
                    DianDianWordCardBean::class.java
                )
            }
            //personal profile
            DianDianShareMessageType.PROFILE.toString() -> {
                context.deserialize<IDianDianCardBean>(
                    cardData,
                    DianDianPersonalCardBean::class.java
                )
            }
            else -> {
                // Types not listed, e.g. "VIDEO", are still parsed as a note bean, so unknown
                // cards deserialize instead of failing.
                context.deserialize<IDianDianCardBean>(
                    cardData,
                    DianDianNoteCardBean::class.java
                )
            }
        }
        // The raw type string is kept even when the else branch ran, so a caller can tell a
        // fallback note from a real one.
        return XhsCardData(card, cardType)
    }
}
