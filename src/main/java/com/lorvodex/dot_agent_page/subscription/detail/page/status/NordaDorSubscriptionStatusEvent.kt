package com.lorvodex.dot_agent_page.subscription.detail.page.status

import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.dots.DotsContentType
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 订阅详情页状态区域的 Event。
 */
class NordaDorSubscriptionStatusEvent : IEvent {
    /** 当前页面内容区域状态。 */
    val contentTypeFlow = MutableStateFlow(DotsContentType.OTHERS)

    /** 与内容状态一同决定状态区域的展示。 */
    val loadingFlow = MutableStateFlow(false)
}
