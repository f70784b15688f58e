package com.lorvodex.dot_agent_page.history.element.empty

import com.lorvodex.base.terpsi.IEvent

/**
 * 历史记录状态元素的事件类。
 */
class NordaDorHistoryStateEvent : IEvent
