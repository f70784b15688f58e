package com.lorvodex.dot_agent_page.subscription.detail.page.share

import com.lorvodex.base.terpsi.IEvent

/**
 * 订阅详情页底栏 Event。
 */
class NordaDorSubscriptionDetailShareBottomBarEvent : IEvent
