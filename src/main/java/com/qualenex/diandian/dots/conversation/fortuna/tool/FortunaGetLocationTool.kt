/*
 * Exposes the device location to the Fortuna agent as the client-side tool "app.getLocation", and
 * an auth rule gates it on location permission. execute asks XhsLocationManager for a one-shot fix
 * and races it against a main-thread timeout. A per-call AtomicBoolean lets only the first of
 * success, failure or timeout call onComplete. Each in-flight call is kept in pendingRequests
 * under its callId, and the callbacks, the timeout and onCancel all remove it when they finish or
 * cancel. Success returns latitude, longitude and a GCJ02 coordinate-type tag.
 */
package com.qualenex.diandian.dots.conversation.fortuna.tool

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.qualenex.diandian.dots.conversation.R
import com.lorvodex.fortuna.FortunaAgentic
import com.lorvodex.fortuna.engine.auth.rules.AuthRuleProvider
import com.lorvodex.fortuna.engine.auth.rules.IAuthRule
import com.lorvodex.fortuna.engine.tool.FortunaToolDescriptor
import com.lorvodex.fortuna.engine.tool.IToolExecutor
import com.lorvodex.fortuna.engine.tool.ToolExecContext
import com.lorvodex.fortuna.engine.tool.ToolExecResult
import com.lorvodex.fortuna.engine.tool.ToolRuntime
import com.lorvodex.fortuna.engine.tool.builtin.location.LocationPermissionRule
import com.lorvodex.lbs.ILBS
import com.lorvodex.lbs.XhsLocationManager
import com.lorvodex.lbs.entities.LBSBaseResult
import com.lorvodex.lbs.entities.LBSError
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Fortuna Agent 内置 client-tool。
 *
 * 通过 XhsLocationManager 获取设备当前位置，返回经纬度（GCJ-02 坐标系）。
 * 超时时间由 LLM 通过 `timeout` 参数传递（秒），默认 50 秒。
 *
 * 声明 [permissions] = ["location"]，并通过 [authRules] 提供 [LocationPermissionRule]。
 */
class FortunaGetLocationTool : IToolExecutor, AuthRuleProvider {

    companion object {
        private const val TAG = "dian-FortunaLocationTool"
        /**
         * Error code for every failure other than a timeout, including the case where no
         * Application context is available.
         */
        private const val ERROR_CODE = "TOOL_ERROR"
        private const val TIMEOUT_ERROR_CODE = "TIMEOUT"

        private const val COORD_TYPE_GCJ02 = "GCJ02"

        /**
         * Used when the LLM passes no numeric timeout; it is also formatted into the parameter
         * description, so the model sees the default.
         */
        private const val DEFAULT_TIMEOUT_SECONDS: Long = 50
        /**
         * Floor applied after parsing, so a zero or negative timeout becomes one second.
         */
        private const val MIN_TIMEOUT_SECONDS: Long = 1

        private const val ARG_TIMEOUT = "timeout"

        /**
         * Resolves strings through FortunaAgentic.appContext, and descriptor calls it during
         * construction, so that context must already be set when the tool is created.
         */
        private fun getString(resId: Int, vararg args: Any?): String {
            return FortunaAgentic.appContext.getString(resId, *args)
        }
    }

    override val name: String = "app.getLocation"

    override val runtime: ToolRuntime = ToolRuntime.CLIENT

    /** 声明定位权限需求。 */
    override val permissions: List<String> = listOf("location")

    /**
     * The schema declares one optional numeric timeout property and has no required list.
     */
    override val descriptor: FortunaToolDescriptor = FortunaToolDescriptor(
        name = name,
        description = getString(R.string.dots_fortuna_location_description),
        parametersSchema = mapOf(
            "type" to "object",
            "properties" to mapOf(
                ARG_TIMEOUT to mapOf(
                    "type" to "number",
                    "description" to getString(
                        R.string.dots_fortuna_location_timeout_description,
                        DEFAULT_TIMEOUT_SECONDS
                    )
                )
            )
        )
    )

    override val authRules: List<IAuthRule> = listOf(
        LocationPermissionRule()
    )

    /**
     * Timeouts are posted to the main looper, so the timeout path and its onComplete call run on
     * the main thread, whatever thread called execute.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** 挂起的定位请求，按 callId 缓存以便 onCancel 时释放。 */
    private val pendingRequests = ConcurrentHashMap<String, PendingLocationRequest>()

