/*
 * Turns a LinkMessage's JSON content into one typed card bean. The content is parsed as a list of
 * CardWrapper, and only the first wrapper is used. Its info is serialized back to JSON and parsed
 * again into the bean class picked by its type string: POI, PRODUCT, NOTE or PROFILE. An empty
 * list, an unknown type or any exception is logged and yields null, so callers must handle null
 * and check the runtime type of the result.
 */
package com.qualenex.diandian.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.bean.CardWrapper
import com.qualenex.diandian.bean.DianDianGoodsCardBean
import com.qualenex.diandian.bean.DianDianNoteCardBean
import com.qualenex.diandian.bean.DianDianPersonalCardBean
import com.qualenex.diandian.bean.DianDianPoiCardBean
import com.qualenex.diandian.bean.LinkMessage
import com.lorvodex.xhs.log.XHSLog

object CardContentParser {
    private val gson: Gson = Gson()

    fun parseCardContent(linkMessage: LinkMessage): Any? {
        try {
            // 获取content字符串
            val contentJson = linkMessage.content

            // 使用TypeToken解析List<CardWrapper>
            val typeToken = object : TypeToken<List<CardWrapper>>() {}.type
            // Malformed or null content ends in the catch block below and returns null, so no
            // parsing exception reaches the caller.
            val cardWrappers: List<CardWrapper> = gson.fromJson(contentJson, typeToken)

            if (cardWrappers.isEmpty()) {
                XHSLog.warnAppLog("CardContentParser", "Empty card wrapper list")
                return null
            }

            val card = cardWrappers[0]
            // Round-tripping info through JSON lets the same untyped value be mapped onto
            // whichever bean class the type selects below.
            val infoJson = gson.toJson(card.info)

            // 根据type字段区分卡片类型
            return when (card.type) {
                "POI" -> gson.fromJson(infoJson, DianDianPoiCardBean::class.java)
                "PRODUCT" -> gson.fromJson(infoJson, DianDianGoodsCardBean::class.java)
                "NOTE" -> gson.fromJson(infoJson, DianDianNoteCardBean::class.java)
                "PROFILE" -> gson.fromJson(infoJson, DianDianPersonalCardBean::class.java)
                else -> {
                    XHSLog.warnAppLog("CardContentParser", "Unknown card type: ${card.type}")
                    null
                }
            }
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("CardContentParser", "Failed to parse card content: ${e.message}", e)
            return null
        }
    }
}
