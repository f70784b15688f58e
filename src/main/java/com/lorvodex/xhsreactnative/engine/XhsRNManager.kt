/*
 * Warms up a React Native engine for a bundle ahead of use and reports the result. cacheEngine
 * first makes sure the IRnProxy service exists and is initialized. It then reuses a cached
 * instance from XhsRNInstanceManager, or preloads a new one, freeing the oldest idle instance
 * first when needed, and records which page asked for the preload. Any exception is printed and
 * turns into false.
 */
package com.lorvodex.xhsreactnative.engine

import android.content.Context
import android.os.Bundle
import androidx.annotation.UiThread
import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.rn.spi.IRNInstance
import com.lorvodex.rn.spi.IRNManager
import com.lorvodex.rn.spi.IRnProxy
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.spi.service.anno.Service
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhsreactnative.ui.XhsReactActivity

@Service
object XhsRNManager : IRNManager {

    /**
     * 识别bundle信息，构建ReactInstanceManager
     */
    @UiThread
    override fun cacheEngine(context: Context?, bundleType: String, fromPage: String?): Boolean {
        try {
            val proxy = ServiceLoader.create(IRnProxy::class.java).service
                ?: return false

            // A proxy that already reports itself available ends the call with false before any
            // instance work is done.
            if (proxy.isAvailable()) {
                return false
            }
            if (!proxy.isInitialized()) {
                // preload runs before init, and both are skipped when no application object is
                // returned.
                XYUtilsCenter.getApp()?.let { app ->
                    proxy.preload(app, Bundle())
                    proxy.init(app)
                }
            }

            val instanceManager = XhsRNInstanceManager
            val instance = instanceManager.findInstance(bundleType)
            if (instance != null) {
                // A cached instance is marked busy and prepared, and the call returns true with no
                // tracking event.
                instance.busy = true
                instance.onPrepare()
                return true
            } else {
                if (!instanceManager.canWarmupInstance()) {
                    return false
                }
                var newInstance: IRNInstance? = null
                // There are three cases. With no idle instance, the new one is preloaded and
                // marked busy. A whitelisted bundle is preloaded beside the existing idle
                // instances. Otherwise the oldest idle instance is destroyed first to make room.
                // Only the first case sets busy.
                if (instanceManager.countIdleInstances() < 1) {
                    newInstance = instanceManager.preloadInstance(bundleType)
                    newInstance?.busy = true
                } else if (XhsRNConstant.warmUpWhitelist.contains(bundleType)) {
                    newInstance = instanceManager.preloadInstance(bundleType)
                } else {
                    instanceManager.destroyOldestIdleInstance()
                    newInstance = instanceManager.preloadInstance(bundleType)
                }
                // Uses the activity's matched path, otherwise a non-empty fromPage, otherwise the
                // context's class name, or "" for a null context.
                val fromPageResolved: String = when (context) {
                    is XhsReactActivity -> {
                        context.getMatchedPath()
                    }
                    else -> {
                        if (fromPage.isNullOrEmpty()) {
                            context?.javaClass?.name ?: ""
                        } else {
                            fromPage
                        }
                    }
                }
                trackPreloadRelation(bundleType, fromPageResolved, newInstance != null)
                // The result is true only when preloadInstance returned an instance, and the
                // tracked success flag follows the same rule.
                return newInstance != null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun trackPreloadRelation(bundleName: String, fromPage: String?, success: Boolean) {
        // Each call is sent with a sample rate of 1.0, and success is encoded as 1 or 0.
        TrackerApm.getInstance()
            .trackNativeEvent(
                TrackerEventDetail.Builder.newBuilder()
                    .eventName("infra_bundle_preload_relation")
                    .sampleRate(1.0)
                    .putString("bundle_name", bundleName)
                    .putString("preload_from_page", fromPage)
                    .putInt("success", if (success) 1 else 0)
            )
    }

}
