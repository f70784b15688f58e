/*
 * Exposes one shared Object in the companion for callers to lock on.
 */
package com.lorvodex.smarttracking.ubt

class ATSwitchHelper {

    companion object {
        val lock = Object()
    }
}
