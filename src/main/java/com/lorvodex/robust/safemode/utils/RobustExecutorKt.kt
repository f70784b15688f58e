/*
 * Adds infix execute and submit extensions to RobustExecutor. They hand a Runnable or Callable to
 * its shared pool, and submit returns the pool's Future.
 */
@file:JvmName("RobustExecutorKt")

package com.lorvodex.robust.safemode.utils

import java.util.concurrent.Callable
import java.util.concurrent.Future

infix fun RobustExecutor.execute(runnable: Runnable) {
    executor.execute(runnable)
}

infix fun <T> RobustExecutor.submit(task: Callable<T>): Future<T>? {
    return executor.submit(task)
}
