/*
 * Tracks network state as a Scalpel plugin, starting when the app comes to the foreground and
 * stopping when it goes to the background. start() does nothing unless XYScalpel is enabled and
 * the plugin is idle. When sampling is on, the tracker is started later through LightExecutor
 * rather than inline. The tracker is created lazily and is given this plugin.
 */
package com.lorvodex.scalpel.network

import android.app.Activity
import com.lorvodex.scalpel.PluginTag
import com.lorvodex.scalpel.ScalpelPlugin
import com.lorvodex.scalpel.XYScalpel
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable

class NetworkPlugin : ScalpelPlugin(), XYUtilsCenter.OnAppStatusChangedListener {

    var state = NetworkState(false, false, false, false)
    /**
     * Built on the first call to getNetworkStateTracker(), from start(), stop() or outside code.
     */
    private val trackerLazy = lazy { NetworkStateTracker(this) }

    override fun start() {
        if (!XYScalpel.isEnabled) {
            return
        }
        if (isIdle()) {
            super.start()
            if (XYScalpel.isSampling) {
                LightExecutor.execute(object : XYRunnable("networkStateTracker") {
                    override fun execute() {
                        // stop() may run before this queued task does, so this check keeps the
                        // tracker from starting after the plugin stopped.
                        if (isStarted()) {
                            getNetworkStateTracker().start()
                        }
                    }
                })
            } else {
                getNetworkStateTracker().start()
            }
        }
    }

    override fun stop() {
        // Guarded so repeated stop or onBackground calls stop the tracker only once per start.
        if (isStarted()) {
            super.stop()
            getNetworkStateTracker().stop()
        }
    }

    override fun getTagName(): String {
        return PluginTag.Network.name
    }

    fun getNetworkStateTracker(): NetworkStateTracker {
        return trackerLazy.value
    }

    /**
     * Going to background stops tracking. Coming back calls start(), which checks
     * XYScalpel.isEnabled again.
     */
    override fun onBackground() {
        stop()
    }

    override fun onForeground(activity: Activity?) {
        start()
    }
}
