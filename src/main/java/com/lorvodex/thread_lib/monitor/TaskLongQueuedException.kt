/*
 * An Exception whose localized message becomes customMessage when that is non-empty.
 */
package com.lorvodex.thread_lib.monitor

/**
 * Long queued task exception
 */
class TaskLongQueuedException(msg: String = "") : Exception(msg) {
    var customMessage: String = ""

    override fun getLocalizedMessage(): String? {
        return if (customMessage.isEmpty()) super.getLocalizedMessage() else customMessage
    }
}
