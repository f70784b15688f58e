/*
 * Describes a Dots session: id, conversation, status and extra-info managers, with sharing allowed
 * and openSource empty unless overridden.
 */
package com.lorvodex.dots.manager

import com.lorvodex.dots.params.DotsConversation

// 环境配置和描述
interface DotsEnvironment {

    // session id
    val sessionId: String

    val conversation: DotsConversation

    // 消息分享开关，默认开启
    fun isMessageShareAllowed(): Boolean = true

    val openSource: String get() = ""

    val statusManager: DotsStatusManager

    val extraInfoManager: DotsExtraInfoManager
}
