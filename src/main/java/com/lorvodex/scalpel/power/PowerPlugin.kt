/*
 * A Scalpel plugin that runs a lazily created PowerMonitor while the app is in the foreground. It
 * starts only when the plugin is idle and PowerProcessor reports it is enabled, and it logs each
 * start and stop.
 */
package com.lorvodex.scalpel.power

import android.app.Activity
import com.lorvodex.scalpel.PluginTag
import com.lorvodex.scalpel.ScalpelPlugin
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog

class PowerPlugin : ScalpelPlugin(), XYUtilsCenter.OnAppStatusChangedListener {

    companion object

    private val powerMonitorLazy = lazy {
        PowerMonitor()
    }

    override fun start() {
        // PowerProcessor.isEnabled() returns its private flag, which is false initially, so the
        // monitor is not scheduled unless that flag becomes true.
        if (isIdle() && PowerProcessor.isEnabled()) {
            super.start()
            getPowerMonitor().start()
            XHSLog.debugAppLog("Scalpel.PowerPlugin", "start")
        }
    }

    override fun stop() {
        // The monitor is stopped only after a start that went through.
        if (isStarted()) {
            super.stop()
            getPowerMonitor().stop()
            XHSLog.debugAppLog("Scalpel.PowerPlugin", "stop")
        }
    }

    override fun getTagName(): String {
        return PluginTag.POWER.name
    }

    /**
     * 获取用电监控器
     */
    fun getPowerMonitor(): PowerMonitor {
        return powerMonitorLazy.value
    }

    override fun onBackground() {
        stop()
    }

    override fun onForeground(p0: Activity?) {
        start()
    }
}
