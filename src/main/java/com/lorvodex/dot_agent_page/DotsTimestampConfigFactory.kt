package com.lorvodex.dot_agent_page

import com.lorvodex.dots.util.DotsTimestampInjector
import com.lorvodex.robust.PatchProxy

/**
 * 时间戳策略配置工厂
 */
internal object DotsTimestampConfigFactory {
    fun createConfig(currentMinuteHm: String? = null): DotsTimestampInjector.Config {
        val proxyResult = PatchProxy.proxy1Para(currentMinuteHm, this, DotsTimestampConfigFactory::class.java, 83911)
        if (proxyResult.isSupported) return proxyResult.result as DotsTimestampInjector.Config
        // Neither a history conversation nor one without more history; currentMinuteHm stands as
        // the previous timestamp and a null one is passed through unchanged.
        return DotsTimestampInjector.Config(
            isHistoryConversation = false,
            hasNoMoreHistory = false,
            prevMessageTimestamp = currentMinuteHm
        )
    }
}
