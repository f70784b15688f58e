/*
 * Holds the Gson-parsed "status" of a skip-thinking action reply; the Kotlin default is an empty
 * string.
 */
package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName

/**
 * 用户跳过思考 action 响应体。
 *
 * @param status 操作结果：applied / already_applied / not_available。
 */
data class DotsStreamUserSkipThinkingResponse(
    @SerializedName("status") val status: String = "",
) {
    /**
     * Compare status with these constants rather than with raw strings.
     */
    companion object {
        const val STATUS_APPLIED = "applied"
        const val STATUS_ALREADY_APPLIED = "already_applied"
        const val STATUS_NOT_AVAILABLE = "not_available"
    }
}
