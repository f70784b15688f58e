/*
 * Exposes one read-only list of strings, which starts empty.
 */
package com.lorvodex.thread_lib.debug

object ThreadPoolDebugger {
    val items: List<String> = emptyList()
}
