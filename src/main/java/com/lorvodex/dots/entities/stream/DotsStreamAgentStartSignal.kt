package com.lorvodex.dots.entities.stream

/**
 * 携带 inputId 的 Agent 开始信号
 */
data class DotsStreamAgentStartSignal(val inputId: String) : DotsStreamAgentData {
    /**
     * There is no session field, so the interface default's result is used.
     */
    override val msgSessionId: String? get() = super.msgSessionId
}
