/*
 * Holds six feature switches and sets four of them from a bit mask in applyMode. For debug, delay
 * and report, a set clearing bit wins over the matching setting bit, and a switch whose two bits
 * are both clear keeps its value.
 */
package com.lorvodex.skynet.error

import com.lorvodex.robust.PatchProxy

class Config {
    var delayEnabled: Boolean = false
    var cacheEnabled = true
    var logEnabled = true
    var retryEnabled = true
    var reportEnabled = true
    var debugEnabled = true


    fun applyMode(mode: Int) {
        if (PatchProxy.proxyVoid1Para(mode, this, Config::class.java, 36662)) {
            return
        }
        if (mode and DEBUG == DEBUG) {
            debugEnabled = false
        } else if (mode and DEBUG_PRETTY == DEBUG_PRETTY) {
            debugEnabled = true
        }
        if (mode and DELAY == DELAY) {
            delayEnabled = false
        } else if (mode and DELAY_FORCE == DELAY_FORCE) {
            delayEnabled = true
        }
        if (mode and REOPRT == REOPRT) {
            reportEnabled = false
        } else if (mode and REPORT_FORCE == REPORT_FORCE) {
            reportEnabled = true
        }
        // Cache is rewritten on every call: mode 36 (DELAY_FORCE plus REPORT_FORCE) leaves DELAY
        // clear, so cache, delay and report all end true.
        cacheEnabled = (mode and DELAY != DELAY)
    }

    companion object {
        const val DEBUG = 1
        const val DELAY = 1 shl 1
        const val REOPRT = 1 shl 6
        const val DEBUG_PRETTY = 1 shl 4
        const val DELAY_FORCE = 1 shl 5
        const val REPORT_FORCE = 1 shl 2
    }
}
