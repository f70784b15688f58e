/*
 * Carries search-related identifiers into the dynamic card layer and turns them into a JSON
 * context object in which only the fields that are set appear.
 */
package com.qualenex.diandian.model.biz

import com.google.gson.JsonObject
import com.qualenex.lib_dynamic_card.spec.BizContext

data class SearchBizContext(
    val msgId: String? = null,
    val seqId: String? = null,
    val searchId: String? = null,
    val chatId: String? = null,
    val topicId: String? = null,
    val itemTitle: String? = null,
    val exposureDialogueType: String? = null,
) : BizContext {

    override val extra: Map<String, Any?>? = null

    /**
     * Null fields are skipped rather than written as JSON null, so a context with only searchId
     * set yields {"search_id": ...} and no other keys.
     */
    override fun toContextJsonObject(): JsonObject = JsonObject().apply {
        msgId?.let { addProperty("msg_id", it) }
        seqId?.let { addProperty("seq_id", it) }
        searchId?.let { addProperty("search_id", it) }
        chatId?.let { addProperty("chat_id", it) }
        topicId?.let { addProperty("topic_id", it) }
        itemTitle?.let { addProperty("item_title", it) }
        exposureDialogueType?.let { addProperty("exposure_dialogue_type", it) }
    }
}
