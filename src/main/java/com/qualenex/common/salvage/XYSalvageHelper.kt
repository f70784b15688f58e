/*
 * Wraps the XYSalvage log-upload SDK. initLogPush configures the SDK with app, user and device
 * identity and schedules a delayed upload of leftover files. The two salvage methods build upload
 * requests: crash uploads block the calling thread and return the URL, while feedback uploads run
 * on a background executor and report back through a callback.
 */
package com.qualenex.common.salvage

import android.app.Application
import android.text.TextUtils
import com.qualenex.build_config.BuildConfigUtils
import com.qualenex.common.account.AccountManager
import com.lorvodex.thread_lib.thread_pool.XYThreadPools
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.DeviceUtils
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xylog.XyLogUtils
import com.lorvodex.xhs.xysalvage.Request
import com.lorvodex.xhs.xysalvage.XYSalvage
import com.lorvodex.xhs.xysalvage.listener.InstructListener
import org.json.JSONObject

/**
 * 日志上传定制化封装
 */
object XYSalvageHelper {

    private const val TAG = "XYSalvageHelper"


    fun initLogPush(application: Application) {
        // only active in the main process (or when the process name is unknown)
        val processName = XyLogUtils.getProcessName()
        // Any other process skips both the SDK setup and the delayed upload.
        if (TextUtils.isEmpty(processName) || processName == "com.qualenex.diandian") {
            // init xysalvage sdk with the debug flag
            XYSalvage.initialize(
                app = application,
                debug = BuildConfigUtils.isDebug,
                onSit = false,
                executor = XYThreadPools.fifthPool,
                dependencies = object : XYSalvage.Dependencies() {
                    override fun sessionId() = ""

                    override fun appId() = "xproject"

                    override fun appVersionCode() = BuildConfigUtils.versionCode

                    override fun userId() = AccountManager.getUserId()

                    override fun deviceId() = DeviceUtils.getDeviceId(application)
                },
                listener = object : InstructListener() {
                    override fun onInstructArrive(json: JSONObject) {
                        XHSLog.debugAppLog(TAG, "onInstructReceived, instruct:$json")
                    }
                }
            )

            // 5s后尝试延迟上传日志
            LightExecutor.postDelayedOnInternal("upLogFile", 5000L) {
                // 延迟上传剩余的文件和日志
                XYSalvage.uploadRemainingFiles()
            }
        }
    }

    /**
     * Runs the crash request on the calling thread and returns its URL. Nothing catches errors
     * here, so a failing execute reaches the caller.
     */
    fun salvageOnCrash(): String {
        // real-time salvage, url must not be null
        val url = Request.Builder(Request.Source.Crash).build().execute().url
        XHSLog.debugAppLog(TAG, "salvageOnCrash, url:$url")
        return url
    }

    /**
     * The tag gets a dots_ prefix, so the default becomes dots_feedback. Failures are logged
     * instead of thrown.
     */
    fun salvageOnFeedback(tag: String = "feedback", onResult: (String) -> Unit = {}) {
        LightExecutor.submitNamedFunctionShortIo("salvageOnFeedback") {
            // will not affect current thread
            kotlin.runCatching {
                Request.Builder(Request.Source.Business).setTag("dots_$tag").build()
                    .executeAsync().url
            }.onSuccess {
                XHSLog.infoAppLog(TAG, "salvageOnFeedback success, url:$it")
            }.onFailure {
                XHSLog.errorAppLogWithThrowable(TAG, "salvageOnFeedback failed", it)
            }.getOrNull()?.let {
                // onResult returns Unit, so the elvis branch runs only when the request failed or
                // gave null. The callback therefore fires exactly once.
                onResult(it)
            } ?: onResult("")
        }
    }
}
