/*
 * Names a debug switch, its category and a lazily read value.
 */
package com.lorvodex.android.xycanvas.debugger

data class DslSwitchEntry(
  val key: String,
  val category: DslSwitchCategory,
  val valueProvider: () -> Any?,
)
