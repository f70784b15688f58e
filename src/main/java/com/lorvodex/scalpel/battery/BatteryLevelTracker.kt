/*
 * Turns each battery-changed broadcast into a charge fraction and classifies it through the
 * plugin's BatteryConfig. It keeps the latest WaterLevel and raises a BatteryIssue at WARNING or
 * worse. Every update then asks the scheduler to refresh and queues the level for dispatch on the
 * scheduler's executor.
 */
package com.lorvodex.scalpel.battery

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

import com.lorvodex.robust.PatchProxy
import com.lorvodex.scalpel.BatteryIssue
import com.lorvodex.scalpel.BroadcastConstraintTracker
import com.lorvodex.scalpel.PluginTag
import com.lorvodex.scalpel.Reason
import com.lorvodex.scalpel.ScalpelLogger
import com.lorvodex.scalpel.ScalpelScheduler
import com.lorvodex.scalpel.WaterLevel
import com.lorvodex.scalpel.XYScalpel

class BatteryLevelTracker(private val batteryPlugin: BatteryPlugin) : BroadcastConstraintTracker() {

  /**
   * Stays NORMAL until the first broadcast arrives; only handleBroadcast writes it.
   */
  var level: WaterLevel = WaterLevel.WATER_LEVEL_NORMAL
    private set

  override val intentFilter: IntentFilter
    get() {
      val result = PatchProxy.proxy0Para(this, BatteryLevelTracker::class.java, 48307)
      if(result.isSupported){ return result.result as IntentFilter}

      val filter = IntentFilter()
      filter.addAction(Intent.ACTION_BATTERY_CHANGED)
      return filter
    }

  override fun handleBroadcast(context: Context, intent: Intent) {
    if(PatchProxy.proxyVoid2Para(context, intent, this, BatteryLevelTracker::class.java, 48302)){ return}

    when (intent.action) {
      Intent.ACTION_BATTERY_CHANGED -> {
        // Divides level by scale, so 42 of 100 gives 0.42; if both extras are missing, -1 / -1
        // gives 1.0.
        val levelFloat =
          intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1).toFloat() / intent.getIntExtra(
              BatteryManager.EXTRA_SCALE, -1)
        level = batteryPlugin.config.levelFor(levelFloat)
        ScalpelLogger.log(
            String.format("Received %s %s %s", intent.action, levelFloat, level))

        // Enum comparison follows declaration order, so WARNING and every constant declared after
        // it raise an issue.
        if (level >= WaterLevel.WATER_LEVEL_WARNING) {
          XYScalpel.dispatchIssue(
              BatteryIssue(PluginTag.Battery.name, Reason.BATTERY, level))
        }
        ScalpelScheduler.scheduleRefresh()
        dispatchLevelAsync()
      }
    }
  }

  fun dispatchLevelAsync() {
    if(PatchProxy.proxyVoid0Para(this, BatteryLevelTracker::class.java, 48305)){ return}

    // reportLevel reads level when the task runs, not when it is queued, so it may carry a newer
    // broadcast's value.
    ScalpelScheduler.getExecutor().execute { reportLevel(this) }
  }

  companion object {

    private fun reportLevel(tracker: BatteryLevelTracker) {
      if(PatchProxy.proxyVoid1Para(tracker, null, BatteryLevelTracker::class.java, 48309)){ return}

      XYScalpel.dispatchBatteryLevel(tracker.level)
    }

  }

}
