/*
 * Base event: type picks the handler hook, and delay is the post delay in milliseconds.
 */
package com.lorvodex.android.page.monitor

open class Event {
    var type = 0
    var delay: Long = 0L

    companion object
}
