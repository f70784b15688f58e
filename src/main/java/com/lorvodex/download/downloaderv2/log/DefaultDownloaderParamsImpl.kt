/*
 * Supplies fixed IDownloaderParams values: sampling and every switch are off, and the class is
 * open so a subclass can override single values while keeping the rest.
 */
package com.lorvodex.download.downloaderv2.log

import com.lorvodex.download.downloader.config.DownloaderCnyConfig

/**
 * Parameters used when the app gives none: the same values ComponentHolder falls back to.
 */
open class DefaultDownloaderParamsImpl : IDownloaderParams {
    override val samplingEnable: Boolean = false
    override val samplingBucket: Int = 0
    override val seed: Int = 1932433
    override val maxBucketCount: Int = 10000
    override val v2RetryEnable: Boolean = false
    override val preloadNetworkPrivacyEnable: Boolean = false
    override val v1UseNewExecutor: Boolean = false

    override fun fixedIsDownloading(): Boolean = false

    override fun fixResumeError(): Boolean = false

    /**
     * Builds a new DownloaderCnyConfig on every call rather than sharing one instance.
     */
    override fun getCnyConfig(): DownloaderCnyConfig = DownloaderCnyConfig()

    override val v2RequestExp: Boolean = false
    override val v1RequestExp: Boolean = false
    override val limitSpeed: Long = -1L
}
