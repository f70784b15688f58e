/*
 * Defines accuracy bands in meters and checks whether a measured value falls inside one.
 */
package com.lorvodex.lbs

import kotlin.jvm.JvmField

enum class LocationAccuracy(
    val typicalMinMeters: Int,
    val typicalMaxMeters: Int,
    val desc: String
) {

    HIGH(3, 15, "high"),
    MEDIUM(30, 100, "medium"),
    LOW(1000, 5000, "low"),
    COARSE(5000, Int.MAX_VALUE, "coarse");

    companion object {
        @JvmField
        val DEFAULT = HIGH
    }

    fun matches(actualMeters: Float): Boolean {
        // Zero or negative readings never match; bounds are inclusive, so 5000F matches both LOW
        // and COARSE while 20F matches none.
        if (actualMeters <= 0F) {
            return false
        }

        return actualMeters >= typicalMinMeters && actualMeters <= typicalMaxMeters
    }
}
