/*
 * Routes library log calls through a Loggable backend, prefixing each tag with "dsl_log: " (errors
 * also get "dsl_error: ") and printing, instead of rethrowing, anything the backend call throws.
 * Each call first goes through dispatch, which runs the backend call on the caller's thread or on
 * ThreadUtil's pool, depending on a cached switch. The default AndroidLogger then posts the real
 * write to that same pool. As a result the message lambda is always evaluated later, on the pool
 * thread.
 */
package com.lorvodex.android.xycanvas.utils

import android.util.Log
import com.lorvodex.android.xycanvas.dslswitch.DslSwitchCache
import io.sentry.android.core.SentryLogcatAdapter
import java.io.PrintWriter
import java.io.StringWriter
import kotlin.PublishedApi

object Logger {
    private var loggable: Loggable = AndroidLogger()

    /**
     * Read once on first use; later changes to DslSwitchCache.useCacheLogOpt are not seen for the
     * rest of the process.
     */
    private val abSwitch = lazy { DslSwitchCache.useCacheLogOpt }

    interface Loggable {
        fun info(tag: String, throwable: Throwable? = null, message: () -> String)
        fun error(tag: String, throwable: Throwable? = null, message: () -> String)
        fun debug(tag: String, throwable: Throwable? = null, message: () -> String)
        fun warn(tag: String, throwable: Throwable? = null, message: () -> String)
    }

    class AndroidLogger : Loggable {

        /**
         * Produces the same text printStackTrace writes, causes included; 256 is only the initial
         * buffer capacity.
         */
        private fun stackTraceToString(throwable: Throwable): String {
            val result = StringWriter(256)
            val printWriter = PrintWriter(result, false)
            throwable.printStackTrace(printWriter)
            printWriter.flush()
            return result.toString()
        }

        /**
         * Runs inside the pool task, so the message lambda is invoked on the background thread,
         * not the caller's, and only the trace is appended after a newline.
         */
        private fun formatMessage(throwable: Throwable?, message: () -> String): String {
            return if (throwable == null) {
                message.invoke()
            } else {
                message.invoke() + "\n" + stackTraceToString(throwable)
            }
        }

        override fun info(tag: String, throwable: Throwable?, message: () -> String) {
            ThreadUtil.runInBackground {
                Log.i(tag, formatMessage(throwable, message))
            }
        }

        override fun error(tag: String, throwable: Throwable?, message: () -> String) {
            ThreadUtil.runInBackground {
                // error and warn go through SentryLogcatAdapter, while info and debug call Log
                // directly.
                SentryLogcatAdapter.e(tag, formatMessage(throwable, message))
            }
        }

        override fun debug(tag: String, throwable: Throwable?, message: () -> String) {
            ThreadUtil.runInBackground {
                Log.d(tag, formatMessage(throwable, message))
            }
        }

        override fun warn(tag: String, throwable: Throwable?, message: () -> String) {
            ThreadUtil.runInBackground {
                SentryLogcatAdapter.w(tag, formatMessage(throwable, message))
            }
        }
    }

    private fun isAbSwitchOn(): Boolean = abSwitch.value

    /**
     * PublishedApi lets public inline functions in this module call this internal method.
     */
    @PublishedApi
    internal fun error(tag: String, throwable: Throwable? = null, message: () -> String) {
        dispatch {
            try {
                loggable.error("dsl_log: dsl_error: $tag", throwable, message)
            } catch (e: Throwable) {
                // Only catches what the Loggable call itself throws; with AndroidLogger the
                // message lambda runs later in a pool task, outside this try.
                e.printStackTrace()
            }
        }
    }

    @PublishedApi
    internal fun info(tag: String, throwable: Throwable? = null, message: () -> String) {
        dispatch {
            try {
                loggable.info("dsl_log: $tag", throwable, message)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    @PublishedApi
    internal fun debug(tag: String, throwable: Throwable? = null, message: () -> String) {
        dispatch {
            try {
                loggable.debug("dsl_log: $tag", throwable, message)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    @PublishedApi
    internal fun warn(tag: String, throwable: Throwable? = null, message: () -> String) {
        dispatch {
            try {
                loggable.warn("dsl_log: $tag", throwable, message)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * AB 开关打开时日志任务交给后台线程执行，否则在当前线程直接执行
     */
    private fun dispatch(task: () -> Unit) {
        // With the switch off, the Loggable call happens synchronously, but AndroidLogger still
        // defers the actual write to the pool.
        if (isAbSwitchOn()) {
            ThreadUtil.runInBackground(task)
        } else {
            task.invoke()
        }
    }

}
