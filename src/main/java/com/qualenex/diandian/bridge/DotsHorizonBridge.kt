/*
 * Exposes native Android actions to a web or React Native page as named bridge methods:
 * getSyncMethods maps names to handlers that return an XYHorizonBridgeResult at once, and
 * getASyncMethods maps names to handlers that answer later through an IXYHorizonBridgeCallback.
 * Each handler reads loosely typed values from a HashMap, checks them and then hands off to toast,
 * share, navigation, tracking, image preview, map, panel or clipboard helpers. Work that touches
 * views is posted with XYUtilsCenter.runOnUiThread. One ShareViewModel per bridge instance serves
 * every share handler and the image download in openImagePreview. The host screen comes from
 * getContext, or from the top tracked activity when that is not an Activity.
 */
package com.qualenex.diandian.bridge

import android.app.Activity
import android.content.Context
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.google.gson.reflect.TypeToken
import com.qualenex.common.account.AccountManager
import com.qualenex.common.map.MapUtils
import com.qualenex.common.map.model.XYLatLng
import com.qualenex.common.session.SessionModel
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.AppUtils
import com.qualenex.common.utils.ClipboardUtils
import com.qualenex.diandian.MainService
import com.qualenex.diandian.bean.ShareUrlBean
import com.qualenex.diandian.dialog.CiteNoteListBottomSheet
import com.qualenex.diandian.dialog.MapSelectDialog
import com.qualenex.diandian.nordador.util.DotsNoteRouteResolver
import com.qualenex.diandian.manager.PreloadManager
import com.qualenex.diandian.model.ChatImageMessage
import com.qualenex.diandian.model.MessageSource
import com.qualenex.diandian.ui.element.PlanDetailBottomSheet
import com.qualenex.diandian.utils.NoteNavigator
import com.qualenex.diandian.view.CollectToastPopup
import com.qualenex.diandian.viewmodel.ShareViewModel
import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridge
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.dot_agent_page.aio_entity.DotsAioEntityQuestionCoordinator
import com.lorvodex.dot_agent_page.aio_entity.DotsAioEntityQuestionParams
import com.lorvodex.dot_agent_page.aio_entity.IDotsAioEntityQuestionCallback
import com.lorvodex.dots.RebekaDotsConfigCenter
import com.lorvodex.dots.util.DotsThemeUtils
import com.lorvodex.download.download.IXYDownloadCallback
import com.lorvodex.push.RouterManager
import com.lorvodex.rn.bridge.plugin.XhsBasicHorizonBridge
import com.lorvodex.rn.bridge.plugin.XhsCustomBridgeManager
import com.lorvodex.rn.bridge.plugin.XhsExtHorizonBridge
import com.lorvodex.rn.bridge.plugin.XhsFetchFileHorizonBridge
import com.lorvodex.rn.bridge.plugin.XhsOldV2RnSchemaToHorizonBridge
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import org.json.JSONException
import org.json.JSONObject
import red.data.platform.tracker_lite.TrackLite

@Keep
class DotsHorizonBridge : XYHorizonBridge() {

    /**
     * Shared by shareToWechatGroup, shareToWechatTimeline, shareImagesToXhs, showShareMenu and
     * openImagePreview; it lives as long as this bridge instance.
     */
    private val shareViewModel: ShareViewModel = ShareViewModel()

    /**
     * openNoteWithInfo rejects any note type outside this set. The check is case-sensitive, so
     * "Video" fails.
     */
    private val supportedNoteTypes = setOf("normal", "video")

    /**
     * Registered as "dotsToast". It expects message to be a String or absent, because any other
     * type makes the cast throw. A missing message shows nothing and still reports success.
     */
    @Suppress("unused")
    fun showToast(params: HashMap<String, Any?>): XYHorizonBridgeResult {
        XHSLog.infoAppLog(TAG, "dotsToast args: $params")
        val message: String? = params["message"] as String?
        if (message != null) {
            XHSToast.show(message)
        }
        return XYHorizonBridgeResult.success(null)
    }

    /**
     * Registered as "drCollectSuccess". The popup needs an Activity, so with any other context
     * nothing is shown, but success is still returned. The "go to see" action is a no-op here.
     */
    @Suppress("unused")
    fun showCollectSuccessToast(params: HashMap<String, Any?>): XYHorizonBridgeResult {
        XHSLog.infoAppLog(TAG, "drCollectSuccess args: $params")

        // The Activity is captured before the post so the UI-thread lambda uses a non-null,
        // smart-cast reference.
        val context: Context? = getContext()
        if (context is Activity) {
            val activity: Activity = context
            XYUtilsCenter.runOnUiThread {
                CollectToastPopup.showToast(
                        activity,
                        onGoToSeeClick = {},
                )
            }
        }
        return XYHorizonBridgeResult.success(null)
    }

    /**
     * Returns the version name string directly as the result payload; params are only logged.
     */
    @Suppress("unused")
    fun getAppVersion(params: HashMap<String, Any?>): XYHorizonBridgeResult {
        XHSLog.infoAppLog(TAG, "getAppVersion args: $params")

        return XYHorizonBridgeResult.success(
                AppUtils.getAppVersionName()
        )
    }

    /**
     * The session id is read from SessionModel each time this is called, so it reflects the
     * current session rather than a value cached at bridge creation.
     */
    @Suppress("unused")
    fun getDotsBaseInfo(params: HashMap<String, Any?>): XYHorizonBridgeResult {
        XHSLog.infoAppLog(TAG, "getDotsBaseInfo args: $params")

        val baseInfo: Map<String, Any?> = hashMapOf(
                "dotsSessionId" to SessionModel.sessionId,
                "appName" to "rebeka",
                "getAppSecId" to "<APP_SEC_ID>",
        )
        return XYHorizonBridgeResult.success(baseInfo)
    }

    /**
     * The "sessionId" key carries the value of AccountManager.getUserToken, not
     * SessionModel.sessionId as in getDotsBaseInfo.
     */
    @Suppress("unused")
    fun getDotsUserInfo(params: HashMap<String, Any?>): XYHorizonBridgeResult {
        XHSLog.infoAppLog(TAG, "getDotsUserInfo args: $params")
        val map: Map<String, Any?> = hashMapOf(
                "userId" to AccountManager.getUserId(),
                "sessionId" to AccountManager.getUserToken(),
        )

        return XYHorizonBridgeResult.success(map)
    }

