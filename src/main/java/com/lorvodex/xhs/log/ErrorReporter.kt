/*
 * Receives throwables, which may be null, for reporting; the companion supplies a do-nothing
 * default.
 */
package com.lorvodex.xhs.log

interface ErrorReporter {
    fun reportError(exception: Throwable?)

    companion object {

        private val noOpReporter = object : ErrorReporter {
            override fun reportError(exception: Throwable?) {
                // do nothing
            }
        }

        // Returns one shared instance on every access.
        val NoOpReporter: ErrorReporter
            get() = noOpReporter

    }
}
