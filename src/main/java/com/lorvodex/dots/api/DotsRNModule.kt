/*
 * RN bridge for chat agents: sends messages with or without params, sets string config values,
 * registers and removes cross-platform event listeners, and creates page containers.
 */
package com.lorvodex.dots.api

import android.app.Activity
import com.lorvodex.chat_agent.ChatAgentContext

interface DotsRNModule {
    fun sendMessage(agentId: ChatAgentContext, message: String)
    fun setConfig(key: String, value: String)

    fun sendMessageWithParams(
        agentId: ChatAgentContext,
        message: String,
        params: Map<String, Any?>
    )

    fun addEventListener(listener: DotsCrossPlatformEventListener)

    fun removeEventListener(listener: DotsCrossPlatformEventListener)

    /** 创建 RN 容器 */
    fun createContainer(activity: Activity, pageId: String): DotsRNContainer?
}
