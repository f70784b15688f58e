/*
 * A ScheduledPolicy singleton built with the default DiscardOldPolicy and StopExpPolicy pair.
 */
package com.lorvodex.utils.async.continues

internal object DelayPolicy : ScheduledPolicy() {
    override fun toString(): String {
        return "DelayPolicy"
    }
}
