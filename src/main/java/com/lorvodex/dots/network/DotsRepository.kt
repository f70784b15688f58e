/*
 * DotsRepository is a singleton that turns UI-level arguments into request objects or query values
 * and hands them to DotsApiService, returning RxJava Observables or, for the suspend functions,
 * the result directly. Some Observable methods move delivery to the Android main thread with
 * observeOn, while others return the service Observable unchanged, so callers choose their own
 * thread. createShareInfo and getHistoryMessages also reshape the response in a map step. The only
 * shared mutable state is locationParams and country, and both change only when
 * queryComplexQuestion has location permission and calls getLocationParams.
 */
package com.lorvodex.dots.network

import android.content.Context
import android.os.Build
import android.util.Base64
import android.lorvodex.com.spi.account.IUserService

import com.lorvodex.dots.entities.feedback.DotsFeedbackReasonConfigResponse
import com.lorvodex.dots.entities.feedback.DotsFeedbackReportRequest
import com.lorvodex.dots.entities.guidequestion.DotsQuestionSelectionItem
import com.lorvodex.dots.entities.history.DotsAnchorRequestExtra
import com.lorvodex.dots.entities.history.DotsChatDeleteResponse
import com.lorvodex.dots.entities.history.DotsHistoryListResponse
import com.lorvodex.dots.entities.history.DotsHistoryResponse
import com.lorvodex.dots.entities.history.DotsMessageStatusResponse
import com.lorvodex.dots.entities.recovery.DotsCelestialMessagesResponse
import com.lorvodex.dots.entities.signal.DotsSignalData
import com.lorvodex.dots.entities.signal.DotsSignalReceivedData
import com.lorvodex.dots.network.entities.common.DotsRequestParam
import com.lorvodex.dots.network.entities.feedback.DotsDislikeReasonConfigResponse
import com.lorvodex.dots.network.entities.recommend.DotsGuideWordsV2Request
import com.lorvodex.dots.network.entities.recommend.DotsGuideWordsV2Response
import com.lorvodex.dots.network.entities.recommend.DotsRecommendQuestionResponse
import com.lorvodex.dots.network.entities.recommend.DotsWelcomeGuideWordsRequest
import com.lorvodex.dots.network.entities.share.DotsCoverImageData
import com.lorvodex.dots.network.entities.share.DotsCreateShareInfoRequest
import com.lorvodex.dots.network.entities.share.DotsDeleteMessagesRequest
import com.lorvodex.dots.network.entities.share.DotsDeleteMessagesResponse
import com.lorvodex.dots.network.entities.share.DotsShareDetailMessageList
import com.lorvodex.dots.network.entities.share.DotsShareImageRequest
import com.lorvodex.dots.network.entities.share.DotsShareMessageItem
import com.lorvodex.dots.network.entities.subscription.DotsSubscriptionResponse
import com.lorvodex.entities.ShareInfoDetail
import com.lorvodex.entities.dots.share.DotsPageShareInfo
import com.lorvodex.lbs.XhsLocationManager
import com.lorvodex.lbs.entities.LBSBaseResult
import com.lorvodex.spi.service.getService
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.DeviceUtils
import com.qualenex.common.utils.PermissionUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.IOException
import java.util.Locale

object DotsRepository {
    /**
     * Starts as the encoding of (0, 0), so getLocationParams has a value to return before any
     * usable location fix arrives; afterwards it keeps the last accepted fix.
     */
    private var locationParams =
        encodeLocation(0.0f, 0.0f)
    /**
     * Overwritten on every getLocationParams call, including with an empty string when no last
     * location is available.
     */
    var country = ""

