/*
 * Describes one runtime event: its stage plus whichever surface, view, container, slot, tool-call
 * or error details apply.
 */
package com.lorvodex.fortuna.engine.surface

import android.view.View
import com.lorvodex.fortuna.engine.tool.ToolExecResult

/**
 * Only stage lacks a default, so an event can be built with just the details that fit it.
 */
data class FortunaRuntimeEvent(
  val surfaceId: String = "",
  val surfaceType: String = "",
  val stage: FortunaEventStage,
  val view: View? = null,
  val containerId: String? = null,
  val slotId: String? = null,
  val error: Exception? = null,
  val toolName: String? = null,
  val toolCallId: String? = null,
  val toolCallResult: ToolExecResult? = null,
  val renderMode: String? = null,
  val toolCallSource: String? = null
)
