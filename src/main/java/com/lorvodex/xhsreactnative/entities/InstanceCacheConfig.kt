/*
 * Pairs an instancesLimit count with a list of ReactNativeInstanceCache entries.
 */
package com.lorvodex.xhsreactnative.entities

data class InstanceCacheConfig(val instancesLimit: Int, val cacheInstancesList: List<ReactNativeInstanceCache>)
