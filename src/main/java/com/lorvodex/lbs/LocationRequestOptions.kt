/*
 * Bundles the settings for one location request, built through a mutable Builder whose defaults
 * give HIGH accuracy, level 0, a 2000 ms interval and no retries, matching the ILBS default
 * parameters.
 */
package com.lorvodex.lbs

/**
 * 定位请求的选项
 *
 * @param accuracy 定位精度
 * @param requestLevel 定位请求级别
 * @param intervalMs 定位请求间隔
 * @param retryTimes 定位请求重试次数
 */
class LocationRequestOptions(
    val accuracy: LocationAccuracy,
    val requestLevel: Int,
    val intervalMs: Long,
    val retryTimes: Int
) {

    companion object {

        /**
         * Built once from untouched Builder defaults, so it equals any instance made the same way.
         */
        val DEFAULT = Builder().build()
    }

    class Builder {
        var accuracy = LocationAccuracy.DEFAULT

        var requestLevel = 0

        var intervalMs = 2000L

        var retryTimes = 0

        fun build(): LocationRequestOptions {
            return LocationRequestOptions(accuracy, requestLevel, intervalMs, retryTimes)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is LocationRequestOptions) {
            return false
        }

        if (accuracy != other.accuracy) {
            return false
        }

        if (requestLevel != other.requestLevel) {
            return false
        }

        if (intervalMs != other.intervalMs) {
            return false
        }

        if (retryTimes != other.retryTimes) {
            return false
        }

        return true
    }

    /**
     * Combines all four fields with multiplier 31, as equals compares them; enum hashCode is
     * identity-based, so hash values are not stable across processes.
     */
    override fun hashCode(): Int {
        var hash = accuracy.hashCode()
        hash = hash * 31 + requestLevel
        hash = hash * 31 + intervalMs.hashCode()
        hash = hash * 31 + retryTimes
        return hash
    }

    override fun toString(): String {
        return "LocationRequestOptions(accuracy=$accuracy, " +
                "requestLevel=$requestLevel, " +
                "intervalMs=$intervalMs, " +
                "retryTimes=$retryTimes)"
    }
}
