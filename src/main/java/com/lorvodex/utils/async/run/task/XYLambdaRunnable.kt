/*
 * Adapts a no-argument lambda to XYRunnable so it runs under the task's name and priority, NORMAL
 * by default.
 */
package com.lorvodex.utils.async.run.task

import androidx.annotation.Size
import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.model.XYTaskPriority

class XYLambdaRunnable(
        private val action: () -> Unit,
        @Size
        name: String,
        taskPriority: XYTaskPriority = XYTaskPriority.NORMAL
): XYRunnable(name, taskPriority){

  override fun execute() {
      if (PatchProxy.proxyVoid0Para(this, XYLambdaRunnable::class.java, 41203)) {
          return
      }
      // Invoked inside XYRunnable.run's rename window.
      action()
  }

  override fun toString(): String {
    return "XYLambdaRunnable(name='$name', taskPriority=$taskPriority)"
  }
}
