/*
 * Maps each accuracy level to its own named key-value store; the lists group levels from a minimum
 * upward, lowest first.
 */
package com.lorvodex.lbs.cache

import com.lorvodex.lbs.LocationAccuracy
import com.lorvodex.xhs.xhsstorage.XhsKV

object LocationKvRouter {
    /**
     * The when covers all four levels, so a new level needs a store name here.
     */
    fun kvName(accuracy: LocationAccuracy): String = when (accuracy) {
        LocationAccuracy.HIGH -> "kv_location"
        LocationAccuracy.MEDIUM -> "kv_location_medium"
        LocationAccuracy.LOW -> "kv_location_low"
        LocationAccuracy.COARSE -> "kv_location_coarse"
    }

    /**
     * Looks the store up again on every call.
     */
    fun getKv(accuracy: LocationAccuracy): XhsKV = XhsKV.getKV(kvName(accuracy))

    val highOnly = listOf(LocationAccuracy.HIGH)
    val mediumAndAbove = listOf(LocationAccuracy.MEDIUM, LocationAccuracy.HIGH)
    val lowAndAbove = listOf(LocationAccuracy.LOW, LocationAccuracy.MEDIUM, LocationAccuracy.HIGH)
    val allAccuracies = listOf(LocationAccuracy.COARSE, LocationAccuracy.LOW, LocationAccuracy.MEDIUM, LocationAccuracy.HIGH)
}