    override fun execute(context: ToolExecContext, onComplete: (ToolExecResult) -> Unit) {
        val ctx = FortunaAgentic.appContext
        // If the application context is not an Application, the call fails at once, before any
        // location request or timer is created.
        val application = ctx.applicationContext as? Application
            ?: run {
                onComplete(ToolExecResult.ofError(ERROR_CODE, getString(R.string.dots_fortuna_location_failed)))
                return
            }

        val callId = context.callId

        // Any Number is truncated to whole seconds and anything else falls back to 50. For
        // example, 0.5 becomes 0 and is raised to 1, which gives a 1000 ms timer, while the string
        // "30" yields 50.
        val timeoutSeconds = when (val raw = context.args[ARG_TIMEOUT]) {
            is Number -> raw.toLong()
            else -> DEFAULT_TIMEOUT_SECONDS
        }.coerceAtLeast(MIN_TIMEOUT_SECONDS)

        // Shared by the timeout and both location callbacks; compareAndSet lets exactly one of
        // them report, so these paths call onComplete at most once.
        val completed = AtomicBoolean(false)

        val locationManager = XhsLocationManager.getOrCreate(application)

        val timeoutRunnable = Runnable {
            if (completed.compareAndSet(false, true)) {
                // A timeout also cancels the still-running location request through the manager,
                // as well as dropping the map entry.
                cleanupRequest(callId, locationManager)
                XHSLog.errorAppLog(TAG, "execute: timeout after ${timeoutSeconds}s")
                onComplete(
                    ToolExecResult.ofError(
                        TIMEOUT_ERROR_CODE,
                        getString(R.string.dots_fortuna_location_timeout, timeoutSeconds)
                    )
                )
            }
        }

        val requestId = locationManager.requestLocationOnce(
            0,
            2000L,
            object : ILBS.LocationCallback {
                override fun onLocationSuccess(location: LBSBaseResult) {
                    if (completed.compareAndSet(false, true)) {
                        // Stops the pending timer and drops the map entry, so a later onCancel for
                        // this callId does nothing.
                        mainHandler.removeCallbacks(timeoutRunnable)
                        pendingRequests.remove(callId)

                        XHSLog.infoAppLog(
                            TAG,
                            "execute: succeeded, lat=${location.latitude}, lng=${location.longtitude}"
                        )

                        // The coordinate type is always the COORD_TYPE_GCJ02 constant; it is not
                        // read from the LBS result.
                        onComplete(
                            ToolExecResult.ofSuccess(
                                mapOf(
                                    "latitude" to location.latitude,
                                    "longitude" to location.longtitude,
                                    "coordType" to COORD_TYPE_GCJ02
                                )
                            )
                        )
                    }
                }

                override fun onLocationFail(error: LBSError) {
                    if (completed.compareAndSet(false, true)) {
                        mainHandler.removeCallbacks(timeoutRunnable)
                        pendingRequests.remove(callId)

                        XHSLog.errorAppLog(TAG, "execute: failed, error=$error")

                        // The LBSError is only logged; the caller gets a generic localized failure
                        // message.
                        onComplete(
                            ToolExecResult.ofError(
                                ERROR_CODE,
                                getString(R.string.dots_fortuna_location_failed)
                            )
                        )
                    }
                }
            }
        )

        // 缓存挂起请求，onCancel 时可取消
        pendingRequests[callId] = PendingLocationRequest(requestId, locationManager, timeoutRunnable)

        // 启动超时定时器
        mainHandler.postDelayed(timeoutRunnable, timeoutSeconds * 1000L)
    }

    /** 取消指定 callId 的挂起定位请求。 */
    override fun onCancel(callId: String) {
        // A missing entry means the call has already finished or was never registered, so
        // cancelling is a no-op.
        val pending = pendingRequests.remove(callId) ?: return
        mainHandler.removeCallbacks(pending.timeoutRunnable)
        // Uses the manager captured when the request was made, rather than looking one up again.
        pending.locationManager.cancelRequest(pending.requestId)
        XHSLog.infoAppLog(TAG, "onCancel: callId=$callId")
    }

    /**
     * Called only from the timeout path. The timer has already fired there, so only the location
     * request needs cancelling.
     */
    private fun cleanupRequest(callId: String, locationManager: XhsLocationManager) {
        val pending = pendingRequests.remove(callId) ?: return
        locationManager.cancelRequest(pending.requestId)
    }

    /** 持有单次挂起定位请求的上下文。 */
    class PendingLocationRequest(
        val requestId: Int,
        val locationManager: XhsLocationManager,
        val timeoutRunnable: Runnable
    )
}
