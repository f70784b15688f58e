/*
 * Hosts a React Native bundle inside a view. setBundle records the bundle path, type and initial
 * properties, and loadBundle then gets an instance manager and starts the application.
 * findReactInstanceManager reuses the stored manager, or builds a new one, marks it as not cached
 * and stores it. If no catalyst instance is active yet, loadBundle registers a listener and
 * creates the context in the background. Engine-hit timing starts in loadBundle and ends in
 * trackPageLoad, but only for XhsReactActivity hosts that are not non-block containers.
 */
package com.lorvodex.xhsreactnative.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactInstanceManager.ReactInstanceEventListener
import com.facebook.react.bridge.ReactContext
import com.lorvodex.rn.spi.ReceiveExceptionListener
import com.lorvodex.rn.tracker.ReactActivityTrack
import com.lorvodex.rn.tracker.ReactApmTrack
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.extension.XYReactNativeExtension
import com.lorvodex.xhsreactnative.ui.XhsReactActivity
import com.lorvodex.xhsreactnative.utils.ReactInstanceUtil
import com.lorvodex.xhsreactnative.view.abs.ReactViewAbs

class ReactView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ReactViewAbs(context, attrs, defStyleAttr) {
    /**
     * Set once the listener path has started the application, so later context events do not start
     * it again; loadBundle resets it on each call.
     */
    private var isLoaded = false
    override fun addExceptionListener(listener: ReceiveExceptionListener?) {

    }

    private var reactBundleType = ""
    private var bundlePath = ""
    private var initialProperties: Bundle? = null
    private var reactInstanceListener: ReactInstanceEventListener? = null
    /**
     * Host activity from the last loadBundle, cleared in onDestroy; the tracking methods read it
     * to reach XhsReactActivity trackers.
     */
    private var currentActivity: Activity? = null

    /**
     * Passes the manager's current context to the callback at once, or null when the manager or
     * its context is null.
     */
    override fun startInstance(reactInstanceManager: ReactInstanceManager?, call: (reactContext: ReactContext?) -> Unit) {
      call.invoke(reactInstanceManager?.currentReactContext)
    }

    override fun loadBundle(activity: Activity, function: (String) -> Unit) {
		// When PatchProxy accepts the call, the rest of the load is skipped.
		if (PatchProxy.proxyVoid2Para(activity, function, this, ReactView::class.java, 71261)) {
            return
        }
        isLoaded = false
        XHSLog.info(BusinessType.RN_LOG, "ReactView", "create ReactView  ,type:${reactBundleType}")
        this.currentActivity = activity
        val bundle: Bundle = ReactInstanceUtil.buildExtensionBundle(bundlePath, initialProperties, devEnabled = false, isLoading = false)
        trackEngineHitStart(0, 0)
        // findReactInstanceManager may build a new manager. If it yields null, the load error is
        // tracked after the block and the callback is never invoked.
        findReactInstanceManager(this.getMView().mytag)?.let { instanceManager ->
            val reactContext = instanceManager.currentReactContext
            // An active catalyst instance means the context is ready, so the app starts at once;
            // otherwise the start waits until the context has been created.
            val isHasCatalystInstance = reactContext != null && reactContext.hasActiveCatalystInstance()
            if (isHasCatalystInstance) {
                startReactApplication(instanceManager, reactBundleType, bundle)
            } else {
                // Start the application once the React context has been created
                val listener = ReactInstanceEventListener { context ->
                    if (isLoaded) {
                        return@ReactInstanceEventListener
                    }
                    if (instanceManager.currentReactContext != null) {
                        isLoaded = true
                        startReactApplication(instanceManager, reactBundleType, bundle)
                    }
                }
                reactInstanceListener = listener
                instanceManager.addReactInstanceEventListener(listener)
                instanceManager.createReactContextInBackground()
            }
            // A newly built manager gets trackPageLoad as its creation callback in
            // findReactInstanceManager, so only a cached one ends the timing here.
            if (isCachedInstance()) {
                trackPageLoad()
            }
            // Runs whether the app has started or is still waiting for its context.
            function.invoke("ReactView")
        } ?: ReactActivityTrack.trackLoadError(
                        "load_engine",
                        "onShow reactInstanceManager is null",
                        bundleType = reactBundleType,
                        bundlePath = bundlePath,
                        containerType = "ReactView"
                )
    }

    /**
     * Must be called before loadBundle, because loadBundle and findReactInstanceManager read these
     * fields.
     */
    fun setBundle(bundlePath: String, bundleType: String, initialProperties: Bundle?) {
        this.reactBundleType = bundleType
        this.bundlePath = bundlePath
        this.initialProperties = initialProperties
        super.setupReactBundle()
    }

    public fun trackPageLoad() {
        if (this.isNonBlockContainer()) {
            return
        }
        val activity = currentActivity
        if (activity != null && activity is XhsReactActivity) {
            activity.apply {
                ReactApmTrack.endEngineHit(this, this.getRNChainTracker())
            }
        }
    }

    fun trackEngineHitStart(bundleSize: Int?, useDiffBundle: Int?) {
        if (this.isNonBlockContainer()) {
            return
        }
        val activity = currentActivity
        if (activity != null && activity is XhsReactActivity) {
            activity.apply {
                ReactApmTrack.startEngineHit(this, bundleSize, useDiffBundle, this.getRNChainTracker())
            }
        }
    }

    /**
     * Returns the stored manager when there is one; otherwise it builds a manager, marks it as not
     * cached and stores it so later calls reuse it.
     */
    override fun findReactInstanceManager(bundleType: String): ReactInstanceManager? {
		val result: PatchProxyResult = PatchProxy.proxy1Para(bundleType, this, ReactView::class.java, 71258)
        if (result.isSupported) {
            return result.result as ReactInstanceManager?
        }
        var ret = getMReactInstanceManager()
        if (ret != null) {
            return ret
        }
        setCachedInstance(false)
        var  bundleStr:String =""
		// In dev preload mode no main bundle path is looked up, so bundleStr keeps its initial
		// value.
		val isDevPreLoad = isPreloadEnabled() && getMBundleDevSupport()
        if (!isDevPreLoad) {
            bundleStr = XYReactNativeExtension.instance.getBundleManager()?.getMainJsBundlePath(reactBundleType) ?: ""
        }
		ret = ReactInstanceUtil.createReactInstanceManager(isDevPreLoad,  bundleStr) {
            trackPageLoad()
        }
        setMReactInstanceManager(ret)
        return ret
    }


    override fun onDestroy(activity: Activity) {
        this.currentActivity = null
        // findReactInstanceManager may create a manager here if none is stored; if it returns
        // null, the method returns before clearing the event listener and calling super.onDestroy.
        reactInstanceListener?.let {
            findReactInstanceManager(this.getMView().mytag)?.removeReactInstanceEventListener(it) ?: return

        }

        this.getMView().setEventListener(null)
        super.onDestroy(activity)
    }


    /**
     * Returns the PatchProxy result when supported; otherwise returns the path set by setBundle.
     */
    override fun getBundlePath(): String {
			val result: PatchProxyResult = PatchProxy.proxy0Para(this, ReactView::class.java, 71253)
        if (result.isSupported) {
            return result.result as String
        }
        return bundlePath
    }




    /**
     * Follows the same pattern as getBundlePath and returns the type set by setBundle.
     */
    override fun getReactBundleType(): String {
			val result: PatchProxyResult = PatchProxy.proxy0Para(this, ReactView::class.java, 71255)
        if (result.isSupported) {
            return result.result as String
        }
        return reactBundleType
    }

}
