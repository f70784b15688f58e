/*
 * Runs white-screen detection for a hybrid or React Native page container and reports the results
 * to APM trackers. Starting a page, or an "open" route change, stores the page fields, schedules
 * one or two delayed captures on a WhitePageMonitor and sends a page-view event. The monitor calls
 * back through an adapter that adds route-param data to the result and hands it to
 * trackWhiteScreen, which may attach an image. Results are paired in checkData: the first is held,
 * and the second or a route close or page destroy reports it. checkData, deeplink, matchedPath and
 * spaFlag are shared by all these paths.
 */
package com.lorvodex.xhsreactnative.hybrid.monitor

import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Base64
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.lorvodex.android.page.monitor.IWhitePageMonitorContext
import com.lorvodex.android.page.monitor.ScreenshotContext
import com.lorvodex.android.page.monitor.WhiteNodeCheckConfig
import com.lorvodex.android.page.monitor.WhitePageMonitor
import com.lorvodex.android.page.monitor.model.CaptureConfig
import com.lorvodex.android.page.monitor.parser.WhiteScreenResult
import com.lorvodex.android.page.monitor.util.MatchPathUtil
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.rn.spi.IHybridPageProxy
import com.lorvodex.rn.spi.IRNPageRoute
import com.lorvodex.rn.tracker.FeApmTracker
import com.lorvodex.rn.tracker.whitepagemonitor.HybridWhitePageMonitorErrorMsgManager
import com.lorvodex.rn.tracker.whitepagemonitor.WhitePageErrorType
import com.lorvodex.smarttracking.core.Apm
import com.lorvodex.smarttracking.util.TrackerUtils
import com.lorvodex.uploader.api.BatchParams
import com.lorvodex.uploader.api.BatchResult
import com.lorvodex.uploader.api.BatchUploadListener
import com.lorvodex.uploader.api.FileBatchUploader
import com.lorvodex.uploader.api.RobusterClient
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.MD5Util
import com.lorvodex.utils.core.UIHandler
import com.lorvodex.xhs.log.XHSLog
import java.io.ByteArrayOutputStream
import kotlin.random.Random
import org.json.JSONObject

/**
 * monitorContext is set to null in onPageDestroy, so after that every adapter call forwarded to it
 * returns its fallback value.
 */
