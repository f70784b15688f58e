package com.lorvodex.engine.apm

/**
 * No-op tracker used as the V8ApmUtils default; discards every report.
 */
object V8ApmUtilsCreateTracker : (String?, Long, Long) -> Unit {
    override fun invoke(p1: String?, p2: Long, p3: Long) {}
}
