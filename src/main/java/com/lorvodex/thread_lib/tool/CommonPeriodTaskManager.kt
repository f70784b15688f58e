/*
 * Runs a repeating tick on LightExecutor's internal handler and passes each tick to registered
 * listeners with a running count. startWithPeriod notifies at once, then posts periodicTask, which
 * notifies and reposts itself while enabled. stop clears the flag and removes the pending post.
 * updatePeriod restarts a running cycle with the new interval, and start takes the interval from
 * ThreadLibConfig.
 */
package com.lorvodex.thread_lib.tool

import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.config.ThreadLibConfig
import com.lorvodex.thread_lib.utils.XhsThreadLog
import com.lorvodex.utils.async.LightExecutor
import java.util.concurrent.CopyOnWriteArrayList

object CommonPeriodTaskManager {
  /**
   * The count is reset to 0 on each start, so the immediate first tick reports 1.
   */
  private var executionCount = 0
  private var periodInSeconds: Int = 5
  private val listeners = CopyOnWriteArrayList<TaskExecutionListener>()

  @Volatile
  var enabled = false
    private set

  interface TaskExecutionListener {
    fun onTaskExecuted(executionCount: Int)
  }

  fun addListener(listener: TaskExecutionListener) {
    if (PatchProxy.proxyVoid1Para(
        listener,
        this@CommonPeriodTaskManager,
        CommonPeriodTaskManager::class.java,
        38249
      )
    ) {
      return
    }
    // The contains check keeps one registration per equal listener, so no listener receives the
    // same tick twice.
    if (!listeners.contains(listener)) {
      listeners.add(listener)
    }
  }

  fun removeListener(listener: TaskExecutionListener) {
    if (PatchProxy.proxyVoid1Para(
        listener,
        this@CommonPeriodTaskManager,
        CommonPeriodTaskManager::class.java,
        38250
      )
    ) {
      return
    }
    listeners.remove(listener)
  }

  private fun notifyListeners() {
    if (PatchProxy.proxyVoid0Para(
        this@CommonPeriodTaskManager,
        CommonPeriodTaskManager::class.java, 38264
      )
    ) {
      return
    }
    executionCount++
    for (listener in listeners) {
      // A listener that throws is only logged, so the remaining listeners still run and the tick
      // chain continues.
      try {
        listener.onTaskExecuted(executionCount)
      } catch (e: Throwable) {
        XhsThreadLog.logException(e)
      }
    }
  }

  private val periodicTask = Runnable {
    if (PatchProxy.proxyVoid0Para(null, CommonPeriodTaskManager::class.java, 38270)) {
      return@Runnable
    }
    // A post that was already queued when stop ran sees the flag as false and ends the chain
    // without notifying.
    if (enabled) {
      notifyListeners()
      schedulePeriodicTask()
    }
  }

  private fun schedulePeriodicTask() {
    if (PatchProxy.proxyVoid0Para(
        this, CommonPeriodTaskManager::class.java, 38267
      )
    ) {
      return
    }
    // A non-positive period never schedules anything, so startWithPeriod(0) gives exactly one tick
    // and then stops.
    if (enabled && periodInSeconds > 0) {
      LightExecutor.internalHandler.postDelayed(periodicTask, periodInSeconds * 1000L)
    }
  }

  fun start(threadLibConfig: ThreadLibConfig) {
    if (PatchProxy.proxyVoid1Para(
        threadLibConfig,
        this,
        CommonPeriodTaskManager::class.java,
        38268
      )
    ) {
      return
    }
    // Non-positive periods are ignored. If the manager is already running, updatePeriod restarts
    // it and the following startWithPeriod returns early.
    if (threadLibConfig.commonTaskPeriodInSecond <= 0) {
      return
    }
    updatePeriod(threadLibConfig.commonTaskPeriodInSecond)
    startWithPeriod(periodInSeconds)
  }

  fun startWithPeriod(seconds: Int) {
    if (PatchProxy.proxyVoid1Para(
        seconds,
        this, CommonPeriodTaskManager::class.java, 38251
      )
    ) {
      return
    }
    // A second start while running does nothing, which keeps a single chain of posts alive.
    if (enabled) {
      return
    }
    periodInSeconds = seconds
    enabled = true
    executionCount = 0
    notifyListeners()
    schedulePeriodicTask()
  }

  fun stop() {
    if (PatchProxy.proxyVoid0Para(
        this@CommonPeriodTaskManager,
        CommonPeriodTaskManager::class.java, 38252
      )
    ) {
      return
    }
    enabled = false
    LightExecutor.internalHandler.removeCallbacks(periodicTask)
  }

  fun updatePeriod(seconds: Int) {
    if (PatchProxy.proxyVoid1Para(
        seconds,
        this,
        CommonPeriodTaskManager::class.java,
        38253
      )
    ) {
      return
    }
    if (seconds <= 0) {
      return
    }
    val wasEnabled = enabled
    if (wasEnabled) {
      // Stopping first removes the old pending post, so the old and new intervals never run side
      // by side. The restart resets the count and sends an immediate tick.
      stop()
    }
    periodInSeconds = seconds
    if (wasEnabled) {
      startWithPeriod(seconds)
    }
  }
}
