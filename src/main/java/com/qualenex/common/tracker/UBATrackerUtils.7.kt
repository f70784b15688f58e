package com.qualenex.common.tracker

import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import red.data.platform.tracker_lite.TrackLite

/**
 * Stateless holder of tracking calls. Each function sends exactly one event whose point id, page
 * name and action are fixed inside it, so callers choose the event only by choosing the function.
 * Every function first offers its arguments to PatchProxy and builds nothing if that call returns
 * true.
 */
object UBATrackerUtils {
    //----------------- 回答气泡曝光/结束埋点-start -----------------------------------------------------------------

    /**
     *点点-新对话页-回答气泡曝光
     */
    fun dotsAnswerBubbleImpression(
        pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String,
        messageId: String, answerMessageId: String, answerMessageOrder: Long, bubbleType: String, contentGenType: String, printStatus: String,
        authenticToolType: String?, ifAuthenticToolcall: Int, thinkingType: String?
    ) {
        // When PatchProxy reports the call as handled, the method returns before any event is
        // built or logged. The array lists every parameter in declaration order, so a parameter
        // added to the signature has to be added here in the same position.
        if (PatchProxy.proxyVoid(arrayOf(pageStatus, sourceContent, searchResultSource, dotsSessionId, messageId, answerMessageId, answerMessageOrder, bubbleType, contentGenType, printStatus, authenticToolType,ifAuthenticToolcall, thinkingType), this, UBATrackerUtils::class.java, 11814)) {
            return
        }
        // Point id, page and action identify the event and are the same on every call. Only the
        // data fields below vary with the arguments.
        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .withPointId(113237)
            .withPage("dots_new_chat_page")
            .withAction(TrackLite.Action.IMPRESSION)
            .withExtra("")
            .withDataString("page_status", pageStatus)
            .withDataString("source_content", sourceContent)
            .withDataString("search_result_source", searchResultSource)
            .withDataString("dots_session_id", dotsSessionId)
            .apply {
                // The return values inside apply are dropped and apply hands back the original
                // builder. These fields reach the event only because the builder methods change
                // the builder they are called on.
                this.withDataString("message_id", messageId)
                this.withDataString("answer_message_id", answerMessageId)
                // The answer order is sent as a long, so it keeps its full Long range.
                this.withDataLong("answer_message_order", answerMessageOrder)
                this.withDataString("bubble_type", bubbleType)
                this.withDataString("content_gen_type", contentGenType)
                this.withDataString("print_status", printStatus)
                // authenticToolType and thinkingType may be null for impressions and are passed to
                // withAdaptiveThinkingData as they are.
                this.withAdaptiveThinkingData(authenticToolType, ifAuthenticToolcall, thinkingType = thinkingType)
            }
        // The event is tracked before the log line is written, so the log records a call that
        // already went through TrackerBiz.
        TrackerBiz.getInstance()
            .track(trackerBuilder)

        // The log text repeats the point id so a log line can be matched to the event it
        // describes. Only the answer bubble events write to the app log; the album events do not.
        XHSLog.infoAppLog(
            "dian-tracker",
            "回答气泡曝光(113237): answerMessageId:${answerMessageId} authenticToolType:$authenticToolType ifAuthenticToolcall:$ifAuthenticToolcall thinkingType:$thinkingType"
        )
    }

    /**
     *点点-新对话页-回答气泡曝光结束
     */
    fun dotsAnswerBubbleImpressionEnd(
        pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String,
        messageId: String, answerMessageId: String, answerMessageOrder: Long, bubbleType: String, contentGenType: String, printStatus: String, durationMs: Int,
        authenticToolType: String?, ifAuthenticToolcall: Int, thinkingType: String?
    ) {
        // This array matches the signature, including durationMs between printStatus and
        // authenticToolType.
        if (PatchProxy.proxyVoid(arrayOf(pageStatus, sourceContent, searchResultSource, dotsSessionId, messageId, answerMessageId, answerMessageOrder, bubbleType, contentGenType, printStatus, durationMs,authenticToolType,ifAuthenticToolcall,thinkingType), this, UBATrackerUtils::class.java, 11817)) {
            return
        }
        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .withPointId(114960)
            .withPage("dots_new_chat_page")
            .withAction(TrackLite.Action.IMPRESSION_END)
            .withExtra("")
            .withDataString("page_status", pageStatus)
            .withDataString("source_content", sourceContent)
            .withDataString("search_result_source", searchResultSource)
            .withDataString("dots_session_id", dotsSessionId)
            .apply {
                this.withDataString("message_id", messageId)
                this.withDataString("answer_message_id", answerMessageId)
                this.withDataLong("answer_message_order", answerMessageOrder)
                this.withDataString("bubble_type", bubbleType)
                this.withDataString("content_gen_type", contentGenType)
                this.withDataString("print_status", printStatus)
                // Impression end sends the duration as an int field. An Int holds at most
                // 2,147,483,647 ms, about 24.8 days.
                this.withDataInt("duration_ms", durationMs)
                this.withAdaptiveThinkingData(authenticToolType, ifAuthenticToolcall, thinkingType = thinkingType)
            }
        TrackerBiz.getInstance()
            .track(trackerBuilder)
        XHSLog.infoAppLog(
            "dian-tracker",
            "回答气泡曝光结束(114960): answerMessageId:${answerMessageId} durationMs:${durationMs} authenticToolType:$authenticToolType ifAuthenticToolcall:$ifAuthenticToolcall thinkingType:$thinkingType"
        )
    }

