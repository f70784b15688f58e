/*
 * Routes the DSL engine's leveled log calls to a replaceable Loggable backend. Each call adds the
 * tag prefix "dsl_log: ", and errors also get "dsl_error: ". Until setLoggable is called, each
 * call runs on a background thread through ThreadUtil. The default AndroidLogger picks the message
 * text by LogFilterMode and appends any throwable's stack trace. It writes debug and info to
 * Logcat and warn and error through SentryLogcatAdapter, posting each write to the background
 * again. The loggable and asyncEnabled fields are the shared state that setLoggable swaps.
 */
package com.midenor.android.dsl.jsengine.log

import android.util.Log
import com.lorvodex.utils.annotation.TryCatchReviewed
import io.sentry.android.core.SentryLogcatAdapter
import java.io.PrintWriter
import java.io.StringWriter

object Logger {
    /**
     * Backend that every log method forwards to; only setLoggable replaces it.
     */
    private var loggable: Loggable = AndroidLogger()
    /**
     * Decides whether dispatch posts work through ThreadUtil or runs it inline; it starts true,
     * and setLoggable only ever sets it false.
     */
    private var asyncEnabled = true

    @TryCatchReviewed
    fun logDebug(
        tag: String,
        throwable: Throwable? = null,
        filterMode: LogFilterMode = LogFilterMode.NONE,
        trimmedMsg: String? = null,
        message: () -> String
    ) {
        dispatch {
            // The try covers the backend call, so a failure inside it is printed to stderr instead
            // of reaching the caller or the background runner.
            try {
                loggable.logDebug("dsl_log: $tag", throwable, filterMode, trimmedMsg, message)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    @TryCatchReviewed
    fun logError(
        tag: String,
        throwable: Throwable? = null,
        filterMode: LogFilterMode = LogFilterMode.NONE,
        trimmedMsg: String? = null,
        message: () -> String
    ) {
        dispatch {
            try {
                // Example: tag "Net" becomes "dsl_log: dsl_error: Net", while the other levels add
                // only "dsl_log: ".
                loggable.logError("dsl_log: dsl_error: $tag", throwable, filterMode, trimmedMsg, message)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    /**
     * The message lambda is not invoked on this path; it is passed along so the backend can skip
     * building the text or build it later.
     */
    fun dispatch(task: () -> Unit) {
        if (asyncEnabled) ThreadUtil.runOnBackground(task) else task()
    }

    @TryCatchReviewed
    fun logInfo(
        tag: String,
        throwable: Throwable? = null,
        filterMode: LogFilterMode = LogFilterMode.NONE,
        trimmedMsg: String? = null,
        message: () -> String
    ) {
        dispatch {
            try {
                loggable.logInfo("dsl_log: $tag", throwable, filterMode, trimmedMsg, message)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    /**
     * A task already posted to the background reads the loggable field when it runs, so it may use
     * the backend installed here.
     */
    fun setLoggable(loggable: Loggable, useCacheLogOpt: Boolean) {
        this.loggable = loggable
        // Once a custom loggable is installed, tasks run on the calling thread.
        this.asyncEnabled = false
    }

    @TryCatchReviewed
    fun logWarn(
        tag: String,
        throwable: Throwable? = null,
        filterMode: LogFilterMode = LogFilterMode.NONE,
        trimmedMsg: String? = null,
        message: () -> String
    ) {
        dispatch {
            try {
                loggable.logWarn("dsl_log: $tag", throwable, filterMode, trimmedMsg, message)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    /**
     * The four full methods by default drop filterMode and trimmedMsg and call the matching Plain
     * method. An implementation must supply only the Plain ones, and it gets no filtering unless
     * it overrides the full ones.
     */
    interface Loggable {
        fun logDebug(
            tag: String,
            throwable: Throwable?,
            filterMode: LogFilterMode,
            trimmedMsg: String?,
            message: () -> String
        ) = logDebugPlain(tag, throwable, message)

        fun logDebugPlain(tag: String, throwable: Throwable?, message: () -> String)

        fun logError(
            tag: String,
            throwable: Throwable?,
            filterMode: LogFilterMode,
            trimmedMsg: String?,
            message: () -> String
        ) = logErrorPlain(tag, throwable, message)

        fun logErrorPlain(tag: String, throwable: Throwable?, message: () -> String)

        fun logWarn(
            tag: String,
            throwable: Throwable?,
            filterMode: LogFilterMode,
            trimmedMsg: String?,
            message: () -> String
        ) = logWarnPlain(tag, throwable, message)

        fun logWarnPlain(tag: String, throwable: Throwable?, message: () -> String)

        fun logInfo(
            tag: String,
            throwable: Throwable?,
            filterMode: LogFilterMode,
            trimmedMsg: String?,
            message: () -> String
        ) = logInfoPlain(tag, throwable, message)

        fun logInfoPlain(tag: String, throwable: Throwable? = null, message: () -> String)
    }

    /**
     * Overrides the full methods to apply filtering, then hands the chosen text to the Plain
     * methods as a constant lambda.
     */
    class AndroidLogger : Loggable {
        /**
         * Flushing before reading puts all of PrintWriter's buffered text into the StringWriter;
         * 256 is only the starting capacity.
         */
        private fun stackTraceToString(theThrowable: Throwable): String {
            val sw = StringWriter(256)
            val pw = PrintWriter(sw, false)
            theThrowable.printStackTrace(pw)
            pw.flush()
            return sw.toString()
        }

        /**
         * Null means log nothing. Example: TRIM with trimmedMsg "short" yields "short" without
         * calling message, TRIM with a null trimmedMsg falls back to message(), and DISCARD never
         * calls message.
         */
        private fun resolveMessage(mode: LogFilterMode, trimmedMsg: String?, message: () -> String): String? =
            when (mode) {
                LogFilterMode.DISCARD -> null
                LogFilterMode.TRIM -> trimmedMsg ?: message()
                else -> message()
            }

        /**
         * The stack trace goes on the line after the message; with no throwable the text is the
         * message alone.
         */
        private fun buildMessage(throwable: Throwable?, message: () -> String): String =
            if (throwable == null) message()
            else "${message()}\n${stackTraceToString(throwable)}"

        override fun logError(
            tag: String, throwable: Throwable?, filterMode: LogFilterMode,
            trimmedMsg: String?, message: () -> String
        ) {
            // The message is resolved on the current thread, while the stack trace is rendered
            // later inside the Plain method's background task.
            resolveMessage(filterMode, trimmedMsg, message)?.let { logErrorPlain(tag, throwable) { it } }
        }

        override fun logDebug(
            tag: String, throwable: Throwable?, filterMode: LogFilterMode,
            trimmedMsg: String?, message: () -> String
        ) {
            resolveMessage(filterMode, trimmedMsg, message)?.let { logDebugPlain(tag, throwable) { it } }
        }

        override fun logInfo(
            tag: String, throwable: Throwable?, filterMode: LogFilterMode,
            trimmedMsg: String?, message: () -> String
        ) {
            resolveMessage(filterMode, trimmedMsg, message)?.let { logInfoPlain(tag, throwable) { it } }
        }

        override fun logWarn(
            tag: String, throwable: Throwable?, filterMode: LogFilterMode,
            trimmedMsg: String?, message: () -> String
        ) {
            resolveMessage(filterMode, trimmedMsg, message)?.let { logWarnPlain(tag, throwable) { it } }
        }

        override fun logDebugPlain(tag: String, throwable: Throwable?, message: () -> String) {
            // Even when Logger dispatches inline, the Logcat write itself is still posted through
            // ThreadUtil.runOnBackground.
            ThreadUtil.runOnBackground {
                Log.d(tag, buildMessage(throwable, message))
            }
        }

        override fun logErrorPlain(tag: String, throwable: Throwable?, message: () -> String) {
            ThreadUtil.runOnBackground {
                // Errors and warnings use SentryLogcatAdapter, which writes to Logcat and also
                // records them as Sentry breadcrumbs.
                SentryLogcatAdapter.e(tag, buildMessage(throwable, message))
            }
        }

        override fun logWarnPlain(tag: String, throwable: Throwable?, message: () -> String) {
            ThreadUtil.runOnBackground {
                SentryLogcatAdapter.w(tag, buildMessage(throwable, message))
            }
        }

        override fun logInfoPlain(tag: String, throwable: Throwable?, message: () -> String) {
            // Info, like debug, goes through Log directly and so is not passed to Sentry.
            ThreadUtil.runOnBackground {
                Log.i(tag, buildMessage(throwable, message))
            }
        }
    }
}
