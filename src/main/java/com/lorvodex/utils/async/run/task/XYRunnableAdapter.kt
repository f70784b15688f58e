/*
 * XYRunnable with an empty name and NORMAL priority whose work comes from mutable runnable or
 * callable fields set after construction.
 */
package com.lorvodex.utils.async.run.task

import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.model.XYTaskPriority
import java.util.concurrent.Callable

class XYRunnableAdapter protected constructor():XYRunnable("", XYTaskPriority.NORMAL){
  var runnable: Runnable? = null
  var callable: Callable<*>? = null

  override fun execute() {
      if (PatchProxy.proxyVoid0Para(this, XYRunnableAdapter::class.java, 41242)) {
          return
      }
      // runnable wins when both are set; the callable's return value is discarded, and with both
      // null nothing runs.
      if (runnable != null) {
        runnable!!.run()
      } else if (callable != null) {
        callable!!.call()
      }
    }

  override fun toString(): String {
    return "XYRunnableAdapter(name='$name', taskPriority=$taskPriority"
  }
}
