/*
 * Holds one input-area height and pushes it to registered callbacks. A new listener receives the
 * current value at once, and later updates reach every listener only when the value changes.
 * Detaching resets the height to 0 and drops all listeners.
 */
package com.lorvodex.dots.manager

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.service.ChatAgentConsumerService

class DotsInputManager : ChatAgentConsumerService {
    private var areaHeight: Int = 0
    private val listeners = mutableListOf<(Int) -> Unit>()

    /**
     * 更新输入区域高度并通知所有监听器
     */
    fun updateAreaHeight(newHeight: Int) {
        // Setting the same value returns early, so setting 120 twice notifies listeners only once.
        if (areaHeight == newHeight) return
        areaHeight = newHeight
        // Iterating over a copy lets a callback add or remove listeners without a
        // ConcurrentModificationException.
        listeners.toList().forEach { it(areaHeight) }
    }

    /**
     * 添加高度变化监听器
     */
    fun addAreaHeightListener(listener: (Int) -> Unit) {
        listeners.add(listener)
        // 注册时立即通知当前高度
        listener(areaHeight)
    }

    /**
     * 移除高度变化监听器
     */
    fun removeAreaHeightListener(listener: (Int) -> Unit) {
        listeners.remove(listener)
    }

    fun getAreaHeight(): Int {
        return areaHeight
    }

    /**
     * 重置状态，清空所有监听器
     */
    fun reset() {
        areaHeight = 0
        listeners.clear()
    }

    override fun onAttach(chatAgentContext: ChatAgentContext) {
        super.onAttach(chatAgentContext)
    }

    override fun onDetach() {
        // 重置状态，清理所有监听器
        reset()
    }
}
