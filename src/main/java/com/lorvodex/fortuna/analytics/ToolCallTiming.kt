package com.lorvodex.fortuna.analytics

/**
 * Timing data for a single tool call: the tool name and its start time.
 */
internal data class ToolCallTiming(
  val toolName: String,
  val startNanos: Long
)
