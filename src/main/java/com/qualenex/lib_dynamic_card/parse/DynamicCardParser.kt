/*
 * Turns a contentData JSON string into a spec plus a typed card payload in two passes. First the
 * whole string becomes a DynamicCardSpec, then its typeData string is decoded again into the class
 * that spec.type selects. Both passes share one Gson instance whose type field goes through
 * CardTypeDeserializer. A syntax error in the spec gives an UNKNOWN spec with empty typeData. Any
 * exception while decoding typeData gives CardTypeData.Unknown, so bad data is logged and degraded
 * rather than thrown.
 */
package com.qualenex.lib_dynamic_card.parse

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.qualenex.lib_dynamic_card.spec.CardType
import com.qualenex.lib_dynamic_card.spec.CardTypeData
import com.qualenex.lib_dynamic_card.spec.CardTypeDeserializer
import com.qualenex.lib_dynamic_card.spec.DslTemplateInfo
import com.qualenex.lib_dynamic_card.spec.DynamicCardSpec
import com.qualenex.lib_dynamic_card.spec.RnBundleInfo
import com.lorvodex.xhs.log.XHSLog

/**
 * 动态卡片 contentData JSON 解析器。
 */
internal object DynamicCardParser {

    private const val TAG = "dian-DynamicCardParser"

    /**
     * The registered adapter turns the type field into CardType, so unmatched values become
     * UNKNOWN instead of an error.
     */
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(CardType::class.java, CardTypeDeserializer())
        .create()

    /**
     * 解析 contentData JSON 字符串，返回 [DynamicCardParseResult]；
     * 烂数据时返回默认 Spec 与 Unknown 解析结果。
     */
    fun parse(contentData: String, msgId: String): DynamicCardParseResult {
        // The spec must be parsed first, because its type picks the class that typeData is decoded
        // into.
        val spec = parseSpec(contentData)
        val parsedTypeData = parseTypeData(spec.type, spec.typeData)
        XHSLog.infoAppLog(
            TAG,
            "parse: msgId=$msgId, type=${spec.type}, parsedTypeData=${parsedTypeData::class.simpleName}, fallback=${spec.fallback?.text}"
        )
        return DynamicCardParseResult(spec, parsedTypeData, spec.fallback)
    }

    // ================================================================== //
    //  DynamicCardSpec 反序列化
    // ================================================================== //

    /**
     * 将 JSON 字符串反序列化为 [DynamicCardSpec]。
     */
    private fun parseSpec(s: String): DynamicCardSpec {
        return try {
            // Gson returns null for empty input, so an empty contentData gets the same UNKNOWN
            // spec as a syntax error.
            gson.fromJson(s, DynamicCardSpec::class.java) ?: DynamicCardSpec(CardType.UNKNOWN, "", null, null, null)
        } catch (e: JsonSyntaxException) {
            XHSLog.errorAppLogWithThrowable(
                TAG,
                "parseSpec: JSON 格式错误",
                e
            )
            DynamicCardSpec(CardType.UNKNOWN, "", null, null, null)
        }
    }

    /**
     * 根据 [type] 将 [typeDataStr] 反序列化为对应的强类型 [CardTypeData]。
     */
    private fun parseTypeData(type: CardType, typeDataStr: String): CardTypeData {
        // Blank typeData is treated as nothing to decode; for example, type DSL with typeData "  "
        // gives Unknown without calling Gson.
        if (type == CardType.UNKNOWN || typeDataStr.isBlank()) return CardTypeData.Unknown
        return try {
            when (type) {
                CardType.DSL -> {
                    val info = gson.fromJson(typeDataStr, DslTemplateInfo::class.java)
                    // A blank templateName makes require throw IllegalArgumentException, caught
                    // below, so {"templateName":""} ends as Unknown.
                    require(info.templateName.isNotBlank()) {
                        "DslTemplateInfo.templateName 不能为空，typeDataStr=$typeDataStr"
                    }
                    CardTypeData.Dsl(info)
                }
                // RN data has no field check here, so only an exception while decoding turns it
                // into Unknown.
                CardType.RN -> CardTypeData.Rn(gson.fromJson(typeDataStr, RnBundleInfo::class.java))
                // This branch is unreachable after the early return, but the when must list every
                // constant to be used as an expression.
                CardType.UNKNOWN -> CardTypeData.Unknown
            }
        } catch (e: JsonSyntaxException) {
            XHSLog.errorAppLogWithThrowable(
                TAG,
                "parseTypeData: type=$type, 解析失败",
                e
            )
            CardTypeData.Unknown
        } catch (e: IllegalArgumentException) {
            XHSLog.errorAppLogWithThrowable(
                TAG,
                "parseTypeData: type=$type, 字段校验失败",
                e
            )
            CardTypeData.Unknown
        } catch (e: IllegalStateException) {
            XHSLog.errorAppLogWithThrowable(
                TAG,
                "parseTypeData: type=$type, JSON 结构异常",
                e
            )
            CardTypeData.Unknown
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(
                TAG,
                "parseTypeData: type=$type, 未知异常",
                e
            )
            CardTypeData.Unknown
        }
    }
}
