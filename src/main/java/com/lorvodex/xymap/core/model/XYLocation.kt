/*
 * Holds one location fix as latitude, longitude, accuracy level, error code and error text, and
 * gives it value equality so fixes with equal fields compare equal and hash alike.
 */
package com.lorvodex.xymap.core.model

import com.lorvodex.robust.PatchProxy

class XYLocation(
        val latitude: Double,
        val longitude: Double,
        val accuracy: Int = LocationAccuracy.UNKNOWN.value,
        val errorCode: Int = 0,
        val errorInfo: String? = ""
) {
    /**
     * If the PatchProxy result reports isSupported, its Boolean is returned and the field checks
     * below are skipped.
     */
    override fun equals(other: Any?): Boolean {
        val proxy2Bean= PatchProxy.proxy1Para(other,this,XYLocation::class.java, 21654)
        if(proxy2Bean.isSupported){
            return proxy2Bean.result as Boolean
        }
        if (this === other) return true
        if (other !is XYLocation) return false

        // compareTo treats NaN as equal to NaN and 0.0 as unequal to -0.0, which keeps equals
        // consistent with Double.hashCode.
        if (latitude.compareTo(other.latitude) != 0) return false
        if (longitude.compareTo(other.longitude) != 0) return false
        if (accuracy != other.accuracy) return false
        if (errorCode != other.errorCode) return false
        if (errorInfo != other.errorInfo) return false

        return true
    }

    override fun hashCode(): Int {
        var result = latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + accuracy
        result = 31 * result + errorCode
        result = 31 * result + (errorInfo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "XYLocation(latitude=$latitude, longitude=$longitude, accuracy=$accuracy, errorCode=$errorCode, errorInfo=$errorInfo)"
    }

    /**
     * UNKNOWN(0) is the constructor default for accuracy.
     */
    enum class LocationAccuracy(val value: Int) {
        UNKNOWN(0),
        BAD(1),
        MIDDLE(2),
        GOOD(3),
    }

    enum class ErrorCode(val value: Int) {
        SUCCESS(0),
    }
}
