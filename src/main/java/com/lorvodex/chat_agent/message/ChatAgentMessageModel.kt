/*
 * Holds a chat message's elements as a full mutable list plus a visible list, which starts as the
 * same backing list until something reassigns _visibleElements. emitElementsChange publishes each
 * change to both a hot SharedFlow and the registered listeners. The flow keeps no replay, so late
 * collectors see only later events.
 */
package com.lorvodex.chat_agent.message

import com.lorvodex.chat_agent.animation.ExitOrder
import com.lorvodex.chat_agent.element.ChatAgentElement
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * ChatAgent 消息数据模型
 *
 * - fullElements 存储完整元素
 * - elements 存储当前可见的元素（UI 应该显示的）
 */
abstract class ChatAgentMessageModel(
    var id: String,
    initialElements: List<ChatAgentElement>
) {
    /**
     * 当前可见元素
     */
    val elements: List<ChatAgentElement>
        get() = _visibleElements

    /** 消息时间戳 */
    open var timestamp: String = ""

    // ==================== 退出动画顺序支持 ====================

    /**
     * 元素退出动画顺序，默认 FORWARD
     */
    open val exitOrder: ExitOrder = ExitOrder.FORWARD

    // ==================== 流式数据通道 ====================

    private val _elementsChangeFlow = MutableSharedFlow<ElementsChangeEvent>(
        replay = 0,
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /** 元素变化流 */
    val elementsChangeFlow: SharedFlow<ElementsChangeEvent> = _elementsChangeFlow.asSharedFlow()

    /** 监听器列表 */
    private val elementsChangeListeners = CopyOnWriteArrayList<ElementsChangeListener>()

    /**
     * 监听元素变化接口
     */
    fun interface ElementsChangeListener {
        fun onElementsChanged(event: ElementsChangeEvent)
    }

    /**
     * 发射变更事件：SharedFlow.tryEmit + 监听器通知
     */
    internal fun emitElementsChange(event: ElementsChangeEvent) {
        // tryEmit never suspends: with 64 buffered slots and DROP_OLDEST, a slow collector loses
        // the oldest pending events rather than blocking the caller.
        _elementsChangeFlow.tryEmit(event)
        // Listeners run synchronously on the emitting thread, after the flow emit. The
        // copy-on-write list lets a listener remove itself during this iteration.
        elementsChangeListeners.forEach { it.onElementsChanged(event) }
    }

    fun addElementsChangeListener(listener: ElementsChangeListener) {
        // addIfAbsent makes registering the same listener twice a no-op, so it is notified once
        // per event.
        elementsChangeListeners.addIfAbsent(listener)
    }

    fun removeElementsChangeListener(listener: ElementsChangeListener) {
        elementsChangeListeners.remove(listener)
    }

    /**
     * 内部状态：完整元素
     */
    internal var _fullElements: MutableList<ChatAgentElement> = initialElements.toMutableList()

    val fullElements: List<ChatAgentElement>
        get() = _fullElements

    /**
     * 内部状态：可见元素（当前应该显示的）
     * UI 应该渲染这个列表
     */
    internal var _visibleElements: List<ChatAgentElement> = fullElements

}
