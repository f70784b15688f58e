/*
 * Adapts a Kotlin lambda returning R to XYCallable; unlike the other wrappers, priority has no
 * default here.
 */
package com.lorvodex.utils.async.run.task

import androidx.annotation.Size
import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.model.XYTaskPriority

class XYLambdaCallable<R>(
        private val action: () -> R,
        @Size
        name: String,
        taskPriority: XYTaskPriority
): XYCallable<R>(name, taskPriority){

  override fun compute(): R {
      val result = PatchProxy.proxy0Para(this, XYLambdaCallable::class.java, 41197)
      if(result.isSupported) {
          return result.result as R
      }
      // The lambda's value becomes the result of call().
      return action()
  }

  override fun toString(): String {
    return "XYLambdaRunnable(name='$name', taskPriority=$taskPriority"
  }
}
