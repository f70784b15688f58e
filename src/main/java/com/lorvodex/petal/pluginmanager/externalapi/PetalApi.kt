/*
 * Gives other code one place to ask about plugin load state, launch plugins and read snapshots,
 * all gated by the enabled flag. When the flag is off, each launch method answers its callback at
 * once through onLaunchResult and never reaches the launcher. When the flag is on, launches go to
 * PetalLauncher, load state comes from RuntimeContext and PetalRuntime, and snapshots come from
 * PetalRuntimeCache. launchPluginWithProgress goes through launchPluginWithCancel with no cancel
 * handler.
 */
package com.lorvodex.petal.pluginmanager.externalapi

import android.content.Context
import com.lorvodex.petal.core.common.PetalPluginSnapshot
import com.lorvodex.petal.core.common.RuntimeContext
import com.lorvodex.petal.core.common.base.IApi
import com.lorvodex.petal.core.common.base.PetalLaunchDisposable
import com.lorvodex.petal.core.common.base.PetalPluginLaunchCallback
import com.lorvodex.petal.pluginmanager.cache.PetalRuntimeCache
import com.lorvodex.petal.pluginmanager.external.PetalRuntime
import com.lorvodex.petal.pluginmanager.launcher.PetalLauncher
import java.util.concurrent.atomic.AtomicReference

object PetalApi : IApi {

    /**
     * Whether the plugin runtime is active. When false, every plugin counts as loaded
     * and launch requests report success at once.
     */
    @JvmField
    var enabled: Boolean = false

    /**
     * Starts empty, and nothing shown here sets or reads it.
     */
    @JvmField
    val appContext: AtomicReference<Context> = AtomicReference()

    /**
     * Check if a plugin has been loaded
     *
     * @param pluginName Plugin name
     *
     * @return True if loaded, otherwise false
     */
    fun isPluginLoaded(pluginName: String): Boolean {
        if (!enabled) return true
        // A module that RuntimeContext reports as enabled counts as loaded without any further
        // check. Any other module reads as false until PetalRuntime init finishes, and only after
        // that does RuntimeContext decide.
        if (!RuntimeContext.isModuleEnabled(pluginName)) {
            if (!PetalRuntime.isInitFinished()) {
                return false
            }
            return RuntimeContext.isModuleLoaded(pluginName)
        } else {
            return true
        }
    }

    fun launchPlugin(
        pluginName: String,
        callback: PetalPluginLaunchCallback?
    ): PetalLaunchDisposable {
        if (!enabled) {
            callback?.onLaunchResult(pluginName, false)
            // The callers still get a non-null handle, built only from the interface's default
            // members.
            return object : PetalLaunchDisposable {}
        } else {
            return PetalLauncher.launchPluginWithCallback(pluginName, callback)
        }
    }

    fun launchPluginWithCancel(
        pluginName: String,
        context: Context?,
        callback: PetalPluginLaunchCallback?,
        showProgressIfNeed: Boolean,
        onCancelDialog: (() -> Unit)?
    ) {
        if (!enabled) {
            callback?.onLaunchResult(pluginName, false)
            return
        } else {
            // Unlike launchPlugin, this path hands no disposable back to the caller.
            return PetalLauncher.launchPluginWithProgress(
                pluginName,
                context,
                callback,
                showProgressIfNeed,
                onCancelDialog
            )
        }
    }

    fun launchPluginWithProgress(
        pluginName: String,
        context: Context?,
        callback: PetalPluginLaunchCallback?,
        showProgressIfNeed: Boolean
    ) {
        launchPluginWithCancel(pluginName, context, callback, showProgressIfNeed, null)
    }

    fun getPluginSnapshot(): PetalPluginSnapshot {
        return PetalRuntimeCache.snapShot()
    }


    fun unloadPlugin(pluginName: String) {
        // Only passes the name on to PetalRuntime.trackPluginLaunch, and nothing else happens
        // here.
        PetalRuntime.trackPluginLaunch(pluginName)
    }

    fun addLaunchListener(pluginName: String, listener: PetalPluginLaunchCallback) {
        // If no module info is found for the name, the listener is dropped without any error.
        RuntimeContext.findModuleInfo(pluginName)?.let { PetalLauncher.addLaunchCallback(it, listener) }
    }

}
