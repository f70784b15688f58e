/*
 * Converts a chat message's ids, capability flags and extra map to and from a Gson JsonObject for
 * the BizContext contract. toContextJsonObject writes only the non-null fields under snake_case
 * keys and nests extra as a child object. The companion's fromJson reads the flags and extra back,
 * but takes the three ids from its arguments. Both methods first make a proxy call and run their
 * own logic only when the proxy reports the call as unsupported.
 */
package com.qualenex.diandian.model.biz

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.qualenex.lib_dynamic_card.spec.BizContext
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Type

/**
 * 聊天消息对应的 BizContext。
 * 由 [toContextJsonObject] 输出为 JsonObject。
 */
data class ChatBizContext(
        val msgId: String? = null,
        val generateId: String? = null,
        val seqId: String? = null,
        val isSupportCollect: Boolean? = null,
        val isSupportLongPress: Boolean? = null,
        val isSupportMultipleSelect: Boolean? = null,
        val isSupportDelete: Boolean? = null,
        val isSupportShare: Boolean? = null,
        val isSupportSourceSelect: Boolean? = null,
        val isSupportFullTextSelection: Boolean? = null,
        override var extra: Map<String, Any?>? = null
) : BizContext {

    /**
     * Example: msgId = "m1", isSupportShare = false and every other field null gives
     * {"msg_id":"m1","is_support_share":false}, because null fields are left out rather than
     * written as JSON null.
     */
    override fun toContextJsonObject(): JsonObject =
            PatchProxy.proxy0Para(this, ChatBizContext::class.java, 20204)
                    .let {
                        // When the proxy handles the call, its result is returned as is and none
                        // of the fields below are read.
                        if (it.isSupported) {
                            it.result as com.google.gson.JsonObject
                        } else {
                            JsonObject().apply {
                                msgId?.let { v -> addProperty("msg_id", v) }
                                generateId?.let { v -> addProperty("generate_id", v) }
                                seqId?.let { v -> addProperty("seq_id", v) }
                                isSupportCollect?.let { v -> addProperty("is_support_collect", v) }
                                isSupportLongPress?.let { v -> addProperty("is_support_long_press", v) }
                                isSupportMultipleSelect?.let { v ->
                                    addProperty("is_support_multiple_select", v)
                                }
                                isSupportDelete?.let { v -> addProperty("is_support_delete", v) }
                                isSupportShare?.let { v -> addProperty("is_support_share", v) }
                                isSupportSourceSelect?.let { v ->
                                    addProperty("is_support_source_select", v)
                                }
                                isSupportFullTextSelection?.let { v ->
                                    addProperty("is_support_full_text_selection", v)
                                }
                                // Each extra value goes through Gson.toJsonTree, so a null value
                                // becomes JSON null under its own key, while a null map leaves out
                                // the "extra" key entirely.
                                extra?.let { map ->
                                    add("extra", JsonObject().apply {
                                        map.forEach { (key, value) -> add(key, GSON.toJsonTree(value)) }
                                    })
                                }
                            }
                        }
                    }

    companion object {
        /**
         * A single Gson instance is shared by serialization and deserialization.
         */
        private val GSON = Gson()
        /**
         * The TypeToken keeps the generic Map type, so Gson builds a map instead of an untyped
         * object.
         */
        private val MAP_TYPE: Type = object : TypeToken<Map<String, Any?>>() {}.type

        /**
         * 从 context JsonObject 反序列化为 ChatBizContext。
         *
         * @param msgId 消息 id
         * @param generateId 生成 id
         * @param seqId 序列 id
         */
        fun fromJson(
                json: com.google.gson.JsonObject?,
                msgId: String? = null,
                generateId: String? = null,
                seqId: String? = null
        ): ChatBizContext {
            return PatchProxy.proxy4Para(json, msgId, generateId, seqId, this, Companion::class.java, 20244).let {
                if (it.isSupported) {
                    it.result as com.qualenex.diandian.model.biz.ChatBizContext
                } else {
                    // Because let is inline, this return leaves fromJson itself. Without JSON,
                    // every flag and extra stay null.
                    if (json == null) return ChatBizContext(msgId=msgId, generateId=generateId, seqId=seqId)
                    // extra is kept only when it is a JSON object, so a string or array under
                    // "extra" gives null. A parse failure is caught by runCatching and also gives
                    // null.
                    val extra = json.get("extra")?.takeIf { it.isJsonObject }?.let {
                        // Gson reads untyped numbers as Double, so {"n":3} comes back as 3.0.
                        runCatching { GSON.fromJson<Map<String, Any?>>(it, MAP_TYPE) as Map<String, Any?> }.getOrNull()
                    }
                    // The ids come only from the arguments, so ids written by toContextJsonObject
                    // are not read back. A flag that is missing or JSON null stays null.
                    ChatBizContext(
                            msgId=msgId,
                            generateId=generateId,
                            seqId=seqId,
                            isSupportCollect = json.get("is_support_collect")?.takeIf { !it.isJsonNull }?.asBoolean,
                            isSupportLongPress = json.get("is_support_long_press")?.takeIf { !it.isJsonNull }?.asBoolean,
                            isSupportMultipleSelect = json.get("is_support_multiple_select")?.takeIf { !it.isJsonNull }?.asBoolean,
                            isSupportDelete = json.get("is_support_delete")?.takeIf { !it.isJsonNull }?.asBoolean,
                            isSupportShare = json.get("is_support_share")?.takeIf { !it.isJsonNull }?.asBoolean,
                            isSupportSourceSelect = json.get("is_support_source_select")?.takeIf { !it.isJsonNull }?.asBoolean,
                            isSupportFullTextSelection = json.get("is_support_full_text_selection")?.takeIf { !it.isJsonNull }?.asBoolean,
                            extra = extra
                    )
                }
            }
        }
    }
}