    // From API 31 on, both fine and coarse location must be granted.
    private fun hasLocationPermission(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= 31) {
            PermissionUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION") 
                    && PermissionUtils.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")
        } else {
            PermissionUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")
        }
    }

    /**
     * Builds a user-sent signal that carries the anchor in extraInfo; indexInConversation -1,
     * signalType 10 and an empty lastMsgIdSendByUser are fixed for every call.
     */
    fun sendSignal(conversationId: String, anchorType: String, anchorId: String): Observable<DotsSignalReceivedData> {
        val signalData = DotsSignalData().apply {
            // Falls back to an empty user id when the user service cannot be obtained or has no
            // userId.
            userId = IUserService::class.getService()?.userId ?: ""
            deviceId = DeviceUtils.getAppDeviceId()
            this.conversationId = conversationId
            indexInConversation = -1
            sender = "user"
            signalType = 10
            lastMsgIdSendByUser = ""
            extraInfo["anchor_type"] = anchorType
            extraInfo["anchor_id"] = anchorId
        }

        return DotsApiService.postSignal(signalData).observeOn(AndroidSchedulers.mainThread())
    }

    fun reportFeedback(targetMsgId: String, feedbackType: String, taskId: String, sessionId: String): Observable<Any> {

        return DotsApiService.reportFeedback(
            DotsFeedbackReportRequest(
                targetMsgId = targetMsgId,
                feedbackType = feedbackType,
                taskId = taskId,
                sessionId = sessionId
            )
        )
    }

    fun requestShareImage(shareId: String, fileId: String): Observable<Any> {

        return DotsApiService.shareImage(DotsShareImageRequest(shareId, fileId))
    }

    /**
     * The map step converts the service response into the DotsPageShareInfo model; no thread
     * switch is applied, so the mapping runs on whatever scheduler DotsApiService emits on.
     */
    fun createShareInfo(sessionId: String, messages: List<DotsShareMessageItem>): Observable<DotsPageShareInfo> {
        return DotsApiService.createShareInfo(
            DotsCreateShareInfoRequest(
                sessionId = sessionId,
                messages = messages
            )
        ).map { response ->
            val info = response.shareInfo
            val shareId = info.shareId
            // Prefers the link inside shareInfo and uses the top-level response link only when
            // that one is empty; for example, info.link "" and response.link "L" gives "L".
            val resolvedLink = info.link.ifEmpty { response.link }
            // Drops every entry of type "generate_note", copies the rest in order, uses tag for
            // both name and tag, and copies options into a mutable list.
            val operates = info.functionEntries.filter { it.type != "generate_note" }.map { item ->
                ShareInfoDetail.Operate(
                    type = item.type,
                    link = item.link,
                    labelImageUrl = item.labelImageUrl,
                    name = item.tag,
                    tag = item.tag,
                    options = item.options.toMutableList(),
                    disable = item.disable,
                    disableToast = item.disableToast
                )
            }.toMutableList()
            DotsPageShareInfo(
                shareId = shareId,
                title = info.title,
                icon = info.icon,
                image = info.image,
                link = resolvedLink,
                pageLink = info.pageLink,
                content = info.content,
                subTitle = info.subTitle,
                functionEntries = operates,
                topicId = info.topicId,
                topicIds = info.topicIds
            )
        }
    }

    fun deleteMessages(
        sessionId: String,
        replyTos: List<String>,
        biz: String
    ): Observable<DotsDeleteMessagesResponse> {
        return DotsApiService.deleteMessages(
            DotsDeleteMessagesRequest(
                sessionId = sessionId,
                replyTos = replyTos,
                biz = biz
            )
        )
    }

    // Base64 of a JSON object holding latitude and longitude.
    fun encodeLocation(longitude: Float, latitude: Float): String {
        // Locale.US forces a dot as the decimal separator, and %f prints six decimals, so latitude
        // 31.2 becomes 31.200000. Latitude is written first even though longitude is the first
        // parameter.
        val json = String.format(
            Locale.US,
            "{\"latitude\":%f,\"longitude\":%f}",
            latitude,
            longitude,
        )
        // Base64.DEFAULT inserts line breaks, so the encoded string ends with a newline.
        return Base64.encodeToString(json.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
    }

    fun queryComplexQuestion(param: DotsRequestParam.ComplexQuestionDetail): Observable<DotsHistoryResponse> {
        val triggerDotsId = param.conversationId
        val messageId = param.answerId
        val query = param.query
        val searchId = param.searchId
        val businessType = param.businessType
        val applicationContext = XYUtilsCenter.getApplication().applicationContext
        // This local shadows the cached field and becomes an empty string when permission is
        // missing. getLocationParams is only reached with permission, so country is refreshed only
        // on that path.
        val locationParams = if (hasLocationPermission(applicationContext)) getLocationParams() else ""
        return DotsApiService.getComplexQuestionDetail(
            triggerDotsId, messageId, query, searchId, businessType, locationParams, param.anchorId, param.anchorType
        ).observeOn(AndroidSchedulers.mainThread())
    }

    fun getDislikeReasonConfig(objectId: String): Observable<DotsDislikeReasonConfigResponse> {
        return DotsApiService.getDislikeReasonConfig(objectId).observeOn(AndroidSchedulers.mainThread())
    }

    fun getFeedbackReasonConfig(taskId: String): Observable<DotsFeedbackReasonConfigResponse> {
        return DotsApiService.getFeedbackReasonConfig(taskId).observeOn(AndroidSchedulers.mainThread())
    }

    fun getGuideWordsV2(request: DotsGuideWordsV2Request): Observable<DotsGuideWordsV2Response?> {
        return DotsApiService.getGuideWordsV2(request).observeOn(AndroidSchedulers.mainThread())
    }

    fun getHistoryMessages(
        sessionId: String? = null,
        size: Int? = null,
        ascOrder: Boolean? = null,
        replyId: String? = null,
        biz: String = "app_dots"
    ): Observable<DotsHistoryResponse> {
        // replyId is the paging cursor and size is the count; null arguments are passed through as
        // null.
        return DotsApiService.getHistoryMessages(
            cursor = replyId,
            count = size,
            in_order = ascOrder,
            biz = biz,
            session_id = sessionId
        ).map { response ->
            if (ascOrder != true && response.messages.isNotEmpty()) {
                // asReversed returns a reversed view over the same list rather than a new list,
                // and copy keeps every other field of the response.
                response.copy(messages = response.messages.asReversed())
            } else {
                response
            }
        }
    }

    /**
     * Reads the last known location from XhsLocationManager without waiting for a new fix, and
     * returns the cached encoded value whether or not it was updated.
     */
    private fun getLocationParams(): String {
        (XYUtilsCenter.getApplication())?.let { app ->
            val result: LBSBaseResult? = XhsLocationManager.getOrCreate(app).getLastLocation()
            country = result?.country ?: ""
            if (result != null) {
                val longitude = result.longtitude
                val latitude = result.latitude
                // Both coordinates must exceed 0.1, so zero, near-zero or negative values (for
                // example, longitude -73.9) leave the previous cached value in place.
                if (longitude > 0.1 && latitude > 0.1) {
                    locationParams = encodeLocation(longitude.toFloat(), latitude.toFloat())
                }
            }
        }
        return locationParams
    }

    fun getRecommendQuestions(param: DotsRequestParam.OfflineRecommendQuestion): Observable<DotsRecommendQuestionResponse> {
        // The request type chooses the argument layout. SIMPLE sends answerId in both the first
        // and third positions, no cache key and resultVersion. COMPLEX leaves the first position
        // null, sends complexSrpCacheKey and omits resultVersion.
        val observable = when (param.type) {
            DotsRequestParam.OfflineRecommendQuestion.Type.SIMPLE -> DotsApiService.getRecommendQuestion(
                param.answerId,
                param.conversationId,
                param.answerId,
                null,
                param.query,
                param.businessType,
                param.resultVersion,
                reuse = param.shareId,
                reply_to = param.replyTo,
            )
            DotsRequestParam.OfflineRecommendQuestion.Type.COMPLEX -> DotsApiService.getRecommendQuestion(
                null,
                param.conversationId,
                param.answerId,
                param.complexSrpCacheKey,
                param.query,
                param.businessType,
                null,
                reuse = param.shareId,
                reply_to = param.replyTo,
            )
        }
        return observable.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Without arguments this requests page 1 of up to 30 messages with session id "0"; callers may
     * pass null for sessionId or size.
     */
    fun getShareDetailMessages(
        shareId: String,
        page: Int = 1,
        sessionId: String? = "0",
        size: Int? = 30
    ): Observable<DotsShareDetailMessageList> {
        return DotsApiService.getShareDetailMessageList(shareId, page, sessionId, size)
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getSimpleQuestionHistory(param: DotsRequestParam.SimpleQuestionDetail): Observable<DotsHistoryResponse> {
        
        val triggerDotsId = param.conversationId
        val messageId = param.answerId
        val searchId = param.searchId
        val query = param.query
        val version = param.version
        val resultVersion = param.resultVersion
        // Only the parameter fields vary between calls; the 0, 20, "inside", two nulls and
        // "NORMAL" arguments are fixed here for every request.
        return DotsApiService.getSimpleQuestionDetail(
            triggerDotsId,
            messageId,
            0,
            20,
            searchId,
            "inside",
            query,
            version,
            resultVersion,
            null,
            null,
            "NORMAL",
            param.scene,
            param.anchorId,
            param.anchorType
        ).observeOn(AndroidSchedulers.mainThread())
    }

    fun getWelcomeGuideWords(welcomePageShow: Boolean?): Observable<DotsGuideWordsV2Response> {
        return DotsApiService.getWelcomeGuideWords(DotsWelcomeGuideWordsRequest(welcomePageShow))
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * A suspend call with no thread handling, so the caller's coroutine context decides where it
     * runs; an empty cursor is the default for the first page.
     */
    suspend fun fetchHistoryList(sessionId: String, cursor: String = "", size: Int = 20): DotsHistoryListResponse {
        return DotsApiService.getHistoryList("", sessionId, cursor, size)
    }

    fun submitObjectAction(objectId: String, actionType: Int, sessionId: String): Observable<Any> {

        // Forwards the action to the service's dislike report endpoint without changing any value.
        return DotsApiService.reportDislike(objectId, actionType, sessionId)
    }

    fun submitSelections(
        sessionId: String,
        msgId: String,
        selections: List<DotsQuestionSelectionItem>,
        actionType: Int,
        biz: String
    ): Observable<Any> {
        // Passes the selection list and action type through unchanged; no thread switch is
        // applied.
        return DotsApiService.selectGuideQuestion(
            sessionId,
            msgId,
            selections,
            actionType,
            biz
        )
    }

    fun selectCandidate(biz: String, sessionId: String, selectedMessageId: String, candidateGroupId: String): Observable<Any> {

        return DotsApiService.voteGsbCandidate(biz, sessionId, selectedMessageId, candidateGroupId)
    }

    /**
     * The service takes its arguments in a different order (biz, sessionId, intentId, chatId), and
     * a null chatId is forwarded as is.
     */
    fun deleteChat(intentId: String, sessionId: String, chatId: Long?, biz: String): Observable<DotsChatDeleteResponse> {
        return DotsApiService.deleteChatIntent(biz, sessionId, intentId, chatId)
    }

    fun getAnchorHistory(anchorType: String, anchorId: String, source: String?, extra: DotsAnchorRequestExtra, biz: String): Observable<DotsHistoryResponse> {
        return DotsApiService.getAnchorMessages(anchorType, anchorId, source, extra, biz)
    }

    @Throws(IOException::class)
    suspend fun fetchCelestialMessages(conversationId: String, anchorType: String, anchorId: String, limit: Int?, offset: Int?, biz: String): DotsCelestialMessagesResponse? {
        return DotsApiService.getCelestialAiMessages("diandian2nd", biz, conversationId, anchorType, anchorId, limit, offset)
    }

    /**
     * Reorders the arguments to biz, triggerDotsId, msgId, and forwards a null triggerDotsId
     * unchanged.
     */
    fun getMessageStatus(msgId: String, triggerDotsId: String?, biz: String): Observable<DotsMessageStatusResponse> {
        return DotsApiService.getMessageStatus(biz, triggerDotsId, msgId)
    }

    /**
     * A suspend call whose nullable result comes straight from the service; size may be null.
     */
    suspend fun fetchHistoryDetail(triggerDotsId: String, replyId: String, biz: String, size: Int?): DotsHistoryResponse? {
        return DotsApiService.getReplyMessages(biz, triggerDotsId, replyId, size)
    }

    fun getSubscription(subscriptionId: String, dotsId: String?, size: Int?, withPool: Boolean?): Observable<DotsSubscriptionResponse> {
        return DotsApiService.getSubscriptionNotifyList(subscriptionId, dotsId, size, withPool)
    }

    /**
     * Returns the service Observable directly, so the subscriber must pick the thread that
     * consumes the image data.
     */
    fun generateCoverImage(text: String, business: String): Observable<DotsCoverImageData> {
        return DotsApiService.getTextToImage(text, business)
    }
}
