/*
 * Turns raw chat payload strings and Gson trees into chat model objects and renders markdown text.
 * Tabbed text is split with a regex, while image and video lists go straight through the shared
 * Gson instance and yield null when empty. Table and map payloads are parsed inside try/catch and
 * logged through XHSLog; on failure the table parser falls back to a table without header or rows,
 * and the map parser returns null. The only shared state is GsonUtils.gson and
 * MarkdownConfig.markwon.
 */
package com.qualenex.diandian.utils

import android.text.Spanned
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.MarkdownConfig
import com.qualenex.diandian.model.ChatImageMessage
import com.qualenex.diandian.model.ChatMapModel
import com.qualenex.diandian.model.ChatMarkdownTableData
import com.qualenex.diandian.model.ChatMarkdownTableRowData
import com.qualenex.diandian.model.TableData
import com.qualenex.diandian.model.VideoContent
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.xhs.log.XHSLog

object ChatParseUtils {

    fun parseTabbedPairs(content: String?): Pair<List<String>, List<String>>? {
        // Only null or empty input returns null; text with no tab tags gives a pair of empty
        // lists.
        if (content.isNullOrEmpty()) return null

        val labels = mutableListOf<String>()
        val values = mutableListOf<String>()

        // Each match is a tab-wrapped label followed by a value that runs lazily to the next <tab>
        // or the end of input, and DOT_MATCHES_ALL lets values span lines. For "<tab>A</tab> 1
        // <tab>B</tab>2" the result is [A, B] to [1, 2]; text before the first tag is skipped.
        val tabRegex = Regex("""<tab>(.*?)</tab>\s*(.*?)(?=<tab>|$)""", RegexOption.DOT_MATCHES_ALL)

        val matches = tabRegex.findAll(content)
        for (match in matches) {
            val label = match.groupValues[1].trim()
            val value = match.groupValues[2].trim()

            labels.add(label)
            values.add(value)
        }

        return labels to values
    }

    fun parseImageData(content: String): List<ChatImageMessage>? {
        val chatImageMessageListType = object : TypeToken<List<ChatImageMessage>>() {}

        // Gson returns null for empty input, which the elvis handles; malformed JSON throws and is
        // not caught here.
        val chatImageMessageList = GsonUtils.gson.fromJson<List<ChatImageMessage>>(
            content,
            chatImageMessageListType.type
        ) ?: return null
        if (chatImageMessageList.isEmpty()) {
            return null
        }
        return chatImageMessageList
    }

    fun parseMarkdownTableData(
        chatId: String,
        id: String,
        content: String,
        traceId: String,
        isAnswerFinish: Boolean,
        generateId: String,
        isAnswerEnd: Int?,
    ): ChatMarkdownTableData {

        try {
            val tableData = GsonUtils.gson.fromJson(content, TableData::class.java)
            // Headers are wrapped in ** so markdown shows them bold, e.g. Name becomes **Name**.
            val header = tableData.headerList.map { "**$it**" }
            val rows = tableData.rowList.map { ChatMarkdownTableRowData(it) }
            XHSLog.infoAppLog(
                "dian-ChatParseUtils",
                "parseMarkdownTableData: tableData: $tableData content:$content"
            )
            // isStreamFinish is set from isAnswerFinish as well.
            return ChatMarkdownTableData(
                chatId = chatId,
                msgId = id,
                generateId = generateId,
                traceId = traceId,
                header = header,
                rows = rows,
                isAnswerFinish = isAnswerFinish,
                isStreamFinish = isAnswerFinish,
                isAnswerEnd = isAnswerEnd
            )
        } catch (error: Throwable) {
            XHSLog.errorAppLogWithThrowable("dian-ChatParseUtils", "parseMarkdownTableData error: ${error.message}", error)
        }

        // Reached only after an exception, such as bad JSON or a missing list; header and rows are
        // omitted, so the model's defaults apply.
        return ChatMarkdownTableData(
            chatId = chatId,
            msgId = id,
            traceId = traceId,
            generateId = generateId,
            isAnswerFinish = isAnswerFinish,
            isStreamFinish = isAnswerFinish,
            isAnswerEnd = isAnswerEnd
        )
    }

