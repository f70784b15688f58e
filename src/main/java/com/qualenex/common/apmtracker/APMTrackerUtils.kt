/*
 * Reports app performance and health events for the chat page. Each method sends the same fields
 * to up to three sinks: the TrackerBiz point tracker, the APM pipeline (through
 * ApmMonitor.recordEvent or BaseAPMTracker.recordNorthStarEvent), and an XHSLog info line. The
 * methods keep no state; they share only the constants below, so every APM record carries module
 * lib_common and class APMTrackerUtils. reportFmp is the one path that checks CommonConfig
 * switches before its APM call. reportCiteHallucination can return without reporting anything, and
 * the other methods send without any check.
 */
package com.qualenex.common.apmtracker

import com.qualenex.common.account.AccountManager
import com.qualenex.common.apmtracker.monitor.ApmEventInput
import com.qualenex.common.apmtracker.monitor.ApmMonitor
import com.qualenex.common.config.CommonConfig
import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.xhs.log.XHSLog

object APMTrackerUtils {
    /**
     * Public so callers can log under the same tag as the report lines written here.
     */
    const val TAG = "dian-apm-tracker"

    // 业务名
    private const val APM_BIZ_ID_CHAT = "diandian_chat"
    /**
     * HTTP results are the only events filed under this business ID; FMP, launch, WebView and
     * upload events all use the chat ID.
     */
    private const val APM_BIZ_ID_HTTP = "diandian_http"
    /**
     * Used only by reportSafeModeEnter.
     */
    private const val APM_BIZ_ID_SAFEMODE = "diandian_safemode"

    // 事件
    private const val EVENT_COLD_START_FMP = "diandian_t_cold_start"
    private const val EVENT_APP_LAUNCH = "diandian_app_launch"
    private const val EVENT_HTTP_REQUEST_SUCCESS_RATE = "diandian_and_http_request_success_rate"
    private const val EVENT_WEBVIEW_LOAD_DURATION = "diandian_and_webview_load_duration"
    private const val EVENT_IMAGE_UPLOAD_SUCCESS_RATE = "diandian_and_image_upload_success_rate"
    private const val EVENT_SAFE_MODE_ENTER = "safe_mode_android_dd"

    /**
     * Page instance set on every TrackerBiz point this object sends.
     */
    private const val PAGE = "chat_page"

    private const val SOURCE_MODULE_COMMON = "lib_common"
    private const val SOURCE_CLASS_APM_TRACKER = "APMTrackerUtils"

    /**
     * The APM result is "fail" exactly when badCase is non-empty. For example, badCase "timeout"
     * gives fail, while null or "" gives success. The duration goes to both point 96947 and the
     * APM record.
     */
    fun reportFmp(duration: Long, isNewUser: Boolean, isRedirectToLogin: Boolean, kvCache: Boolean, startType: String,badCase:String?=null) {
        XHSLog.infoAppLog(TAG, "report duration=$duration ms, is_new_user=$isNewUser, is_redirect_to_login=$isRedirectToLogin, kv_cache=$kvCache, start_type=$startType, ${"bad_case=$badCase"}")
        val event = TrackerEventDetail.Builder.newBuilder().pointId(96947).pageInstance(PAGE).target("")
            .putLong("duration",duration).putBoolean("is_new_user",isNewUser).putBoolean("is_redirect_to_login",isRedirectToLogin).putBoolean("kv_cache",kvCache).putString("start_type",startType)
        // bad_case is left out of the tracker event when it is null or empty. The APM attributes
        // below still list the key, with the raw value.
        if(badCase?.isNotEmpty()==true) event.putString("bad_case",badCase)
        TrackerBiz.getInstance().track(event)

        val config = CommonConfig
        // Either switch alone is enough to send the APM record; the tracker point above is sent
        // regardless.
        if (config.isApmEventReportEnabled() || config.isNorthStarApmMirrorEnabled()) {
            ApmMonitor.recordEvent(
                ApmEventInput(
                    eventName = EVENT_COLD_START_FMP,
                    result = if (badCase.isNullOrEmpty()) "success" else "fail",
                    duration = duration,
                    bizId = APM_BIZ_ID_CHAT,
                    bizIdAlias = APM_BIZ_ID_CHAT,
                    sourceModule = SOURCE_MODULE_COMMON,
                    sourceClass = SOURCE_CLASS_APM_TRACKER,
                    attributes = mapOf(
                        "is_new_user" to isNewUser,
                        "is_redirect_to_login" to isRedirectToLogin,
                        "kv_cache" to kvCache,
                        "start_type" to startType,
                        "bad_case" to badCase
                    )
                )
            )
        } else {
            XHSLog.infoAppLog(TAG, "skip reportFmp ApmMonitor.recordEvent, both switches disabled")
        }
    }

