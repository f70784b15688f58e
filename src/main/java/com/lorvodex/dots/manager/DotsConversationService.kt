package com.lorvodex.dots.manager

import com.lorvodex.chat_agent.service.ChatAgentDataService
import java.util.Collections
import java.util.LinkedHashSet

/**
 * Dots 数据层 service：维护 APM 上下文来源与 APM 发送成功上报去重集合。
 * 挂在 [com.lorvodex.chat_agent.ChatAgentDataContext] 下，随 dataContext 同步释放，无显式 destroy。
 */
class DotsConversationService : ChatAgentDataService {

    /**
     * Lets a source written on one thread be read on another without a lock.
     */
    @Volatile
    var apmSource: String = ""
        private set

    // APM 发送成功排重集合；通过 Set.add 返回值实现原子判重（首次 true，重复 false）。
    private val sendSuccessReportedMsgIds: MutableSet<String> =
        Collections.synchronizedSet(LinkedHashSet<String>())

    fun markSendSuccessReported(msgId: String): Boolean {
        // Empty ids are never stored, so they always report false.
        if (msgId.isEmpty()) return false
        return sendSuccessReportedMsgIds.add(msgId)
    }

    fun attachApmSource(source: String) {
        apmSource = source
    }

    override fun onDetach() {
        // dataContext 释放时清空来源与去重缓存。
        apmSource = ""
        sendSuccessReportedMsgIds.clear()
    }
}
