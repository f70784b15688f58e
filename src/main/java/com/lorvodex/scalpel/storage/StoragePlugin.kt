/*
 * Starts and stops disk-space checks as the app enters the foreground or background, and publishes
 * each result. start and stop each queue an evaluation on ScalpelScheduler's executor. The
 * companion evaluateStorage builds a fresh StorageStrategy, stores its level in waterLevel and
 * dispatches it through XYScalpel. Every method first asks PatchProxy and skips its own body when
 * the proxy reports that it handled the call.
 */
package com.lorvodex.scalpel.storage

import android.app.Activity
import com.lorvodex.robust.PatchProxy
import com.lorvodex.scalpel.PluginTag
import com.lorvodex.scalpel.ScalpelPlugin
import com.lorvodex.scalpel.ScalpelScheduler
import com.lorvodex.scalpel.WaterLevel
import com.lorvodex.scalpel.XYScalpel
import com.lorvodex.utils.XYUtilsCenter

class StoragePlugin : ScalpelPlugin(), XYUtilsCenter.OnAppStatusChangedListener {
    /**
     * Must be set before start or stop runs, because the queued evaluation reads it through
     * StorageStrategy on the executor thread.
     */
    lateinit var storageConfig: StorageConfig

    /**
     * Stays NORMAL until the first evaluation finishes; only evaluateStorage writes it, from the
     * executor thread.
     */
    var waterLevel: WaterLevel = WaterLevel.WATER_LEVEL_NORMAL
        get() {
            val result = PatchProxy.proxy0Para(this, StoragePlugin::class.java, 51607)
            if (result.isSupported) {
                return result.result as WaterLevel
            }
            return field
        }
        private set

    override fun start() = PatchProxy.proxyVoid0Para(this, StoragePlugin::class.java, 51598).let {
        if (it) return@let
        // When isIdle() is false, start changes nothing and queues no evaluation.
        if (isIdle()) {
            super.start()
            scheduleEvaluation()
        }
        Unit
    }

    override fun stop() = PatchProxy.proxyVoid0Para(this, StoragePlugin::class.java, 51600).let {
        if (it) return@let
        if (isStarted()) {
            super.stop()
            // Stopping also queues an evaluation, so a reading is taken when the app goes to the
            // background.
            scheduleEvaluation()
        }
        Unit
    }

    override fun getTagName(): String = PatchProxy.proxy0Para(this, StoragePlugin::class.java, 51602).let {
        if (it.isSupported) return@let it.result as String
        PluginTag.Storage.name
    }

    fun scheduleEvaluation() = PatchProxy.proxyVoid0Para(this, StoragePlugin::class.java, 51596).let {
        if (it) return@let
        val plugin = this
        ScalpelScheduler.getExecutor().execute {
            evaluateStorage(plugin)
        }
    }

    override fun onBackground() = PatchProxy.proxyVoid0Para(this, StoragePlugin::class.java, 51605).let {
        if (it) return@let
        stop()
    }

    override fun onForeground(activity: Activity?) = PatchProxy.proxyVoid1Para(activity, this, StoragePlugin::class.java, 51603).let {
        if (it) return@let
        start()
    }

    companion object {
        private fun evaluateStorage(plugin: StoragePlugin) = PatchProxy.proxyVoid1Para(plugin, null, StoragePlugin::class.java, 51609).let {
            if (it) return@let
            val level = StorageStrategy(plugin).getWaterLevel()
            plugin.waterLevel = level
            XYScalpel.dispatchStorageLevel(level)
        }
    }
}