    /**
     *点点-新对话页-回答气泡-请求开始->
     */
    fun dotsAnswerBubbleRequestStartV2(
        dotsSessionId: String, messageId: String, answerMessageOrder: Long,
        contentGenType: String, answerMessageId: String, authenticToolType: String?, ifAuthenticToolcall: Int, thinkingType: String
    ) {
        // Unlike the impression functions, thinkingType is non-null here, so callers must supply a
        // value.
        if (PatchProxy.proxyVoid(arrayOf(dotsSessionId, messageId, answerMessageOrder, contentGenType, answerMessageId, authenticToolType,ifAuthenticToolcall,thinkingType), this, UBATrackerUtils::class.java, 11090)) {
            return
        }
        // The tracker instance is fetched before the builder is assembled. Nothing runs between
        // fetching it and calling track.
        val trackerBiz = TrackerBiz.getInstance()
        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .withPointId(116448)
            .withPage("dots_new_chat_page")
            .withAction(TrackLite.Action.TARGET_REQUEST_START)
            .withExtra("")
            .withDataString("dots_session_id", dotsSessionId)
            .withDataString("message_id", messageId)
            .withDataLong("answer_message_order", answerMessageOrder)
            .withDataString("content_gen_type", contentGenType)
            .withDataString("answer_message_id", answerMessageId)
            .withAdaptiveThinkingData(authenticToolType, ifAuthenticToolcall, thinkingType = thinkingType)
        trackerBiz.track(trackerBuilder)
        XHSLog.infoAppLog(
            "dian-tracker",
            "点点新对话页-回答气泡开始请求上报(116448): dotsSessionId:${dotsSessionId} messageId:${messageId} answerMessageOrder:${answerMessageOrder} contentGenType:${contentGenType} answerMessageId:${answerMessageId} authenticToolType:$authenticToolType ifAuthenticToolcall:$ifAuthenticToolcall thinkingType:$thinkingType"
        )
    }

    /**
     *点点-新对话页-回答气泡-请求结果->
     */
    fun dotsAnswerBubbleRequestResultV2(
        dotsSessionId: String,
        durationMs: Int,
        messageId: String,
        answerMessageOrder: Long,
        contentGenType: String,
        printStatus: String,
        answerMessageId: String,
        bubbleType: String,
        authenticToolType: String?,
        ifAuthenticToolcall: Int,
        thinkingType: String
    ) {
        if (PatchProxy.proxyVoid(arrayOf(dotsSessionId, durationMs, messageId, answerMessageOrder, contentGenType, printStatus, answerMessageId, bubbleType,authenticToolType,ifAuthenticToolcall,thinkingType), this, UBATrackerUtils::class.java, 11087)) {
            return
        }
        val trackerBiz = TrackerBiz.getInstance()
        // The request result sends duration_ms through withDataLong, so the Int argument is
        // widened with toLong. For example, 1500 goes out as the long 1500.
        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .withPointId(116447)
            .withPage("dots_new_chat_page")
            .withAction(TrackLite.Action.TARGET_REQUEST_RESULT)
            .withExtra("")
            .withDataString("dots_session_id", dotsSessionId)
            .withDataLong("duration_ms", durationMs.toLong())
            .withDataString("message_id", messageId)
            .withDataLong("answer_message_order", answerMessageOrder)
            .withDataString("content_gen_type", contentGenType)
            .withDataString("print_status", printStatus)
            .withDataString("answer_message_id", answerMessageId)
            .withDataString("bubble_type", bubbleType)
            .withAdaptiveThinkingData(authenticToolType, ifAuthenticToolcall, thinkingType = thinkingType)
        trackerBiz.track(trackerBuilder)
        XHSLog.infoAppLog(
            "dian-tracker",
            "点点新对话页-回答气泡请求结果上报(116447): dotsSessionId:${dotsSessionId} durationMs:${durationMs} messageId:${messageId} answerMessageOrder:${answerMessageOrder} contentGenType:${contentGenType} printStatus:${printStatus} answerMessageId:${answerMessageId} bubbleType:${bubbleType} authenticToolType:$authenticToolType ifAuthenticToolcall:$ifAuthenticToolcall thinkingType:$thinkingType"
        )
    }
    //---------------- 回答气泡曝光/结束埋点-end -----------------------------------------------------------------------

