package com.qualenex.diandian.viewmodel

import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.model.ChatDynamicCard
import com.lorvodex.xhs.log.XHSLog
import java.lang.reflect.Type
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class ChatViewModel : ViewModel() {

    companion object

    val messagesFlow = MutableStateFlow<List<Any>>(emptyList())

    private val logTag2 = "ChatViewModel2"
    private val responseType: Type = object : TypeToken<Map<String, Any?>>() {}.type

    private fun findChatDynamicCardByMsgId(msgId: String): ChatDynamicCard? {
        // With duplicate msgIds only the first card is updated here. The refresh path updates all
        // of them.
        val ret = messagesFlow.value
            .filterIsInstance<ChatDynamicCard>()
            .firstOrNull { it.msgId == msgId }
        return ret
    }

    private fun mergeExtraIntoBizContext(card: ChatDynamicCard, msgId: String, incomingExtra: Map<String, Any?>) {
        val spec = card.spec
        // Mutates the card in place without touching messagesFlow, so nothing is emitted.
        val biz = spec.bizContextJson ?: JsonObject().also { spec.bizContextJson = it }

        val currentExtra = parseExtraToMap(biz)
        // Shallow merge where incoming keys win: {"a":1,"b":2} plus {"b":3} gives {"a":1,"b":3}.
        val mergedExtra = currentExtra.toMutableMap().apply { putAll(incomingExtra) }
        biz.add("extra", Gson().toJsonTree(mergedExtra))


        XHSLog.debugAppLog(logTag2, "updateCardData: needRefreshCard=false，静默更新 extra msgId=$msgId")
    }

    private fun parseExtraToMap(obj: JsonObject): Map<String, Any?> {
        val extraEl = obj.get("extra") ?: return emptyMap()
        if (!extraEl.isJsonObject) {
            return emptyMap()
        }
        // Gson reads JSON numbers here as Double, so 1 comes back as 1.0.
        return runCatching { Gson().fromJson<Map<String, Any?>>(extraEl, responseType) }
            .getOrNull() ?: emptyMap()
    }

    private fun mergeExtraIntoMessageList(msgId: String, incomingExtra: Map<String, Any?>) {
        messagesFlow.update { list ->
            list.map { item ->
                if (item is ChatDynamicCard && item.msgId == msgId) {
                    // Re-parsing from the string gives a fresh JsonObject, so the old item's biz
                    // context is never mutated. The new copy makes messagesFlow emit.
                    val obj = item.spec.bizContextJson?.toString() ?: "{}"
                    val jsonObj = JsonParser.parseString(obj).asJsonObject

                    val map = parseExtraToMap(jsonObj)
                    val newMap = map.toMutableMap()
                    newMap.putAll(incomingExtra)
                    jsonObj.add("extra", Gson().toJsonTree(newMap))
                    val updatedSpec = item.spec.copy(bizContextJson = jsonObj)
                    item.copy(spec = updatedSpec)
                } else {
                    item
                }
            }
        }
    }

    // Merges the parsed dataJson into the card's "extra": silently in place, or by replacing the item in the list.
    fun updateCardData(msgId: String, dataJson: String, needRefreshCard: Boolean) {
        XHSLog.debugAppLog(
            logTag2,
            "updateCardData: msgId=$msgId dataJson=${dataJson.take(100)} needRefreshCard=$needRefreshCard"
        )
        val incomingMap: Map<String, Any?> = runCatching {
            @Suppress("UNCHECKED_CAST")
            Gson().fromJson(dataJson, Map::class.java) as Map<String, Any?>
        }.onFailure { e ->
            XHSLog.warnAppLogWithThrowable(logTag2, "updateCardData: dataJson 解析失败，跳过更新 msgId=$msgId", e)
            // This return leaves updateCardData, not just the lambda, so malformed JSON changes
            // nothing. Input of "" or "null" parses to null, fails the cast, and lands here too.
            return
        }.getOrThrow()

        if (needRefreshCard) {
            mergeExtraIntoMessageList(msgId, incomingMap)
            return
        }
        val card = findChatDynamicCardByMsgId(msgId)
        if (card == null) {
            XHSLog.warnAppLog(logTag2, "updateCardData: needRefreshCard=false，未找到目标 item msgId=$msgId")
            return
        }
        mergeExtraIntoBizContext(card, msgId, incomingMap)
    }
}
