/*
 * Lists the stages a runtime event can report, each with an integer code.
 */
package com.lorvodex.fortuna.engine.surface

/**
 * Declaration order differs from the codes, e.g. SESSION_CANCELLED is declared second but has
 * value 12, so compare by value, not ordinal.
 */
enum class FortunaEventStage(val value: Int) {
  SESSION_STARTED(0),
  SESSION_CANCELLED(12),
  CONTAINER_CREATED(1),
  TEMPLATE_DOWNLOADING(100),
  SURFACE_CREATED(2),
  SURFACE_APPENDED(3),
  SURFACE_UPDATED(4),
  SURFACE_DELETED(5),
  TOOL_CALL_RECEIVED(6),
  TOOL_CALL_RESOLVED(7),
  TOOL_EXECUTION_STARTED(8),
  TOOL_EXECUTION_COMPLETED(9),
  SCRIPT_LOADED(10),
  FINISHED(11),
  FAILED(14)
}
