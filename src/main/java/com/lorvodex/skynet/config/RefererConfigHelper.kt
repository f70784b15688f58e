/*
 * Holds a referer switch, on by default, and a mutable referer list that callers fill.
 */
package com.lorvodex.skynet.config

object RefererConfigHelper {

    @JvmField
    var enabled: Boolean = true

    @JvmField
    var refererList = mutableListOf<String>()

    fun isEnabled(): Boolean {
        return enabled
    }

    fun getRefererList(): List<String> {
        return refererList
    }
}
