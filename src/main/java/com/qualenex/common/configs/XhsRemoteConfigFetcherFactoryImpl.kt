/*
 * Gives the config center a fetcher that asks CommonService for remote configuration. Each fetch
 * reads the CPU name and GPU renderer, then calls the endpoint with the given API level and hash.
 * It converts the SystemConfig reply into UpdatedConfigs and passes that to the callback. Failures
 * go to the callback's onError together with the scene value.
 */
package com.qualenex.common.configs

import com.qualenex.common.api.RebekaApi
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.lorvodex.configcenter.XYRemoteConfigFetcher
import com.lorvodex.configcenter.XYRemoteConfigFetcherFactory
import com.lorvodex.configcenter.entities.UpdatedConfigs
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.core.MediaCodecCapabilitiesUtil
import com.lorvodex.xhs.log.XHSLog

class XhsRemoteConfigFetcherFactoryImpl : XYRemoteConfigFetcherFactory {
    private val TAG = "dian-RemoteConfigFetcher"

    override fun create(): XYRemoteConfigFetcher {
        // If the proxy reports that it handles this call, its result is returned in place of the
        // anonymous fetcher below.
        val result = PatchProxy.proxy0Para(this, XhsRemoteConfigFetcherFactoryImpl::class.java, 3849)
        if (result.isSupported) {
            return result.result as XYRemoteConfigFetcher
        }
        // Each create call builds a new fetcher object, which keeps no fields of its own.
        return object : XYRemoteConfigFetcher {
            // 拉取配置中心配置信息
            override fun fetch(apiLevel: String, configHash: String, scene: Int,
                callback: XYRemoteConfigFetcher.Callback) {
                if (PatchProxy.proxyVoid4Para(apiLevel, configHash, scene, callback,
                        this, this.javaClass, 3784)) return

                val cpuName = MediaCodecCapabilitiesUtil.getCpuName()
                val gpuRenderer =
                    MediaCodecCapabilitiesUtil.getGpuRenderer()

                // With ScopeProvider.UNBOUND, no lifecycle disposes the subscription, so it lasts
                // until the request succeeds or fails.
                RebekaApi.getEdithApi(CommonService::class.java)
                    .getSystemConfigs(apiLevel, configHash, cpuName, gpuRenderer)
                    .`as`(
                        AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
                    // success callback
                    .subscribe({ config ->
                        if (PatchProxy.proxyVoid1Para(config, this, this.javaClass, 3747)) return@subscribe

                        val updatedConfig = UpdatedConfigs().apply {
                            this.configs = config.configs
                            // The array becomes a List for UpdatedConfigs; an empty array yields
                            // an empty list.
                            this.delete = config.delete.toList()
                            this.hash = config.configHash
                            this.isBatchUpdate = config.batchUpdate
                        }

                        XHSLog.infoAppLog(TAG, "fetch success, configs:${config.configs}, batchUpdate:${config.batchUpdate}")
                        callback.onUpdated(updatedConfig)
                    },
                        // error callback
                        {
                            if (PatchProxy.proxyVoid1Para(it, this, this.javaClass, 3758)) return@subscribe

                            XHSLog.infoAppLog(TAG, "fetch fail, error:$it")
                            // The scene given to fetch is passed back unchanged along with the
                            // error.
                            callback.onError(it, scene)
                        })
            }

        }
    }
}
