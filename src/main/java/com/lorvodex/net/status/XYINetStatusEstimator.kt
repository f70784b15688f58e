package com.lorvodex.net.status

/**
 * Tells whether the network can be used.
 */
interface XYINetStatusEstimator {
    fun networkIsAvailable(): Boolean
}