    /**
     * Answers through the callback on every path. Missing or empty path, chatId or msgId gives
     * success with null data. path is only checked for presence and is not used further.
     */
    @Suppress("unused")
    fun getDrReportContent(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        XHSLog.infoAppLog(TAG, "getDrReportContent args: $params")
        // 从参数中解析出 chatId 与 msgId，并生成 reportKey
        val path = params["path"] as String?
        val chatId = params["chatId"] as String?
        val msgId = params["msgId"] as String?
        if (path.isNullOrEmpty() || chatId.isNullOrEmpty() || msgId.isNullOrEmpty()) {
            // 参数不合法直接返回空
            callback.onValue(XYHorizonBridgeResult.success(null))
            return
        }
        // Example: chatId "c1" and msgId "m9" give "c1_m9". This must equal the key PreloadManager
        // marks as active, otherwise no cached report is looked up.
        val reportKey = "${chatId}_${msgId}"
        // 仅当查询的 reportKey 与当前"活动 reportKey"一致时才尝试取缓存报告
        if (reportKey == PreloadManager.getActiveReportKey()) {
            // The result is sent from inside the lambda, so the page waits until PreloadManager
            // hands over the content.
            PreloadManager.tryGetDRReport { content ->
                callback.onValue(XYHorizonBridgeResult.success(content))
            }
        } else {
            // 报告 key 与当前活动的不匹配，直接返回空结果
            callback.onValue(XYHorizonBridgeResult.success(null))
        }
    }

    /**
     * Async handler. Empty links fail with code -1. Otherwise success is reported right after
     * dispatch, without waiting for the target page to open.
     */
    @Suppress("unused")
    fun jumpToNativePage(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        XHSLog.infoAppLog(TAG, "jumpToNativePage params: $params")
        // The safe cast turns a non-string link into null, so a wrong type fails cleanly here
        // instead of throwing.
        val deepLink: String? = params["link"] as? String
        if (deepLink.isNullOrEmpty()) {
            XHSLog.warnAppLog(TAG, "jumpToNativePage deepLink is null or empty")
            callback.onValue(XYHorizonBridgeResult.fail(-1, "open $deepLink failed"))
            return
        }
        XHSLog.infoAppLog(TAG, "jumpToNativePage deepLink: $deepLink")
        // Routing goes through RouterManager.dispatchRewritten, the same entry openRnByDeepLink
        // uses.
        RouterManager.dispatchRewritten(deepLink)
        callback.onValue(XYHorizonBridgeResult.success(null))
    }

    /**
     * Starts a new web view only when url is non-empty and the context is an Activity. Otherwise
     * the call is skipped but still reports success.
     */
    @Suppress("unused")
    fun openNewWebView(params: HashMap<String, Any?>): XYHorizonBridgeResult {
        XHSLog.infoAppLog(TAG, "openNewWebView args: $params")

        val url: String? = params["url"] as String?
        val context: Context? = getContext()
        XHSLog.infoAppLog(TAG, "openNewWebView url: $url context: $context")
        if (!url.isNullOrEmpty() && context is Activity) {
            MainService.startNewWebViewActivity(context, url)
        }
        return XYHorizonBridgeResult.success(null)
    }

    /**
     * noteBaseInfo may arrive as a Map or a JSONObject, and getStringField reads both. Fails fast
     * when there is no context or the id or type is invalid. The note itself is opened later on
     * the UI thread.
     */
    @Suppress("unused")
    fun openNoteWithInfo(params: HashMap<String, Any?>): XYHorizonBridgeResult {
        val context = getContext() ?: return XYHorizonBridgeResult.fail(-1, "context is null")
        val rawNoteBaseInfo = params["noteBaseInfo"]
        val uid = rawNoteBaseInfo.getStringField("id")
        val type = rawNoteBaseInfo.getStringField("type")
        val link = rawNoteBaseInfo.getStringField("deeplink")
            .ifBlank { rawNoteBaseInfo.getStringField("link") }
        // Both rules must hold: the id must pass NoteNavigator.isValidNoteId and type must be
        // "normal" or "video".
        if (!NoteNavigator.isValidNoteId(uid) || type !in supportedNoteTypes) {
            return XYHorizonBridgeResult.fail(-1, "invalid noteBaseInfo")
        }
        XYUtilsCenter.runOnUiThread {
            openNoteWithDeeplink(context, link, uid, type)
        }
        // Success means only that the open was scheduled, not that a note page appeared.
        return XYHorizonBridgeResult.success(null)
    }

    /**
     * Needs non-empty url, title and description plus any context. coverUrl is optional. When a
     * check fails, sharing is skipped silently and success is still returned.
     */
    @Suppress("unused")
    fun shareToWechatGroup(params: HashMap<String, Any?>): XYHorizonBridgeResult {
        XHSLog.infoAppLog(TAG, "shareToWechatGroup args: $params")

        val url: String? = params["url"] as String?
        val title: String? = params["title"] as String?
        val description: String? = params["description"] as String?
        val coverUrl: String? = params["coverUrl"] as String?
        XHSLog.infoAppLog(TAG, "shareToWechatGroup url: $url title: $title description: $description coverUrl: $coverUrl context: ${getContext()}")
        val context: Context? = getContext()
        if (!url.isNullOrEmpty()
            && !title.isNullOrEmpty()
            && !description.isNullOrEmpty()
            && context != null
        ) {
            // The Context is passed straight through to the view model, so it does not have to be
            // an Activity here.
            shareViewModel.shareWechat(
                context,
                buildShareUrlBean(url, title, description, coverUrl),
            )
        }
        return XYHorizonBridgeResult.success(null)
    }

    /**
     * Same checks and payload as shareToWechatGroup; only the view-model entry differs,
     * shareWechatMoment.
     */
    @Suppress("unused")
    fun shareToWechatTimeline(params: HashMap<String, Any?>): XYHorizonBridgeResult {
        XHSLog.infoAppLog(TAG, "shareToWechatTimeline args: $params")

        val url: String? = params["url"] as String?
        val title: String? = params["title"] as String?
        val description: String? = params["description"] as String?
        val coverUrl: String? = params["coverUrl"] as String?
        XHSLog.infoAppLog(TAG, "shareToWechatTimeline url: $url title: $title description: $description coverUrl: $coverUrl context: ${getContext()}")
        val context: Context? = getContext()
        if (!url.isNullOrEmpty()
            && !title.isNullOrEmpty()
            && !description.isNullOrEmpty()
            && context != null
        ) {
            shareViewModel.shareWechatMoment(
                context,
                buildShareUrlBean(url, title, description, coverUrl),
            )
        }
        return XYHorizonBridgeResult.success(null)
    }

