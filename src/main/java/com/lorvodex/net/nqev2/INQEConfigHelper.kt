/*
 * Gives read access to the parts of one NQEConfig: the common HTTP weight, two score weights,
 * throughput scoring, and the cruiser, network-change, bad-request, HTTP detector and interceptor
 * settings. Every getter reads the matching nqeConfig property on each call rather than storing
 * it, so the helper holds no state besides nqeConfig. When a getter's PatchProxy check reports a
 * supported result, that result is cast and returned in place of the property. A shared
 * defaultInstance wraps an NQEConfig built with its no-argument constructor.
 */
package com.lorvodex.net.nqev2

import com.lorvodex.net.nqev2.entities.HttpDetectorConfig
import com.lorvodex.net.nqev2.entities.NQEBadRequestDetectorConfig
import com.lorvodex.net.nqev2.entities.NQEConfig
import com.lorvodex.net.nqev2.entities.NQECruiserDetectorConfig
import com.lorvodex.net.nqev2.entities.NQEHttpInterceptorConfig
import com.lorvodex.net.nqev2.entities.NQEHttpWeight
import com.lorvodex.net.nqev2.entities.NQENetworkChangeDetectorConfig
import com.lorvodex.net.nqev2.entities.NQEScoreWeight
import com.lorvodex.net.nqev2.entities.NQEThroughputScoreConfig
import com.lorvodex.robust.PatchProxy

/**
 * NQE配置获取，封装 NQEConfig，对外提供各个配置获取方法
 */
class INQEConfigHelper(@JvmField val nqeConfig: NQEConfig) {
    companion object {
        /**
         * Built once when the companion initializes, so this field and getDefaultInstance, unless
         * proxied, hand out the same helper and the same NQEConfig.
         */
        @JvmField
        val defaultInstance = INQEConfigHelper(NQEConfig())

        /**
         * Returns defaultInstance unless the proxy supplies a supported result, which must then be
         * an INQEConfigHelper.
         */
        fun getDefaultInstance(): INQEConfigHelper {
            val patchProxyResult = PatchProxy.proxy0Para( this, Companion::class.java, 42799 )
            if (patchProxyResult.isSupported) return patchProxyResult.result as INQEConfigHelper

            return defaultInstance
        }
    }

    fun getCommonHttpWeight(): NQEHttpWeight {
        val patchProxyResult = PatchProxy.proxy0Para( this, INQEConfigHelper::class.java, 42808 )
        // A supported proxy result must be an NQEHttpWeight, or this cast throws
        // ClassCastException.
        if (patchProxyResult.isSupported) return patchProxyResult.result as NQEHttpWeight

        return nqeConfig.commonHttpWeight
    }

    /**
     * This getter reads httpNQEScoreWeight, while getManualNQEScoreWeight returns the same type
     * from manualNQEScoreWeight, so callers must pick the getter that matches the weight they
     * need.
     */
    fun getHttpNQEScoreWeight(): NQEScoreWeight {
        val patchProxyResult = PatchProxy.proxy0Para( this, INQEConfigHelper::class.java, 42809 )
        if (patchProxyResult.isSupported) return patchProxyResult.result as NQEScoreWeight

        return nqeConfig.httpNQEScoreWeight
    }

    fun getManualNQEScoreWeight(): NQEScoreWeight {
        val patchProxyResult = PatchProxy.proxy0Para( this, INQEConfigHelper::class.java, 42810 )
        if (patchProxyResult.isSupported) return patchProxyResult.result as NQEScoreWeight

        return nqeConfig.manualNQEScoreWeight
    }

    fun getThroughputConfig(): NQEThroughputScoreConfig {
        val patchProxyResult = PatchProxy.proxy0Para( this, INQEConfigHelper::class.java, 42816 )
        if (patchProxyResult.isSupported) return patchProxyResult.result as NQEThroughputScoreConfig

        return nqeConfig.throughputConfig
    }

    fun getCruiserDetectorConfig(): NQECruiserDetectorConfig {
        val patchProxyResult = PatchProxy.proxy0Para( this, INQEConfigHelper::class.java, 42822 )
        if (patchProxyResult.isSupported) return patchProxyResult.result as NQECruiserDetectorConfig

        return nqeConfig.cruiserDetectorConfig
    }

    fun getNetworkChangeDetectorConfig(): NQENetworkChangeDetectorConfig {
        val patchProxyResult = PatchProxy.proxy0Para( this, INQEConfigHelper::class.java, 42820 )
        if (patchProxyResult.isSupported) return patchProxyResult.result as NQENetworkChangeDetectorConfig

        return nqeConfig.networkChangeDetectorConfig
    }

    fun getBadRequestDetectorConfig(): NQEBadRequestDetectorConfig {
        val patchProxyResult = PatchProxy.proxy0Para( this, INQEConfigHelper::class.java, 42823 )
        if (patchProxyResult.isSupported) return patchProxyResult.result as NQEBadRequestDetectorConfig

        return nqeConfig.badRequestDetectorConfig
    }

    fun getHttpDetectorConfig(): HttpDetectorConfig {
        val patchProxyResult = PatchProxy.proxy0Para( this, INQEConfigHelper::class.java, 42824 )
        if (patchProxyResult.isSupported) return patchProxyResult.result as HttpDetectorConfig

        return nqeConfig.httpDetectorConfig
    }

    /**
     * nqeConfig is a non-null val fixed by the constructor, so this and the other getters never
     * see a missing config.
     */
    fun getInterceptorConfig(): NQEHttpInterceptorConfig {
        val patchProxyResult = PatchProxy.proxy0Para( this, INQEConfigHelper::class.java, 42835 )
        if (patchProxyResult.isSupported) return patchProxyResult.result as NQEHttpInterceptorConfig

        return nqeConfig.interceptorConfig
    }
}
