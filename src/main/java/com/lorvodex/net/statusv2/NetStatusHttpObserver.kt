/*
 * Declares one callback, onHttpSuccess, which takes no arguments and returns nothing.
 */
package com.lorvodex.net.statusv2

interface NetStatusHttpObserver {
    fun onHttpSuccess()
}
