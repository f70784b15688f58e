package com.lorvodex.dots.manager

import com.lorvodex.dots.params.DotsConversation

// 环境配置和描述
interface DotsEnvironment {

    // session id
    fun getSessionId(): String

    val conversation: DotsConversation

    // 消息分享开关，默认开启
    fun isMessageShareAllowed(): Boolean = true

    /**
     * Returns an empty string unless an implementation overrides it.
     */
    fun getOpenSource(): String = ""

    fun getStatusManager(): DotsStatusManager

    fun getExtraInfoManager(): DotsExtraInfoManager
}
