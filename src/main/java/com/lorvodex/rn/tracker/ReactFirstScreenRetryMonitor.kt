/*
 * Measures the largest-contentful-paint result of a React Native page and decides whether it is
 * reported or rejected as unfinished. Once the React context is ready, the constructor fetches an
 * ILCPMonitor from the Fabric or legacy UI manager and publishes it through a SingleSubject.
 * start() or an SPA "open" route action arms the monitor and an 8000L timeout. stop() takes the
 * LCP result and hands it to computeResult on a background executor. computeResult compares the
 * screen coverage with the last saved coverage for the same page in a JSON cache file, and either
 * records an error or updates the cache and perf fields.
 */
package com.lorvodex.rn.tracker

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.appcompat.app.AlertDialog
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.JSIModuleType
import com.facebook.react.bridge.ReactContext
import com.facebook.react.fabric.FabricUIManager
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.Y
import com.facebook.react.uimanager.e
import com.facebook.react.uimanager.getLCPMonitor
import com.facebook.react.uimanager.mountingManager
import com.facebook.react.uimanager.y
import com.facebook.react.uimanager.monitor.ILCPMonitor
import com.facebook.react.uimanager.monitor.LCPNode
import com.facebook.react.uimanager.monitor.ReactLCPResult
import com.facebook.react.views.image.ReactImageView
import com.facebook.react.views.text.ReactTextView
import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.utils.core.AppUtils
import com.lorvodex.utils.core.FileIOUtils
import com.lorvodex.utils.core.MD5Util
import com.lorvodex.utils.core.UIHandler
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import io.reactivex.subjects.SingleSubject
import java.io.File
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * Tracks one React page's first-screen render; an SPA host can reuse it for each routed page
 * through onSpaRouteAction. startTime is the base for lcpDuration and is reset on every "open"
 * route.
 */
