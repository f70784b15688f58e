/*
 * Holds one message's id, status and audit status, mapped by Gson from the JSON keys msg_id,
 * status and audit_status; status defaults to STATUS_NORMAL and auditStatus to AUDIT_STATUS_NORMAL
 * when built in Kotlin.
 */
package com.lorvodex.dots.entities.history

import com.google.gson.annotations.SerializedName

data class DotsMessageStatusResponse(
    @SerializedName("msg_id")
    val msgId: String = "",
    @SerializedName("status")
    val status: Int = STATUS_NORMAL,
    // 审核状态
    @SerializedName("audit_status")
    val auditStatus: Int = AUDIT_STATUS_NORMAL
) {
    companion object {
        // 归档
        const val STATUS_ARCHIVED = 0

        // 正常
        const val STATUS_NORMAL = 1
        // 拉黑
        const val STATUS_BLOCKED = 2
        // 删除
        const val STATUS_DELETED = 3
        // 撤回
        const val STATUS_RECALLED = 4
        // 系统提示
        const val STATUS_SYSTEM = 5
        // 占位消息
        const val STATUS_PLACEHOLDER = 6
        // 发送失败
        const val STATUS_FAILED = 7

        const val AUDIT_STATUS_NORMAL = 0
    }

    /**
     * True only when status is 3 (STATUS_DELETED); archived, blocked, recalled and any other code
     * return false.
     */
    fun isDeleted(): Boolean {
        return status == STATUS_DELETED
    }
}
