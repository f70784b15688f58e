/*
 * Holds process-wide mutable strings in one singleton that any caller can read or overwrite.
 */
package com.qualenex.diandian.constant

object Constants {
    var deviceId = ""

    //渠道号
    var channelCode = ""

    // 下一轮对话的 conversationId
    var nextConversationId = ""

    // 处理中占位的默认思考文案
    var defaultThinking = ""

    // 最近一条消息带回的引用内容
    var reference = ""

    /**
     * Replaces the previous reference outright and keeps no history.
     */
    fun saveReference(content: String) {
        reference = content
    }
}