class ReactFirstScreenRetryMonitor(
        activity: Activity,
        perfMonitorKey: Long?,
        private var startTime: Long,
        private val instanceManager: WeakReference<ReactInstanceManager>,
        private val bundleType: String,
        private val bundleVersion: String?,
        private val deeplink: String?,
        private val fabricEnabled: Boolean) {

    /**
     * Guards stop so that only the first call after start or "open" does the reporting work; later
     * calls only cancel the timeout.
     */
    @Volatile
    private var finished: Boolean = false

    /**
     * Key into RNPagePerfMonitor; an "open" route replaces it, so earlier pages keep their own key
     * only through values captured in stop.
     */
    var perfMonitorKey: Long? = perfMonitorKey
        private set

    companion object {
        fun showLcpDebugInfo() : Boolean {
            return 1 == defaultCenter.getValueNotNull("all_rn_lcp_show_debug", object : TypeToken<Int>(){}.type, 0)
        }

        /**
         * Runs once, from the listener added in init: the listener is removed first so it cannot
         * fire again. If the instance is not active, monitorSubject never emits and stop reports
         * error 6001.
         */
        private fun onContextInitialized(monitor: ReactFirstScreenRetryMonitor, context: ReactContext) {
            monitor.instanceManager.get()?.removeReactInstanceEventListener(monitor.instanceListener)
            if (context.hasActiveReactInstance()) {
                monitor.onContextReady(context)
            }
        }

        private fun onTimeout(monitor: ReactFirstScreenRetryMonitor) {
            monitor.stop("timeout")
        }
    }

    /**
     * Weak so the monitor does not keep the Activity alive; computeResult reads it only for the
     * "onBackground" reason, and both debug dialogs clear it.
     */
    private var activityRef = WeakReference(activity)
    private val timeoutTask = Runnable { onTimeout(this) }
    /**
     * SingleSubject keeps the first success or error; value stays null until
     * initLCPMonitorInMainThread succeeds, which stop checks.
     */
    private val monitorSubject = SingleSubject.create<ILCPMonitor>()  //记录LCPMonitor实例
    /**
     * Assigned only when no React context exists at construction; onContextInitialized reads it
     * only from that listener, so it is always set there.
     */
    private lateinit var instanceListener: ReactInstanceEventListener
    private var pagePath: String = ""

    init {
        val context = instanceManager.get()?.currentReactContext
        if (context != null) {
            onContextReady(context)
        } else {
            // The listener captures this monitor; onContextInitialized unregisters it on the first
            // context.
            instanceListener = ReactInstanceEventListener {
                onContextInitialized(this, it)
            }
            instanceManager.get()?.addReactInstanceEventListener(instanceListener)
        }
    }

    private fun onContextReady(context: ReactContext) {
        initLCPMonitorInMainThread(context)
    }

    private fun initLCPMonitorInMainThread(context: ReactContext) {
        // Fabric and the legacy UIManagerModule expose the monitor through different chains; any
        // null link yields null and the error branch below.
        val lcpMonitor = if (fabricEnabled) {
            (context.getJSIModule(JSIModuleType.UIManager) as? FabricUIManager)?.mountingManager?.e()
        } else {
            context.getNativeModule(UIManagerModule::class.java)?.uiImplementation?.y()?.Y()?.getLCPMonitor()
        }

        if (lcpMonitor == null) {
            // An error ends the subject, so start's subscriber only logs and stop finds value
            // null.
            monitorSubject.onError(NullPointerException("getLCPMonitor null"))
            return
        }
        //配置 LCP widget 的权重信息
        defaultCenter.getValue<Map<String, Int>>("all_rn_lcp_widget_weight", object : TypeToken<Map<String, Int>>() {}.type, null)?.let {
            lcpMonitor.setWeightConfig(it)
        }

        //设置 LCP 测试的内容测试界面实验
        val testLcpEnable = defaultCenter.getValue("andr_lcp_test_content", object : TypeToken<Int>() {}.type, 0)
        // With the test switch at 1, every node the monitor reports is repainted by highlightNode.
        if (testLcpEnable != null && testLcpEnable == 1) {
            lcpMonitor.setLcpCallback { node ->
                highlightNode(node)
            }
        }
        monitorSubject.onSuccess(lcpMonitor)
    }

    private fun highlightNode(node: LCPNode?) {
        // Greys out image and text nodes so the chosen content is visible on screen; other view
        // types and a null node are left as they are.
        when (val view = node?.getView()) {
            is ReactImageView -> {
                view.setBorderColor(Color.RED)
                view.setImageDrawable(ColorDrawable(Color.GRAY))
            }
            is ReactTextView -> {
                view.setBackgroundColor(Color.GRAY)
            }
        }
    }

    /**
     * Unknown or missing routeAction values are ignored.
     */
    fun onSpaRouteAction(args: HashMap<String, Any>) {
        val routeAction = args["routeAction"]
        when (routeAction) {
            "open" -> {
                val matchedPath = args["matchedPath"] as? String
                val deepLinkUrl = args["deepLink"] as? String
                // pagePath feeds the md5 cache key, so each SPA path keeps its own saved coverage.
                pagePath = args["path"] as? String ?: ""
                startTime = System.currentTimeMillis()
                // Re-arms the existing monitor only if it is already available; unlike start, it
                // does not wait for the subject.
                this.monitorSubject.value?.setFlags(true, showLcpDebugInfo())
                finished = false
                UIHandler.postDelayed(8000L, timeoutTask)

                perfMonitorKey = RNPagePerfMonitor.beginMonitorWithDefaults(deepLinkUrl)
                XHSLog.info(BusinessType.RN_LOG, "RNStartLink_ReactFirstScreenRetryMonitor", "onSpaRouteAction open deeplink=$deepLinkUrl matchedPath=$matchedPath perfMonitorKey=$perfMonitorKey")

                RNPagePerfMonitor.apply {
                    putValue(perfMonitorKey, "bundleVersion", bundleVersion ?: "")
                    markEvent(perfMonitorKey, "routeEnd")
                    recordStage(perfMonitorKey, "renderStageStart")
                }
            }
            "beforeChange" -> {
                //先执行stop, 清除之前的监听及任务等
                stop("beforeChange")
                // stop runs first so the previous page's timeout is cancelled and its result taken
                // before the page state is updated.
                RNPagePerfMonitor.updatePageState(perfMonitorKey)
            }
            "close" -> {
                stop("close")
            }
        }
    }

    fun start() {
        // If the monitor is not ready yet, setFlags runs later when the subject succeeds.
        monitorSubject.subscribe({
            it.setFlags(true, showLcpDebugInfo())
        }, {
            XHSLog.debug(BusinessType.RN_LOG, "RNStartLink_ReactFirstScreenRetryMonitor", "start error: ${it.message}")
        })
        finished = false
        UIHandler.postDelayed(8000L, timeoutTask)
    }

    /**
     * Callers pass the reason ("timeout", "beforeChange", "close" or others); it is stored as
     * lcpReason and decides the context used in computeResult.
     */
    fun stop(reason: String) {
        // Cancelled before the finished check, so a repeated stop still removes a pending timeout.
        UIHandler.removeCallbacks(timeoutTask)
        if (finished) {
            return
        }
        finished = true
        RNPagePerfMonitor.putExtraInfo(perfMonitorKey, "lcpReason", reason)
        if (monitorSubject.value == null) {
            XHSLog.debug(BusinessType.RN_LOG, "RNStartLink_ReactFirstScreenRetryMonitor", "deeplink=$deeplink stop errMsg= LCPMonitor is null")
            RNPagePerfMonitor.putLcpError(perfMonitorKey, reason,6001, "LCPMonitor is null")
            return
        }

        // This local shadows the startTime field and only times getLCPResult for the log;
        // computeResult reads the field.
        val startTime = System.currentTimeMillis()
        val result = monitorSubject.value?.getLCPResult()

        XHSLog.debug(BusinessType.RN_LOG, "RNStartLink_ReactFirstScreenRetryMonitor", "deeplink=$deeplink computeLcpResult, time = ${System.currentTimeMillis() - startTime}")

        val showDebug = showLcpDebugInfo()

        // A result with no LCP entry means nothing counted as drawn yet; error 6002 is recorded
        // and no cache is touched.
        if (result == null || result.lcpEntry == null) {
            val message = "deeplink=$deeplink  reason = $reason, lcp entry is null, 未绘制完成，不上报"
            XHSLog.debug(BusinessType.RN_LOG, "RNStartLink_ReactFirstScreenRetryMonitor", message)
            if (showDebug) {
                AlertDialog.Builder(XYUtilsCenter.getCurrentContext())
                        .setTitle("重试LCP 未绘制完成，不上报")
                        .setMessage("stop by $reason, lcp entry is null.")
                        .create()
                        .show()
            }
            RNPagePerfMonitor.putLcpError(perfMonitorKey, reason,6002,  message)
            return
        }

        // pagePath and perfMonitorKey are copied here because a later "open" route may change the
        // fields before the background task runs.
        val reportPagePath = pagePath
        val reportKey = perfMonitorKey
        // Exceptions from the cache or JSON work are only logged; no perf value is written in that
        // case.
        LightExecutor.execute(object : XYRunnable("rn-lcp") {
            override fun execute() {
                try {
                    computeResult(reason, result, showDebug, reportPagePath, reportKey)
                } catch (e: Exception) {
                    XHSLog.errorWithThrowable(BusinessType.RN_LOG, "RNStartLink_ReactFirstScreenRetryMonitor", "computeResult", e)
                }
            }
        })
    }

    private fun computeResult(reason: String, result: ReactLCPResult, showDebug: Boolean, pagePath: String, perfMonitorKey: Long?) {
        // Example: deeplink null and pagePath "/a" hash the string "-/a".
        val md5Key = MD5Util.getStringMd5("${deeplink ?: ""}-${pagePath}")
        // Only the "onBackground" reason prefers the stored Activity; other reasons use the
        // current context.
        val context = if (reason == "onBackground") activityRef.get() else null
        val bestContext = context ?: XYUtilsCenter.getCurrentContext()

        val screenSize = UIUtil.getScreenWidth(bestContext) * UIUtil.getScreenHeight(bestContext)
        // Coverage is the total drawn area over the screen area, capped at 1.0. Example: 1,555,200
        // px on a 1080×2400 screen gives 0.6.
        val visualProportion = (result.totalArea * 1.0 / screenSize).coerceAtMost(1.0)
        XHSLog.debug(BusinessType.RN_LOG, "RNStartLink_ReactFirstScreenRetryMonitor", "deeplink=$deeplink  reason = $reason, lcpDuration = ${result.lcpEntry.finishTime - startTime}, result = $result, visualProportion = $visualProportion")
        val dir = File(XYUtilsCenter.getApp().cacheDir, "hybrid")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val cacheFile = File(dir, "rn_first_screen_render_rate.json")

        val cacheStr = if (cacheFile.exists()) FileIOUtils.readFileToString(cacheFile) else "{}"

        // A corrupt cache parses as an empty object, whose missing app_version reads as 0 and
        // causes a reset below.
        var jsonRoot = try {
            JSONObject(cacheStr)
        } catch (e: Exception) {
            JSONObject()
        }
        var lastSavedProportion: Double? = null
        // optInt gives 0 when absent, so a new file always takes the reset branch.
        val appVersion = jsonRoot.optInt("app_version")
        if (appVersion != AppUtils.getCurrentVersionCode()) {
            // app version 改变，清除，重新开始
            jsonRoot = JSONObject()
            jsonRoot.put("app_version", AppUtils.getCurrentVersionCode())
        } else {
            if (jsonRoot.has(bundleType)) {
                val bundleTypeRate = jsonRoot.optJSONObject(bundleType) ?: JSONObject()
                val bv = bundleTypeRate.optString("bundle_version")
                // Without a fallback, optDouble yields NaN when the key is missing, which is what
                // the success dialog then shows.
                lastSavedProportion = bundleTypeRate.optDouble(md5Key)
                // Falling back to the current value makes the first visit compare equal, so it is
                // never rejected.
                val lastVisualProportion = bundleTypeRate.optDouble(md5Key, visualProportion)
                val lcpRateDiff = defaultCenter.getValueNotNull("android_rn_lcp_rate_diff", object : TypeToken<Int>(){}.type, 6)

                val message = "lastVisualProportion = ${bundleTypeRate.optDouble(md5Key)}, visualProportion = $visualProportion, rateDiff = $lcpRateDiff"
                XHSLog.debug(BusinessType.RN_LOG, "RNStartLink_ReactFirstScreenRetryMonitor", message)

                if (bv == bundleVersion) {
                    if (visualProportion < lastVisualProportion) {
                        //lastVisualProportion >= visualProportion 当前视图覆盖率小于上次视图覆盖率
                        //(lastVisualProportion - visualProportion) * 100 / visualProportion => 百分比
                        if ((lastVisualProportion - visualProportion) * 100 / visualProportion > lcpRateDiff) {
                            val retryTimeKey = "${md5Key}_time"
                            // The counter goes 0→1→2 over two rejections; on the third it is 2, so
                            // both the saved coverage and the counter are dropped, and the next
                            // visit compares against itself.
                            val retryTime = bundleTypeRate.optInt(retryTimeKey)
                            if (retryTime >= 2) {
                                // 重置上限 如果超过2次则重置，下次重新开始
                                bundleTypeRate.remove(md5Key)
                                bundleTypeRate.remove(retryTimeKey)
                                // remove 之后不影响后续的逻辑继续
                            } else {
                                bundleTypeRate.put(retryTimeKey, retryTime + 1)
                            }
                            jsonRoot.put(bundleType, bundleTypeRate)
                            // Only the counter changes here; the saved coverage itself is not
                            // lowered by a rejected run.
                            FileIOUtils.writeStringToFile(cacheFile, jsonRoot.toString())
                            if (showDebug) {
                                UIHandler.post {
                                    showRetryDebugDialog(reason, visualProportion, lastVisualProportion, result, this@ReactFirstScreenRetryMonitor, bestContext)
                                }
                            }
                            RNPagePerfMonitor.putLcpError(perfMonitorKey, reason,6003, message)
                            return
                        }
                    }
                } else {
                    //当前 bundleVersion 与缓存的不一致，清理缓存，本次重新开始记录
                    jsonRoot.remove(bundleType)
                }
            }
        }
        //visualProportion = 1 不缓存
        if (visualProportion != 1.0) {
            //更新本地缓存
            val bundleTypeRate = jsonRoot.optJSONObject(bundleType) ?: JSONObject()
            // bundle_version is written together with the coverage so the next run can tell
            // whether the entry still applies.
            bundleTypeRate.put("bundle_version", bundleVersion)
            bundleTypeRate.put(md5Key, visualProportion)
            jsonRoot.put(bundleType, bundleTypeRate)
            FileIOUtils.writeStringToFile(cacheFile, jsonRoot.toString())
        }

        RNPagePerfMonitor.apply {
            // Reaching this point means the result was accepted: it was not rejected by the drop
            // check above.
            putExtraInfo(perfMonitorKey, "retryLCPTime", result.lcpEntry.finishTime)
            putValue(perfMonitorKey, "pageState", 3)
        }

        // lcp
        val lcpMap = result.lcpEntry
        val extraInfo = JSONObject()
        extraInfo.put("content_type_lcp", lcpMap.type)
        extraInfo.put("message_lcp", lcpMap.message)
        extraInfo.put("score", lcpMap.score)
        extraInfo.put("visual_area", lcpMap.visualArea)
        extraInfo.put("original", lcpMap.originalArea)
        extraInfo.put("weight", lcpMap.weight)
        extraInfo.put("visual_proportion_total", visualProportion)
        // LCP-node coverage uses the same screen area and cap as the total.
        extraInfo.put("visual_proportion_lcp", (lcpMap.visualArea * 1.0 / screenSize).coerceAtMost(1.0))
        extraInfo.put("view_create_time", lcpMap.startTime)
        extraInfo.put("view_complete_time", lcpMap.completeTime)

        // fmp
        val fmpMap = result.fmpEntry
        if (fmpMap != null) {
            extraInfo.put("content_type_fmp", fmpMap.type)
            extraInfo.put("message_fmp", fmpMap.message)
            extraInfo.put("visual_proportion_fmp", (fmpMap.visualArea * 1.0 / screenSize).coerceAtMost(1.0))
        }
        val manager = instanceManager.get()
        // enable_fabric is added only while the instance manager is still alive.
        manager?.let { extraInfo.put("enable_fabric", fabricEnabled) }
        XHSLog.debug(BusinessType.RN_LOG, "RNStartLink_ReactFirstScreenRetryMonitor", "deeplink=$deeplink lcp success extraInfo=$extraInfo")
        if (showDebug) {
            UIHandler.post {
                // Dialogs must run on the UI thread, so they are posted from this background task.
                showRetrySuccessDialog(reason, result, this, visualProportion, lastSavedProportion, bestContext)
            }
        }
    }

    /**
     * Shown only in debug mode for a rejected result; a failing dialog (for example a context that
     * cannot host one) is logged, not thrown.
     */
    private fun showRetryDebugDialog(
            reason: String,
            visualProportion: Double,
            lastProportion: Double,
            result: ReactLCPResult,
            fsm: ReactFirstScreenRetryMonitor,
            context: Context
    ) {
        //debug 模式弹窗和日志提醒
        val title = "重试未绘制完成，不上报数据"
        val message = "reason: $reason, \n" +
                "visualProportion: $visualProportion, \n" +
                "lastProportion: $lastProportion, \n" +
                "lcpDuration: ${result.lcpEntry.finishTime - fsm.startTime}, \n" +
                "lcpTime: ${result.lcpEntry.finishTime}, \n" +
                "lcpMessage: ${result.lcpEntry.message}, \n" +
                "viewCreateTime + ${result.lcpEntry.startTime}, \n" +
                "viewCompleteTime + ${result.lcpEntry.completeTime}, \n"

        try {
            AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .create()
                    .show()
        } catch (e: Exception) {
            XHSLog.errorAppLogThrowable("ReactFirstScreenRetryMonitor", e)
        }
        XHSLog.debugAppLog("ReactFirstScreenRetryMonitor", "title = $title, message = $message")
        // Cleared after the dialog, so later "onBackground" stops fall back to the current
        // context.
        fsm.activityRef.clear()
    }

    /**
     * Shown only in debug mode for an accepted result; lastProportion is null when there was no
     * earlier entry for this bundle type or app version.
     */
    private fun showRetrySuccessDialog(
            reason: String,
            result: ReactLCPResult,
            fsm: ReactFirstScreenRetryMonitor,
            visualProportion: Double,
            lastProportion: Double?,
            context: Context
    ) {
        val title = "重试首屏校验成功" + "，" + "上报数据"
        val message = "reason: $reason, \n" +
                "lcpDuration: ${result.lcpEntry.finishTime - fsm.startTime}, \n" +
                "lcpTime: ${result.lcpEntry.finishTime}, \n" +
                "lcpMessage: ${result.lcpEntry.message}, \n" +
                "viewCreateTime + ${result.lcpEntry.startTime}, \n" +
                "viewCompleteTime + ${result.lcpEntry.completeTime}, \n" +
                "visualProportion: $visualProportion, \n" +
                "lastProportion: $lastProportion\n"
        try {
            AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .create()
                    .show()
        } catch (e: Exception) {
            XHSLog.errorAppLogThrowable("ReactFirstScreenRetryMonitor", e)
        }
        // The Activity reference is released here just as in the rejection dialog.
        fsm.activityRef.clear()
        XHSLog.debugAppLog("ReactFirstScreenRetryMonitor", "title = $title, message = $message")
    }
}
