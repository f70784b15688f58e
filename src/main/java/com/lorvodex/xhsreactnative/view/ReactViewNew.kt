/*
 * Hosts a React Native app on an already created IRNInstance instead of building its own engine.
 * setupInstance must run first: it stores the bundle path, instance, initial properties and page
 * monitor key, then hands off to the base setup. loadBundle then builds the launch bundle, records
 * whether the instance was a cache hit, and either starts the app at once or defers it through
 * whenLoaded or addCompletionListener callbacks that are posted back to UIHandler. Engine-hit
 * timing goes to the non-block container's tracker or to the hosting activity's tracker, depending
 * on isNonBlockContainer.
 */
package com.lorvodex.xhsreactnative.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReactContext
import com.lorvodex.rn.spi.INSTANCE_STATUS
import com.lorvodex.rn.spi.INSTANCE_TYPE
import com.lorvodex.rn.spi.IRNInstance
import com.lorvodex.rn.spi.ReactBundleProxy
import com.lorvodex.rn.spi.ReceiveExceptionListener
import com.lorvodex.rn.tracker.RNPagePerfMonitor
import com.lorvodex.rn.tracker.ReactActivityTrack
import com.lorvodex.rn.tracker.ReactApmTrack
import com.lorvodex.rn.tracker.RevanStartupLinkErrorType
import com.lorvodex.rn.tracker.RevanStartupLinkMonitor
import com.lorvodex.rn.tracker.RevanStartupStage
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.utils.core.UIHandler
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.ui.XhsReactActivity
import com.lorvodex.xhsreactnative.utils.ReactInstanceUtil
import com.lorvodex.xhsreactnative.container.ReactViewNonBlockContainer
import com.lorvodex.xhsreactnative.view.abs.ReactViewAbs

@Suppress("unused")
class ReactViewNew @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ReactViewAbs(context, attrs, defStyle) {

    /**
     * These stay empty or null until setupInstance assigns them; currentActivity is set only by
     * loadBundle and cleared by onDestroy.
     */
    private var bundlePath: String = ""
    private var reactBundleType: String = ""
    private var initialProperties: Bundle? = null
    private var currentActivity: Activity? = null
    /**
     * When this is null, the let blocks in loadBundle skip the monitor writes, and the other
     * monitor calls receive null.
     */
    private var pageMonitorKey: Long? = null

    /**
     * The fields are assigned before super.setupReactBundle() runs, so the overridden getters
     * return this call's values if the base setup reads them.
     */
    fun setupInstance(instance: IRNInstance?, bundlePath: String, initialProperties: Bundle?) {
        this.bundlePath = bundlePath
        mXhsRNInstance = instance
        // Falls back to an empty string when there is no instance or it has no name.
        reactBundleType = mXhsRNInstance?.instanceName ?: ""
        this.initialProperties = initialProperties
        pageMonitorKey = RNPagePerfMonitor.getMonitorKeyFromBundle(initialProperties)

        super.setupReactBundle()
        rnContextInit = true
    }

    override fun getBundlePath(): String {
        return bundlePath
    }

    override fun getReactBundleType(): String {
        return reactBundleType
    }

    override fun loadBundle(activity: Activity, cb: (cacheType: String?) -> Unit) {
        currentActivity = activity
        // For example, BUSSINESS gives base 1 and biz 1, HAMMER gives base 1 and biz 0, and any
        // other type or a null instance gives 0 and 0.
        val bussinessHit = mXhsRNInstance?.type == INSTANCE_TYPE.BUSSINESS
        val baseHit = mXhsRNInstance?.type == INSTANCE_TYPE.HAMMER || bussinessHit
        val initializeBundle =
            ReactInstanceUtil.buildExtensionBundle(bundlePath, initialProperties, false, bussinessHit)
        // The flag is read from initialProperties inside a non-block container and from the
        // activity intent otherwise; a missing bundle becomes false through the elvis operator.
        val isUseNewPreRequest = isNonBlockContainer.let {
            if(it) initialProperties?.getBoolean("isUseNewPreRequest") else activity.intent.extras?.getBoolean("isUseNewPreRequest")
        }?: false
        initializeBundle.putBoolean("isUseNewPreRequest", isUseNewPreRequest)
        pageMonitorKey?.let {
            initializeBundle.putLong("rn_page_monitor_key", it)
            RNPagePerfMonitor.putValue(it, "isBaseHitCache", if(baseHit) 1 else 0)
            RNPagePerfMonitor.putValue(it, "isBizHitCache",  if(bussinessHit) 1 else 0)
        }
        // This runs after currentActivity is assigned, which the activity-tracker branch of
        // markEngineHitStart depends on.
        markEngineHitStart(if(baseHit) 1 else 0, if(bussinessHit) 1 else 0)
        val reactInstanceManager = findReactInstanceManager(mView.mytag)
        if (reactInstanceManager != null) {
            val instanceReadyToUse = (mXhsRNInstance?.active ?: false)
            XHSLog.info(BusinessType.RN_LOG, "RNStartLink_ReactView", "onShow bundlePath=$bundlePath mXhsRNInstance?.instanceReadyToUse=$instanceReadyToUse")
            RNPagePerfMonitor.putExtraInfo(pageMonitorKey, "instanceReadyToUse", if(instanceReadyToUse) 1 else 0)
            if (instanceReadyToUse) {
                runApplication(reactInstanceManager, initializeBundle)
            } else {
                // cb below fires right away even on this deferred path, so the caller hears
                // "ReactViewCache" before the app actually starts.
                mXhsRNInstance?.whenLoaded {
                    UIHandler.post {
                        XHSLog.info(BusinessType.RN_LOG, "RNStartLink_ReactView", "onShow bundlePath=$bundlePath addRectInitializedListener")
                        runApplication(reactInstanceManager, initializeBundle)
                    }
                }
            }
            cb("ReactViewCache")
        } else {
            // When no manager is found, cb is never called; the failure is reported to the startup
            // monitor (only if a session and monitor exist), the page monitor with code 4000, and
            // the load-error tracker.
            revanStartupSessionId?.let {
                RevanStartupLinkMonitor.findMonitor(it, RevanStartupStage.RN_CONTAINER_INIT)
            }?.apply {
                markErrorType(RevanStartupLinkErrorType.engineInitError)
                markErrorMsg("onShow reactInstanceManager is null")
                track()
            }
            XHSLog.info(BusinessType.RN_LOG, "RNStartLink_ReactView", "onShow bundlePath=$bundlePath errMsg=onShow reactInstanceManager is null")
            RNPagePerfMonitor.failMonitor(pageMonitorKey, 4000, "onShow reactInstanceManager is null")
            ReactActivityTrack.trackLoadError("load_engine", "onShow reactInstanceManager is null", bundleType = reactBundleType, bundlePath = bundlePath, containerType = "ReactViewCache")
        }
    }

