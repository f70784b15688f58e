/*
 * Adapts a plain Callable to XYCallable so it gains a name, a priority and the thread renaming of
 * call().
 */
package com.lorvodex.utils.async.run.task

import androidx.annotation.Size
import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.model.XYTaskPriority
import java.util.concurrent.Callable

class XYCallableWrapper<V>(
        private val callable: Callable<V>,
        @Size
        name: String, taskPriority: XYTaskPriority = XYTaskPriority.NORMAL
): XYCallable<V>(name, taskPriority){

  override fun compute(): V {
      val result = PatchProxy.proxy0Para(this, XYCallableWrapper::class.java, 41179)
      if(result.isSupported) {
          return result.result as V
      }
      // The wrapped callable runs inside XYCallable.call's rename window; its exceptions propagate
      // after the name is restored.
      return callable.call()
  }

  override fun toString(): String {
    return "XYCallableWrapper(name='$name', taskPriority=$taskPriority"
  }

}
