/*
 * Holds one outgoing chat request as a Gson-serializable body, with each property mapped to a
 * snake_case JSON key through @SerializedName. Callers must supply only chatId and enableMemory.
 * pipelineId, type, noReply and abFlags get defaults from NetworkConstant, LocateType, false and a
 * one-entry map. Every other field starts as null, and Gson leaves null fields out of the JSON
 * unless its instance is set to serialize nulls.
 */
package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.qualenex.common.constant.NetworkConstant

@Keep
data class SendData(
    @SerializedName("chat_id")
    val chatId: String,
    @SerializedName("pipeline_id")
    val pipelineId: Int = NetworkConstant.pipelineNumberId,
    @SerializedName("research_id")
    val researchId: String? = null,
    @SerializedName("operation")
    val operation: String? = null,
    @SerializedName("phase")
    val phase: String? = null,
    @SerializedName("enable_memory")
    val enableMemory: Boolean,
    @SerializedName("no_reply")
    val noReply: Boolean = false,
    @SerializedName("messages")
    val messages: List<InternalMessageData>? = null,
    @SerializedName("type")
    val type: Int = LocateType.UnKnow.value,

    @SerializedName("chat_mode")
    val chatMode: Int? = null,

    @SerializedName("client_chat_id")
    val clientChatId: String? = null,

    @SerializedName("ab_flags")
    val abFlags: Map<String, Any> = mapOf("rn_map_show" to 1),

    @SerializedName("order_operation")
    val orderOperation: String? = null,
    @SerializedName("sku_ids")
    val skuIds: List<String>? = null,

    @SerializedName("order_card_id")
    val orderCardId: String? = null,

    @SerializedName("package_id")
    val packageId: String? = null,

    @SerializedName("selected_sug_type")
    val selectedSugType: String? = null,

    @SerializedName("permission_list")
    val permissionList: List<AuthItem>? = null,

    @SerializedName("auth_session_id")
    val authSessionId: String? = null,

    @SerializedName("xhs_chat_mode")
    val xhsChatMode: Boolean? = null,

    @SerializedName("bool_empty_user_text")
    val boolEmptyUserText: Boolean? = null,
)
