/*
 * Base IScalpelListener with empty bodies, so subclasses override only what they need. The battery
 * and storage level callbacks exist only here, and XYScalpel sends them only to listeners of this
 * type.
 */
package com.lorvodex.scalpel

import com.lorvodex.scalpel.cpu.CpuSummary
import com.lorvodex.scalpel.memory.MemSummary
import com.lorvodex.scalpel.thread.ThreadSummary

abstract class ScalpelUpdateListener : IScalpelListener {
    override fun onThreadStat(threadStat: ThreadSummary) {
    }

    override fun onIssue(issue: Issue) {
    }

    override fun onMemSummary(mem: MemSummary) {
    }

    override fun onCpuStat(cpuStat: CpuSummary) {
    }

    open fun onBatteryLevel(batteryWaterLevel: WaterLevel) {
    }

    open fun onStorageLevel(storageLevel: WaterLevel) {
    }
}
