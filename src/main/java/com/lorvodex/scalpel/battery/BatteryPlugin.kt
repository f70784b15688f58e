/*
 * Runs battery monitoring as a plugin that follows the app's foreground state: onForeground calls
 * start and onBackground calls stop. start acts only when XYScalpel is enabled and the plugin is
 * idle. It starts tracking on a background task when sampling is on, and inline otherwise. stop
 * acts only on a started plugin. A single tracker is created on first use and reused for every
 * later start, stop and level query.
 */
package com.lorvodex.scalpel.battery

import android.app.Activity

import com.lorvodex.robust.PatchProxy
import com.lorvodex.scalpel.PluginTag
import com.lorvodex.scalpel.ScalpelPlugin
import com.lorvodex.scalpel.WaterLevel
import com.lorvodex.scalpel.XYScalpel
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable

class BatteryPlugin : ScalpelPlugin(), XYUtilsCenter.OnAppStatusChangedListener {

  val config = BatteryConfig()
  /**
   * Kotlin's default lazy is synchronized, so a first call from the background task and one from
   * the main path still share one tracker.
   */
  private val trackerLazy: Lazy<BatteryLevelTracker> = lazy(BatteryLevelTrackerInitializer(this))

  override fun start() {
    if(PatchProxy.proxyVoid0Para(this, BatteryPlugin::class.java, 48387)){ return}

    val scalpel = XYScalpel
    if (!scalpel.isEnabled) return
    if (isIdle()) {
      super.start()
      if (scalpel.isSampling) {
        LightExecutor.execute(object : XYRunnable("batteryLevelTracker") {
          override fun execute() {
            if(PatchProxy.proxyVoid0Para(this, javaClass, 48364)){ return}

            // Checks the state again because stop may run before this queued task does.
            if (isStarted()) {
              getTracker().startTracking()
            }
          }
        })
      } else {
        getTracker().startTracking()
      }
    }
  }

  override fun stop() {
    if(PatchProxy.proxyVoid0Para(this, BatteryPlugin::class.java, 48388)){ return}

    if (isStarted()) {
      super.stop()
      getTracker().stopTracking()
    }
  }

  override fun getTagName(): String {
    val result = PatchProxy.proxy0Para(this, BatteryPlugin::class.java, 48386)
    if(result.isSupported){ return result.result as String}

    return PluginTag.Battery.name
  }

  fun getWaterLevel(): WaterLevel {
    val result = PatchProxy.proxy0Para(this, BatteryPlugin::class.java, 48391)
    if(result.isSupported){ return result.result as WaterLevel}

    // Creates the tracker if needed; before any broadcast this returns NORMAL.
    return getTracker().level
  }

  private fun getTracker(): BatteryLevelTracker {
    val result = PatchProxy.proxy0Para(this, BatteryPlugin::class.java, 48384)
    if(result.isSupported){ return result.result as BatteryLevelTracker}

    return trackerLazy.value
  }

  override fun onBackground() {
    if(PatchProxy.proxyVoid0Para(this, BatteryPlugin::class.java, 48390)){ return}

    stop()
  }

  override fun onForeground(activity: Activity?) {
    if(PatchProxy.proxyVoid1Para(activity, this, BatteryPlugin::class.java, 48389)){ return}

    start()
  }


}