    fun dotsAlbumSelectButtonImpression() {
        // No-argument variant of the same early-return check.
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12140)) {
            return
        }

        // Album page events carry no data fields, only point id, page, action and an empty extra.
        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .withPointId(111976)
            .withPage("dots_new_input_camera_album_page")
            .withAction(TrackLite.Action.IMPRESSION)
            .withExtra("")

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumSelectButtonClick(selectStatus: String) {
        // Single-argument variant. The one argument is passed directly, not wrapped in an array.
        if (PatchProxy.proxyVoid1Para(selectStatus, this, UBATrackerUtils::class.java, 12144)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .withPointId(111977)
            .withPage("dots_new_input_camera_album_page")
            .withAction(TrackLite.Action.CLICK)
            .withExtra("")
            .apply {
                // selectStatus is forwarded as given, with no check on its value.
                this.withDataString("select_status", selectStatus)
            }

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumThumbnailImpression() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12122)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .withPointId(111972)
            .withPage("dots_new_input_camera_album_page")
            .withAction(TrackLite.Action.IMPRESSION)
            .withExtra("")

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumLargeImageCloseImpression() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12112)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .withPointId(111969)
            .withPage("dots_new_input_camera_album_page")
            .withAction(TrackLite.Action.IMPRESSION)
            .withExtra("")

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    /**
     * 点点相册大图关闭按钮点击埋点
     */
    fun dotsAlbumLargeImageCloseClick() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12114)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .withPointId(111970)
            .withPage("dots_new_input_camera_album_page")
            .withAction(TrackLite.Action.CLICK)
            .withExtra("")

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumThumbnailDeleteImpression() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12134)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .withPointId(111974)
            .withPage("dots_new_input_camera_album_page")
            .withAction(TrackLite.Action.IMPRESSION)
            .withExtra("")

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumThumbnailDeleteClick() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12137)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .withPointId(111975)
            .withPage("dots_new_input_camera_album_page")
            .withAction(TrackLite.Action.CLICK)
            .withExtra("")

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumThumbnailClick() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12127)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .withPointId(111973)
            .withPage("dots_new_input_camera_album_page")
            .withAction(TrackLite.Action.CLICK)
            .withExtra("")

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumLargeImageImpression(selectStatus: String) {
        if (PatchProxy.proxyVoid1Para(selectStatus, this, UBATrackerUtils::class.java, 12117)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .withPointId(111971)
            .withPage("dots_new_input_camera_album_page")
            .withAction(TrackLite.Action.IMPRESSION)
            .withExtra("")
            .apply {
                this.withDataString("select_status", selectStatus)
            }

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumLargeImageConfirmImpression() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12152)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .withPointId(111978)
            .withPage("dots_new_input_camera_album_page")
            .withAction(TrackLite.Action.IMPRESSION)
            .withExtra("")

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    /**
     *点点相册大图确认按钮点击
     */
    fun dotsAlbumLargeImageConfirmClick(imageNum: Int) {
        // imageNum is checked by PatchProxy as an Int, before it is converted to text.
        if (PatchProxy.proxyVoid1Para(imageNum, this, UBATrackerUtils::class.java, 12158)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .withPointId(111979)
            .withPage("dots_new_input_camera_album_page")
            .withAction(TrackLite.Action.CLICK)
            .withExtra("")
            .apply {
                // The image count goes out as a string field, not a number. For example, 3 is sent
                // as "3".
                this.withDataString("image_num", imageNum.toString())
            }

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    /**
     * 最新按钮曝光
     */
    fun dotsAlbumLatestImpression() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12081)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .withPointId(111959)
            .withPage("dots_new_input_camera_album_page")
            .withAction(TrackLite.Action.IMPRESSION)
            .withExtra("")

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    /**
     * 点击最新按钮触发的埋点
     */
    fun dotsAlbumLatestClick() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12083)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .withPointId(111960)
            .withPage("dots_new_input_camera_album_page")
            .withAction(TrackLite.Action.CLICK)
            .withExtra("")

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumPhotoImpression() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12092)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .withPointId(111963)
            .withPage("dots_new_input_camera_album_page")
            .withAction(TrackLite.Action.IMPRESSION)
            .withExtra("")

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumPhotoClick() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12095)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .withPointId(111964)
            .withPage("dots_new_input_camera_album_page")
            .withAction(TrackLite.Action.CLICK)
            .withExtra("")

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumPreviewImpression() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12098)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .withPointId(111965)
            .withPage("dots_new_input_camera_album_page")
            .withAction(TrackLite.Action.IMPRESSION)
            .withExtra("")

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumPreviewClick() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12101)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .withPointId(111966)
            .withPage("dots_new_input_camera_album_page")
            .withAction(TrackLite.Action.CLICK)
            .withExtra("")

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumDetailBackClick(sourceContent: String, searchResultSource: String, dotsSessionId: String) {
        // Three-argument variant. The arguments keep the same order as the function's parameters.
        if (PatchProxy.proxyVoid3Para(sourceContent, searchResultSource, dotsSessionId, this, UBATrackerUtils::class.java, 12183)) {
            return
        }

        // page_status is always sent with an empty value on album detail events; these functions
        // take no argument that could set it.
        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .withPointId(112001)
            .withPage("dots_new_input_album_detail_page")
            .withAction(TrackLite.Action.CLICK)
            .withExtra("")
            .withDataString("page_status", "")
            .withDataString("source_content", sourceContent)
            .withDataString("search_result_source", searchResultSource)
            .withDataString("dots_session_id", dotsSessionId)

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumDetailBackImpression(sourceContent: String, searchResultSource: String, dotsSessionId: String) {
        if (PatchProxy.proxyVoid3Para(sourceContent, searchResultSource, dotsSessionId, this, UBATrackerUtils::class.java, 12182)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .withPointId(112000)
            .withPage("dots_new_input_album_detail_page")
            .withAction(TrackLite.Action.IMPRESSION)
            .withExtra("")
            .withDataString("page_status", "")
            .withDataString("source_content", sourceContent)
            .withDataString("search_result_source", searchResultSource)
            .withDataString("dots_session_id", dotsSessionId)

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumDetailConfirmClick(sourceContent: String, searchResultSource: String, dotsSessionId: String) {
        if (PatchProxy.proxyVoid3Para(sourceContent, searchResultSource, dotsSessionId, this, UBATrackerUtils::class.java, 12189)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .withPointId(112007)
            .withPage("dots_new_input_album_detail_page")
            .withAction(TrackLite.Action.CLICK)
            .withExtra("")
            .withDataString("page_status", "")
            .withDataString("source_content", sourceContent)
            .withDataString("search_result_source", searchResultSource)
            .withDataString("dots_session_id", dotsSessionId)

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumDetailConfirmImpression(sourceContent: String, searchResultSource: String, dotsSessionId: String) {
        if (PatchProxy.proxyVoid3Para(sourceContent, searchResultSource, dotsSessionId, this, UBATrackerUtils::class.java, 12188)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .withPointId(112006)
            .withPage("dots_new_input_album_detail_page")
            .withAction(TrackLite.Action.IMPRESSION)
            .withExtra("")
            .withDataString("page_status", "")
            .withDataString("source_content", sourceContent)
            .withDataString("search_result_source", searchResultSource)
            .withDataString("dots_session_id", dotsSessionId)

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumDetailSelectAllClick(sourceContent: String, searchResultSource: String, dotsSessionId: String) {
        if (PatchProxy.proxyVoid3Para(sourceContent, searchResultSource, dotsSessionId, this, UBATrackerUtils::class.java, 12186)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .withPointId(112005)
            .withPage("dots_new_input_album_detail_page")
            .withAction(TrackLite.Action.CLICK)
            .withExtra("")
            .withDataString("page_status", "")
            .withDataString("source_content", sourceContent)
            .withDataString("search_result_source", searchResultSource)
            .withDataString("dots_session_id", dotsSessionId)

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }

    fun dotsAlbumDetailSelectAllImpression(sourceContent: String, searchResultSource: String, dotsSessionId: String) {
        if (PatchProxy.proxyVoid3Para(sourceContent, searchResultSource, dotsSessionId, this, UBATrackerUtils::class.java, 12184)) {
            return
        }

        val trackerBuilder = TrackerEventDetail.Builder.newBuilder()
            .withPointId(112004)
            .withPage("dots_new_input_album_detail_page")
            .withAction(TrackLite.Action.IMPRESSION)
            .withExtra("")
            .withDataString("page_status", "")
            .withDataString("source_content", sourceContent)
            .withDataString("search_result_source", searchResultSource)
            .withDataString("dots_session_id", dotsSessionId)

        TrackerBiz.getInstance()
            .track(trackerBuilder)
    }
}
