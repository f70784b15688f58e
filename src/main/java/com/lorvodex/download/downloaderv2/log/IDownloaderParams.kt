/*
 * Declares the settings an implementation must supply: a sampling switch and bucket, a hashing
 * seed and bucket count, feature flags, a config getter and a speed limit. Only
 * priorityTaskDedupFixEnable and isPreloadChannel have defaults, and both are false.
 */
package com.lorvodex.download.downloaderv2.log

import com.lorvodex.download.downloader.config.DownloaderCnyConfig

interface IDownloaderParams {
    val samplingEnable: Boolean
    val samplingBucket: Int

    val seed: Int
    val maxBucketCount: Int
    val v2RetryEnable: Boolean
    val preloadNetworkPrivacyEnable: Boolean
    val priorityTaskDedupFixEnable: Boolean
        get() = false

    fun fixedIsDownloading(): Boolean
    fun fixResumeError(): Boolean
    val isPreloadChannel: Boolean
        get() = false
    val v1UseNewExecutor: Boolean

    fun getCnyConfig(): DownloaderCnyConfig

    val v2RequestExp: Boolean

    val v1RequestExp: Boolean

    val limitSpeed: Long

}
