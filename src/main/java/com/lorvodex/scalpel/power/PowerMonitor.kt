/*
 * Takes a power usage snapshot at the next half-hour mark, then every 30 minutes after it, on
 * LightExecutor's serial task type. It runs only on API 26 or higher, because the delay uses
 * java.time.
 */
package com.lorvodex.scalpel.power

import android.os.Build
import androidx.annotation.RequiresApi
import com.lorvodex.thread_lib.task.TaskType
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable
import java.time.Duration
import java.time.LocalDateTime

class PowerMonitor : XYRunnable("PowerMonitor") {

    fun start() {
        if (Build.VERSION.SDK_INT >= 26)
            LightExecutor.executeDelayed(this, TaskType.SERIAL, calculateInitialDelay())
    }

    fun stop() {
        LightExecutor.removeRunnable(this)
    }

    override fun execute() {
        PowerProcessor.getUsageDetail()
        // Reschedules itself every 1,800,000 ms. stop() removes this runnable and so ends the
        // chain.
        LightExecutor.executeDelayed(this, TaskType.SERIAL, 30 * 60 * 1000L)
    }

    @RequiresApi(26)
    fun calculateInitialDelay(): Long {
        val currentDT = LocalDateTime.now()
        // At 10:17:20 the next mark is 10:30:00, giving 760000 ms. At 10:45 it is 11:00.
        val nextSnapshotTime = if (currentDT.minute < 30) {
            currentDT.withMinute(30).withSecond(0).withNano(0)
        } else {
            currentDT.plusHours(1).withMinute(0).withSecond(0).withNano(0)
        }
        return Duration.between(currentDT, nextSnapshotTime).toMillis()
    }
}
