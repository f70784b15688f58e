/*
 * Holds the gray upgrade on/off switch and one shared GrayUpgradeManager, both built lazily on
 * first access. isEnabled reads a remote config value that defaults to true. getUpgradeManager
 * builds the manager with a new UpgradeRepository. Each public entry point and each lazy
 * initializer first asks PatchProxy whether it handles the call, and returns that result instead
 * of running its own body when it does.
 */
package com.qualenex.diandian.upgrade

import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.repository.UpgradeRepository
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.robust.PatchProxy

object GrayUpgradeManagerProvider {
    fun isEnabled(): Boolean {
        val patchProxy = PatchProxy.proxy0Para(this, GrayUpgradeManagerProvider::class.java, 73460)
        return if (patchProxy.isSupported) {
            patchProxy.`result` as Boolean
        } else {
            enabledLazy.value
        }
    }

    fun getUpgradeManager(): GrayUpgradeManager {
        val patchProxy = PatchProxy.proxy0Para(this, GrayUpgradeManagerProvider::class.java, 73461)
        return if (patchProxy.isSupported) {
            patchProxy.`result` as GrayUpgradeManager
        } else {
            instanceLazy.value
        }
    }

    /**
     * Evaluated once and cached in this object, so later changes to the remote value are not seen
     * while the process lives.
     */
    private val enabledLazy: Lazy<Boolean> = lazy {
        val patchProxy = PatchProxy.proxy0Para(this, GrayUpgradeManagerProvider::class.java, 72956)
        if (patchProxy.isSupported) {
            patchProxy.`result` as Boolean
        } else {
            // Remote switch, enabled by default
            defaultCenter.getValueNotNull("andr_gray_upgrade_enabled", object : TypeToken<Boolean>() {
            }.type, true)
        }
    }

    /**
     * SYNCHRONIZED makes concurrent first callers of getUpgradeManager wait, so only one manager
     * is built and all of them share it.
     */
    private val instanceLazy: Lazy<GrayUpgradeManager> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        val patchProxy = PatchProxy.proxy0Para(this, GrayUpgradeManagerProvider::class.java, 73474)
        if (patchProxy.isSupported) {
            patchProxy.`result` as GrayUpgradeManager
        } else {
            GrayUpgradeManager(UpgradeRepository())
        }
    }
}
