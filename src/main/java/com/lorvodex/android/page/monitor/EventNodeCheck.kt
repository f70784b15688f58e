/*
 * Type 3 event carrying a check interval, delivered to AbsEventHandler.onSecondaryEvent.
 */
package com.lorvodex.android.page.monitor

import com.lorvodex.robust.PatchProxy

open class EventNodeCheck : Event(){

    var interval = 0

    companion object {
        /**
         * Unless PatchProxy supplies an event, builds one with delay 0, so it is handled as soon
         * as the queue reaches it.
         */
        fun create(checkInterval: Int):EventNodeCheck = run {
            PatchProxy.proxy1Para(checkInterval, this, EventNodeCheck.Companion::class.java, 51821).let {
                if (it.isSupported) {
                    return@run it.result as EventNodeCheck
                }
            }
            EventNodeCheck().apply {
                type = 3
                delay = 0
                interval = checkInterval
            }
        }
    }
}