    /**
     * Always recorded as "success" with no duration. startType goes out under the attribute name
     * input_type, and a missing pushId stays null in the map.
     */
    fun reportAppLaunch(startType: String, itemType: String, pushId: String? = null) {
        XHSLog.infoAppLog(TAG, "reportAppLaunch input_type=$startType item_type=$itemType push_id=$pushId")
        ApmMonitor.recordEvent(
            ApmEventInput(
                eventName = EVENT_APP_LAUNCH,
                result = "success",
                bizId = APM_BIZ_ID_CHAT,
                bizIdAlias = APM_BIZ_ID_CHAT,
                sourceModule = SOURCE_MODULE_COMMON,
                sourceClass = SOURCE_CLASS_APM_TRACKER,
                attributes = mapOf(
                    "input_type" to startType,
                    "item_type" to itemType,
                    "push_id" to pushId
                )
            )
        )
    }

    /**
     * A duration of -1 marks a call without a measured duration. The same success/fail string
     * feeds both sinks. The user ID, read from AccountManager at call time, and traceId reach only
     * the APM record and the log.
     */
    fun reportHttpResult(url: String, httpCode: Int, isSuccess: Boolean,
                         errorMsg: String = "", duration: Long = -1, traceId: String? = null) {
        val result = if (isSuccess) "success" else "fail"
        val uid = AccountManager.userId
        XHSLog.infoAppLog(TAG, "reportHttpResult url=$url, httpCode=$httpCode, result=$result, uid=$uid, traceId=${traceId ?: ""}, errorMsg=$errorMsg, duration=${duration}ms")
        BaseAPMTracker.recordNorthStarEvent(
            eventName = EVENT_HTTP_REQUEST_SUCCESS_RATE,
            result = result,
            bizId = APM_BIZ_ID_HTTP,
            sourceModule = SOURCE_MODULE_COMMON,
            sourceClass = SOURCE_CLASS_APM_TRACKER,
            duration = duration,
            traceId = traceId,
            bizIdAlias = APM_BIZ_ID_HTTP,
            attributes = mapOf(
                "url" to url,
                "httpCode" to httpCode.toLong(),
                "errorMsg" to errorMsg,
                "uid" to uid
            )
        )
        // Point 96997 is the only tracker event in this object built without target("").
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(96997).pageInstance(PAGE).putString("url", url)
                .putString("result", result).putInt("http_code", httpCode).putString("error_msg", errorMsg)
                .putLong("duration", duration)
        )
    }


    /**
     * result is passed to both sinks as given, with no mapping to success/fail. Unlike the HTTP
     * and FMP paths, no bizIdAlias is set here.
     */
    fun webviewDuration(url: String, duration: Long, result:String ,errorMsg:String = "") {

        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(96995).pageInstance(PAGE).target("").putLong("duration", duration).putString("result",result).putString("url",url).putString("error_msg", errorMsg))

        BaseAPMTracker.recordNorthStarEvent(
            eventName = EVENT_WEBVIEW_LOAD_DURATION,
            result = result,
            bizId = APM_BIZ_ID_CHAT,
            sourceModule = SOURCE_MODULE_COMMON,
            sourceClass = SOURCE_CLASS_APM_TRACKER,
            duration = duration,
            attributes = mapOf(
                "url" to url,
                "errorMsg" to errorMsg
            )
        )

        XHSLog.infoAppLog(TAG, "webviewDuration url=$url duration=$duration result=$result errorMsg=$errorMsg")
    }

    /**
     * duration becomes the APM record's duration, while uploadDuration travels only as an
     * attribute and a tracker field.
     */
    fun uploadImage(size: Long, dimension: String, duration: Long, result: String, uploadDuration: Long, url: String = "") {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(96996).pageInstance(PAGE).target("").putLong("size", size).putString("dimension",dimension).putLong("upload_duration",uploadDuration).putLong("duration",duration).putString("result",result).putString("url",url))

        BaseAPMTracker.recordNorthStarEvent(
            eventName = EVENT_IMAGE_UPLOAD_SUCCESS_RATE,
            result = result,
            bizId = APM_BIZ_ID_CHAT,
            sourceModule = SOURCE_MODULE_COMMON,
            sourceClass = SOURCE_CLASS_APM_TRACKER,
            duration = duration,
            attributes = mapOf(
                "size" to size,
                "dimension" to dimension,
                "uploadDuration" to uploadDuration,
                "url" to url
            )
        )

        XHSLog.infoAppLog(TAG, "uploadImage size=$size KB dimension=$dimension duration=$duration ms uploadDuration=$uploadDuration ms result=$result url=$url")
    }

    /**
     * Sends only tracker point 96998 and a log line; nothing goes to the APM pipeline.
     */
    fun longlinkMonitor(name: String,code: Int,size: Int,elapsed: Int) {
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(96998).pageInstance(PAGE).target("").putString("name", name).putInt("code",code).putInt("size",size).putInt("elapsed",elapsed))
        XHSLog.infoAppLog(TAG, "longlinkMonitor name=$name code=$code size=$size elapsed=$elapsed")
    }

    /**
     * count is widened to Long and mode is turned into a String for the attributes. The fixed type
     * value marks each record as a safe-mode entry.
     */
    fun reportSafeModeEnter(count: Int, mode: Int) {
        XHSLog.infoAppLog(TAG, "reportSafeModeEnter count=$count, mode=$mode")
        ApmMonitor.recordEvent(
            ApmEventInput(
                eventName = EVENT_SAFE_MODE_ENTER,
                result = "success",
                bizId = APM_BIZ_ID_SAFEMODE,
                bizIdAlias = APM_BIZ_ID_SAFEMODE,
                sourceModule = SOURCE_MODULE_COMMON,
                sourceClass = SOURCE_CLASS_APM_TRACKER,
                attributes = mapOf(
                    "count" to count.toLong(),
                    "type" to "enter_safe_mode_new",
                    "mode" to mode.toString()
                )
            )
        )
    }

    /**
     * Sends only tracker point 102290 and a log line, and only after both guards below pass.
     */
    fun reportCiteHallucination(
        msgId: String,
        citeContentType: Int,
        totalCiteCount: Int,
        filteredCiteCount: Int,
        chatId: String,
        sessionType: String
    ) {
        // With no citations at all (total 0 or below) nothing is logged or tracked;
        // filteredCiteCount is not checked.
        if (totalCiteCount <= 0) {
            return
        }
        // With the config flag off, the method returns before logging, so no trace of the call is
        // left.
        if (!CommonConfig.enableFilterCiteHallucination ) {
            return
        }
        XHSLog.infoAppLog(
            TAG,
            "reportCiteHallucination msg_id=$msgId cite_content_type=$citeContentType total=$totalCiteCount filtered=$filteredCiteCount chat_id=$chatId session_type=$sessionType"
        )
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder().pointId(102290).pageInstance(PAGE).target("").putString("msg_id", msgId)
                .putInt("cite_content_type", citeContentType).putInt("total_cite_count", totalCiteCount)
                .putInt("filtered_cite_count", filteredCiteCount).putString("chat_id", chatId)
                .putString("session_type", sessionType)
        )
    }
}
