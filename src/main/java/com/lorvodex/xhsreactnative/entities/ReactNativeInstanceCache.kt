/*
 * Holds per-name instance cache settings; cacheInstancesLimit defaults to zero when omitted.
 */
package com.lorvodex.xhsreactnative.entities

data class ReactNativeInstanceCache(
        val name: String?,
        val disableInstanceCache: Boolean,
        val minVersion: String?,
        val cacheInstancesLimit: Int = 0
)
