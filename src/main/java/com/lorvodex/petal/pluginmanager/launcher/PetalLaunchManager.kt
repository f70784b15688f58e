/*
 * Routes plugin download, validation, install and load outcomes to at most one IStepNotifier per
 * plugin. Listeners are kept in a map keyed by getPluginKey(pluginInfo). registerListener must run
 * before a notify call for that call to reach anyone. Every notify method looks up the key and
 * calls notifyStep with a fixed step constant and a message prefix. When no listener is
 * registered, the event is dropped silently.
 */
package com.lorvodex.petal.pluginmanager.launcher

import com.lorvodex.petal.core.common.PluginInfo
import com.lorvodex.petal.pluginmanager.getPluginKey
import com.lorvodex.robust.PatchProxy
import java.util.concurrent.ConcurrentHashMap

object PetalLaunchManager {
    /**
     * Holds one listener per plugin key; the first registration for a key stays until
     * unregisterListener removes it.
     */
    private val listeners: ConcurrentHashMap<String, IStepNotifier> = ConcurrentHashMap()

    fun registerListener(pluginInfo: PluginInfo, loadListener: IStepNotifier) {
        // When PatchProxy.proxyVoid2Para returns true, the method returns without registering
        // anything.
        if (PatchProxy.proxyVoid2Para(pluginInfo, loadListener, this, PetalLaunchManager::class.java, 44822)) {
            return
        }
        // The lock makes the get-then-put one step against other registerListener calls. A second
        // listener for a key that is already registered is ignored, not swapped in.
        synchronized(this) {
            val key = getPluginKey(pluginInfo)
            val listener = listeners.get(key)
            if (listener == null) {
                listeners.put(key, loadListener)
            }
        }

    }

    fun unregisterListener(pluginInfo: PluginInfo) {
        if (PatchProxy.proxyVoid1Para(pluginInfo, this, PetalLaunchManager::class.java, 44831)) {
            return
        }
        // Removes whatever listener holds this key, whichever caller registered it.
        listeners.remove(getPluginKey(pluginInfo))
    }

    fun notifyDownloadFailed(pluginInfo: PluginInfo, errorMsg: String?, throwable: Throwable) {
        if (PatchProxy.proxyVoid3Para(pluginInfo, errorMsg, throwable, this, PetalLaunchManager::class.java, 44826)) {
            return
        }
        val key = getPluginKey(pluginInfo)
        val listener = listeners.get(key)
        // Always reports failure (false) for the download step. With no listener, the safe call
        // makes this a no-op.
        listener?.notifyStep(
            false,
            IStepNotifier.downloadStep,
            "notifyPluginDownloadFail is called!! :${errorMsg}", throwable
        )
    }

    fun notifyInstallFailed(pluginInfo: PluginInfo, errorMsg: String?, throwable: Throwable) {
        if (PatchProxy.proxyVoid3Para(pluginInfo, errorMsg, throwable, this, PetalLaunchManager::class.java, 44827)) {
            return
        }
        val key = getPluginKey(pluginInfo)
        val listener = listeners.get(key)
        listener?.notifyStep(
            false,
            IStepNotifier.installStep,
            "notifyPluginInstallFail is called!!:${errorMsg}", throwable
        )
    }

    fun notifyValidateFailed(pluginInfo: PluginInfo, errorMsg: String?, e: Throwable) {
        if (PatchProxy.proxyVoid3Para(pluginInfo, errorMsg, e, this, PetalLaunchManager::class.java, 44828)) {
            return
        }
        val key = getPluginKey(pluginInfo)
        val listener = listeners.get(key)
        // Validation failures have no step constant of their own, so they are reported under
        // downloadStep.
        listener?.notifyStep(
            false,
            IStepNotifier.downloadStep,
            "notifyDownloadValidateFail is called!!:${errorMsg}", e
        )
    }

    fun notifyLoaded(pluginInfo: PluginInfo, result: Boolean, errorMsg: String? = null, throwable: Throwable? = null) {
        if (PatchProxy.proxyVoid4Para(pluginInfo, result, errorMsg, throwable, this, PetalLaunchManager::class.java, 44829)) {
            return
        }
        val key = getPluginKey(pluginInfo)
        val listener = listeners.get(key)
        // The result is passed through as given. A null errorMsg appears as the text "null" at the
        // end of the message.
        listener?.notifyStep(result, IStepNotifier.loadStep, "notifyPluginLoaded is called!!:${errorMsg}", throwable)
    }

    fun notifyInstalled(pluginInfo: PluginInfo, errorMsg: String?) {
        if (PatchProxy.proxyVoid2Para(pluginInfo, errorMsg, this, PetalLaunchManager::class.java, 44830)) {
            return
        }
        val key = getPluginKey(pluginInfo)
        val listener = listeners.get(key)
        // Always reports success with a null throwable. errorMsg is only appended to the message
        // text.
        listener?.notifyStep(true, IStepNotifier.installStep, "notifyPluginInstalled is called!!:${errorMsg}", null)
    }
}
