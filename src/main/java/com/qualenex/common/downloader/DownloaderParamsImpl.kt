/*
 * Supplies the downloader's tunable parameters by reading two config-center entries lazily and
 * hard-coding the rest. Sampling values come from the "android_downloader_sample_config" key and
 * experiment values from "android_downloader_exp_config". Each is fetched once through a Lazy and
 * reached through a private getter, so the config center is queried on first use, not at
 * construction. Several switches return fixed constants, and priorityTaskDedupFixEnable defers to
 * the interface default. Every member first lets PatchProxy take over and, when isSupported is
 * true, returns its result cast to the member's type.
 */
package com.qualenex.common.downloader

import com.google.gson.reflect.TypeToken
import com.lorvodex.android.redutils.downloader.entities.DownloaderExpConfig
import com.lorvodex.android.redutils.downloader.entities.DownloaderSamplingConfig
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.download.downloader.config.DownloaderCnyConfig
import com.lorvodex.download.downloaderv2.log.IDownloaderParams
import com.lorvodex.robust.PatchProxy

open class DownloaderParamsImpl : IDownloaderParams {

    /**
     * Kotlin's lazy defaults to synchronized mode, so concurrent first reads still produce one
     * value; if PatchProxy handles the call, its result is the value cached for the life of this
     * object.
     */
    private val downloaderSamplingConfigLazy = lazy {
        PatchProxy.proxy0Para(this, DownloaderParamsImpl::class.java, 4002).run {
            if (isSupported) return@lazy result as DownloaderSamplingConfig
        }
        initSamplingConfig()
    }

    private fun initSamplingConfig(): DownloaderSamplingConfig {
        PatchProxy.proxy0Para(this, DownloaderParamsImpl::class.java, 4169).run {
            if (isSupported) return result as DownloaderSamplingConfig
        }
        // A default-constructed DownloaderSamplingConfig is passed as the fallback value, and the
        // anonymous TypeToken keeps the full generic type for Gson.
        return defaultCenter.getValueNotNull<DownloaderSamplingConfig>(
            "android_downloader_sample_config",
            object : TypeToken<DownloaderSamplingConfig>() {}.getType(),
            DownloaderSamplingConfig()
        )
    }

    /**
     * Experiment settings are fetched once, and v1RequestExp, v2RequestExp and fixedIsDownloading
     * all read this single cached instance, so a later config change is not seen until a new
     * DownloaderParamsImpl is created.
     */
    private val downloadExpConfigLazy = lazy {
        PatchProxy.proxy0Para(this, DownloaderParamsImpl::class.java, 3985).run {
            if (isSupported) return@lazy result as DownloaderExpConfig
        }
        initExpConfig()
    }

    private fun initExpConfig(): DownloaderExpConfig {
        PatchProxy.proxy0Para(this, DownloaderParamsImpl::class.java, 4171).run {
            if (isSupported) return result as DownloaderExpConfig
        }

        return defaultCenter.getValueNotNull<DownloaderExpConfig>(
            "android_downloader_exp_config",
            object : TypeToken<DownloaderExpConfig>() {}.getType(),
            DownloaderExpConfig()
        )
    }

    /**
     * PatchProxy is checked before the Lazy, so a handled call returns its result without
     * triggering the config fetch.
     */
    private val downloadExpConfig: DownloaderExpConfig
        get() {
            PatchProxy.proxy0Para(this, DownloaderParamsImpl::class.java, 4146).run {
                if (isSupported) return result as DownloaderExpConfig
            }
            return downloadExpConfigLazy.value
        }

    private val downloaderSamplingConfig: DownloaderSamplingConfig
        get() {
            PatchProxy.proxy0Para(this, DownloaderParamsImpl::class.java, 4144).run {
                if (isSupported) return result as DownloaderSamplingConfig
            }
            return downloaderSamplingConfigLazy.value
        }

    /**
     * samplingEnable, maxBucketCount, samplingBucket and seed all read the same cached sampling
     * config.
     */
    override val samplingEnable: Boolean
        get() {
            PatchProxy.proxy0Para(this, DownloaderParamsImpl::class.java, 4148).run {
                if (isSupported) return result as Boolean
            }
            return downloaderSamplingConfig.enable
        }
    override val maxBucketCount: Int
        get() {
            PatchProxy.proxy0Para(this, DownloaderParamsImpl::class.java, 4150).run {
                if (isSupported) return result as Int
            }
            return downloaderSamplingConfig.maxBucketCount
        }

