package com.qualenex.common.tracker

import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import red.data.platform.tracker_lite.TrackLite

/**
 * 通用数据上报工具类，提供统一的埋点上报方法
 */
object UBATrackerUtils {

    /**
     * Every method here first calls PatchProxy with its own number and its arguments. When that
     * returns true, the method ends before anything is tracked or logged. All events here send an
     * empty label.
     */
    fun dotsNoteSelectionTabImpression() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12169)) {
            return
        };
        val action = TrackLite.Action.IMPRESSION;
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
            .pointId(111984)
            .pageInstance("dots_new_input_note_selection_page")
            .action(action)
            .label("")
         )

    }

    /**
     * The click differs from the tab impression above only in the point id, the action and the
     * obtained_filter_options field.
     */
    fun dotsNoteSelectionTabClick(obtainedFilterOptions: String) {
        if (PatchProxy.proxyVoid1Para(
                obtainedFilterOptions,
                this,
                UBATrackerUtils::class.java,
                12170
            )
        ) {
            return;
        };
        val action = TrackLite.Action.CLICK;
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
                .pointId(111985)
                .pageInstance("dots_new_input_note_selection_page")
                .action(action)
                .label("")
        .putString("obtained_filter_options", obtainedFilterOptions))
    }

    fun dotsNoteSelectionTagImpression() {
        if (PatchProxy.proxyVoid0Para(this, UBATrackerUtils::class.java, 12171)) {
            return
        };
        val action = TrackLite.Action.IMPRESSION;
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
                       .pointId(111986)
                       .pageInstance("dots_new_input_note_selection_page")
                       .action(action)
                       .label(""))

    }

    fun dotsNoteSelectionTagClick(contentName: String) {
        if (PatchProxy.proxyVoid1Para(
                contentName,
                this,
                UBATrackerUtils::class.java,
                12175
            )
        ) {
            return;
        };
        val action = TrackLite.Action.CLICK;
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder()
                    .pointId(111987)
                    .pageInstance("dots_new_input_note_selection_page")
                    .action(action)
                    .label("")
                    .putString("content_name", contentName))
    }

    /**
     * Only the session id is passed on. The point id, action and description are fixed here and
     * handed to trackDotsSimpleSessionEvent.
     */
    fun dotsPullRefreshRequestSuccessV2(dotsSessionId: String) {
        if (PatchProxy.proxyVoid1Para(
                dotsSessionId,
                this,
                UBATrackerUtils::class.java,
                11169
            )
        ) {
            return;
        };
        trackDotsSimpleSessionEvent(116455, TrackLite.Action.TARGET_REQUEST_SUCCESS, "点点新对话页-下拉请求成功", dotsSessionId)
    }

    /**
     * The impression sends message_id and question_message_type. The retry click below sends
     * neither, so the two events do not carry the same fields.
     */
    fun dotsRetryButtonImpression(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, messageId: String, messageType: String, questionMessageInputType: String, questionMessageType: String) {
        if (PatchProxy.proxyVoid(arrayOf(pageStatus, sourceContent, searchResultSource, dotsSessionId, messageId, messageType, questionMessageInputType, questionMessageType), this, UBATrackerUtils::class.java, 11842)) {
            return
        }
        val action = TrackLite.Action.IMPRESSION
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113240).pageInstance("dots_new_chat_page").action(action).label("").putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putString("message_id", messageId).putString("message_type", messageType).putString("question_message_input_type", questionMessageInputType).putString("question_message_type", questionMessageType))
        // Logging happens after the track call, and only messageId is logged. Any other field has
        // to be checked in the tracked event itself.
        XHSLog.infoAppLog("dian-tracker", "重试按钮曝光(113240): messageId:$messageId")
    }

    fun dotsRetryButtonClick(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, messageType: String, questionMessageInputType: String) {
        if (PatchProxy.proxyVoid(arrayOf(pageStatus, sourceContent, searchResultSource, dotsSessionId, messageType, questionMessageInputType), this, UBATrackerUtils::class.java, 11847)) {
            return
        }
        val action = TrackLite.Action.CLICK
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113241).pageInstance("dots_new_chat_page").action(action).label("").putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putString("message_type", messageType).putString("question_message_input_type", questionMessageInputType))
        XHSLog.infoAppLog("dian-tracker", "重试按钮点击(113241): messageType:$messageType")
    }

    fun dotsStatisticsButtonImpressionV2(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, messageId: String, answerMessageOrder: Long, answerMessageId: String, bubbleType: String, componentId: String, componentName: String) {
        if (PatchProxy.proxyVoid(arrayOf<Any?>(pageStatus, sourceContent, searchResultSource, dotsSessionId, messageId, answerMessageOrder, answerMessageId, bubbleType, componentId, componentName), this, UBATrackerUtils::class.java, 11114)) {
            return
        }
        val action = TrackLite.Action.IMPRESSION
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113256).pageInstance("dots_new_chat_page").action(action).label("").putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putString("message_id", messageId).putLong("answer_message_order", answerMessageOrder).putString("answer_message_id", answerMessageId).putString("bubble_type", bubbleType).putString("component_id", componentId).putString("component_name", componentName))
        XHSLog.infoAppLog("dian-tracker", "点点新对话页-统计按钮曝光上报(113256): messageId:" + messageId + " answerMessageId:" + answerMessageId + " answerMessageOrder:" + answerMessageOrder + " bubbleType:" + bubbleType + " componentId:" + componentId + " componentName:" + componentName)
    }

    /**
     * The parameter order differs from dotsStatisticsButtonImpressionV2. Here answerMessageOrder
     * comes after bubbleType, so positional callers cannot reuse one argument list for both.
     */
    fun dotsStatisticsButtonClickV2(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, messageId: String, answerMessageId: String, bubbleType: String, answerMessageOrder: Long, componentId: String, componentName: String) {
        if (PatchProxy.proxyVoid(arrayOf<Any?>(pageStatus, sourceContent, searchResultSource, dotsSessionId, messageId, answerMessageId, bubbleType, answerMessageOrder, componentId, componentName), this, UBATrackerUtils::class.java, 11116)) {
            return
        }
        val action = TrackLite.Action.CLICK
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113257).pageInstance("dots_new_chat_page").action(action).label("").putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putString("message_id", messageId).putString("answer_message_id", answerMessageId).putString("bubble_type", bubbleType).putLong("answer_message_order", answerMessageOrder).putString("component_id", componentId).putString("component_name", componentName))
        XHSLog.infoAppLog("dian-tracker", "点点新对话页-统计按钮点击上报(113257): messageId:" + messageId + " answerMessageId:" + answerMessageId + " answerMessageOrder:" + answerMessageOrder + " bubbleType:" + bubbleType + " componentId:" + componentId + " componentName:" + componentName)
    }

    fun dotsStatisticsSourcePageImpressionV2(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, messageId: String) {
        if (PatchProxy.proxyVoid5Para(pageStatus, sourceContent, searchResultSource, dotsSessionId, messageId, this, UBATrackerUtils::class.java, 11120)) {
            return
        }
        val action = TrackLite.Action.IMPRESSION
        // The answer and component fields are sent as 0L and empty strings instead of being left
        // out. This event therefore carries the same keys as 113256.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113258).pageInstance("dots_new_chat_page").action(action).label("").putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putString("message_id", messageId).putLong("answer_message_order", 0L).putString("answer_message_id", "").putString("bubble_type", "").putString("component_id", "").putString("component_name", ""))
        XHSLog.infoAppLog("dian-tracker", "点点新对话页-统计溯源页曝光上报(113258): messageId:" + messageId)
    }

    fun dotsStatisticsSourceContentImpressionV2(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, componentPropertyType: String, componentId: String) {
        if (PatchProxy.proxyVoid(arrayOf(pageStatus, sourceContent, searchResultSource, dotsSessionId, componentPropertyType, componentId), this, UBATrackerUtils::class.java, 11125)) {
            return
        }
        val action = TrackLite.Action.IMPRESSION
        // Unlike 113258, this event also sends component_property_type. Its message_id is always
        // empty.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113259).pageInstance("dots_new_chat_page").action(action).label("").putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putString("message_id", "").putLong("answer_message_order", 0L).putString("answer_message_id", "").putString("bubble_type", "").putString("component_property_type", componentPropertyType).putString("component_id", componentId).putString("component_name", ""))
        XHSLog.infoAppLog("dian-tracker", "点点新对话页-统计溯源页内容曝光上报(113259): componentPropertyType:" + componentPropertyType + " componentId:" + componentId)
    }

    fun dotsStatisticsSourceContentClickV2(pageStatus: String, sourceContent: String, searchResultSource: String, dotsSessionId: String, componentPropertyType: String, componentId: String, clickSource: String) {
        if (PatchProxy.proxyVoid(arrayOf(pageStatus, sourceContent, searchResultSource, dotsSessionId, componentPropertyType, componentId, clickSource), this, UBATrackerUtils::class.java, 11126)) {
            return
        }
        val action = TrackLite.Action.CLICK
        // This is the same field set as 113259 plus click_source.
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113260).pageInstance("dots_new_chat_page").action(action).label("").putString("page_status", pageStatus).putString("source_content", sourceContent).putString("search_result_source", searchResultSource).putString("dots_session_id", dotsSessionId).putString("message_id", "").putLong("answer_message_order", 0L).putString("answer_message_id", "").putString("bubble_type", "").putString("component_property_type", componentPropertyType).putString("component_id", componentId).putString("component_name", "").putString("click_source", clickSource))
        XHSLog.infoAppLog("dian-tracker", "点点新对话页-统计溯源页内容点击上报(113260): componentPropertyType:" + componentPropertyType + " componentId:" + componentId + " clickSource:" + clickSource)
    }

    fun dotsShareStatePageImpression(dotsSessionId: String, messageId: String, bubbleType: String) {
        if (PatchProxy.proxyVoid3Para(dotsSessionId, messageId, bubbleType, this, UBATrackerUtils::class.java, 11132)) {
            return
        }
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(113338).pageInstance("dots_new_chat_page").action(TrackLite.Action.IMPRESSION).label("").putString("dots_session_id", dotsSessionId).putString("message_id", messageId).putString("bubble_type", bubbleType))
        XHSLog.infoAppLog("dian-tracker", "点点新对话页-分享态页面曝光上报(113338): dotsSessionId:$dotsSessionId messageId:$messageId bubbleType:$bubbleType")
    }

    fun dotsSidebarButtonImpression(dotsSessionId: String) {
        if (PatchProxy.proxyVoid1Para(dotsSessionId, this, UBATrackerUtils::class.java, 12290)) {
            return
        }
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(120870).pageInstance("dots_new_chat_page").action(TrackLite.Action.IMPRESSION).label("").putString("dots_session_id", dotsSessionId))
        XHSLog.infoAppLog("dian-tracker", "侧边栏按钮曝光(120870): dotsSessionId:$dotsSessionId")
    }

    fun dotsSidebarButtonClick(dotsSessionId: String) {
        if (PatchProxy.proxyVoid1Para(dotsSessionId, this, UBATrackerUtils::class.java, 12289)) {
            return
        }
        TrackerBiz.getInstance().track(TrackerEventDetail.Builder.newBuilder().pointId(120869).pageInstance("dots_new_chat_page").action(TrackLite.Action.CLICK).label("").putString("dots_session_id", dotsSessionId))
        XHSLog.infoAppLog("dian-tracker", "侧边栏按钮点击(120869): dotsSessionId:$dotsSessionId")
    }

    /**
     * Impression and zoom take identical arguments and differ only in point id, action and
     * description.
     */
    fun dotsPreviewPhotoImageImpression(commonParams: DotsRebornCommonParams, componentId: String, componentName: String, componentIndex: Int, imageSource: String, imageId: String, noteId: String, goodsId: String) {
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(
                    commonParams,
                    componentId,
                    componentName,
                    componentIndex,
                    imageSource,
                    imageId,
                    noteId,
                    goodsId
                ),
                this,
                UBATrackerUtils::class.java,
                11648
            )
        ) {
            return;
        };
        // trackDotsRebornEvent takes its arguments by position. componentIndex sits after the
        // eleven nulls, and imageSource is passed last, after goodsId, not in its place in this
        // method's parameter list. Adding or removing an argument shifts every later field.
        trackDotsRebornEvent(
            113267,
            TrackLite.Action.IMPRESSION,
            "单张图片曝光",
            commonParams,
            componentId,
            componentName,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            componentIndex,
            null,
            null,
            null,
            imageId,
            noteId,
            goodsId,
            imageSource
        );
    }

    fun dotsPreviewPhotoImageZoom(commonParams: DotsRebornCommonParams, componentId: String, componentName: String, componentIndex: Int, imageSource: String, imageId: String, noteId: String, goodsId: String) {
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(
                    commonParams,
                    componentId,
                    componentName,
                    componentIndex,
                    imageSource,
                    imageId,
                    noteId,
                    goodsId
                ),
                this,
                UBATrackerUtils::class.java,
                11651
            )
        ) {
            return;
        };
        // This call has the same argument layout as in dotsPreviewPhotoImageImpression. A change
        // to either call should be made in both.
        trackDotsRebornEvent(
            114962,
            TrackLite.Action.ZOOM,
            "单张图片缩放",
            commonParams,
            componentId,
            componentName,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            componentIndex,
            null,
            null,
            null,
            imageId,
            noteId,
            goodsId,
            imageSource
        );
    }

    /**
     * Builds one event from three sources, written in this order: fixed fields from commonParams,
     * then fields flattened from trackData, then trackerParams.
     */
    fun dotsSparkDslEvent(
        eventId: Int,
        action: TrackLite.Action,
        commonParams: DotsRebornCommonParams,
        trackData: Map<*, *>,
        trackerParams: Map<String, Any?>
    ) {
        if (PatchProxy.proxyVoid5Para(
                eventId, action, commonParams, trackData, trackerParams, this,
                UBATrackerUtils::class.java, 11544
            )
        ) {
            return
        }
        // The page instance is always dots_new_chat_page, whatever eventId is passed in.
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(eventId)
            .pageInstance("dots_new_chat_page")
            .action(action)
            .label("")
        dotsSparkDslEventPutString(builder, "dots_session_id", commonParams.dotsSessionId)
        dotsSparkDslEventPutString(builder, "search_result_source", commonParams.searchResultSource)
        dotsSparkDslEventPutString(builder, "page_status", commonParams.pageStatus)
        dotsSparkDslEventPutString(builder, "source_content", commonParams.sourceContent)
        dotsSparkDslEventPutString(builder, "message_id", commonParams.messageId)
        dotsSparkDslEventPutString(builder, "answer_message_id", commonParams.answerMessageId)
        // When answerMessageOrder is null the field is left out, not sent as 0. It is also written
        // with putInt here, while the fixed statistics events write answer_message_order with
        // putLong.
        commonParams.answerMessageOrder?.let { builder.putInt("answer_message_order", it.toInt()) }
        dotsSparkDslEventPutString(builder, "bubble_type", commonParams.bubbleType)

        // A linked map keeps insertion order, so fields go to the builder in the order they were
        // added. A key that is overwritten later keeps its first position.
        val dataParams = linkedMapOf<String, Any?>()
        flattenTrackData(trackData, dataParams)
        // This runs after flattenTrackData. A trackerParams entry whose converted key matches one
        // taken from trackData replaces that value. Entries that fail hasTrackValue are skipped,
        // so they never blank out a value from trackData.
        trackerParams.forEach { (key, value) ->
            if (hasTrackValue(value)) {
                dataParams[toTrackerKey(key)] = value
            }
        }
        // These fields are written after the commonParams fields, in the map's order.
        dataParams.forEach { (key, value) ->
            withDataValue(builder, key, value)
        }

        TrackerBiz.getInstance().track(builder)
        // Only the event id, the action name and the two message ids are logged. The flattened
        // data fields are not.
        XHSLog.infoAppLog(
            "dian-tracker",
            "Spark DSL埋点($eventId): action:${action.name} message_id:${commonParams.messageId} answer_message_id:${commonParams.answerMessageId}"
        )
    }


}