    /**
     * Unlike the other share handlers, each failed check returns fail(-1, "Fail"). The log line
     * tells which check failed.
     */
    @Suppress("unused")
    fun shareImagesToXhs(params: HashMap<String, Any?>): XYHorizonBridgeResult {
        val title: String? = params["title"] as? String
        val content: String? = params["content"] as? String
        // Non-string entries are dropped. Example: ["a", 3, null] becomes ["a"]. A missing or
        // non-list value becomes an empty list and fails below.
        val imageUrls: List<String> = (params["imageUrls"] as? List<*>)?.filterIsInstance<String>()
            ?: emptyList()
        if (imageUrls.isEmpty()) {
            XHSLog.errorAppLog(TAG, "shareToXhs: 图片列表为空")
            return XYHorizonBridgeResult.fail(-1, "Fail")
        }
        XHSLog.infoAppLog(
            TAG,
            "shareToXhs title: $title, content: $content, imageUrls: $imageUrls",
        )
        // isNullOrBlank also rejects whitespace-only text such as "  ", which is stricter than the
        // isNullOrEmpty checks used for the other share targets.
        if (title.isNullOrBlank()) {
            XHSLog.errorAppLog(TAG, "shareToXhs: 参数 title 为空")
            return XYHorizonBridgeResult.fail(-1, "Fail")
        }
        if (content.isNullOrBlank()) {
            XHSLog.errorAppLog(TAG, "shareToXhs: 参数 content 为空")
            return XYHorizonBridgeResult.fail(-1, "Fail")
        }
        val context: Context? = getContext()
        if (context == null) {
            XHSLog.errorAppLog(TAG, "shareToXhs: context 为 null")
            return XYHorizonBridgeResult.fail(-1, "Fail")
        }
        if (imageUrls.isEmpty()) {
            XHSLog.errorAppLog(TAG, "shareToXhs: 图片列表为空")
            return XYHorizonBridgeResult.fail(-1, "Fail")
        }
        XHSLog.infoAppLog(
            TAG,
            "shareToXhs: 参数校验通过，开始分享，图片数量=${imageUrls.size}",
        )
        // Success is returned once the share is handed to the view model; its outcome is not
        // reported back.
        shareViewModel.shareXhsNoteWithImageList(context, title, content, imageUrls)
        return XYHorizonBridgeResult.success(null)
    }

    /**
     * Async handler. Each method on the callback object below sends a success result with a
     * "status" field, so the page can receive more than one update for a single call. Invalid
     * input or no host activity fails with -1.
     */
    @Suppress("unused")
    fun showDotsQuestionInput(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        val hostActivity = getHostActivity()
        if (hostActivity == null) {
            callback.onValue(XYHorizonBridgeResult.fail(-1, "no host activity"))
            return
        }

        // getStringParam returns "" for a missing or null key and null only for a present
        // non-string value. Example: anchor_id 42 gives null and the call fails; a missing
        // anchor_id gives "".
        val anchorType = getStringParam(params, "anchor_type")
        val anchorId = getStringParam(params, "anchor_id")
        val source = getStringParam(params, "source")
        val lastReplyTo = getStringParam(params, "last_reply_to")
        val query = getStringParam(params, "query")
        val answerId = getStringParam(params, "answer_id")
        val resultVersion = getStringParam(params, "result_version")
        // For these optional fields, ?: "" turns a non-string value into an empty string instead
        // of rejecting the call.
        val entityId = getStringParam(params, "entity_id") ?: ""
        val entityType = getStringParam(params, "entity_type") ?: ""
        val keyboardSource = getStringParam(params, "keyboard_source") ?: ""
        val dotsSessionId = getStringParam(params, "dots_session_id") ?: ""
        val sourceContent = getStringParam(params, "source_content") ?: ""
        val searchResultSource = getStringParam(params, "search_result_source") ?: ""
        val pageStatus = getStringParam(params, "page_status") ?: ""
        // The raw value and its class are logged to show what type the page actually sent for
        // entity_id.
        val rawEntityId = params["entity_id"]
        XHSLog.infoAppLog(
            TAG,
            "showDotsQuestionInput args keys=${params.keys}, entityId=$entityId, entityType=$entityType, keyboardSource=$keyboardSource, dotsSessionId=$dotsSessionId, searchResultSource=$searchResultSource, pageStatus=$pageStatus, rawEntityId=[$rawEntityId] class=${rawEntityId?.javaClass?.name} hasKey=${params.containsKey("entity_id")}",
        )

        // These seven are required, but only in the sense of not being a non-string: absent keys
        // already became "" and pass this check.
        if (
            anchorType == null
            || anchorId == null
            || source == null
            || lastReplyTo == null
            || query == null
            || answerId == null
            || resultVersion == null
        ) {
            XHSLog.errorAppLog(
                TAG,
                "showDotsQuestionInput invalid params (not string): $params",
            )
            callback.onValue(XYHorizonBridgeResult.fail(-1, "invalid params"))
            return
        }

        // Three input shapes are accepted: anchor_type "aio_entity_page" with anchor_id and no
        // last_reply_to; no anchor_id with last_reply_to; or neither of them but entity_id or
        // answer_id set.
        val isQuestionFromPage =
            anchorType == "aio_entity_page" &&
                anchorId.isNotEmpty() &&
                lastReplyTo.isEmpty()
        val isQuestionFromReplyingEntity =
            anchorId.isEmpty() &&
                lastReplyTo.isNotEmpty()
        val isEntityPageBlank =
            anchorId.isNotEmpty() ||
                lastReplyTo.isNotEmpty() ||
                (entityId.isEmpty() && answerId.isEmpty())
        // Rejects unless one shape matches. Example: anchor_type "other", anchor_id "a1",
        // last_reply_to "" makes both from-flags false and isEntityPageBlank true, so the call
        // fails.
        if (
            !isQuestionFromPage &&
            !isQuestionFromReplyingEntity &&
            isEntityPageBlank
        ) {
            XHSLog.errorAppLog(
                TAG,
                "showDotsQuestionInput invalid params: $params",
            )
            callback.onValue(XYHorizonBridgeResult.fail(-1, "invalid params"))
            return
        }

        // Suggestions keep only string entries; an absent or non-list "sugs" gives an empty list.
        val sugItems = (params["sugs"] as? List<*>)
            ?.filterIsInstance<String>()
            ?: emptyList()

        // Every field is non-null here: the required ones passed the null check and the optional
        // ones defaulted to "".
        val triggerParams = DotsAioEntityQuestionParams(
            anchorType = anchorType,
            anchorId = anchorId,
            source = source,
            lastReplyTo = lastReplyTo,
            query = query,
            answerId = answerId,
            resultVersion = resultVersion,
            sugs = sugItems,
            entityId = entityId,
            entityType = entityType,
            keyboardSource = keyboardSource,
            dotsSessionId = dotsSessionId,
            sourceContent = sourceContent,
            searchResultSource = searchResultSource,
            pageStatus = pageStatus,
        )

        // Each method here maps to one status string the page switches on: accepted,
        // insufficient_balance, popup_displayed, popup_dismissed, popup_button_clicked or
        // dispatch_failed.
        val questionCallback = object : IDotsAioEntityQuestionCallback {
            override fun onQuestionClick(pageOriginalResponseRId: String) {
                XHSLog.infoAppLog(
                    TAG,
                    "showDotsQuestionInput accepted pageOriginalResponseRId=$pageOriginalResponseRId",
                )
                // The page gets the response id needed to follow the question that was sent.
                callback.onValue(
                    XYHorizonBridgeResult.success(
                        mapOf(
                            "status" to "accepted",
                            "page_original_response_r_id" to pageOriginalResponseRId,
                        ),
                    ),
                )
            }

            // Outcomes are still reported as success results; only "status" tells them apart.
            fun onInsufficientBalance(errorData: Map<String, Any?>?) {
                XHSLog.errorAppLog(
                    TAG,
                    "showDotsQuestionInput insufficient_balance errorData keys=${errorData?.keys}",
                )
                val resultMap = mutableMapOf<String, Any?>(
                    "status" to "insufficient_balance",
                )
                // error_data is added only when the map has entries, so an empty map and null look
                // the same to the page.
                if (!errorData.isNullOrEmpty()) {
                    resultMap["error_data"] = errorData
                }
                callback.onValue(
                    XYHorizonBridgeResult.success(resultMap),
                )
            }

            fun onPopupDisplayed() {
                XHSLog.infoAppLog(
                    TAG,
                    "showDotsQuestionInput popup displayed",
                )
                callback.onValue(
                    XYHorizonBridgeResult.success(
                        mapOf(
                            "status" to "popup_displayed",
                        ),
                    ),
                )
            }

            fun onPopupDismissed(result: String?, inputText: String?) {
                XHSLog.infoAppLog(
                    TAG,
                    "showDotsQuestionInput popup dismissed, result=$result",
                )
                // A null result becomes "dismiss", so the page always gets a value for "result".
                val resultMap = mutableMapOf<String, Any?>(
                    "status" to "popup_dismissed",
                    "result" to (result ?: "dismiss"),
                )
                // input_text is omitted when empty, so the page must treat a missing key as no
                // input.
                if (!inputText.isNullOrEmpty()) {
                    resultMap["input_text"] = inputText
                }
                callback.onValue(
                    XYHorizonBridgeResult.success(resultMap),
                )
            }

            fun onPopupButtonClicked(buttonText: String?, buttonUrl: String?) {
                XHSLog.infoAppLog(
                    TAG,
                    "showDotsQuestionInput popup button clicked, buttonText=$buttonText",
                )
                // Null button fields become "", so both keys are always present.
                callback.onValue(
                    XYHorizonBridgeResult.success(
                        mapOf(
                            "status" to "popup_button_clicked",
                            "button_text" to (buttonText ?: ""),
                            "button_url" to (buttonUrl ?: ""),
                        ),
                    ),
                )
            }

            // Serves as the dispatch-failure path: both the coordinator and the finished-activity
            // branch below send status dispatch_failed with the message.
            override fun onQuestionExposed(errorMessage: String) {
                XHSLog.errorAppLog(
                    TAG,
                    "showDotsQuestionInput dispatch_failed: $errorMessage",
                )
                callback.onValue(
                    XYHorizonBridgeResult.success(
                        mapOf(
                            "status" to "dispatch_failed",
                            "error" to (errorMessage ?: "dispatch_failed"),
                        ),
                    ),
                )
            }
        }

        // Liveness is checked on the UI thread because the activity can finish between the lookup
        // above and the moment this runs.
        XYUtilsCenter.runOnUiThread {
            if (!hostActivity.isFinishing && !hostActivity.isDestroyed) {
                DotsAioEntityQuestionCoordinator.start(
                        host = hostActivity,
                        params = triggerParams,
                        callback = questionCallback,
                )
            } else {
                // The page still gets one dispatch_failed result when the host is gone, rather
                // than no answer at all.
                questionCallback.onQuestionExposed("dispatch_failed")
            }
        }
    }

