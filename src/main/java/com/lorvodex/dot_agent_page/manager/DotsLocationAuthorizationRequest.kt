/*
 * Holds a location authorization request parsed by Gson, with snake_case JSON keys mapped to
 * fields that default to zero, empty or null. isPendingLocationRequest accepts the request only
 * when every protocol field exactly matches the companion constants, status is pending and both
 * ids are non-blank, so an unknown version or a missing field makes it false.
 */
package com.lorvodex.dot_agent_page.manager

import com.google.gson.annotations.SerializedName

/**
 * 位置授权请求。
 */
data class DotsLocationAuthorizationRequest(
    @SerializedName("schema_version") val schemaVersion: Int = 0,
    val action: String = "",
    @SerializedName("hitl_id") val hitlId: String = "",
    @SerializedName("agent_msg_id") val agentMsgId: String = "",
    @SerializedName("interaction_type") val interactionType: String = "",
    val capability: String = "",
    @SerializedName("input_schema") val inputSchema: String = "",
    val status: String = "",
    @SerializedName("reason_code") val reasonCode: String = "",
    @SerializedName("expires_at") val expiresAt: String = "",
    val display: DotsLocationAuthorizationDisplay? = null
) {
    /**
     * 是否为待处理的位置授权请求。
     */
    val isPendingLocationRequest: Boolean
        get() = schemaVersion == LOCATION_PROTOCOL_VERSION &&
            action == ACTION_REQUEST &&
            interactionType == INTERACTION_TYPE_AUTHORIZATION &&
            capability == CAPABILITY_LOCATION &&
            inputSchema == INPUT_SCHEMA_LOCATION &&
            status == STATUS_PENDING &&
            hitlId.isNotBlank() &&
            agentMsgId.isNotBlank()

    /**
     * 返回带默认值的展示信息。
     */
    fun getDisplayOrDefault(): DotsLocationAuthorizationDisplay {
        // Callers always get a non-null display: a missing display falls back to a new default
        // instance.
        return display ?: DotsLocationAuthorizationDisplay()
    }

    companion object {
        /**
         * The pending check matches these exactly and case-sensitively, so schema_version 2 or
         * status "Pending" fails it.
         */
        private const val LOCATION_PROTOCOL_VERSION = 1
        private const val ACTION_REQUEST = "request"
        private const val INTERACTION_TYPE_AUTHORIZATION = "authorization"
        private const val CAPABILITY_LOCATION = "location"
        private const val INPUT_SCHEMA_LOCATION = "location.v1"
        private const val STATUS_PENDING = "pending"
    }
}
