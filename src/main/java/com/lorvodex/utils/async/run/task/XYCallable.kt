/*
 * Callable base whose call() runs the subclass's compute() under a temporary thread name built
 * from the task name, then restores a name. Renaming happens only when
 * LightExecutor.callbackEnabled is set and the caller is off the main thread; otherwise compute()
 * runs directly.
 */
package com.lorvodex.utils.async.run.task

import androidx.annotation.RestrictTo
import androidx.annotation.Size
import androidx.annotation.WorkerThread
import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.model.XYTaskPriority
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.XYThreadPriority
import java.util.concurrent.Callable

abstract class XYCallable<V> @JvmOverloads constructor(
        @Size
        name:String,
        taskPriority: XYTaskPriority = XYTaskPriority.NORMAL
): UserBaseTask(name,taskPriority), Callable<V> {
  /**
   * Converts the old priority through UserBaseTask.toTaskPriority, so unrecognised values become
   * NORMAL.
   */
  constructor(
          @Size
          name: String, oldPriority: XYThreadPriority): this(name, UserBaseTask.toTaskPriority(oldPriority))

  abstract @RestrictTo
  @WorkerThread
  fun compute(): V

  /**
   * Final so every subclass gets the renaming; subclasses put their work in compute().
   */
  final override fun call(): V {
      val result = PatchProxy.proxy0Para(this, XYCallable::class.java, 41167)
      if(result.isSupported) {
          return result.result as V
      }
      if (LightExecutor.callbackEnabled && !LightExecutor.isOnMainThread()) {
          val currentThread = Thread.currentThread()
          if (currentThread is NamedThread) {
              val simpleName = currentThread.simpleThreadName
              val flag = currentThread.isManaged()
              // For a task named upload on a managed thread with simple name S, the name becomes
              // upload_S_th; on an unmanaged NamedThread it becomes upload_th.
              var threadTypeInfo = simpleName
              if (flag) {
                  threadTypeInfo += "_"
              } else {
                  threadTypeInfo = ""
              }
              try {
                  currentThread.name = "${name}_${threadTypeInfo}th"
                  return compute()
              } finally {
                  Thread.currentThread().name = simpleName
              }
          } else {
              val oldName = currentThread.name
              try {
                  currentThread.name = name
                  return compute()
              } finally {
                  Thread.currentThread().name = oldName
              }
          }
      } else {
          return compute()
      }
  }

  override fun toString(): String {
    return "XYCallable(name='$name', taskPriority=$taskPriority)"
  }
}
