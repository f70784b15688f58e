package com.lorvodex.dot_agent_page.share.page

import com.lorvodex.base.terpsi.IEvent

/**
 * 智能体分享详情页面事件
 */
class NordaDorShareDetailViewPageEvent : IEvent
