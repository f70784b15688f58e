/*
 * Turns a JSON array string into an XhsCardData by reading only its first element. It picks a card
 * bean class from that element's type field, then deserializes the element's info object into that
 * class with Gson. An empty array or a missing info object is logged and rejected with
 * IllegalArgumentException.
 */
package com.qualenex.diandian.viewmodel

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.qualenex.diandian.bean.DianDianGoodsCardBean
import com.qualenex.diandian.bean.DianDianNoteCardBean
import com.qualenex.diandian.bean.DianDianPersonalCardBean
import com.qualenex.diandian.bean.DianDianPoiCardBean
import com.qualenex.diandian.bean.IDianDianCardBean
import com.qualenex.diandian.model.XhsCardData
import com.lorvodex.xhs.log.XHSLog
import java.util.Locale

internal fun ChatViewModel.parseCardData(content: String): XhsCardData {
    val gson = Gson()
    // Gson throws on malformed JSON; the null check covers a null result.
    val array = gson.fromJson(content, JsonArray::class.java)
    if (array == null || array.size() == 0) {
        XHSLog.warnAppLog("ChatViewModel", "Empty card array in content")
        throw IllegalArgumentException("Empty card array")
    }

    val firstCard = array[0].asJsonObject
    // A missing type defaults to NOTE, and any later cards in the array are ignored.
    val rawType = firstCard["type"]?.asString ?: "NOTE"
    val info = firstCard["info"]?.asJsonObject
    if (info == null) {
        XHSLog.warnAppLog("ChatViewModel", "No info object in card")
        throw IllegalArgumentException("No info object")
    }

    // Matching is case-insensitive through Locale.ROOT, so "poi" yields DianDianPoiCardBean. WORD
    // shares the note bean, and any other type falls back to it with a warning.
    val bean: IDianDianCardBean = when (rawType.uppercase(java.util.Locale.ROOT)) {
        "NOTE" -> gson.fromJson(info, DianDianNoteCardBean::class.java)
        "WORD" -> gson.fromJson(info, DianDianNoteCardBean::class.java)
        "POI" -> gson.fromJson(info, DianDianPoiCardBean::class.java)
        "PROFILE" -> gson.fromJson(info, DianDianPersonalCardBean::class.java)
        "PRODUCT" -> gson.fromJson(info, DianDianGoodsCardBean::class.java)
        else -> {
            XHSLog.warnAppLog("ChatViewModel", "Unknown card type: $rawType, fallback to NOTE")
            gson.fromJson(info, DianDianNoteCardBean::class.java)
        }
    }
    // The type is kept lowercased as given, so "Video" is stored as "video" even though a note
    // bean was built.
    return XhsCardData(bean, rawType.lowercase(java.util.Locale.ROOT))
}
