package com.lorvodex.fortuna.analytics

/**
 * Result of ending a tool call timing measurement.
 * Contains the computed per-call duration and the resolved tool name from the
 * original tool call start.
 */
internal data class ToolCallEndResult(
  val durationMs: Long,
  val toolName: String?
) {
  companion object {
    /**
     * One shared instance; a null toolName marks that no matching start was found.
     */
    private val EMPTY = ToolCallEndResult(durationMs = 0L, toolName = null)

    fun empty(): ToolCallEndResult = EMPTY
  }
}
