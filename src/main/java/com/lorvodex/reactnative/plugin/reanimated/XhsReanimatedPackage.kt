/*
 * Subclasses Reanimated's package so that it returns a ReactInstanceManager injected through
 * setReactInstanceManager, ignoring the context argument, unless PatchProxy supplies one.
 */
package com.lorvodex.reactnative.plugin.reanimated

import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReactApplicationContext
import com.swmansion.reanimated.ReanimatedPackage
import com.lorvodex.robust.PatchProxy

class XhsReanimatedPackage : ReanimatedPackage() {

    /**
     * Must be set before the first lookup that PatchProxy does not answer; reading an unset
     * lateinit throws.
     */
    private lateinit var reactInstanceManager: ReactInstanceManager

    override fun getReactInstanceManager(context: ReactApplicationContext?): ReactInstanceManager {
        return instanceManager
    }

    val instanceManager: ReactInstanceManager
        get() {
            val result = PatchProxy.proxy0Para(this, XhsReanimatedPackage::class.java, 61458)
            return if (result.isSupported) result.result as ReactInstanceManager else reactInstanceManager
        }

    fun setReactInstanceManager(reactInstanceManager: ReactInstanceManager) {
        this.reactInstanceManager = reactInstanceManager
    }
}
