/*
 * Trigger kinds; they decide dependency waiting and the tracking event name.
 */
package com.lorvodex.xhsreactnative.util

enum class TriggerType {
    PREFETCH, PRELOAD, USED
}
