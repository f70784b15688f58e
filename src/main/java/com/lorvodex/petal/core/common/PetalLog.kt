/*
 * Routes the plugin framework's logging and key-event reporting through one lazily built PetalLog
 * instance reached from companion helpers. The log, logWith, logOnce and logError helpers build a
 * fresh PetalLogger, let a block fill in its level, tags, message and throwable, then flush it.
 * Flushing hands debug, warn and error lines to the optional proxy and prints other levels to
 * logcat only in debug mode. Key-report calls reach the instance's KeyReport, which forwards each
 * event to the optional PetalKeyReport delegate and, in debug mode, also prints a formatted line.
 * Plugin launch and lifecycle reports share one per-plugin counter.
 */
package com.lorvodex.petal.core.common

import android.os.Bundle
import android.util.Log
import com.lorvodex.petal.core.common.PetalLogTag.PetalKeyReportTag
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogLevel.PETAL_DEBUG
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogLevel.PETAL_ERROR
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogLevel.PETAL_INFO
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogLevel.PETAL_WARN
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogMainTag
import io.sentry.android.core.SentryLogcatAdapter
import java.util.concurrent.ConcurrentHashMap

/**
 * debugMode gates every direct logcat write below; proxy receives flushed loggers at debug, warn
 * and error level; keyReport is the delegate every KeyReport callback forwards to, and a null
 * value simply skips that forwarding.
 */
