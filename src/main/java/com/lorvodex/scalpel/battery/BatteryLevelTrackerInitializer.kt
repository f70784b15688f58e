/*
 * Supplies the lazy factory for BatteryPlugin's tracker: each invoke builds a new
 * BatteryLevelTracker bound to the given plugin.
 */
package com.lorvodex.scalpel.battery

import com.lorvodex.robust.PatchProxy

internal class BatteryLevelTrackerInitializer(private val plugin: BatteryPlugin) : () -> BatteryLevelTracker {

  override fun invoke(): BatteryLevelTracker {
    val result = PatchProxy.proxy0Para(this, BatteryLevelTrackerInitializer::class.java, 48356)
    if(result.isSupported){ return result.result as BatteryLevelTracker}

    return BatteryLevelTracker(plugin)
  }
}
