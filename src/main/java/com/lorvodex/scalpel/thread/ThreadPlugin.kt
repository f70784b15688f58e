/*
 * Connects the thread monitor to the plugin lifecycle: it starts on app foreground and stops on
 * background. Each call first checks the plugin's idle or started state, so calls that repeat an
 * earlier one do nothing.
 */
package com.lorvodex.scalpel.thread

import android.app.Activity
import com.lorvodex.scalpel.PluginTag
import com.lorvodex.scalpel.ScalpelPlugin
import com.lorvodex.scalpel.XYScalpel
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog

class ThreadPlugin : ScalpelPlugin(), XYUtilsCenter.OnAppStatusChangedListener {

    /**
     * The monitor is built on first use, so it is only created once the plugin first starts or
     * stops.
     */
    private var threadMonitorLazy: Lazy<ThreadMonitor> = lazy { ThreadMonitor(this) }

    val threadMonitor: ThreadMonitor
        get() = threadMonitorLazy.value

    /**
     * Must be assigned before start, because the monitor's first run reads it, and reading it
     * unset throws.
     */
    lateinit var config: ThreadConfig

    override fun start() {
        // The isIdle check keeps a second foreground event from queuing a second monitor loop.
        if (!XYScalpel.isEnabled) return
        if (isIdle()) {
            super.start()
            threadMonitor.start()
            XHSLog.debugAppLog("Scalpel.ThreadPlugin", "start")
        }
    }

    override fun stop() {
        if (isStarted()) {
            super.stop()
            threadMonitor.stop()
            XHSLog.debugAppLog("Scalpel.ThreadPlugin", "stop")
        }
    }

    override fun onForeground(activity: Activity?) {
        start()
    }

    override fun onBackground() {
        stop()
    }

    override fun getTagName(): String {
        return PluginTag.Thread.name
    }

    companion object
}