    fun parseVideoData(content: String): List<VideoContent>? {
        val videoContentListType = object : TypeToken<List<VideoContent>>() {}
        val videoContentList = GsonUtils.gson.fromJson<List<VideoContent>>(
            content,
            videoContentListType.type
        )
        // isNullOrEmpty covers both a null from Gson and an empty list, so callers never receive
        // an empty list.
        return if (videoContentList.isNullOrEmpty()) {
            null
        } else {
            videoContentList
        }
    }

    fun parseMapData(content: JsonObject, msgId: String? = null): ChatMapModel? {
        return try {
            // The msgId parameter is shadowed: a passed value wins, then unique_id, then an empty
            // string.
            val msgId = msgId ?: content.get("unique_id")?.asString ?: ""
            // asString throws if rn_link or unique_id is an object or array; the outer catch turns
            // that into a null result.
            val rnLink = content.get("rn_link")?.asString ?: ""
            val uniqueId = content.get("unique_id")?.asString ?: ""
            // raw_json may be an object, an escaped JSON string or another element; normalize it to a JSON string
            val rawJson: String = when {
                // get returns null only for a missing key; an explicit JSON null is a JsonNull,
                // falls to the else branch and yields the text null.
                content.get("raw_json") == null -> {
                    XHSLog.warnAppLog("dian", "parserMapData: raw_json字段不存在")
                    ""
                }
                content.get("raw_json")!!.isJsonObject -> {
                    val jsonObject = content.get("raw_json")!!.asJsonObject
                    val json: String = GsonUtils.gson.toJson(jsonObject)
                    XHSLog.infoAppLog(
                        "dian",
                        "parserMapData: raw_json是JsonObject, 转换后长度=${json.length}, 前100字符=${json.take(100)}"
                    )
                    json
                }
                content.get("raw_json")!!.isJsonPrimitive && content.get("raw_json")!!.asJsonPrimitive.isString -> {
                    var json: String = content.get("raw_json")!!.asString
                    XHSLog.infoAppLog(
                        "dian",
                        "parserMapData: raw_json是字符串, 原始长度=${json.length}, 前100字符=${json.take(100)}"
                    )
                    try {
                        // Parsing and re-serializing turns an escaped JSON string into compact
                        // JSON; if parsing fails, the original string is kept.
                        val element = GsonUtils.gson.fromJson(json, JsonElement::class.java)
                        val converted: String = GsonUtils.gson.toJson(element)
                        XHSLog.infoAppLog(
                            "dian",
                            "parserMapData: raw_json转换后长度=${converted.length}, 前100字符=${converted.take(100)}"
                        )
                        json = converted
                    } catch (e: Exception) {
                        XHSLog.errorAppLog(
                            "dian",
                            "parserMapData: raw_json字符串解析失败, 使用原始值, error=${e.message}"
                        )
                    }
                    json
                }
                else -> {
                    val json: String = GsonUtils.gson.toJson(content.get("raw_json"))
                    XHSLog.infoAppLog(
                        "dian",
                        "parserMapData: raw_json其他类型, 转换后长度=${json.length}, 前100字符=${json.take(100)}"
                    )
                    json
                }
            }
            // 从 travel_data.travel_id 提取 travelId
            val travelId = content.get("travel_data")
                ?.takeIf { it.isJsonObject }
                ?.asJsonObject
                ?.get("travel_id")
                ?.let { if (it.isJsonNull) null else it.asString }
                ?: ""
            XHSLog.infoAppLog(
                "dian",
                "parserMapData: 解析成功, msgId=$msgId, rnLink=$rnLink, rawJson长度=${rawJson.length}, travelId=$travelId"
            )
            // id always comes from unique_id, even when msgId came from the parameter; travelId
            // stays empty when travel_data is missing, not an object, or holds a null travel_id.
            ChatMapModel(
                msgId = msgId,
                rnLink = rnLink,
                rawJson = rawJson,
                id = uniqueId,
                travelId = travelId
            )
        } catch (e: Throwable) {
            // Any failure, including asString on an unexpected type, is logged with its stack
            // trace and reported as null.
            XHSLog.errorAppLogWithThrowable("dian", "parserMapData error: ${e.message}", e)
            null
        }
    }

    /**
     * Declared inside the object, so callers need ChatParseUtils in scope, e.g. through
     * with(ChatParseUtils) or a member import.
     */
    fun String.renderMarkdown(): Spanned {
        return MarkdownConfig.markwon.toMarkdown(this)
    }
}
