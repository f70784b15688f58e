package com.lorvodex.dots.util

import android.net.Uri
import com.google.gson.JsonObject
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.element.output.DotsSparkElement
import com.lorvodex.xhs.log.XHSLog
import org.json.JSONObject

internal object DotsSourcePanelDeeplinkHelper {

    private const val UI_TAG = "DotsSourcePanel"

    /**
     * 读取 deeplink 字段（仅字符串类型），缺失时返回空串
     */
    fun extractDeeplink(jsonObject: JsonObject?): String {
        // Only a string primitive counts; a number, object or JSON null gives "".
        return jsonObject?.get("deeplink")?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }?.asString.orEmpty()
    }

    /**
     * 回写 data_ready 到 deeplink（保留其余 query 参数）
     */
    fun applyDataReadyToObject(
        jsonObject: JsonObject?,
        dataReady: Boolean,
        msgId: String,
        replyTo: String
    ): JsonObject? {
        if (jsonObject == null) return null
        return try {
            // A missing key returns the object as is; a value whose asString throws lands in the
            // catch, which also returns the original.
            val deeplink = jsonObject.get("deeplink")?.asString ?: return jsonObject
            val newDeeplink = withDataReady(deeplink, dataReady)
            XHSLog.debugAppLog(
                UI_TAG,
                "[deeplink] msg_id=$msgId, reply_to=$replyTo, dataReady=$dataReady,\nold=$deeplink,\nnew=$newDeeplink"
            )
            // A new object is filled in the original key order, so the input object is not
            // modified, though the other values are shared with it.
            val updated = JsonObject()
            jsonObject.entrySet().forEach { (key, value) ->
                if (key == "deeplink") {
                    updated.addProperty("deeplink", newDeeplink)
                } else {
                    updated.add(key, value)
                }
            }
            updated
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(
                UI_TAG,
                "[helper] withDataReady failed, msg_id=$msgId, reply_to=$replyTo, dataReady=$dataReady",
                e
            )
            jsonObject
        }
    }

    fun extractCardIdFromJson(jsonObject: JsonObject?): String {
        return extractCardIdFromDeeplink(extractDeeplink(jsonObject))
    }

    fun isSourcePanelDeeplink(deeplink: String): Boolean {
        if (deeplink.isEmpty()) return false
        return try {
            isSourcePanelUri(Uri.parse(deeplink))
        } catch (e: RuntimeException) {
            false
        }
    }

    /**
     * source-panel deeplink 是否带有完整的 agent 搜索参数（search_id、card_id、query）
     */
    fun hasAgentSearchParams(deeplink: String): Boolean {
        if (deeplink.isEmpty()) return false

        return try {
            val uri = Uri.parse(deeplink)
            if (!isSourcePanelUri(uri)) return false

            val searchId = uri.getQueryParameter("search_id").orEmpty()
            val cardId = uri.getQueryParameter("card_id").orEmpty()
            val query = uri.getQueryParameter("query").orEmpty()

            // A link whose search_id equals its card_id counts as lacking search params, e.g.
            // search_id=c1&card_id=c1 gives false.
            searchId.isNotEmpty() && cardId.isNotEmpty() && searchId != cardId && query.isNotEmpty()
        } catch (e: RuntimeException) {
            false
        }
    }

    /**
     * 修复 JSON 中的 deeplink 字段，未变化时返回原对象
     */
    fun repairDeeplinkInJson(jsonObject: JsonObject?, validFallback: String): JsonObject? {
        if (jsonObject == null) return null
        val current = extractDeeplink(jsonObject)
        val repaired = repairAgentSparkDeeplink(current, validFallback)
        // When nothing changed, the same instance comes back and no copy is made.
        if (repaired == current) return jsonObject
        val updated = JsonObject()
        jsonObject.entrySet().forEach { (key, value) ->
            if (key == "deeplink") {
                updated.addProperty("deeplink", repaired)
            } else {
                updated.add(key, value)
            }
        }
        return updated
    }

    /**
     * card_id 相同时，用 fallback 中的 search_id/query 补全 source-panel deeplink
     */
    fun repairAgentSparkDeeplink(current: String, validFallback: String): String {
        // Repair only happens when the fallback is complete and the current link is not; otherwise
        // current is returned untouched.
        if (!hasAgentSearchParams(validFallback)) return current
        if (hasAgentSearchParams(current)) return current

        return try {
            val currentUri = Uri.parse(current)
            if (!isSourcePanelUri(currentUri)) return current

            val fallbackUri = Uri.parse(validFallback)

            val currentCardId = currentUri.getQueryParameter("card_id").orEmpty()
            val fallbackCardId = fallbackUri.getQueryParameter("card_id").orEmpty()
            // Example: current ?card_id=c1&x=1 and fallback ?card_id=c1&search_id=s9&query=q give
            // ?card_id=c1&x=1&search_id=s9&query=q.
            if (currentCardId.isEmpty() || currentCardId != fallbackCardId) return current

            val searchId = fallbackUri.getQueryParameter("search_id").orEmpty()
            val query = fallbackUri.getQueryParameter("query").orEmpty()

            val builder = currentUri.buildUpon().clearQuery()
            // Every value of a repeated key is kept through getQueryParameters, while any old
            // search_id or query is dropped and re-added at the end.
            currentUri.queryParameterNames.forEach { key ->
                if (key == "search_id" || key == "query") {
                    return@forEach
                }
                currentUri.getQueryParameters(key).forEach { value ->
                    builder.appendQueryParameter(key, value)
                }
            }
            builder.appendQueryParameter("search_id", searchId)
            builder.appendQueryParameter("query", query)
            builder.build().toString()
        } catch (e: RuntimeException) {
            XHSLog.errorAppLogWithThrowable(UI_TAG, "[helper] repairAgentSparkSourceDeeplink failed", e)
            current
        }
    }

    private fun isSourcePanelUri(uri: Uri): Boolean {
        val sourceType = uri.getQueryParameter("sourceType").orEmpty()
        // sourceType must be absent or "2"; sourceType=1 makes the link not a source panel.
        return uri.scheme == "xhsdiscover" &&
            uri.host == "rn" &&
            uri.path == "/diandian/source-panel" &&
            (sourceType.isEmpty() || sourceType == "2")
    }

    fun withDataReady(url: String, dataReady: Boolean): String {
        // Apart from the empty case there is no catch here, so parse errors reach the caller;
        // applyDataReadyToObject catches them.
        if (url.isEmpty()) return url
        val uri = Uri.parse(url)
        val builder = uri.buildUpon().clearQuery()
        // Only the first value of a repeated key survives, and data_ready moves to the end:
        // ?a=1&data_ready=true&b=2 with false becomes ?a=1&b=2&data_ready=false.
        uri.queryParameterNames.forEach { key ->
            if (key != "data_ready") {
                val value = uri.getQueryParameter(key)
                if (value != null) builder.appendQueryParameter(key, value)
            }
        }
        builder.appendQueryParameter("data_ready", dataReady.toString())
        return builder.build().toString()
    }

    fun extractCardIdFromDeeplink(deeplink: String): String {
        if (deeplink.isEmpty()) return ""
        return try {
            Uri.parse(deeplink).getQueryParameter("card_id").orEmpty()
        } catch (e: RuntimeException) {
            XHSLog.errorAppLogWithThrowable(UI_TAG, "[helper] extractCardIdFromDeeplink failed", e)
            ""
        }
    }

    fun extractCardIdFromAny(data: Any?): String {
        // card_id is returned only when stored as a string; a numeric id gives "".
        return when (data) {
            is Map<*, *> -> data["card_id"] as? String
            is JsonObject -> data.get("card_id")?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }?.asString
            is JSONObject -> data.opt("card_id") as? String
            else -> null
        }.orEmpty()
    }

    fun hasDataReadyParam(deeplink: String): Boolean {
        if (deeplink.isEmpty()) return false
        return try {
            // Only the key's presence is tested, so data_ready with any value, even empty, counts.
            Uri.parse(deeplink).queryParameterNames.contains("data_ready")
        } catch (e: RuntimeException) {
            false
        }
    }

    /**
     * source-panel 内嵌卡的数据就绪回写（仅 dots_source_header）
     */
    fun injectSourceHeader(
        element: DotsElement,
        msgId: String,
        replyTo: String
    ): DotsElement {
        if (element !is DotsSparkElement) {
            return element
        }
        if (element.templateName != "dots_source_header") {
            return element
        }
        // Any primitive deeplink, numbers included, is read as a string here.
        val deeplink = element.data?.get("deeplink")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        // A link that already carries data_ready is left alone, so repeated calls inject the flag
        // only once.
        if (hasDataReadyParam(deeplink)) {
            return element
        }

        // The flag is always written as false; null data stays null.
        val modifiedElement = applyDataReadyToObject(element.data, false, msgId, replyTo)

        val cardId = extractCardIdFromJson(modifiedElement)

        XHSLog.infoAppLog(
            UI_TAG,
            "[inject] hit dots_source_header, msg_id=$msgId, reply_to=$replyTo, dataId=${element.dataId}, cardId=$cardId, dataReady=false"
        )

        // These are set explicitly on the copy so it keeps the original's finalized state,
        // position and identity.
        return element.copy(data = modifiedElement).apply {
            isFinalized = element.isFinalized
            elementPosition = element.elementPosition
            inheritIdFrom(element)
        }
    }
}
