/*
 * Decides whether an event name is real-time: only the two names in overloadEvents qualify,
 * matched exactly, unless PatchProxy returns an answer first.
 */
package com.lorvodex.android.apm_core.realtime

import com.lorvodex.robust.PatchProxy

object RealTimeEventLists {
    val overloadEvents = listOf(
        // 队列积压
        "tm_queue_overload",
        // 数据库数据积压
        "tm_db_overload"
    )

    fun isRealTimeEvent(event: String): Boolean {
        return PatchProxy.proxy1Para(event, this, RealTimeEventLists::class.java, 38565).run {
            if (isSupported) {
                return result as Boolean
            }
            overloadEvents.contains(event)
        }
    }
}
