/*
 * Warms up a React Native instance ahead of use. invoke builds the instance manager from the
 * bundle path, registers a listener and starts context creation in the background. When the
 * context is ready, the listener looks up the UIManagerModule and removes itself. Any exception
 * during setup is printed and swallowed.
 */
package com.lorvodex.xhsreactnative.utils.ssr

import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.UIManagerModule
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhsreactnative.extension.XYReactNativeExtension
import com.lorvodex.xhsreactnative.utils.ReactInstanceUtil

// Creates a React instance for the "hammer-app" bundle and starts its context in the background
class PreInitTask : () -> Unit {

    /**
     * Kept as a field so onReactContextInitialized can remove the same instance that was
     * registered.
     */
    var listener: ReactInstanceManager.ReactInstanceEventListener? = null

    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, PreInitTask::class.java, 71144)) {
            return
        }
        try {
            // A missing bundle manager silently skips pre-initialization.
            val bundleManager = XYReactNativeExtension.instance.getBundleManager() ?: return
            val bundlePath = bundleManager.getMainJsBundlePath("hammer-app")
            // The safe calls below make a null manager a silent no-op.
            val instanceManager = ReactInstanceUtil.createReactInstanceManager(false, bundlePath)
            listener = ReactInstanceManager.ReactInstanceEventListener { context ->
                onReactContextInitialized(instanceManager, context)
            }
            instanceManager?.addReactInstanceEventListener(listener)
            instanceManager?.createReactContextInBackground()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onReactContextInitialized(manager: ReactInstanceManager?, context: ReactContext?) {
        if (PatchProxy.proxyVoid3Para(manager, this, context, null, PreInitTask::class.java, 71147)) {
            return
        }
        // The returned module is discarded.
        manager?.currentReactContext?.getNativeModule(UIManagerModule::class.java)
        // The listener is only needed once
        manager?.removeReactInstanceEventListener(listener)
    }
}
