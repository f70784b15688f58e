/*
 * Builds one MainPackageConfig on first use and caches it in a volatile field; the getter is
 * synchronized, so concurrent callers see at most one build. The Fresco pipeline settings come
 * from RnProxy's host extra object. A supported proxy result is returned first and bypasses the
 * cache.
 */
package com.lorvodex.xhsreactnative.plugin.mainpackage

import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.react.shell.MainPackageConfig
import com.lorvodex.rn.common.RnProxy
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * Facebook Main Package
 */
object XhsMainPackageConfig {

    @JvmField
    @Volatile
    var mainPackageConfig: MainPackageConfig? = null


    @Synchronized
    fun getMainPackageConfig(): MainPackageConfig? {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, XhsMainPackageConfig::class.java, 67020)
        if (result.isSupported) {
            return result.result as MainPackageConfig?
        }
        if (mainPackageConfig != null) {
            return mainPackageConfig
        }
        val rnProxy = RnProxy
        // When the host extra is not an ImagePipelineConfig, nothing is cached and null is
        // returned, so each later call checks again.
        if (rnProxy.getHostExtra() is ImagePipelineConfig) {
            mainPackageConfig = MainPackageConfig.Builder()
                .setFrescoConfig(rnProxy.getHostExtra() as ImagePipelineConfig)
                .build()
        }
        return mainPackageConfig
    }
}
