/*
 * Two outcomes for a pending voice upload check: keep waiting, or ready.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

internal enum class PendingVoiceUploadDecision {
    WAIT,
    READY,
}
