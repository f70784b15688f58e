/*
 * Ties CPU monitoring to the app's visibility: moving to the foreground starts it and moving to
 * the background stops it. start needs XYScalpel enabled and the plugin idle; it then starts the
 * base plugin and queues the monitor's first run. stop does the reverse, and only when the plugin
 * is started. config must be assigned before that first run, because the run builds the processor
 * from it.
 */
package com.lorvodex.scalpel.cpu

import android.app.Activity
import com.lorvodex.robust.PatchProxy
import com.lorvodex.scalpel.PluginTag
import com.lorvodex.scalpel.ScalpelPlugin
import com.lorvodex.scalpel.XYScalpel
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog

// 定义Cpu影响的因子：
// 1、能否支持采样（进程地址是否足够...）
// 2、采样间隔
// 3、开启采样时机
// 进程cpu使用百分比阈值、冷启动耗时线程采样时间

class CpuPlugin : ScalpelPlugin(), XYUtilsCenter.OnAppStatusChangedListener {

    /**
     * The CPU constant's enum name serves as the tag.
     */
    override fun getTagName(): String {
        val patchProxy = PatchProxy.proxy0Para(this, CpuPlugin::class.java, 48779)
        if (patchProxy.isSupported) {
            return patchProxy.result as String
        }
        return PluginTag.CPU.name
    }

    // An object rather than a lambda so the patch hook receives the initializer itself
    private val cpuMonitorLazy: Lazy<CpuMonitor> = lazy(object : () -> CpuMonitor {
        override fun invoke(): CpuMonitor {
            val patchProxy = PatchProxy.proxy0Para(this, javaClass, 48734)
            if (patchProxy.isSupported) {
                return patchProxy.result as CpuMonitor
            }
            return CpuMonitor(this@CpuPlugin)
        }
    })

    /**
     * Each plugin has one monitor, created on the first start or stop and reused across background
     * and foreground cycles.
     */
    val cpuMonitor: CpuMonitor
        get() {
            val patchProxy = PatchProxy.proxy0Para(this, CpuPlugin::class.java, 48768)
            if (patchProxy.isSupported) {
                return patchProxy.result as CpuMonitor
            }
            return cpuMonitorLazy.value
        }
    lateinit var config: CpuConfig

    override fun onBackground() {
        if (PatchProxy.proxyVoid0Para(this, CpuPlugin::class.java, 48782)) {
            return
        }
        stop()
    }

    override fun onForeground(activity: Activity?) {
        if (PatchProxy.proxyVoid1Para(activity, this, CpuPlugin::class.java, 48780)) {
            return
        }
        start()
    }

    override fun start() {
        if (PatchProxy.proxyVoid0Para(this, CpuPlugin::class.java, 48772)) {
            return
        }
        if (!XYScalpel.isEnabled) {
            return
        }
        // The idle check keeps a repeated foreground from queueing a second self-rescheduling
        // chain.
        if (isIdle()) {
            super.start()
            cpuMonitor.start()
            XHSLog.debugAppLog("Scalpel.CpuPlugin", "start")
        }
    }

    override fun stop() {
        if (PatchProxy.proxyVoid0Para(this, CpuPlugin::class.java, 48773)) {
            return
        }
        // Mirrors start: the base state is stopped first, then the waiting run is removed.
        if (isStarted()) {
            super.stop()
            cpuMonitor.cancel()
            XHSLog.debugAppLog("Scalpel.CpuPlugin", "stop")
        }
    }

    companion object
}