    /**
     * Async handler. It stores share data through DotsRnLinkShareBridge for later use by
     * showShareMenu. It fails when there is no host activity or the share bridge reports that
     * nothing was cached.
     */
    @Suppress("unused")
    fun setShareInfo(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        XHSLog.infoAppLog(TAG, "setShareInfo args keys=${params.keys}")
        val context = getHostActivity()
        if (context == null) {
            callback.onValue(XYHorizonBridgeResult.fail(-1, "no host activity"))
            return
        }
        val cached = DotsRnLinkShareBridge.setShareInfo(context, params)
        if (!cached) {
            callback.onValue(XYHorizonBridgeResult.fail(-1, "invalid share info"))
            return
        }
        callback.onValue(XYHorizonBridgeResult.success(null))
    }

    /**
     * Shows the menu on the UI thread. Success is sent from onResult. A false return from the
     * share bridge fails with "no share info", and a finishing or destroyed host fails with "host
     * activity gone".
     */
    @Suppress("unused")
    fun showShareMenu(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        XHSLog.infoAppLog(TAG, "showShareMenu args keys=${params.keys}")
        val context = getHostActivity()
        if (context == null) {
            callback.onValue(XYHorizonBridgeResult.fail(-1, "no host activity"))
            return
        }
        XYUtilsCenter.runOnUiThread {
            if (!context.isFinishing && !context.isDestroyed) {
                val consumed = DotsRnLinkShareBridge.showShareMenu(
                    activity = context,
                    shareViewModel = shareViewModel,
                    onResult = {
                        callback.onValue(XYHorizonBridgeResult.success(null))
                    },
                )
                if (!consumed) {
                    callback.onValue(XYHorizonBridgeResult.fail(-1, "no share info"))
                }
            } else {
                callback.onValue(XYHorizonBridgeResult.fail(-1, "host activity gone"))
            }
        }
    }

    /**
     * Non-string or blank deeplinks are ignored. Inside run, this is the deeplink string. Success
     * is returned whether or not anything is opened.
     */
    @Suppress("unused")
    fun openXhsAppWithDp(params: HashMap<String, Any?>): XYHorizonBridgeResult {
        // This line logs under a separate tag, not TAG, so its output appears apart from this
        // bridge's other logs.
        XHSLog.debugAppLog("dian-XhsBasicHorizonBridge", "openXhsAppWithDp $params")
        (params["deeplink"] as? String)?.takeUnless { it.isBlank() }?.run {
            XYUtilsCenter.runOnUiThread {
                openXhsAppDeepLink(this)
            }
        }
        return XYHorizonBridgeResult.success(null)
    }

    /**
     * Async handler. Only a missing or non-string link is skipped; success is reported in every
     * case, with no wait for the route.
     */
    @Suppress("unused")
    fun openRnByDeepLink(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        XHSLog.infoAppLog(TAG, "openRnByDeepLink args: $params")

        val deepLink: String? = params["link"] as? String
        if (deepLink != null) {
            RouterManager.dispatchRewritten(deepLink)
        }

        callback.onValue(XYHorizonBridgeResult.success(null))
    }