    private fun runApplication(reactInstanceManager: ReactInstanceManager, initializeBundle: Bundle) {
        // When ready is true and the instance is not destroyed, start is postponed until the
        // completion listener re-enters this method, which checks the state again.
        val reactBundleInDownloading = (mXhsRNInstance?.ready ?: false)
        XHSLog.info(BusinessType.RN_LOG, "RNStartLink_ReactView", "bundlePath=$bundlePath runApplication reactBundleInDownloading=$reactBundleInDownloading")
        RNPagePerfMonitor.putExtraInfo(pageMonitorKey, "reactBundleInDownloading", if(reactBundleInDownloading) 1 else 0)
        // If the proxy service reports deleting this bundle type, the instance is destroyed, and
        // that also stops the wait path below from being taken.
        if (ServiceLoader.create(ReactBundleProxy::class.java)?.service?.deleteBundle(reactBundleType) == true) {
            if (mXhsRNInstance?.destroyed != true) {
                mXhsRNInstance?.onDestroy()
            }
        }
        if (reactBundleInDownloading && mXhsRNInstance?.destroyed != true) {
            mXhsRNInstance?.addCompletionListener {
                UIHandler.post {
                    XHSLog.info(BusinessType.RN_LOG, "RNStartLink_ReactView", "bundlePath=$bundlePath runApplication addRectInitializedListener")
                    runApplication(reactInstanceManager, initializeBundle)
                }
            }
            return
        }
        // This only matches an explicit false, so a null instance skips it; the manager's current
        // context, if any, is handed to the instance first.
        if (mXhsRNInstance?.started == false) {
            reactInstanceManager.currentReactContext?.also {
                mXhsRNInstance?.onReactContextReady(it)
            }
        }
        XHSLog.info(BusinessType.RN_LOG, "RNStartLink_ReactView", "runApplication startReactApplication")
        startReactApplication(reactInstanceManager, reactBundleType, initializeBundle)
        RNPagePerfMonitor.markEvent(pageMonitorKey, "engineHitEnd")
        markChainEnd()
    }

    fun markChainEnd() {
        // Records the end time in whichever tracker matches the container kind; with no activity
        // set, the activity branch records nothing.
        if (isNonBlockContainer) (mReactViewNonBlockContainer as? ReactViewNonBlockContainer)?.getRnChainTracker()?.trackEngineHitEnd(System.currentTimeMillis()) else currentActivity?.let { activity ->
            ReactApmTrack.endEngineHit(activity, (activity as XhsReactActivity).rnChainTracker)
        }
    }

    fun markEngineHitStart(base_hit: Int?, biz_hit: Int?) {
        if (isNonBlockContainer) (mReactViewNonBlockContainer as? ReactViewNonBlockContainer)?.getRnChainTracker()?.trackEngineHitStart(System.currentTimeMillis(), base_hit, biz_hit) else currentActivity?.let { activity ->
            ReactApmTrack.startEngineHit(activity, base_hit, biz_hit, (activity as XhsReactActivity).rnChainTracker)
        }
    }


    /**
     * The activity and exception listener are dropped before the base teardown so the instance
     * does not keep references to this view's activity.
     */
    override fun onDestroy(activity: Activity) {
        currentActivity = null
        mXhsRNInstance?.exceptionListener = null
        super.onDestroy(activity)
    }

    override fun findReactInstanceManager(bundleName: String): ReactInstanceManager? {
        // The value is cached from the instance payload; if the payload is not a
        // ReactInstanceManager it stays null and the lookup is tried again on the next call.
        if (mReactInstanceManager == null) {
            mReactInstanceManager = if (mXhsRNInstance != null) {
                mXhsRNInstance?.payload as? ReactInstanceManager
            } else {
                null
            }
        }
        return mReactInstanceManager
    }

    override fun startInstance(reactInstanceManager: ReactInstanceManager?, callback: (ReactContext?) -> Unit) {
        // The callback runs only for IDLE or USING status; for any other status, or with no
        // instance, it is never invoked.
        if (mXhsRNInstance?.status == INSTANCE_STATUS.IDLE || mXhsRNInstance?.status == INSTANCE_STATUS.USING) {
            callback(reactInstanceManager?.currentReactContext)
        }
    }

    override fun addExceptionListener(listener: ReceiveExceptionListener?) {
        // A null listener leaves any previously set listener in place.
        if (listener != null) {
            mXhsRNInstance?.exceptionListener = listener
        }
    }
}
