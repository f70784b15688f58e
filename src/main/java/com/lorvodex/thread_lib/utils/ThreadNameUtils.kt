/*
 * Decides whether a Runnable or Callable handed to an executor gets wrapped in a named wrapper,
 * and builds that name from the command's class. Wrapping happens only when the experiment flag is
 * on, the executor is one of five specific pool instances, and the command is not already an
 * XYBaseTask or UserBaseTask. When all of these hold, debug apps also report the unnamed command's
 * class name through LightExecutor.callback. Otherwise the command is returned unchanged.
 */
package com.lorvodex.thread_lib.utils

import com.lorvodex.thread_lib.task.XYBaseTask
import com.lorvodex.thread_lib.thread_pool.XYThreadPools
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.UserBaseTask
import com.lorvodex.utils.async.run.task.XYCallableWrapper
import com.lorvodex.utils.async.run.task.XYRunnableWrapper
import java.util.concurrent.Callable
import java.util.concurrent.Executor

/**
 * 判断 Callable 或 Runnable 是否要替换为 XYCallableWrapper 或者 XYRunnableWrapper.
 */

object ThreadNameUtils {

    /**
     * 根据 Runnable 自动适配任务的 名字
     */
    @JvmStatic
    fun buildThreadName(command: Runnable, prefix: String): String {
        return try {
            val commandName = command.javaClass.name
            // Keeps the simple class name, capped at its last 40 characters. Example:
            // "com.example.Foo$Bar" with prefix "COMMAND" gives "COMMAND_Foo$Bar"; a 50-character
            // simple name keeps only its final 40 characters.
            val threadName = prefix + "_" + commandName.substringAfterLast('.').takeLast(40)
            threadName

        } catch (e: Exception) {
            XhsThreadLog.logException(e)
            // If the name cannot be derived, this fallback still produces a usable name, for
            // example "COMMAND_UnknownCommand".
            prefix + "_" + "UnknownCommand"
        }
    }

    /**
     * 根据 Callable 自动适配任务的 名字
     */
    @JvmStatic
    fun <V> buildCallableName(command: Callable<V>, prefix: String): String {
        return try {
            val commandName = command.javaClass.name
            val threadName = prefix + "_" + commandName.substringAfterLast('.').takeLast(40)
            threadName

        } catch (e: Exception) {
            XhsThreadLog.logException(e)
            prefix + "_" + "UnknownCommand"
        }
    }

    @JvmStatic
    fun <V> wrapCallable(command: Callable<V>, executor: Executor): Callable<V> {
        // Commands that are already XYBaseTask or UserBaseTask are left alone, so a task is not
        // wrapped twice. Any other executor also gets the raw command back.
        return if (LightExecutor.isExpEnabled &&
            isMonitoredExecutor(executor)
            && command !is XYBaseTask<*> &&
            command !is UserBaseTask
        ) {
            // The report is made only in a debug app (XYUtilsCenter.isDebugApp), but wrapping still
            // happens.
            if (XYUtilsCenter.isDebugApp) {
                LightExecutor.callback.reportNoExecuteName(command.javaClass.name)
            }

            // The wrapper carries a name built with the fixed prefix "COMMAND", so for example a
            // wrapped Callable class Loader is named "COMMAND_Loader".
            XYCallableWrapper(command, buildCallableName(command, "COMMAND"))
        } else {
            command
        }
    }

    /**
     * A null command skips every check and is returned as null, so callers of this method must
     * still handle a null result.
     */
    @JvmStatic
    fun wrapRunnable(command: Runnable?, executor: Executor): Runnable? {
        return if (LightExecutor.isExpEnabled &&
            command != null &&
            isMonitoredExecutor(executor) &&
            command !is XYBaseTask<*> &&
            command !is UserBaseTask
        ) {
            if (XYUtilsCenter.isDebugApp) {
                LightExecutor.callback.reportNoExecuteName(command.javaClass.name)
            }

            XYRunnableWrapper(command, buildThreadName(command, "COMMAND"))
        } else {
            command
        }
    }

    /**
     * Uses reference equality (===), so only these exact pool instances count as monitored;
     * another executor of the same type returns false, and a null executor also returns false.
     */
    private fun isMonitoredExecutor(executor: Executor?): Boolean {
        return executor === XYThreadPools.thirdPool
                || executor === XYThreadPools.firstPool
                || executor === XYThreadPools.secondPool
                || executor === XYThreadPools.ninthPool
                || executor === XYThreadPools.scheduledPool
    }
}
