package com.lorvodex.engine.apm

/**
 * Another no-op tracker; assigning it to V8ApmUtils discards all reports.
 */
object V8ApmUtilsSetCreateTracker : (String?, Long, Long) -> Unit {
    override fun invoke(p1: String?, p2: Long, p3: Long) {
    }
}