    /**
     * Async handler. It coerces pointId, params and actionType from whatever JSON types the page
     * sends, then tracks one custom event. Bad values fall back to defaults instead of failing the
     * call.
     */
    @Suppress("unused")
    fun trackCustomEvent(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        XHSLog.infoAppLog(TAG, "trackCustomEvent args: $params")
        // Int is taken as is; Long and Double are truncated (12.9 gives 12); a String must parse
        // as an integer, so "12.0" gives 0; any other type gives 0.
        val pointId = when (val raw = params["pointId"]) {
            is Int -> raw
            is Long -> raw.toInt()
            is Double -> raw.toInt()
            is String -> raw.toIntOrNull() ?: 0
            else -> 0
        }

        // Any exception, such as malformed JSON in a String, falls back to an empty map, and the
        // event is still tracked.
        val trackParams = try {
            // From a JSONObject, every value is stringified. From a String, JSON is parsed into
            // String-to-String pairs. From a Map, non-string keys and null values are dropped.
            // Other types give an empty map.
            when (val raw = params["params"]) {
                is JSONObject -> raw.keys().asSequence()
                    .mapNotNull { key ->
                        raw.opt(key)?.toString()?.let { value -> key to value }
                    }
                    .toMap()
                is String -> if (raw.isNotEmpty()) {
                    val listType = object : TypeToken<Map<String, String>>() {}.type
                    GsonUtils.gson.fromJson<Map<String, String>?>(raw, listType) ?: emptyMap()
                } else {
                    emptyMap()
                }
                is Map<*, *> -> raw.mapNotNull { (key, value) ->
                    val stringKey = key as? String ?: return@mapNotNull null
                    val stringValue = value?.toString() ?: return@mapNotNull null
                    stringKey to stringValue
                }.toMap()
                else -> emptyMap()
            }
        } catch (e: Exception) {
            XHSLog.warnAppLogWithThrowable(TAG, "trackCustomEvent: failed to parse params=${params["params"]}", e)
            emptyMap()
        }

        // Numbers are stringified before mapping. Example: Int 2 gives "2" and then CLICK, but
        // Double 2.0 gives "2.0", which toIntOrNull cannot parse, so action is null. A missing
        // value gives "0" and also null.
        val actionType = when (val raw = params["actionType"]) {
            is Int -> raw.toString()
            is Long -> raw.toString()
            is Double -> raw.toString()
            is String -> raw
            else -> "0"
        }
        val action = actionType.toTrackAction()

        XHSLog.infoAppLog(TAG,"trackCustomEvent pointId: $pointId params: $trackParams actionType: $actionType action: $action")

        // action may be null here when the code has no mapping.
        UBATrackerUtils.trackCustomEvent(pointId, trackParams, action = action)
        callback.onValue(XYHorizonBridgeResult.success(null))
    }

    /**
     * Async handler with a versioned protocol. Only version 1 is accepted, and only three event
     * names are dispatched. Anything else fails with -1 and tracks nothing.
     */
    @Suppress("unused")
    fun trackRebekaEvent(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        // Compared numerically, so 1, 1.0, "1" and "1.0" all pass, while "v1" parses to null and
        // fails.
        val version = when (val raw = params["version"]) {
            is Number -> raw.toDouble()
            is String -> raw.toDoubleOrNull()
            else -> null
        }
        if (version != 1.0) {
            callback.onValue(XYHorizonBridgeResult.fail(-1, "不支持的埋点协议版本: $version"))
            return
        }

        val eventName = params["eventName"] as? String
        // parseTrackParams returns null for an unparseable or unsupported value. An empty object
        // still gives a non-null empty map, so it passes this check.
        val eventParams = parseTrackParams(params["params"])
        if (eventName.isNullOrEmpty() || eventParams == null) {
            callback.onValue(XYHorizonBridgeResult.fail(-1, "eventName 或 params 参数缺失"))
            return
        }

        // Every field is read with getStringValue or getLongParam, so missing keys become "" or 0
        // rather than failing the call.
        when (eventName) {
            "dots_dislike_submit_impression" -> {
                UBATrackerUtils.submitFeedbackImpression(
                    pageStatus = eventParams.getStringValue("pageStatus"),
                    sourceContent = eventParams.getStringValue("sourceContent"),
                    searchResultSource = eventParams.getStringValue("searchResultSource"),
                    dotsSessionId = eventParams.getStringValue("dotsSessionId"),
                    bubbleType = eventParams.getStringValue("bubbleType"),
                )
            }
            "dots_dislike_feedback_panel_impression" -> {
                UBATrackerUtils.feedbackPanelImpression(
                    pageStatus = eventParams.getStringValue("pageStatus"),
                    sourceContent = eventParams.getStringValue("sourceContent"),
                    searchResultSource = eventParams.getStringValue("searchResultSource"),
                    dotsSessionId = eventParams.getStringValue("dotsSessionId"),
                    messageId = eventParams.getStringValue("messageId"),
                    answerMessageId = eventParams.getStringValue("answerMessageId"),
                    answerMessageOrder = eventParams.getLongParam("answerMessageOrder"),
                    bubbleType = eventParams.getStringValue("bubbleType"),
                )
            }
            "dots_dislike_submit_click" -> {
                UBATrackerUtils.submitFeedbackClick(
                    pageStatus = eventParams.getStringValue("pageStatus"),
                    sourceContent = eventParams.getStringValue("sourceContent"),
                    searchResultSource = eventParams.getStringValue("searchResultSource"),
                    dotsSessionId = eventParams.getStringValue("dotsSessionId"),
                    obtainedFilterOptions = eventParams.getStringValue("obtainedFilterOptions"),
                    shareExtraInfo = eventParams.getStringValue("shareExtraInfo"),
                    bubbleType = eventParams.getStringValue("bubbleType"),
                )
            }
            else -> {
                callback.onValue(XYHorizonBridgeResult.fail(-1, "不支持的埋点事件: $eventName"))
                return
            }
        }

        XHSLog.infoAppLog(TAG, "trackRebekaEvent dispatched: eventName=$eventName")
        // The success payload echoes the accepted version, so the page can confirm which protocol
        // was handled.
        callback.onValue(XYHorizonBridgeResult.success(mapOf("accepted" to true, "version" to 1)))
    }

