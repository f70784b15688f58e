/*
 * Central, mutable debug configuration for the A/B module. It holds switches for logging, tracing
 * and sentry reporting, optional value and error callbacks, and a sentry reporter, all as plain
 * fields that other code sets directly. ABLog and ABStatisticsManager read these through the
 * getters, and each getter first asks PatchProxy and returns its result instead when it reports
 * the call handled. The object also deletes leftover flag storage files straight from disk: MMKV
 * data with their .crc companions, and SharedPreferences XML.
 */
package com.lorvodex.abtest.util

import android.content.Context
import android.util.Log
import com.lorvodex.abtest.Constants
import com.lorvodex.abtest.ErrorCallback
import com.lorvodex.abtest.GetValueCallback
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.io.File

object ExpDebugUtil {

    /**
     * Implemented outside this object and installed through sentryReporter; reportCustomError
     * passes its arguments to it unchanged.
     */
    interface ISentryReporter {
        fun reportCustomErrorToSentry(
            sampleKey: String,
            localRate: Double,
            throwable: Throwable,
            tags: Map<String, String>,
            customInfo: Map<String, Any>
        )
    }

    /**
     * By default every switch is off and every callback is null, so nothing is traced or reported
     * until these fields are set.
     */
    @JvmField var debugType: Constants.DebugType = Constants.DebugType.NONE
    @JvmField var debugEnabled = false
    @JvmField var traceEnabled = false
    @JvmField var logEnabled = false
    @JvmField var sentryEnabled = false
    @JvmField var valueCallback: GetValueCallback? = null
    @JvmField var errorCallback: ErrorCallback? = null
    @JvmField var sentryReporter: ISentryReporter? = null

    fun getDebugType(): Constants.DebugType {
        val result = PatchProxy.proxy0Para(this, ExpDebugUtil::class.java, 45386)
        if (result.isSupported) return result.result as Constants.DebugType
        return debugType
    }

    fun isSentryEnabled(): Boolean {
        val result = PatchProxy.proxy0Para(this, ExpDebugUtil::class.java, 45394)
        if (result.isSupported) return result.result as Boolean
        return sentryEnabled
    }

    fun isLogEnabled(): Boolean {
        val result = PatchProxy.proxy0Para(this, ExpDebugUtil::class.java, 45389)
        if (result.isSupported) return result.result as Boolean
        return logEnabled
    }

    fun isTraceEnabled(): Boolean {
        val result = PatchProxy.proxy0Para(this, ExpDebugUtil::class.java, 45391)
        if (result.isSupported) return result.result as Boolean
        return traceEnabled
    }

    fun getErrorCallback(): ErrorCallback? {
        val result = PatchProxy.proxy0Para(this, ExpDebugUtil::class.java, 45411)
        if (result.isSupported) return result.result as ErrorCallback?
        return errorCallback
    }

    fun getValueCallback(): GetValueCallback? {
        val result = PatchProxy.proxy0Para(this, ExpDebugUtil::class.java, 45405)
        if (result.isSupported) return result.result as GetValueCallback?
        return valueCallback
    }

    fun isDebugEnabled(): Boolean {
        val result = PatchProxy.proxy0Para(this, ExpDebugUtil::class.java, 45384)
        if (result.isSupported) return result.result as Boolean
        return debugEnabled
    }

    fun reportCustomError(
        sampleKey: String,
        localRate: Double,
        throwable: Throwable,
        tags: Map<String, String>,
        customInfo: Map<String, Any>
    ) {
        if (PatchProxy.proxyVoid5Para(
                sampleKey,
                localRate,
                throwable,
                tags,
                customInfo,
                this,
                ExpDebugUtil::class.java,
                45432
            )
        ) return

        // With no reporter installed, the report is dropped silently.
        sentryReporter?.reportCustomErrorToSentry(
            sampleKey,
            localRate,
            throwable,
            tags,
            customInfo
        )
    }

    fun clearLegacyStorage(context: Context?) {
        if (PatchProxy.proxyVoid1Para(context, this, ExpDebugUtil::class.java, 45413)) return
        // A null context makes the call a no-op, because both file paths are built from it.
        if (context == null) {
            return
        }
        // Each deletion catches its own errors, so one failing file does not stop the rest, and
        // every MMKV store is removed together with its .crc file.
        clearMmkvFile(context, "experiment_flags_mmkv")
        clearMmkvFile(context, "experiment_flags_mmkv.crc")
        clearMmkvFile(context, "hybrid_flags_mmkv")
        clearMmkvFile(context, "hybrid_flags_mmkv.crc")
        clearMmkvFile(context, "experiment_flags_dev_mmkv")
        clearMmkvFile(context, "experiment_flags_dev_mmkv.crc")
        clearMmkvFile(context, "abtest_config")
        clearMmkvFile(context, "abtest_config.crc")
        clearSharedPrefsFile(context, "experiment_flags")
        clearSharedPrefsFile(context, "hybrid_flags")
        clearSharedPrefsFile(context, "experiment_flags_dev")
    }

    @TryCatchReviewed
    fun clearMmkvFile(context: Context, fileName: String) {
        if (PatchProxy.proxyVoid2Para(context, fileName, this, ExpDebugUtil::class.java, 45417)) return
        try {
            // The path is <filesDir>/mmkv/<fileName>, and fileName already carries any .crc
            // suffix.
            val filePath = context.filesDir.absolutePath + "/mmkv/"
            val file = File(filePath + fileName)
            Log.i("ExpDebugUtil", "try clear mmkv, file path is ${file.absolutePath}")
            // A missing file is not an error: only an existing file is deleted, and the boolean
            // result is logged.
            if (file.exists()) {
                val deleted = file.delete()
                Log.i("ExpDebugUtil", "delete result is $deleted, file path is ${file.absolutePath}")
            }
        } catch (e: Throwable) {
            // Because this goes through logError, the failure also reaches the error callback when
            // sentry reporting is on.
            ABLog.logError("clear mmkv error: ${e.message}", e)
        }
    }

    @TryCatchReviewed
    fun clearSharedPrefsFile(context: Context, fileName: String) {
        if (PatchProxy.proxyVoid2Para(context, fileName, this, ExpDebugUtil::class.java, 45425)) return
        try {
            // Path is <dataDir>/shared_prefs/<name>.xml. The file is deleted directly,
            // not through the SharedPreferences API.
            val file = File("${context.applicationInfo.dataDir}/shared_prefs/${fileName}.xml")
            Log.i("ExpDebugUtil", "try clear sp, file path is ${file.absolutePath}")
            if (file.exists()) {
                val deleted = file.delete()
                Log.i("ExpDebugUtil", "delete result is $deleted, file path is ${file.absolutePath}")
            }
        } catch (e: Throwable) {
            // Unlike in clearMmkvFile, a failure here is only written as an info log, with no
            // throwable.
            ABLog.logOutputWithTag("ExpDebugUtil", "clear sp error: ${e.message}")
        }
    }
}