class HybridWhitePageMonitor(
    private var monitorContext: IWhitePageMonitorContext?,
    private val mContainerName: String,
    private val mContainerType: String
): IHybridWhitePageMonitor {
    private var whitePageMonitor: WhitePageMonitor? = null
    /**
     * Starts at 0 and becomes 1 on the first "open" route change; nothing shown sets it back to 0.
     * It is sent as isSpa with both events.
     */
    private var spaFlag: Int = 0
    private var deeplink: String? = null
    private var bundleType: String? = null
    var matchedPath: String? = null
    /**
     * Set only through setCustomMatchedPath and sent only with the white-screen record, not with
     * the page view.
     */
    private var customMatchedPath: String? = null
    /**
     * Holds the first detection result of a pair; null means no result is waiting to be reported.
     */
    private var checkData: CheckData? = null

    /**
     * Read from the config center with a default WhiteNodeCheckConfig() when the key is missing;
     * first used in initPageMonitor during construction.
     */
    private val whiteNodeCheckConfig: WhiteNodeCheckConfig by lazy {
        defaultCenter.getValueNotNull(
            "all_white_screen_node_check_config",
            object : TypeToken<WhiteNodeCheckConfig>() {}.type,
            WhiteNodeCheckConfig()
        )
    }

    /**
     * Kotlin runs initializers in declaration order, so this runs before errorMsgManager below is
     * assigned. The adapter built here reads errorMsgManager only when its callbacks are invoked.
     */
    init {
        initPageMonitor()
    }

    private var errorMsgManager: HybridWhitePageMonitorErrorMsgManager = HybridWhitePageMonitorErrorMsgManager()

    /**
     * Stores the page fields before scheduling and tracking, because trackPV reads them when its
     * async task runs. A null deep link gives the error manager an empty page path.
     */
    override fun startPage(deepLink: String?, matchedPath: String?, bundleType: String?) {
        this.deeplink = deepLink
        this.bundleType = bundleType
        this.matchedPath = MatchPathUtil.normalizePath(matchedPath)
        errorMsgManager.setPagePath(deepLink ?: "")
        startCapture()
        trackPV()
    }

    /**
     * "close" and "beforeChange" flush and drop any pending result. "open" restarts detection for
     * the new SPA route with its own path and deep link and keeps the old bundleType. Any other or
     * missing routeAction does nothing.
     */
    override fun onRouteChanged(args: HashMap<String, Any>) {
        val routeAction: String? = args["routeAction"] as? String
        val isFinish = routeAction == "close" || routeAction == "beforeChange"
        if (isFinish) {
            reportWhiteScreenRecord()
            checkData = null
            whitePageMonitor?.reset()
        } else if (routeAction == "open") {
            whitePageMonitor?.reset()

            this.matchedPath = MatchPathUtil.normalizePath(args["matchedPath"] as? String)
            deeplink = args["deepLink"] as? String
            spaFlag = 1
            startCapture()
            trackPV()
        }
    }

    /**
     * The record is reported before monitorContext is cleared, because reportWhiteScreenRecord
     * reads the activity through monitorContext to get the session id and RN page URL.
     */
    override fun onPageDestroy() {
        XHSLog.debugAppLog(TAG, "$deeplink, onPageDestroy")
        reportWhiteScreenRecord()
        checkData = null
        monitorContext = null
        whitePageMonitor?.finish()
        errorMsgManager.reset()
    }

    override fun setCustomMatchedPath(path: String?) {
        customMatchedPath = path
    }

    private fun initPageMonitor() {
        whitePageMonitor = WhitePageMonitor(object : IWhitePageMonitorContext {
            // The outer context sees the result first. A non-zero type on a context that reports
            // isSupportCheckBlank() == false also records an RN render error. The route params
            // replace extra and score only when both exist with the String and Int types.
            override fun reportResult(result: WhiteScreenResult, captureBitmap: Bitmap, rect: Rect, ext: JSONObject?) {
                monitorContext?.reportResult(result, captureBitmap, rect, ext)
                // 判断兜底的BlankCase到底要不要上报
                if (result.type != 0 && monitorContext?.isSupportCheckBlank() == false) {
                    reportError("Rn Appear Timeout", WhitePageErrorType.RN_RENDER_ERROR)
                }
                val hybridPageProxy = monitorContext?.getScreenshotContext()?.activity?.get() as? IHybridPageProxy
                val nodeListStr = hybridPageProxy?.getRouteParams()?.get("KEY_CONTAINER_INFO_NODE_LIST") as? String
                val nodeCheck = hybridPageProxy?.getRouteParams()?.get("KEY_CONTAINER_INFO_NODE_CHECK") as? Int
                if (nodeListStr != null && nodeCheck != null) {
                    result.extra = nodeListStr
                    result.score = nodeCheck
                }
                trackWhiteScreen(result, ext, captureBitmap, rect, errorMsgManager)
            }

            override fun getScreenshotContext(): ScreenshotContext? = monitorContext?.getScreenshotContext()

            override fun computeCheckRect(capture: Bitmap, rect: Rect): Rect {
                // Without a context the whole capture rect is checked.
                return monitorContext?.computeCheckRect(capture, rect) ?: rect
            }

            override fun getIgnoredNodeIds(): Set<Int>? = monitorContext?.getIgnoredNodeIds()

            // With no context, detection is disabled, while isJustCheckFullWhite below falls back
            // to true.
            override fun isEnabled(): Boolean = monitorContext?.isEnabled() == true

            override fun onCaptureFailed(reason: String) {
                monitorContext?.onCaptureFailed(reason)
            }

            override fun isJustCheckFullWhite(): Boolean = monitorContext?.isJustCheckFullWhite() ?: true
        }, whiteNodeCheckConfig)
    }

    private fun startCapture() {
        // Delay before the first check, in ms, with a default of 5000.
        val captureDuration = defaultCenter.getValueJustOnceNotNull("andr_rn_white_detech_time", object : TypeToken<Long>() {}.type, 5000L) // 白屏检测初始延迟时间

        // The config value is in seconds and defaults to 10 when the key is missing, so the
        // default interval is 10 * 1000 = 10000 ms.
        val doubleCheckInterval = (
                defaultCenter.getValueJustOnceNotNull("all_white_screen_double_check_config", object : TypeToken<Map<String, Int>>() {}.type, mapOf<String, Int>())
                    .get("double_check_interval") ?: 10)
            .times(1000).toLong() // 两次检测之间的时间间隔, 秒

        startCapture(captureDuration)

        // A second check is scheduled only when it would come later than the first. With the
        // defaults, 10000 > 5000, so checks are scheduled at 5000 and 10000. A configured interval
        // of 3 gives 3000, so only the 5000 check runs.
        if (doubleCheckInterval > captureDuration) {
            startCapture(doubleCheckInterval)
        }
    }

    /**
     * If the config JSON has no "uiThread" or "captureType", get returns null and the accessor
     * throws. The catch only logs, so that check is not scheduled.
     */
    private fun startCapture(duration: Long) {
        try {
            val defaultJson = JsonObject().apply {
                addProperty("uiThread", false)
                addProperty("captureType", 2)
            }
            val jsonObject = defaultCenter.getValueNotNull("android_white_screen_config", object : TypeToken<JsonObject>() {}.type, defaultJson)
            var uiThread = jsonObject.get("uiThread").asBoolean
            var captureType = jsonObject.get("captureType").asInt
            XHSLog.debugAppLog(TAG, "uiThread = $uiThread, captureType = $captureType")

            whitePageMonitor?.scheduleRecheck(duration, CaptureConfig(uiThread, captureType))
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(TAG, "startCapture", e)
        }
    }

    private fun trackWhiteScreen(
        result: WhiteScreenResult,
        ext: JSONObject?,
        fullCapture: Bitmap,
        checkRect: Rect,
        monitorErrorMsgManager: HybridWhitePageMonitorErrorMsgManager
    ) {
        // When ext is non-null, extJson is the same object, so the added color also appears in
        // ext.
        val extJson = ext ?: JSONObject()
        extJson.put("color", Integer.toHexString(result.color))

        // Full-screen results go straight to pairing without an image; onWhiteScreenDetected has
        // an empty body.
        if (result.isFullScreen) {
            onWhiteScreenDetected(result, ext)
            detectWhiteScreen(result, extJson, "", monitorErrorMsgManager, ext, fullCapture, checkRect)
        } else if (result.type == 3) {
            // 指定区域白屏命中 ->
            // A. 开关控制：直接上传图片
            // B. 配置按比例采样（采样ratio == 0，不进行上传；采样ratio在1~100区间，命中按ratio采样概率上传）

            val base64ImgUploadSwitch = defaultCenter.getValueJustOnceNotNull("andorid_white_screen_img_upload_ctrl", object : TypeToken<Boolean>() {}.type, false)
            // Sampling percentage, 5 by default. It is used only when the direct upload switch is
            // off.
            val uploadImgRatio = defaultCenter.getValueJustOnceNotNull("android_hybrid_white_screen_img_upload", object : TypeToken<Int>() {}.type, 5)
            if (base64ImgUploadSwitch) {
                // A. 开关控制：直接上传图片
                val outStream = ByteArrayOutputStream()
                try {
                    fullCapture.compress(Bitmap.CompressFormat.JPEG, 5, outStream)
                    var quality = 5
                    // Size is compared in whole KB, so the loop runs while the JPEG is at least
                    // 6144 bytes. It recompresses at quality 5, 4, 3, 2 and 1 and stops after 1
                    // even if the image is still larger.
                    while (outStream.toByteArray().size / 1024 > 5 && quality > 0) {
                        outStream.reset()
                        fullCapture.compress(Bitmap.CompressFormat.JPEG, quality, outStream)
                        quality--
                    }
                    val bitmapData: ByteArray = outStream.toByteArray()
                    detectWhiteScreen(
                        result, extJson,
                        "data:image/jpeg;base64, " + Base64.encodeToString(bitmapData, Base64.DEFAULT),
                        monitorErrorMsgManager, ext, fullCapture, checkRect
                    )
                } catch (e: Exception) {
                    // If compression throws, the result is only logged and never reaches
                    // detectWhiteScreen, so it is not paired or reported.
                    XHSLog.errorAppLogWithThrowable(TAG, "compress and upload img", e)
                } finally {
                    outStream.close()
                }
            } else if (uploadImgRatio >= 1 && uploadImgRatio < 101) {
                // B. 配置按比例采样，采样命中，进行上传
                if (Random(System.currentTimeMillis()).nextInt(100) < uploadImgRatio) {
                    val md5PageUrl = MD5Util.getStringMd5(deeplink)
                    // The .png suffix matches the PNG encoding used in reportBitmap, and the
                    // timestamp keeps repeated uploads for one deep link apart.
                    val fileId = "${md5PageUrl}_${System.currentTimeMillis()}.png"
                    XHSLog.debugAppLog(TAG, "trackWhiteScreen, type = region, fileId = $fileId")

                    // The result enters pairing only when the upload calls back. A failed upload
                    // still pairs it, with an empty image URL.
                    reportBitmap(fileId, fullCapture) {
                        detectWhiteScreen(result, extJson, it, monitorErrorMsgManager, ext, fullCapture, checkRect)
                    }
                } else {
                    // 没有采样，正常上报
                    detectWhiteScreen(result, extJson, "", monitorErrorMsgManager, ext, fullCapture, checkRect)
                }
            } else {
                // 没有采样，正常上报
                detectWhiteScreen(result, extJson, "", monitorErrorMsgManager, ext, fullCapture, checkRect)
            }
        } else {
            // 指定区域白屏未命中
            detectWhiteScreen(result, extJson, "", monitorErrorMsgManager, ext, fullCapture, checkRect)
        }
    }

    /**
     * Encodes the bitmap as PNG, which is lossless on Android, so the quality of 80 has no effect.
     * The callback gets the access URL from onSuccess or "" from onFailed, and the other listener
     * events are ignored.
     */
    private fun reportBitmap(
        fileId: String,
        bitmap: Bitmap,
        callback: (imgUrl: String?) -> Unit
    ) {
        val outputStream = ByteArrayOutputStream()
        val compressFormat = Bitmap.CompressFormat.PNG
        val quality = 80
        bitmap.compress(compressFormat, quality, outputStream)
        val byteArray = outputStream.toByteArray()
        try {
            outputStream.close()
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(TAG, "close ByteArrayOutputStream", e)
        }
        val batchParams = BatchParams(fileBytesList = listOf(byteArray), fileNameList = listOf(fileId))
        val batchUploader = FileBatchUploader(RobusterClient(3, "other"))
        batchUploader.batchUploadFile(batchParams, object : BatchUploadListener {
            override fun onFailed(errCode: String, errorMsg: String?, batchResult: BatchResult?) {
                callback.invoke("")
                XHSLog.debugAppLog(TAG, "FileBatchUploader onFailed, fileId = ${batchResult?.fileId}")
            }

            override fun onSuccess(result: BatchResult) {
                callback.invoke(result.accessUrl)
                XHSLog.debugAppLog(TAG, "FileBatchUploader onSuccess, fileId = ${result.fileId}")
            }

            override fun onComplete(successPathList: List<BatchResult>, failedPathList: List<BatchResult>) = Unit

            override fun onProgress(progress: Double) = Unit

            override fun onStart(result: BatchResult) = Unit
        })
    }

    private fun detectWhiteScreen(
        result: WhiteScreenResult,
        extJson: JSONObject,
        imageUrl: String?,
        monitorErrorMsgManager: HybridWhitePageMonitorErrorMsgManager,
        ext: JSONObject?,
        captureBitmap: Bitmap,
        rect: Rect
    ) {
        // The first result is only stored; nothing is sent until a second result or a route or
        // destroy event arrives.
        if (checkData == null) { // 首次白屏
            checkData = CheckData(result, extJson, imageUrl, monitorErrorMsgManager, ext, captureBitmap, rect)
            XHSLog.debugAppLog(TAG, "detectWhiteScreen First, result: $result, deeplink = $deeplink")
            return
        }
        val isCurrentAbnormal = isAbnormalResult(result)
        // When the first check was abnormal and the second is not, the page rendered late. The
        // error is added to the stored manager, which is the same errorMsgManager instance passed
        // in from the adapter.
        val isPreviousAbnormal = isAbnormalResult(checkData!!.result)
        // 上次结果异常、本次结果正常时记为性能问题
        if (isPreviousAbnormal && !isCurrentAbnormal) {
            checkData!!.monitorErrorMsgManager.addError("", WhitePageErrorType.PERFORMANCE_ERROR)
            XHSLog.debugAppLog(TAG, "detectWhiteScreen Screen and Ensure is '${WhitePageErrorType.PERFORMANCE_ERROR.name}' Problem; result: ${checkData!!.result}, deeplink = $deeplink")
        }

        // The stored first result is what gets reported, and the second result is dropped.
        // Example: type 1 then type 0 reports type 1 with a performance error added.
        reportWhiteScreenRecord()

        checkData = null
    }

    /**
     * Only types 1 and 2 count as abnormal; 0, the region type 3 and any other value count as
     * normal.
     */
    fun isAbnormalResult(result: WhiteScreenResult): Boolean {
        return result.type == 2 || result.type == 1
    }

    private fun trackPV() {
        // The builder reads bundleType, matchedPath, deeplink and spaFlag when the async task
        // runs, not when trackPV is called.
        TrackerUtils.executeAsync {
            Apm.obtainBuilder().setMeasurement("sns_hybrid_page_view").configureSnsHybridPageView {
                setPointId(1117)
                setSampleRate(1.0f)
                setContainerType(mContainerType)
                setContainerName(mContainerName)
                setBundleType(this@HybridWhitePageMonitor.bundleType)
                setMatchedPath(this@HybridWhitePageMonitor.matchedPath)
                setDeeplink(this@HybridWhitePageMonitor.deeplink)
                setIsSpa(spaFlag)
            }
                .sendPb()
        }
        XHSLog.debugAppLog(TAG, "trackPV, containerType = $mContainerType, subType = $mContainerName, bundleType = $bundleType, matchedPath = $matchedPath, deeplink = $deeplink, isSpa = $spaFlag")
    }

    private fun reportWhiteScreenRecord() {
        // Does nothing when no result is pending. Callers clear checkData afterwards, so a close
        // followed by a destroy reports once. The local name shadows the field, so the async task
        // keeps this value after the field is cleared.
        checkData?.let { checkData ->

            TrackerUtils.executeAsync {
                Apm.obtainBuilder().setMeasurement("sns_hybrid_white_screen").configureSnsHybridWhiteScreen {
                    setPointId(1118)
                    setSampleRate(1.0f)
                    setContainerType(mContainerType)
                    setContainerName(mContainerName)
                    setBundleType(this@HybridWhitePageMonitor.bundleType)
                    setMatchedPath(this@HybridWhitePageMonitor.matchedPath)
                    setType(checkData.result.type)
                    setTotalDuration(checkData.result.duration ?: 0L)
                    setDeeplink(this@HybridWhitePageMonitor.deeplink)
                    setRatio(checkData.result.ratio)
                    setIsSpa(spaFlag)
                    setCaptureDuration(checkData.result.firstTime ?: 0L)
                    setParseDuration(checkData.result.lastTime ?: 0L)
                    setExt(checkData.extJson.toString())
                    setImageUrl(checkData.imageUrl)
                    setCustomMatchedPath(this@HybridWhitePageMonitor.customMatchedPath)
                }
                    .sendPb()
            }

            // Arguments are positional and must follow HybridWhiteScreen's parameter order; null
            // durations and times become 0.
            val hybridWhiteScreen = HybridWhiteScreen(
                mContainerType,
                mContainerName,
                checkData.imageUrl,
                checkData.result.type,
                checkData.result.duration ?: 0,
                checkData.result.ratio,
                spaFlag,
                checkData.result.firstTime ?: 0,
                checkData.result.lastTime ?: 0,
                checkData.extJson.toString(),
                checkData.monitorErrorMsgManager.getErrorTypesJson(),
                checkData.monitorErrorMsgManager.getErrorMsgJson(),
                checkData.result.score,
                checkData.result.extra,
            )
            // Only RN pages supply a page URL as artifactVersion and use the "rnT" tracker; other
            // containers send "" and "wapT". A missing session id param becomes "".
            val isRNPage = mContainerType == "rn"
            val activity = monitorContext?.getScreenshotContext()?.activity?.get()
            val rnPageInfo = if (isRNPage) activity as? IRNPageRoute else null
            val hybridPageProxy = activity as? IHybridPageProxy
            val sessionId = hybridPageProxy?.getRouteParams()?.get("KEY_CONTAINER_INFO_SESSION_ID") as? String ?: ""
            FeApmTracker.create(hybridWhiteScreen.getMeasurementName())
                .artifactName(bundleType ?: "")
                .artifactVersion(rnPageInfo?.getPageUrl() ?: "")
                .route(deeplink ?: "")
                .matchedPath(matchedPath ?: "")
                .sdkSessionId(sessionId)
                .nameTracker(if (isRNPage) "rnT" else "wapT")
                .measurementData(hybridWhiteScreen)
                .track()
            val color = Integer.toHexString(checkData.result.color)
            val errorTypesJson = checkData.monitorErrorMsgManager.getErrorTypesJson()
            val errorMsgJson = checkData.monitorErrorMsgManager.getErrorMsgJson()
            val imgLog = if (checkData.imageUrl.isNullOrEmpty()) "" else "imageUrl = ${checkData.imageUrl}, "
            val extLog = checkData.extData.toString()
            val log = "containerType = $mContainerType, subType = $mContainerName, bundleType = $bundleType, matchedPath = $matchedPath, " +
                "customMatchedPath = $customMatchedPath, " +
                "type = ${checkData.result.type}, ratio = ${checkData.result.ratio}, isSpa = $spaFlag, " +
                "captureDuration = ${checkData.result.firstTime}, parseDuration = ${checkData.result.lastTime}, " +
                "color = $color, errorType = $errorTypesJson, content = $errorMsgJson, $imgLog" +
                "ext = $extLog"
            XHSLog.debugAppLog(TAG, "trackWhiteScreen, $log, deeplink = $deeplink")


            // -------------------------- Debug代码 --------------------------
            val showDebug = defaultCenter.getValueJustOnce("android_hybrid_white_screen_show_debug", object : TypeToken<Int>() {}.type, 0)
            if (showDebug == 1) {
                showDebugBitmap(log.replace(", ", "\n"), checkData.captureBitmap, checkData.rect)
            }
        }
    }

    /**
     * Errors build up in the shared manager and are sent with the next record; the manager is
     * reset only in onPageDestroy.
     */
    fun reportError(errorMsg: String, errorType: WhitePageErrorType) {
        errorMsgManager.addError(errorMsg, errorType)
    }

    private fun showDebugBitmap(message: String, captureBitmap: Bitmap, rect: Rect) {
        // Cropping runs on the calling thread and throws IllegalArgumentException if rect extends
        // past the capture. Only the dialog is posted through UIHandler.
        val bitmap = Bitmap.createBitmap(captureBitmap, rect.left, rect.top, rect.width(), rect.height())
        UIHandler.post {
            val imageView = ImageView(XYUtilsCenter.getTopActivityOrApp())
            imageView.setImageBitmap(bitmap)
            AlertDialog.Builder(XYUtilsCenter.getTopActivityOrApp())
                .setTitle("WhitePageMonitor-Debug")
                .setMessage(message)
                .setView(imageView)
                .create()
                .show()
        }
    }

    private fun onWhiteScreenDetected(result: WhiteScreenResult, extJson: JSONObject?) {
    }

    companion object {
        private const val TAG = "HybridWhiteScreenMonitor"
    }
}