class PetalLog(
    val debugMode: Boolean,
    val proxy: PetalLogProxy?,
    val keyReport: PetalKeyReport?
) {
    private val trackMap: MutableMap<String, Track> = mutableMapOf()

    /**
     * One KeyReport per PetalLog, so all static key-report helpers act on the same object of the
     * shared instance.
     */
    val keyReportLog = KeyReport()

    private var tagName: String = ""
    private var logMessage: String = ""

    companion object {
        private var debugEnabled = false
        private var proxyHandler: PetalLogProxy? = null
        private var keyReportHandler: PetalKeyReport? = null
        /**
         * The three handler values are read once, when the first getInstance call builds the
         * instance, so changing them afterwards does not reach the existing instance.
         */
        private val instanceLazy = lazy { PetalLog(isDebugEnabled(), proxyHandler, keyReportHandler) }
        fun isDebugEnabled() = debugEnabled
        fun getInstance(): PetalLog = instanceLazy.value


        /**
         * 统计各插件安装启动数
         */
        val pluginStatusCounts = ConcurrentHashMap<String, Int>()

        @JvmStatic
        fun reportPluginLaunchStatus(
            trackPoint: String,
            pluginName: String,
            pluginVersionCode: Int,
            pluginStatus: Int,
            info: String
        ) {
            // The "pluginStatus" key carries the running launch count from countPluginLaunch,
            // while the status argument itself goes under "pluginStatusStr"; "session" is the
            // runtime start time, so events from one process run share it.
            getInstance().keyReportLog.onCustomEvent("infra_plugin_launch_status", mapOf(
                "trackPoint" to trackPoint,
                "pluginName" to pluginName,
                "session" to RuntimeContext.getInstance().getStartTimeMillis().toString(),
                "versionCode" to pluginVersionCode.toString(),
                "pluginStatus" to countPluginLaunch(pluginName).toString(),
                "pluginStatusStr" to pluginStatus.toString(),
                "info" to info,
            ))
        }

        /**
         * Returns how many times this plugin name has been counted, including this call; the
         * launch and lifecycle reports both bump the same counter.
         */
        @JvmStatic
        fun countPluginLaunch(pluginName: String): Int {
            // The check and the write run under one lock, so two threads counting the same plugin
            // cannot both read the old value; for example, three calls for one name return 1, then
            // 2, then 3.
            return synchronized(pluginStatusCounts) { if (pluginStatusCounts.containsKey(pluginName)) {
                val count = pluginStatusCounts[pluginName]!! + 1
                pluginStatusCounts[pluginName] = count
                return count
            } else {
                pluginStatusCounts[pluginName] = 1
                return 1
            }
            }
        }

        @JvmOverloads
        @JvmStatic
        fun reportPluginLifecycle(
            trackPoint: String,
            pluginName: String,
            pluginVersionCode: Int = -1,
            pluginStatus: Int = -1,
            info: String = "",
        ) {
            // Built like the launch-status event but sent under a different event name, and it
            // still advances the shared per-plugin count.
            getInstance().keyReportLog.onCustomEvent("plugin_lc_trace", mapOf(
                "trackPoint" to trackPoint,
                "pluginName" to pluginName,
                "session" to RuntimeContext.getInstance().getStartTimeMillis().toString(),
                "versionCode" to pluginVersionCode.toString(),
                "pluginStatus" to countPluginLaunch(pluginName).toString(),
                "pluginStatusStr" to pluginStatus.toString(),
                "info" to info,
            ))
        }

        /**
         * Runs the block against the shared KeyReport; the tag argument is not read here.
         */
        @JvmStatic
        fun recordKeyReport(
            keyReportTag: PetalKeyReportTag,
            record: (KeyReport) -> Unit) {
            record(getInstance().keyReportLog)
        }

        @JvmStatic
        fun recordKeyReportUntagged(
            record: (KeyReport) -> Unit) {
            record(getInstance().keyReportLog)
        }

        /**
         * log and logWith are both plain aliases of logOnce.
         */
        @JvmStatic
        fun log(block: PetalLogger.() -> Unit) = logOnce(block)

        @JvmStatic
        fun logWith(block: PetalLogger.() -> Unit) = logOnce(block)

        @JvmStatic
        fun keyReport(keyReportTag: PetalKeyReportTag, record: KeyReport.() -> Unit) = recordKeyReport(keyReportTag, record)

        @JvmStatic
        fun keyReport(record: KeyReport.() -> Unit) = recordKeyReportUntagged(record)

        /** Writes one error-level line with the message the block gives. */
        @JvmStatic
        fun logError(message: () -> String) = logOnce {
            // The error level makes flush hand this logger to the proxy rather than print it
            // directly.
            level = PetalLogTag.PetalLogLevel.PETAL_ERROR
            this.message = message()
        }

        @JvmStatic
        fun logOnce(logOnce: PetalLogger.() -> Unit) {
            // A new logger per call, so fields set by one call never leak into the next.
            val logger = getInstance().createLogger()
            logOnce(logger)
            // Flush must come after the block, because it reads the level, tags and message the
            // block has just set.
            logger.flush()
        }
    }


    /**
     * Base for the loggers: each instance carries its own extras Bundle, and the base flush does
     * nothing, so subclasses call it only as a hook.
     */
    open inner class SubLog {
        val extras: Bundle = Bundle()

        open fun flush() {

        }
    }

    open inner class Track protected constructor() : SubLog() {

    }

    /**
     * Each callback first forwards its arguments unchanged to the optional delegate, then builds a
     * readable line for logKeyReport, which prints nothing unless debugMode is on.
     */
    inner class KeyReport : SubLog(), PetalKeyReport {

        override fun onInitFinished(
            cost: Long,
            version: String,
            error: Throwable?
        ) {
            keyReport?.onInitFinished(cost, version, error)
            logKeyReport("[${PetalKeyReportTag.INIT_FINISHED}] : {cost = $cost, \nversion = $version, \nerror = ${error?.message}}")
        }

        override fun onDiffRequestFinished(
            cost: Long,
            result: Boolean,
            errorMsg: String?,
            error: Throwable?
        ) {
            keyReport?.onDiffRequestFinished(cost, result, errorMsg, error)
            logKeyReport(
                "[${PetalKeyReportTag.DIFF_FINISHED}] : {" +
                        "cost = $cost, \n" +
                        "errorMsg = $errorMsg, \n" +
                        "error = ${error?.message}}"
            )
        }

        override fun onPluginInstallStep(
            stepType: Int,
            pluginName: String?,
            pluginVersionCode: Int,
            pluginSize: Int,
            cost: Long,
            result: Boolean,
            errorMsg: String?,
            error: Throwable?
        ) {
            keyReport?.onPluginInstallStep(stepType, pluginName, pluginVersionCode, pluginSize, cost, result, errorMsg, error)
            // The step type picks the bracketed tag: 0 verify, 1 install, 2 load, 3 pre-load
            // verify; any other value, for example 5, is also labelled as verify.
            logKeyReport(
                "[${when (stepType) {
                    1 -> PetalKeyReportTag.INSTALL_FINISHED
                    2 -> PetalKeyReportTag.LOAD_FINISHED
                    0 -> PetalKeyReportTag.VERIFY_FINISHED
                    3 -> PetalKeyReportTag.PRE_LOAD_VERIFY_FINISHED
                    else -> PetalKeyReportTag.VERIFY_FINISHED
                }}] : {" +
                        "pluginName = $pluginName, \n" +
                        "pluginVersionCode = $pluginVersionCode, \n" +
                        "stepType = $stepType, \n" +
                        "result = $result, \n" +
                        "pluginSize = $pluginSize, \n" +
                        "cost = $cost, \n" +
                        "errorMsg = $errorMsg, \n" +
                        "error = ${error?.message}}"
            )
        }

        override fun onPriorityListLoaded(
            sess: String,
            priorityList: String
        ) {
            keyReport?.onPriorityListLoaded(sess, priorityList)
            logKeyReport("[fetch_priority_list] : {" +
                    "sess = $sess, \n" +
                    "priorityList = $priorityList}"
            )
        }

        override fun onPluginDownloaded(
            pluginName: String,
            pluginVersion: String,
            pluginSize: Int,
            result: Boolean,
            cost: Long,
            schedCost: Long,
            retryTime: Int?,
            aExists: Boolean,
            patchCost: Long,
            patchSize: Long,
            diffPv: String?,
            sType: String,
            session: String,
            isPatch: Boolean,
            isReuse: Boolean,
            mkExt: Boolean,
            errorMsg: String?,
            oInfo: String?,
            error: Throwable?,
            isPreDld: Boolean,
            hitPreDld: Boolean,
            preDldPvc: Int,
            preDldPvn: String?
        ) {
            // Arguments are passed in declaration order, so adding or reordering a parameter must
            // be mirrored here and in the text below.
            keyReport?.onPluginDownloaded(
                pluginName,
                pluginVersion,
                pluginSize,
                result,
                cost,
                schedCost,
                retryTime,
                aExists,
                patchCost,
                patchSize,
                diffPv,
                sType,
                session,
                isPatch,
                isReuse,
                mkExt,
                errorMsg,
                oInfo,
                error,
                isPreDld ,
                hitPreDld,
                preDldPvc,
                preDldPvn
            )
            // Only the throwable's message is printed, not its stack trace; a null error prints as
            // "null".
            logKeyReport("[${PetalKeyReportTag.PLUGIN_DOWNLOAD_FINISHED}] : {" +
                    "pluginName = $pluginName \n " +
                    "pluginVersion = $pluginVersion \n" +
                    "pluginSize = $pluginSize, \n" +
                    "result = $result, \n" +
                    "cost = $cost, \n" +
                    "schedCost = $schedCost, \n" +
                    "retryTime = $retryTime, \n" +
                    "aExists = $aExists, \n" +
                    "patchCost = $patchCost, \n" +
                    "patchSize = $patchSize, \n" +
                    "diffPv = $diffPv, \n" +
                    "sType = $sType, \n" +
                    "session = $session, \n" +
                    "isPatch = $isPatch, \n" +
                    "isReuse = $isReuse, \n" +
                    "mkExt = $mkExt, \n" +
                    "errorMsg = $errorMsg, \n" +
                    "oInfo = $oInfo, \n" +
                    "error = ${error?.message} \n" +
                    "isPreDld = $isPreDld, \n" +
                    "hitPreDld = $hitPreDld \n" +
                    "preDldPvc = $preDldPvc, \n" +
                    "preDldPvn = $preDldPvn}]"
            )
        }

        /**
         * Forwards and logs the same fields; the text line leaves out pluginVersion, which only
         * the delegate receives.
         */
        override fun onPatchFinished(
            pluginName: String,
            pluginSize: Int,
            pluginVersion: String,
            result: Boolean,
            patchCode: Int,
            diffPluginName: String,
            diffPluginSize: Int,
            diffPv: String,
            failMsg: String?,
            patchCost: Int,
            patchSize: Int,
            error: Throwable?
        ) {
            keyReport?.onPatchFinished(
                pluginName,
                pluginSize,
                pluginVersion,
                result,
                patchCode,
                diffPluginName,
                diffPluginSize,
                diffPv,
                failMsg,
                patchCost,
                patchSize,
                error
            )
            logKeyReport("[patch_finish] : {" +
                    "pluginName = $pluginName, \n" +
                    "pluginSize = $pluginSize, \n" +
                    "result = $result, \n" +
                    "patchCode = $patchCode, \n" +
                    "diffPluginName = $diffPluginName, \n" +
                    "diffPluginSize = $diffPluginSize, \n" +
                    "diffPv = $diffPv, \n" +
                    "patchCost = $patchCost, \n" +
                    "patchSize = $patchSize \n" +
                    "failMsg = $failMsg, \n" +
                    "error = ${error?.message}"
            )
        }

        override fun onPriorityHitReported(
            pluginName: String,
            firstIndex: Int,
            prioritySess: String,
            isHpHit: Int,
            isStrictHit: Int
        ) {
            keyReport?.onPriorityHitReported(pluginName, firstIndex, prioritySess, isHpHit, isStrictHit)
            logKeyReport("[hit_priority] : {" +
                    "pluginName = $pluginName, \n" +
                    "firstIndex = $firstIndex, \n" +
                    "prioritySess = $prioritySess, \n" +
                    "isHpHit = $isHpHit, \n" +
                    "isStrictHit = $isStrictHit}"
            )
        }

        /**
         * Writes one line under the fixed "PETAL_KEY_REPORT" tag, and only in debug mode.
         */
        fun logKeyReport(msg: String) {
            if (debugMode) {
                // The level is fixed at error, so the when below always takes the
                // SentryLogcatAdapter.e branch with no throwable.
                val level = PETAL_ERROR
                when (level) {
                    PETAL_DEBUG -> Log.d("PETAL_KEY_REPORT", msg)
                    PETAL_INFO -> Log.i("PETAL_KEY_REPORT", msg)
                    PETAL_WARN -> SentryLogcatAdapter.w("PETAL_KEY_REPORT", msg)
                    PETAL_ERROR -> SentryLogcatAdapter.e("PETAL_KEY_REPORT", msg, null)
                    else -> SentryLogcatAdapter.e("PETAL_KEY_REPORT", msg, null)
                }
            }
        }

        /**
         * Custom events go only to the delegate; unlike the other callbacks, no logcat line is
         * written even in debug mode.
         */
        override fun onCustomEvent(eventName: String, eventData: Map<String, String>) {
            keyReport?.onCustomEvent(eventName, eventData)

        }

    }

    /**
     * Holds the fields a logOnce block fills in; the defaults are debug level and the API main
     * tag, and message and tag stay null until they are set.
     */
    inner class PetalLogger : SubLog() {
        var throwable: Throwable? = null

        /**
         * The renamed JVM setters keep the generated property setters from clashing with the
         * explicit setLevel, setMainTag, setMessage and setTag functions below, which have the
         * same JVM signatures.
         */
        @set:JvmName("assignLevel")
        var level = PETAL_DEBUG
        @set:JvmName("assignMainTag")
        var mainTag = PetalLogMainTag.API

        @set:JvmName("assignMessage")
        var message: String? = null

        /** Same field as [message]. */
        var msg: String?
            get() = message
            set(value) { message = value }

        @set:JvmName("assignTag")
        var tag: String? = null

        /** Same field as [tag]. */
        var subTag: String?
            get() = tag
            set(value) { tag = value }

        /**
         * These short forms let a builder block call level(...), mainTag(...), subTag(...) and
         * msg(...) in place of assigning the properties.
         */
        fun level(level: PetalLogTag.PetalLogLevel) = setLevel(level)

        fun mainTag(mainTag: PetalLogMainTag) = setMainTag(mainTag)

        fun subTag(subTag: String) = setTag(subTag)

        fun msg(msg: String) = setMessage(msg)

        fun setLevel(level: PetalLogTag.PetalLogLevel) {
            this.level = level
        }

        fun setMainTag(mainTag: PetalLogMainTag) {
            this.mainTag = mainTag
        }

        fun setMessage(msg: String) {
            this.message = msg
        }

        fun setTag(tag: String) {
            this.tag = tag
        }

        fun setError(
            t: Throwable?
        ) {
            this.throwable = t
        }

        /**
         * Debug, warn and error loggers are handed whole to the proxy, so no logcat line is
         * written here for them, and nothing happens at all when proxy is null; every other level
         * goes to logcat directly, but only in debug mode.
         */
        override fun flush() {
            super.flush()
            when (level) {
                PETAL_DEBUG, PETAL_WARN, PETAL_ERROR -> {
                    proxy?.bindLogger(this)
                }

                else -> {
                    if (debugMode) {
                        // The line has the form "[MAINTAG][tag]: message", where a null tag or
                        // message prints as "null", and a second line with the throwable's message
                        // is added only when a throwable is set.
                        val logMsg =
                            "[${mainTag.name}][${tag}]: $message" + if (throwable != null) "\n[THROWABLE_MSG] : ${throwable?.message}" else ""
                        val logLvl = level
                        val logMsgWithTag = logMsg
                        // For an info-level logger this yields the tag "PETAL_INFO", and the when
                        // below writes the line with Log.i.
                        val logTag = when (this as SubLog) {
                            is KeyReport -> "PETAL_KEY_REPORT"
                            else -> when (logLvl) {
                                PETAL_INFO -> "PETAL_INFO"
                                PETAL_DEBUG -> "PETAL_DBG"
                                else -> "PETAL_DBG"
                            }
                        }
                        val logT = throwable
                        when (logLvl) {
                            PETAL_DEBUG -> Log.d(logTag, logMsgWithTag)
                            PETAL_INFO -> Log.i(logTag, logMsgWithTag)
                            PETAL_WARN -> SentryLogcatAdapter.w(logTag, logMsgWithTag)
                            PETAL_ERROR -> SentryLogcatAdapter.e(logTag, logMsgWithTag, logT)
                            else -> {}
                        }
                    }
                }
            }
        }

    }

    /**
     * The only place a PetalLogger is made; because it is an inner class, each logger reads this
     * instance's proxy and debugMode when it flushes.
     */
    private fun createLogger(): PetalLogger {
        return PetalLogger()
    }

}
