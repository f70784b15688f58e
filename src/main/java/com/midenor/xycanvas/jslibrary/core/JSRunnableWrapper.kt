/*
 * Runnable that runs a task and passes any Exception to the monitor, so the exception does not
 * reach the executing thread.
 */
package com.midenor.xycanvas.jslibrary.core

import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.xycanvas.jslibrary.apm.JSEngineExecuteMonitor

class JSRunnableWrapper(val task: () -> Unit, val monitor: JSEngineExecuteMonitor) : Runnable {

  @TryCatchReviewed
  override fun run() {
    // Only Exception is caught, so Errors and other Throwables still propagate.
    try {
      task.invoke()
    } catch (e: Exception) {
      monitor.reportOtherError(e)
    }
  }
}
