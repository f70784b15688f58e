/*
 * Holds a replay-less Unit flow, so a hint event emitted before anything subscribes is lost.
 */
package com.lorvodex.dot_agent_page.agent.content.message.location

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * 位置权限提示卡交互事件
 */
class DotsLocationPermissionHintEvent : IEvent {
    val permissionHintFlow = MutableSharedFlow<Unit>()
}