    /**
     * "list" must be a JSON string of ChatImageMessage and "initIndex" a Double, the form JS
     * numbers arrive in. Parse failures give an empty list, which shows nothing but still reports
     * success.
     */
    @Suppress("unused")
    fun preViewImages(params: HashMap<String, Any?>): XYHorizonBridgeResult {
        XHSLog.infoAppLog(TAG, "preViewImages args: $params")
        val listJson: String? = params["list"] as String?
        val initIndex: Double? = params["initIndex"] as Double?

        val messageList: List<ChatImageMessage> = try {
            if (!listJson.isNullOrEmpty()) {
                val listType = object : TypeToken<List<ChatImageMessage>>() {}.type
                GsonUtils.gson.fromJson(listJson, listType) ?: emptyList()
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            XHSLog.errorAppLog(TAG, "Failed to parse imageList: ${e.message}")
            emptyList()
        }
        XHSLog.infoAppLog(TAG, "Parsed chatImageMessageList size: ${messageList.size}, initIndex: $initIndex")

        val context = getContext()
        if (messageList.isNotEmpty() && context is Activity) {
            val targetIndex = initIndex?.toInt() ?: 0
            // getOrNull keeps an out-of-range index from throwing. It only skips the source-note
            // attempt; the same index is still passed to the preview below.
            val targetMessage = messageList.getOrNull(targetIndex)
            // When the config flag and the image's source allow it, the source note opens instead
            // of the gallery, and the preview is skipped.
            if (targetMessage != null && tryOpenSourceNote(context, targetMessage)) {
                return XYHorizonBridgeResult.success(null)
            }
            MainService.startImagePreview(
                context = context,
                images = messageList,
                index = initIndex?.toInt() ?: 0,
            )
        }
        return XYHorizonBridgeResult.success(null)
    }

    /**
     * Async handler, registered as "previewGeneratedImages". It downloads the image to a local
     * file through shareViewModel, and PreviewGeneratedImageCallback answers the page once the
     * preview closes or the download fails.
     */
    @Suppress("unused")
    fun openImagePreview(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        XHSLog.infoAppLog(TAG, "openImagePreview args: $params")
        val imageUrl = params["imageUrl"] as String?
        val imageWidth: String? = params["width"] as String?
        val imageHeight: String? = params["height"] as String?
        val chatId: String? = params["chatId"] as String?
        val messageId: String? = params["messageId"] as String?

        if (!imageUrl.isNullOrEmpty()) {
            val context = getContext()!!
            val downloadCallback = PreviewGeneratedImageCallback(
                callback = callback,
                bridge = this,
                imageWidth = imageWidth,
                imageHeight = imageHeight,
                messageId = messageId,
                chatId = chatId,
            )
            // Success goes to onFinished. The failure lambda routes to onError, so the page gets
            // "download failed: image load failed".
            shareViewModel.requestLongImageLocalUrl(
                context,
                imageUrl,
                downloadCallback::onFinished,
            ) { downloadCallback.onError("image load failed") }
        } else {
            // An empty or missing imageUrl fails at once, and no download is started.
            XHSLog.infoAppLog(TAG, "openImagePreview：imageUrl为空")
            callback.onValue(XYHorizonBridgeResult.fail(-1, "图片Url不能为空"))
        }
    }

    /**
     * Async handler. It lists every method name the page can call: names from four built-in
     * bridges, names from XhsCustomBridgeManager, plus "tradeRnPanelCallback".
     */
    @Suppress("unused")
    fun getBridgeManifest(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        val defaultBridges: List<XYHorizonBridge> = listOf(
            XhsBasicHorizonBridge(),
            XhsFetchFileHorizonBridge(),
            XhsOldV2RnSchemaToHorizonBridge(),
            XhsExtHorizonBridge(),
        )
        // Each default bridge is created fresh only to read its method maps; nothing else uses
        // these instances.
        val bridges: List<XYHorizonBridge> = defaultBridges + XhsCustomBridgeManager.getBridges()
        val methods = mutableListOf<String>()
        for (bridge in bridges) {
            methods.addAll(bridge.getSyncMethods().keys + bridge.getASyncMethods().keys)
        }
        val data: Map<String, Any?> = mapOf(
            "methods" to (methods + "tradeRnPanelCallback").distinct(),
            "jsi" to emptyList<String>(),
        )
        callback.onValue(XYHorizonBridgeResult.success(data))
    }

    /**
     * The map is rebuilt on each call, and the log line shows how often the host asks for it. Some
     * page names differ from the Kotlin names, for example "dotsToast" for showToast and
     * "drCollectSuccess" for showCollectSuccessToast.
     */
    override fun getSyncMethods(): Map<String, (HashMap<String, Any?>) -> XYHorizonBridgeResult> {
        XHSLog.infoAppLog(TAG, "getSyncMethods")
        return mapOf(
            "dotsToast" to ::showToast,
            "getDotsUserInfo" to ::getDotsUserInfo,
            "openNewWebView" to ::openNewWebView,
            "shareToWechatGroup" to ::shareToWechatGroup,
            "shareToWechatTimeline" to ::shareToWechatTimeline,
            "shareImagesToXhs" to ::shareImagesToXhs,
            "openDrReasoningPanel" to ::openDrReasoningPanel,
            "openDrCitesPanel" to ::openDrCitesPanel,
            "preViewImages" to ::preViewImages,
            "openMapPanel" to ::openMapPanel,
            "openXhsAppWithDp" to ::openXhsAppWithDp,
            "openMapPanel" to ::openMapPanel,
            "getAppVersion" to ::getAppVersion,
            "getDotsBaseInfo" to ::getDotsBaseInfo,
            "copy" to ::copy,
            "drCollectSuccess" to ::showCollectSuccessToast,
            "openNoteWithInfo" to ::openNoteWithInfo,
        )
    }

    /**
     * Each handler here must call callback.onValue itself, since the host gets no return value
     * from it.
     */
    override fun getASyncMethods(): Map<String, (HashMap<String, Any?>, IXYHorizonBridgeCallback) -> Unit> {
        return mapOf(
            "getDrReportContent" to ::getDrReportContent,
            "getBridgeManifest" to ::getBridgeManifest,
            "openRnByDeepLink" to ::openRnByDeepLink,
            "trackCustomEvent" to ::trackCustomEvent,
            "trackRebekaEvent" to ::trackRebekaEvent,
            "jumpToNativePage" to ::jumpToNativePage,
            "previewGeneratedImages" to ::openImagePreview,
            "showDotsQuestionInput" to ::showDotsQuestionInput,
            "setShareInfo" to ::setShareInfo,
            "showShareMenu" to ::showShareMenu,
        )
    }

    /**
     * Sync handler. It copies non-empty content using the application context; the bridge context
     * is only checked for non-null. A non-string content value makes the cast throw.
     */
    fun copy(params: HashMap<String, Any?>): XYHorizonBridgeResult {
        XHSLog.infoAppLog(TAG, "copy args: $params")
        (params["content"] as String?)
                ?.takeIf { it.isNotEmpty() && getContext() != null }
                ?.let {
                    ClipboardUtils.copy(XYUtilsCenter.getApp(), null, it)
                }
        return XYHorizonBridgeResult.success(null)
    }

    /**
     * Treats missing and explicit null as "" and returns null only for a present non-String value,
     * so callers can tell "wrong type" from "not given".
     */
    private fun getStringParam(params: HashMap<String, Any?>, key: String): String? {
        if (params.containsKey(key) && params[key] != null) {
            return params[key] as? String
        }
        return ""
    }

    /**
     * Sync handler. All four coordinate strings must pass MapUtils.strIsDouble. Both the WGS-84
     * and GCJ-02 positions go to MapSelectDialog, and the dialog is built on the UI thread.
     */
    fun openMapPanel(params: HashMap<String, Any?>): XYHorizonBridgeResult {
        XHSLog.infoAppLog(TAG, "openMapPanel args: $params context: ${getContext()}")

        val wgs84Latitude: String? = params["wgs84_latitude"] as String?
        val wgs84Longitude: String? = params["wgs84_longitude"] as String?
        val gcj02Latitude: String? = params["gcj02_latitude"] as String?
        val gcj02Longitude: String? = params["gcj02_longitude"] as String?
        val name: String? = params["name"] as String?
        if (MapUtils.strIsDouble(wgs84Latitude)
                && MapUtils.strIsDouble(wgs84Longitude)
                && MapUtils.strIsDouble(gcj02Latitude)
                && MapUtils.strIsDouble(gcj02Longitude)
        ) {
            if(getContext() != null) {
                // The ?: 0.0 fallbacks only satisfy the nullable types; the strIsDouble checks
                // above already control whether this branch runs.
                val wgs84EndPos = XYLatLng(wgs84Latitude?.toDouble() ?: 0.0, wgs84Longitude?.toDouble() ?: 0.0)
                val gcj02EndPos = XYLatLng(gcj02Latitude?.toDouble() ?: 0.0, gcj02Longitude?.toDouble() ?: 0.0)
                XYUtilsCenter.runOnUiThread {
                    showMapSelectDialog(wgs84EndPos, gcj02EndPos, name)
                }
            }
        }

        return XYHorizonBridgeResult.success(null)
    }

    /**
     * Sync handler. It needs non-empty chatId and msgId and an AppCompatActivity, whose
     * supportFragmentManager hosts the sheet. msgId is passed as the plan id, and a null title
     * becomes "".
     */
    fun openDrReasoningPanel(params: HashMap<String, Any?>): XYHorizonBridgeResult {
        XHSLog.infoAppLog(TAG, "openDrReasoningPanel args: $params")

        val chatId: String? = params["chatId"] as String?
        val msgId: String? = params["msgId"] as String?
        val title: String? = params["title"] as String?
        XHSLog.infoAppLog(TAG, "openDrReasoningPanel chatId: $chatId msgId: $msgId title: $title  context: ${getContext()}")

        if (!chatId.isNullOrEmpty() && !msgId.isNullOrEmpty() && getContext() is AppCompatActivity) {
            val planningDetailBottomSheet = PlanDetailBottomSheet.newInstance(
                    planId = msgId,
                    chatId = chatId,
                    title = title ?: "",
            )
            planningDetailBottomSheet.show(
                    (getContext() as AppCompatActivity).supportFragmentManager,
                    "PlanningDetailBottomSheet",
            )
        }
        return XYHorizonBridgeResult.success(null)
    }

    /**
     * Sync handler. It parses "list" as JSON into MessageSource entries and shows the citation
     * sheet tagged with source "dr". A parse error gives an empty list, which shows nothing but
     * still reports success.
     */
    fun openDrCitesPanel(params: HashMap<String, Any?>): XYHorizonBridgeResult {
        XHSLog.infoAppLog(TAG, "openDrCitesPanel args: $params")

        // 提取 MessageSource 列表
        val sourceListJson: String? = params["list"] as String?
        val msgId: String? = params["msgId"] as String?
        val chatId: String? = params["chatId"] as String?
        XHSLog.infoAppLog(TAG, "openDrCitesPanel sourceList: $sourceListJson context: ${getContext()}")

        // 使用 Gson 解析 JSON 为 MessageSource 列表
        val messageSourceList: List<MessageSource> = try {
            if (!sourceListJson.isNullOrEmpty()) {
                val listType = object : TypeToken<List<MessageSource>>() {}.type
                GsonUtils.gson.fromJson(sourceListJson, listType) ?: emptyList()
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            XHSLog.errorAppLog(TAG, "Failed to parse sourceList: ${e.message}")
            emptyList()
        }
        XHSLog.infoAppLog(TAG, "Parsed messageSourceList size: ${messageSourceList.size}")

        if (messageSourceList.isNotEmpty() && getContext() is AppCompatActivity) {
            val citeNoteListBottomSheet = CiteNoteListBottomSheet.newInstance(
                    observationData = messageSourceList,
                    source = "dr",
                    messageId = msgId,
                    chatId = chatId,
            )
            citeNoteListBottomSheet.show(
                    (getContext() as AppCompatActivity).supportFragmentManager,
                    "CiteNoteListBottomSheet",
            )
        }
        return XYHorizonBridgeResult.success(null)
    }

    /**
     * title and description become "" in the main fields but stay nullable in the summary fields,
     * so summaries can tell a missing value from an empty one.
     */
    private fun buildShareUrlBean(
        url: String,
        title: String?,
        description: String?,
        coverUrl: String?,
    ): ShareUrlBean = ShareUrlBean(
        url = url,
        title = title.orEmpty(),
        description = description.orEmpty(),
        summaryTitle = title,
        summaryContent = description,
        summaryImgUrl = coverUrl,
    )

    /**
     * Prefers the bridge's own context when it is an Activity; otherwise uses the top activity
     * from the lifecycle tracker. It may return null when neither exists.
     */
    private fun getHostActivity(): Activity? {
        val currentContext: Context? = getContext()
        return when {
            currentContext is Activity -> currentContext
            else -> XYUtilsCenter.getActivityLifecycle().getTopActivity()
        }
    }

    private fun showMapSelectDialog(
        wgs84EndPos: XYLatLng,
        gcj02EndPos: XYLatLng,
        gcj02EndName: String?,
    ) {
        // The call sites check getContext for null before posting this to the UI thread, and this
        // relies on that check.
        val context = getContext()!!
        val mapSelectDialog = MapSelectDialog(
                context = context,
                wgs84EndPos = wgs84EndPos,
                gcj02EndPos = gcj02EndPos,
                endName = gcj02EndName ?: "目的地",
        )
        mapSelectDialog.show()
    }

    /**
     * NoteNavigator.openPanelNote runs as the fallback in two cases: when tryHandleDirectNoteWake
     * returns false, or later through onWakeFailed if the wake it started fails.
     */
    private fun openNoteWithDeeplink(
        context: android.content.Context,
        deeplink: String,
        uid: String,
        type: String,
    ) {
        val fallback: () -> Unit = {
            NoteNavigator.openPanelNote(context, uid, type)
        }
        if (!DotsNoteRouteResolver.tryHandleDirectNoteWake(context, deeplink, onWakeFailed = fallback)) {
            fallback()
        }
    }

    private fun openXhsAppDeepLink(deeplink: String) {
        MainService.openDeepLink(getContext()!!, deeplink)
    }

    /**
     * For a Map, only String values count, so id 123 gives "". For a JSONObject, optString
     * stringifies, so the same value gives "123". Other receivers give "".
     */
    private fun Any?.getStringField(key: String): String {
        return when (this) {
            is Map<*, *> -> this[key] as? String
            is JSONObject -> optString(key)
            else -> null
        }.orEmpty()
    }

    /**
     * Map entries with non-string keys are dropped, but their values are kept as is. JSON strings
     * are parsed, and invalid JSON logs and returns null. Any other type returns null, which
     * trackRebekaEvent treats as missing params.
     */
    private fun parseTrackParams(raw: Any?): Map<String, Any?>? {
        val any = when (raw) {
            is Map<*, *> -> raw.mapNotNull { (key, value) ->
                val stringKey = key as? String ?: return@mapNotNull null
                stringKey to value
            }.toMap()
            is JSONObject -> raw.toMap()
            is String -> try {
                JSONObject(raw).toMap()
            } catch (e: JSONException) {
                XHSLog.warnAppLogWithThrowable(TAG, "parseRebekaTrackParams: invalid params=$raw", e)
                null
            }
            else -> null
        }
        return any
    }

    /**
     * Shallow conversion: JSONObject.NULL becomes Kotlin null, and nested objects or arrays stay
     * as org.json values.
     */
    private fun JSONObject.toMap(): Map<String, Any?> {
        return keys().asSequence().associateWith { key ->
            opt(key)?.takeUnless { it == JSONObject.NULL }
        }
    }

    /**
     * Numbers are stringified, so 3 gives "3" and 3.5 gives "3.5". A missing key or any other type
     * gives "".
     */
    private fun Map<String, Any?>.getStringValue(key: String): String {
        return when (val value = this[key]) {
            is String -> value
            is Number -> value.toString()
            else -> ""
        }
    }

    /**
     * A Double is truncated, so 7.9 gives 7. Strings must be whole numbers, so "7" gives 7 but
     * "7.0" gives 0. Anything else gives 0.
     */
    private fun Map<String, Any?>.getLongParam(key: String): Long {
        return when (val value = this[key]) {
            is Number -> value.toLong()
            is String -> value.toLongOrNull() ?: 0L
            else -> 0L
        }
    }

    /**
     * Returns true only when the config flag is on, the message has a source, the source passes
     * the type or note-id rule, and DotsNoteRouteResolver.jumpToNote reports that it handled the
     * jump.
     */
    private fun tryOpenSourceNote(activity: Activity, message: ChatImageMessage?): Boolean {
        if (!RebekaDotsConfigCenter.isIndependentMediaComponentExperienceEnabled()) {
            return false
        }
        val source = message?.source ?: return false
        // Passes when the source type is in sourceTypes or a noteId is present. Example: type
        // "web" with a blank noteId returns false.
        if (source.type !in sourceTypes && source.noteId.isNullOrBlank()) {
            return false
        }
        return DotsNoteRouteResolver.jumpToNote(
            context = activity,
            link = source.deeplink.orEmpty(),
            rnDeeplink = source.rnDeepLink.orEmpty(),
            noteId = source.noteId.orEmpty(),
            h5Url = source.url.orEmpty(),
            isDarkTheme = DotsThemeUtils.isDarkMode(activity),
        )
    }

    /**
     * Maps the page's integer codes 1 to 18 to TrackLite actions. Any other text, including
     * decimals such as "2.0", gives null.
     */
    private fun String.toTrackAction(): TrackLite.Action? = when (toIntOrNull()) {
        1 -> TrackLite.Action.IMPRESSION
        2 -> TrackLite.Action.CLICK
        3 -> TrackLite.Action.PAGE_VIEW
        4 -> TrackLite.Action.PAGE_END
        5 -> TrackLite.Action.IMPRESSION_END
        6 -> TrackLite.Action.LONG_PRESSED
        7 -> TrackLite.Action.ZOOM
        8 -> TrackLite.Action.TARGET_REQUEST_SUCCESS
        9 -> TrackLite.Action.TARGET_SEND_SUCCESS
        10 -> TrackLite.Action.LIKE
        11 -> TrackLite.Action.SLIDE
        12 -> TrackLite.Action.TARGET_CLOSE
        13 -> TrackLite.Action.SLIDE_TO_LEFT
        14 -> TrackLite.Action.TARGET_REQUEST_START
        15 -> TrackLite.Action.TARGET_REQUEST_RESULT
        16 -> TrackLite.Action.TARGET_SELECT_ONE
        17 -> TrackLite.Action.FAV
        18 -> TrackLite.Action.UNFAV
        else -> null
    }

    companion object {
        private const val TAG = "dian-DotsHorizonBridge"
        /**
         * The source types tryOpenSourceNote accepts even when the message has no noteId.
         */
        private val sourceTypes = setOf("xhs", "xhs_video", "xhs_note")
    }

    /**
     * Completes one openImagePreview call. It holds the page callback and the bridge, which keeps
     * the bridge reachable while the download runs. Each of the three outcomes sends a result:
     * success when the preview page is left or a source note opens, and fail on error or cancel.
     */
    private class PreviewGeneratedImageCallback(
        private val callback: IXYHorizonBridgeCallback,
        private val bridge: DotsHorizonBridge,
        private val imageWidth: String?,
        private val imageHeight: String?,
        private val messageId: String?,
        private val chatId: String?,
    ) : IXYDownloadCallback {
        override fun onFinished(filePath: String?) {
            XHSLog.infoAppLog(TAG, "DotsHorizonBridge, onSuccess: $filePath localPath: $filePath")

            val uriStr = ImagePreviewUtils.uri2Str(filePath)
            // 构建 ChatImageMessage
            val chatImage = ChatImageMessage(
                    messageId = messageId ?: "",
                    chatId = chatId ?: "",
                    url = uriStr,
            )
            // A source note is tried before the gallery, the same order preViewImages uses.
            val activity = bridge.getContext() as? Activity
            if (activity != null && bridge.tryOpenSourceNote(activity, chatImage)) {
                callback.onValue(XYHorizonBridgeResult.success(null))
                return
            }

            val pageEnterItem = MainService.startImagePreviewActivity(
                    context = bridge.getContext()!!,
                    imageList = listOf(chatImage),
                    initIndex = 0,
            )
            // observeForever is used because there is no LifecycleOwner here. The observer removes
            // itself in the same change that reports success, so the page is answered once, when
            // isLeaved turns true.
            pageEnterItem.getLiveData().observeForever(object : Observer<Any?> {
                override fun onChanged(value: Any?) {
                    if (pageEnterItem.isLeaved()) {
                        XHSLog.infoAppLog(TAG, "DotsHorizonBridge, observeForever pageEnterItem.isLeaved(): break")
                        callback.onValue(XYHorizonBridgeResult.success(null))
                        pageEnterItem.getLiveData().removeObserver(this)
                    }

                }
            })
        }

        override fun onError(error: String?) {
            XHSLog.infoAppLog(TAG, "DotsHorizonBridge, onFail: $error")
            // The download error text is appended, so a null error reads "download failed: null".
            callback.onValue(XYHorizonBridgeResult.fail(-1, "download failed: $error"))
        }

        override fun onCancel() {
            XHSLog.infoAppLog(TAG, "DotsHorizonBridge, onCancel:")
            callback.onValue(XYHorizonBridgeResult.fail(-1, "download cancelled"))
        }
    }

}
