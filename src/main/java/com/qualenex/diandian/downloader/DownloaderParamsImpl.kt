/*
 * Answers the downloader's IDownloaderParams queries from three config objects, each loaded by
 * passing a key, a Gson TypeToken type and a default instance to
 * com.lorvodex.configcenter.a().a(). Loading is deferred through lazy, so a load function runs
 * only when an override first reads its config, and a successful result is cached for every later
 * read.
 */
package com.qualenex.diandian.downloader

import com.google.gson.reflect.TypeToken
import com.lorvodex.android.redutils.downloader.entities.DownloaderCnyMainConfig
import com.lorvodex.android.redutils.downloader.entities.DownloaderExpConfig
import com.lorvodex.android.redutils.downloader.entities.DownloaderSamplingConfig
import com.lorvodex.download.downloaderv2.log.IDownloaderParams

class DownloaderParamsImpl : IDownloaderParams {

    /**
     * lazy uses the synchronized mode by default, so concurrent first reads from several threads
     * share one load.
     */
    private val samplingConfig = lazy {
        loadSamplingConfig()
    }
    private val expConfig = lazy {
        loadExpConfig()
    }
    private val cnyConfig = lazy {
        loadCnyConfig()
    }

    // Qualified call: an unqualified a() would resolve to this class's own a()
    fun loadCnyConfig() = com.lorvodex.configcenter.a().a(
        "downloader_cny_main_config",
        object : TypeToken<DownloaderCnyMainConfig>() {}.type,
        DownloaderCnyMainConfig()
    )

    fun loadExpConfig() = com.lorvodex.configcenter.a().a(
        "android_downloader_exp_config",
        object : TypeToken<DownloaderExpConfig>() {}.type,
        DownloaderExpConfig()
    )

    fun loadSamplingConfig() = com.lorvodex.configcenter.a().a(
        "android_downloader_sample_config",
        object : TypeToken<DownloaderSamplingConfig>() {}.type,
        DownloaderSamplingConfig()
    )

    /**
     * a, e, f and g read the sampling config, c and d the resume section of the exp config, and b
     * the cny config; none of them reloads after the first read.
     */
    override fun a(): Int = getSamplingConfig().getMaxBucketCount()

    override fun b(): Boolean = getCnyConfig().getCnyEnable()

    override fun c(): Boolean = getExpConfig().getResume().getV1Request()

    override fun d(): Boolean = getExpConfig().getResume().getV2Request()

    override fun e(): Int = getSamplingConfig().getSamplingBucket()

    override fun f(): Boolean = getSamplingConfig().getEnable()

    override fun g(): Int = getSamplingConfig().getSeed()

    fun getCnyConfig() = cnyConfig.value

    fun getExpConfig() = expConfig.value

    fun getSamplingConfig() = samplingConfig.value
}
