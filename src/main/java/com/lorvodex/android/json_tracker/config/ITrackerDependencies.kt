package com.lorvodex.android.json_tracker.config

/**
 * Values a tracker reads from the host at send time.
 */
interface ITrackerDependencies {
    fun getIpV4(): String

    fun getNetworkQuality(): String
}