    /**
     * Fixed constant, not read from any config.
     */
    override val preloadNetworkPrivacyEnable: Boolean
        get() {
            PatchProxy.proxy0Para(this, DownloaderParamsImpl::class.java, 4152).run {
                if (isSupported) return result as Boolean
            }
            return true
        }
    override val priorityTaskDedupFixEnable: Boolean
        get() {
            PatchProxy.proxy0Para(this, DownloaderParamsImpl::class.java, 4173).run {
                if (isSupported) return result as Boolean
            }
            // Uses the default implementation declared on IDownloaderParams.
            return super.priorityTaskDedupFixEnable
        }
    override val samplingBucket: Int
        get() {
            PatchProxy.proxy0Para(this, DownloaderParamsImpl::class.java, 4149).run {
                if (isSupported) return result as Int
            }
            return downloaderSamplingConfig.samplingBucket
        }
    override val seed: Int
        get() {
            PatchProxy.proxy0Para(this, DownloaderParamsImpl::class.java, 4153).run {
                if (isSupported) return result as Int
            }
            return downloaderSamplingConfig.seed
        }
    override val v1RequestExp: Boolean
        get() {
            PatchProxy.proxy0Para(this, DownloaderParamsImpl::class.java, 4154).run {
                if (isSupported) return result as Boolean
            }
            // Reads the nested resume section of the experiment config.
            return downloadExpConfig.resume.v1Request
        }
    override val v1UseNewExecutor: Boolean
        get() {
            PatchProxy.proxy0Para(this, DownloaderParamsImpl::class.java, 4156).run {
                if (isSupported) return result as Boolean
            }
            return false
        }
    override val v2RequestExp: Boolean
        get() {
            PatchProxy.proxy0Para(this, DownloaderParamsImpl::class.java, 4158).run {
                if (isSupported) return result as Boolean
            }
            return downloadExpConfig.resume.v2Request
        }
    override val v2RetryEnable: Boolean
        get() {
            PatchProxy.proxy0Para(this, DownloaderParamsImpl::class.java, 4159).run {
                if (isSupported) return result as Boolean
            }
            return true
        }
    override val isPreloadChannel: Boolean
        get() {
            PatchProxy.proxy0Para(this, DownloaderParamsImpl::class.java, 4161).run {
                if (isSupported) return result as Boolean
            }
            return false
        }
    override val limitSpeed: Long
        get() {
            PatchProxy.proxy0Para(this, DownloaderParamsImpl::class.java, 4162).run {
                if (isSupported) return result as Long
            }
            // Constant -1L, not taken from any config.
            return -1L
        }

    override fun fixResumeError(): Boolean {
        PatchProxy.proxy0Para(this, DownloaderParamsImpl::class.java, 4164).run {
            if (isSupported) return result as Boolean
        }
        return false
    }

    override fun fixedIsDownloading(): Boolean {
        PatchProxy.proxy0Para(this, DownloaderParamsImpl::class.java, 4165).run {
            if (isSupported) return result as Boolean
        }
        // Unlike the other fixed-answer methods, this one follows the isDownloading flag of the
        // experiment config.
        return downloadExpConfig.isDownloading
    }

    /**
     * This is not an override, so it is reachable only through a DownloaderParamsImpl reference;
     * it always returns false unless PatchProxy handles the call.
     */
    fun getBackoffExp(): Boolean {
        PatchProxy.proxy0Para(this, DownloaderParamsImpl::class.java, 4167).run {
            if (isSupported) return result as Boolean
        }
        return false
    }

    override fun getCnyConfig(): DownloaderCnyConfig {
        PatchProxy.proxy0Para(this, DownloaderParamsImpl::class.java, 4168).run {
            if (isSupported) return result as DownloaderCnyConfig
        }

        // A new default DownloaderCnyConfig is built on every call rather than cached.
        return DownloaderCnyConfig()
    }
}
