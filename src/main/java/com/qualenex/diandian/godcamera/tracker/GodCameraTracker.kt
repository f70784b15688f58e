/*
 * Sends analytics events for the camera template and image features of the chat page, and echoes
 * each event to the log. Every track method builds one TrackerEventDetail with a fixed point id,
 * page instance "chat_page", a CLICK or IMPRESSION action and an empty target. It adds its
 * arguments as typed fields, hands the builder to TrackerBiz.getInstance().track, and then writes
 * a line under the tag "dian-tracker". The object keeps no fields, so calls share no state here
 * and can come in any order. The session_type field is added only when sessionType is non-empty.
 * normalizeSource only maps source strings and sends nothing.
 */
package com.qualenex.diandian.godcamera.tracker

import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.xhs.log.XHSLog
import red.data.platform.tracker_lite.TrackLite

/**
 * 上帝镜头（大师镜头）数据上报
 */
object GodCameraTracker {

    //####################################################################################################################
    //##############################################--103465开始--#######################################################
    /**
     * 图片二次编辑
     * @param messageId 上游产生messageid
     * @param imageIndex 当前大图在主图列表中的位置，从0开始
     * @param sugType 主动引导类型(query,follow_up)
     */
    fun trackImageSecondEditClick(
        messageId: String,
        imageIndex: String,
        sugType: String,
        entranceImagePreview: String
    ) {
        // The event is built and sent in one expression, and the builder goes from newBuilder
        // straight into track with no separate build step. All four arguments are put as strings
        // even when empty, so an empty imageIndex is still sent as image_index with an empty
        // value. Indexes count from 0, so the third image is passed as "2".
        TrackerBiz
            .getInstance()
            .track(
                TrackerEventDetail.Builder
                    .newBuilder()
                    .pointId(103465)
                    .pageInstance("chat_page")
                    .action(TrackLite.Action.CLICK)
                    .target("")
                    .putString("message_id", messageId)
                    .putString("image_index", imageIndex)
                    .putString("sug_type", sugType)
                    .putString("entrance_image_preview", entranceImagePreview)
            )
        // Logging runs only after track returns, so if track throws, no log line is written. The
        // text repeats point id 103465 and every field, so a local log line can be matched to the
        // event that was sent.
        XHSLog.r(
            "dian-tracker",
            "图片二次编辑(103465): message_id:$messageId, image_index:$imageIndex, sug_type:$sugType, entrance_image_preview:$entranceImagePreview"
        )
    }

    //###############################################--103465结束--######################################################
    //####################################################################################################################

    //####################################################################################################################
    //############################################--103467开始--##########################################################
    /**
     * 大图曝光
     * @param messageId 上游产生messageid
     * @param imageId 图片id
     * @param imageIndex 当前大图在主图列表中的位置，从0开始
     * @param sugType 主动引导类型(query,follow_up)
     */
    fun trackLargeImageExposure(messageId: String, imageId: String, imageIndex: String, sugType: String) {
        // This event has the same shape as the image edit click, but it uses action IMPRESSION,
        // adds image_id and takes no entranceImagePreview. imageIndex stays a string, so the first
        // image is sent as "0" rather than as a number.
        TrackerBiz
            .getInstance()
            .track(
                TrackerEventDetail.Builder
                    .newBuilder()
                    .pointId(103467)
                    .pageInstance("chat_page")
                    .action(TrackLite.Action.IMPRESSION)
                    .target("")
                    .putString("message_id", messageId)
                    .putString("image_id", imageId)
                    .putString("image_index", imageIndex)
                    .putString("sug_type", sugType)
            )
        // The fields are printed in the same order they were put on the builder, with empty values
        // shown as nothing after the colon.
        XHSLog.r(
            "dian-tracker",
            "大图曝光(103467): message_id:$messageId, image_id:$imageId, image_index:$imageIndex, sug_type:$sugType"
        )
    }

    //##############################################--103467结束--########################################################
    //#####################################################################################################################

    //####################################################################################################################
    //##############################################--103468开始--#######################################################
    /**
     * 点击图片进入大图预览
     * @param imageId 图片id
     * @param messageId 上游产生messageid
     * @param sugType 主动引导类型(query,follow_up)
     * @param templateId 大师镜头id
     */
    fun trackImageDetailPreviewClick(
        imageId: String,
        messageId: String,
        sugType: String,
        templateId: String,
        sessionType: String,
        entranceImagePreview: String
    ) {
        // session_type is the only optional field. The apply block runs on the builder and adds
        // the field only when sessionType is non-empty, and apply hands back the builder itself,
        // so the chain ends on the same object. For example, sessionType "" sends five custom
        // fields and "pic" sends six. templateId and the other fields are put even when empty.
        TrackerBiz
            .getInstance()
            .track(
                TrackerEventDetail.Builder
                    .newBuilder()
                    .pointId(103468)
                    .pageInstance("chat_page")
                    .action(TrackLite.Action.CLICK)
                    .target("")
                    .putString("image_id", imageId)
                    .putString("message_id", messageId)
                    .putString("sug_type", sugType)
                    .putString("template_id", templateId)
                    .putString("entrance_image_preview", entranceImagePreview)
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        // The log always prints session_type, so an empty sessionType shows up here as
        // "session_type:" even though the event carries no such key.
        XHSLog.r(
            "dian-tracker",
            "点击图片进入大图预览(103468): image_id:$imageId, message_id:$messageId, sug_type:$sugType, template_id:$templateId, entrance_image_preview:$entranceImagePreview, session_type:$sessionType"
        )
    }
    //##############################################--103468结束--#######################################################
    //###################################################################################################################

    //####################################################################################################################
    //##############################################--103466开始--#######################################################
    /**
     * 【博主/毕业季】点赞操作
     * @param messageId 上游产生messageid
     * @param imageId 图片id
     * @param feedbackType 反馈类型
     * @param imageIndex 当前大图在主图列表中的位置，从0开始
     * @param sugType 主动引导类型
     */
    fun trackLikeFeedbackClick(
        messageId: String,
        imageId: String,
        feedbackType: String,
        imageIndex: String,
        sugType: String
    ) {
        // This method has no sessionType parameter, so session_type is never sent for this event.
        // feedbackType is passed through as given, and nothing here checks its value.
        TrackerBiz
            .getInstance()
            .track(
                TrackerEventDetail.Builder
                    .newBuilder()
                    .pointId(103466)
                    .pageInstance("chat_page")
                    .action(TrackLite.Action.CLICK)
                    .target("")
                    .putString("message_id", messageId)
                    .putString("image_id", imageId)
                    .putString("feedback_type", feedbackType)
                    .putString("image_index", imageIndex)
                    .putString("sug_type", sugType)
            )
        // The log is written after track with the same five values. Search the log for the id
        // 103466 in the text to find these entries.
        XHSLog.r(
            "dian-tracker",
            "点踩赞操作(103466): message_id:$messageId, image_id:$imageId, feedback_type:$feedbackType, image_index:$imageIndex, sug_type:$sugType"
        )
    }

    //############################################--103466结束--#########################################################
    //####################################################################################################################

    //####################################################################################################################
    //###########################################--103464开始--###########################################################
    /**
     * 重新生成
     * @param messageId 上游产生messageid
     * @param sugType 主动引导类型(query,follow_up)
     */
    fun trackRegenerateClick(messageId: String, sessionType: String, sugType: String) {
        // The parameters are messageId, sessionType and sugType in that order, all strings. A
        // caller that swaps sessionType and sugType still compiles and sends each value under the
        // other's key. An empty sessionType leaves session_type out.
        TrackerBiz
            .getInstance()
            .track(
                TrackerEventDetail.Builder
                    .newBuilder()
                    .pointId(103464)
                    .pageInstance("chat_page")
                    .action(TrackLite.Action.CLICK)
                    .target("")
                    .putString("message_id", messageId)
                    .putString("sug_type", sugType)
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        // sugType is printed before sessionType here, matching the order the fields were put, not
        // the parameter order.
        XHSLog.r(
            "dian-tracker",
            "P图重新生成(103464): message_id:$messageId, sug_type:$sugType, session_type:$sessionType"
        )
    }

    //##########################################--103464结束--############################################################
    //########################################################################################################################

    //########################################################################################################################
    //##########################################--103462开始--#############################################################
    /**
     * 大师镜头功能模板单个模板曝光
     * @param name 模板名称
     * @param cameraId 大师镜头id
     */
    fun trackSingleTemplateExposure(name: String, sessionType: String, cameraId: String) {
        // name and camera_id are always sent, and session_type only when it is non-empty. This is
        // one exposure per template. trackTemplateListExposure below reports the list as a whole
        // and sends no custom fields.
        TrackerBiz
            .getInstance()
            .track(
                TrackerEventDetail.Builder
                    .newBuilder()
                    .pointId(103462)
                    .pageInstance("chat_page")
                    .action(TrackLite.Action.IMPRESSION)
                    .target("")
                    .putString("name", name)
                    .putString("camera_id", cameraId)
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        // This line logs each template exposure, so a list of ten visible templates produces ten
        // log lines besides the one list line.
        XHSLog.r(
            "dian-tracker",
            "大师镜头单个模板曝光(103462): name:$name, camera_id:$cameraId, session_type:$sessionType"
        )
    }

    /**
     * 大师镜头功能模板列表曝光
     */
    fun trackTemplateListExposure() {
        // Only the fixed parts are sent: point 103463, chat_page, IMPRESSION and an empty target.
        // No arguments are attached because the method takes none.
        TrackerBiz
            .getInstance()
            .track(
                TrackerEventDetail.Builder
                    .newBuilder()
                    .pointId(103463)
                    .pageInstance("chat_page")
                    .action(TrackLite.Action.IMPRESSION)
                    .target("")
            )
        // The log line carries only the label and the id, since there are no values to print.
        XHSLog.r("dian-tracker", "大师镜头模板列表曝光(103463)")
    }

    /**
     * 大师镜头功能模板选择
     * @param name 模板名称
     * @param cameraId 大师镜头id
     */
    fun trackTemplateSelectClick(name: String, sessionType: String, cameraId: String) {
        // This sends the same fields as the single-template exposure (name, camera_id and the
        // optional session_type), but with CLICK and point 103461. An exposure and a later
        // selection of the same template therefore share name and camera_id values.
        TrackerBiz
            .getInstance()
            .track(
                TrackerEventDetail.Builder
                    .newBuilder()
                    .pointId(103461)
                    .pageInstance("chat_page")
                    .action(TrackLite.Action.CLICK)
                    .target("")
                    .putString("name", name)
                    .putString("camera_id", cameraId)
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        // The log mirrors the selection, printing name, camera_id and session_type even when
        // session_type was not sent.
        XHSLog.r(
            "dian-tracker",
            "大师镜头模板选择(103461): name:$name, camera_id:$cameraId, session_type:$sessionType"
        )
    }

    //#############################################--103462结束--##########################################################
    //######################################################################################################################

    //######################################################################################################################
    //###########################################--103460开始--############################################################
    /**
     * 再来一次-点击
     * @param messageId 上游产生messageid
     * @param sessionType 主会话状态，pic（原版），clarify（追问）
     * @param sugType 主动引导类型(query,follow_up)
     */
    fun trackRetryClick(messageId: String, sessionType: String, sugType: String) {
        // This method matches trackRegenerateClick field for field and in parameter order, and
        // only point id 103460 differs. The two events can be told apart only by that id.
        TrackerBiz
            .getInstance()
            .track(
                TrackerEventDetail.Builder
                    .newBuilder()
                    .pointId(103460)
                    .pageInstance("chat_page")
                    .action(TrackLite.Action.CLICK)
                    .target("")
                    .putString("message_id", messageId)
                    .putString("sug_type", sugType)
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        // The log line is labelled with 103460, which tells it apart from the otherwise identical
        // regenerate log line.
        XHSLog.r(
            "dian-tracker",
            "再来一次点击(103460): message_id:$messageId, sug_type:$sugType, session_type:$sessionType"
        )
    }

    //#################################################--103460结束--######################################################
    //######################################################################################################################

    //#######################################################################################################################
    //##########################################--103458开始--###############################################################
    /**
     * 博主同款毕业季模板item曝光
     * @param objectPosition 模板结果list的index,从0开始
     * @param templateId 大师镜头id
     * @param relatedUid 博主同款毕业季id
     * @param sugType 主动引导类型(query,follow_up)
     * @param sessionType 主会话状态，pic（原版），clarify（追问）
     */
    fun trackTemplateItemExposure(
        objectPosition: Long,
        templateId: String,
        relatedUid: String,
        sugType: String,
        sessionType: String
    ) {
        // objectPosition is a Long put with putLong, so the position is sent as a number, unlike
        // the string image_index used elsewhere. For example, the third item is 2L. Here sugType
        // comes before sessionType in the parameter list, which is the reverse of
        // trackTemplateChooseClick.
        TrackerBiz
            .getInstance()
            .track(
                TrackerEventDetail.Builder
                    .newBuilder()
                    .pointId(103458)
                    .pageInstance("chat_page")
                    .action(TrackLite.Action.IMPRESSION)
                    .target("")
                    .putLong("object_position", objectPosition)
                    .putString("template_id", templateId)
                    .putString("related_uid", relatedUid)
                    .putString("sug_type", sugType)
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        // The log prints objectPosition in decimal through the string template, for example
        // "object_position:2".
        XHSLog.r(
            "dian-tracker",
            "博主同款毕业季模板item曝光(103458): object_position:$objectPosition, template_id:$templateId, related_uid:$relatedUid, sug_type:$sugType, session_type:$sessionType"
        )
    }

    /**
     * 博主同款毕业季模板选择
     * @param templateId 大师镜头id
     * @param objectPosition 模板结果list的index,从0开始
     * @param entryType 当前点击的前一个获取了焦点的tab，用于小图入口互动
     * @param relatedUid 博主同款必业季id
     * @param sessionType 主会话状态，pic（原版），clarify（追问）
     * @param sugType 主动引导类型(query,follow_up)
     */
    fun trackTemplateChooseClick(
        templateId: String,
        objectPosition: Long,
        entryType: String,
        relatedUid: String,
        sessionType: String,
        sugType: String
    ) {
        // This event uses point 103456 even though it sits in the same section as 103458 and
        // 103457. entryType is put as given. In this parameter list sessionType comes before
        // sugType, and both are strings, so positional arguments copied from
        // trackTemplateItemExposure would swap them without a compile error.
        TrackerBiz
            .getInstance()
            .track(
                TrackerEventDetail.Builder
                    .newBuilder()
                    .pointId(103456)
                    .pageInstance("chat_page")
                    .action(TrackLite.Action.CLICK)
                    .target("")
                    .putString("template_id", templateId)
                    .putLong("object_position", objectPosition)
                    .putString("entry_type", entryType)
                    .putString("related_uid", relatedUid)
                    .putString("sug_type", sugType)
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        // All six values are logged, including entry_type, which only this event in the section
        // carries.
        XHSLog.r(
            "dian-tracker",
            "博主同款毕业季模板选择(103456): template_id:$templateId, object_position:$objectPosition, entry_type:$entryType, related_uid:$relatedUid, sug_type:$sugType, session_type:$sessionType"
        )
    }

    /**
     * 博主同款毕业季模板大图曝光
     * @param templateId 大师镜头id
     * @param relatedUid 博主同款必业季id
     * @param sugType 主动引导类型(query,follow_up)
     * @param sessionType 主会话状态，pic（原版），clarify（追问）
     */
    fun trackTemplateLargeImageExposure(
        templateId: String,
        relatedUid: String,
        sugType: String,
        sessionType: String,
        entranceImagePreview: String
    ) {
        // Unlike the item exposure and the choose click, this event sends no objectPosition.
        // entranceImagePreview is always put, and session_type only when it is non-empty.
        TrackerBiz
            .getInstance()
            .track(
                TrackerEventDetail.Builder
                    .newBuilder()
                    .pointId(103457)
                    .pageInstance("chat_page")
                    .action(TrackLite.Action.IMPRESSION)
                    .target("")
                    .putString("template_id", templateId)
                    .putString("related_uid", relatedUid)
                    .putString("sug_type", sugType)
                    .putString("entrance_image_preview", entranceImagePreview)
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        // The log label's wording differs from the KDoc title. Use point id 103457 in the text to
        // match the log line to this event.
        XHSLog.r(
            "dian-tracker",
            "博主同款毕业季模板大图预览(103457): template_id:$templateId, related_uid:$relatedUid, sug_type:$sugType, entrance_image_preview:$entranceImagePreview, session_type:$sessionType"
        )
    }

    //##########################################--103458结束--############################################################
    //#####################################################################################################################

    //#####################################################################################################################
    //##########################################--103454开始--#############################################################
    /**
     * P图发布小红书-曝光
     * @param messageId 消息id
     * @param sessionType 主会话状态，pic（原版），clarify（追问）
     * @param sugType 主动引导类型，query，follow_up
     */
    fun trackMakeNoteExposure(messageId: String, sessionType: String, sugType: String) {
        // messageId ties this exposure to a message. The matching click below sends no message_id,
        // so only this exposure links the publish entry to a message.
        TrackerBiz
            .getInstance()
            .track(
                TrackerEventDetail.Builder
                    .newBuilder()
                    .pointId(103454)
                    .pageInstance("chat_page")
                    .action(TrackLite.Action.IMPRESSION)
                    .target("")
                    .putString("message_id", messageId)
                    .putString("sug_type", sugType)
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        // The log prints message_id first, then sug_type and session_type, in the order they were
        // put.
        XHSLog.r(
            "dian-tracker",
            "制作小红书发布曝光(103454): message_id:$messageId, sug_type:$sugType, session_type:$sessionType"
        )
    }

    /**
     * P图发布小红书-点击
     * @param sessionType 主会话状态，pic（原版），clarify（追问）
     * @param sugType 主动引导类型，query，follow_up
     */
    fun trackMakeNoteClick(sessionType: String, sugType: String) {
        // This method takes only sessionType and sugType. With an empty sessionType, the event
        // holds just sug_type beside the fixed fields.
        TrackerBiz
            .getInstance()
            .track(
                TrackerEventDetail.Builder
                    .newBuilder()
                    .pointId(103455)
                    .pageInstance("chat_page")
                    .action(TrackLite.Action.CLICK)
                    .target("")
                    .putString("sug_type", sugType)
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        // Because no message id is passed to the click, the log line has none either.
        XHSLog.r(
            "dian-tracker",
            "制作小红书发布点击(103455): sug_type:$sugType, session_type:$sessionType"
        )
    }

    //##########################################--103454结束--############################################################
    //#####################################################################################################################

    //#####################################################################################################################
    //##########################################--103449开始--#############################################################
    /**
     * P图请求发送-点击
     * @param sessionType 主会话状态，pic（原版），clarify（追问）
     * @param sugType 主动引导类型，query，follow_up
     */
    fun trackRequestSendClick(sessionType: String, sugType: String) {
        // This event fires under 103449 with sug_type and an optional session_type. No message id
        // is sent because none is passed in.
        TrackerBiz
            .getInstance()
            .track(
                TrackerEventDetail.Builder
                    .newBuilder()
                    .pointId(103449)
                    .pageInstance("chat_page")
                    .action(TrackLite.Action.CLICK)
                    .target("")
                    .putString("sug_type", sugType)
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        // The log prints both values even when sessionType is empty and was left out of the event.
        XHSLog.r(
            "dian-tracker",
            "P图请求发送(103449): sug_type:$sugType, session_type:$sessionType"
        )
    }

    //##########################################--103449结束--############################################################
    //#####################################################################################################################

    //#####################################################################################################################
    //##########################################--103450开始--#############################################################
    /**
     * P图结果生成
     * @param count 结果的数量
     * @param messageId 消息id
     * @param sessionType 主会话状态，pic（原版），clarify（追问）
     * @param sugType 主动引导类型，query，follow_up
     */
    fun trackResultGenerated(count: Long, messageId: String, sessionType: String, sugType: String) {
        // count is sent with putLong as a number, so four results give count 4. A count of 0 or
        // below is still sent, because nothing here checks the value.
        TrackerBiz
            .getInstance()
            .track(
                TrackerEventDetail.Builder
                    .newBuilder()
                    .pointId(103450)
                    .pageInstance("chat_page")
                    .action(TrackLite.Action.IMPRESSION)
                    .target("")
                    .putLong("count", count)
                    .putString("message_id", messageId)
                    .putString("sug_type", sugType)
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        // count is logged first, matching its position among the fields put above.
        XHSLog.r(
            "dian-tracker",
            "P图结果生成(103450): count:$count, message_id:$messageId, sug_type:$sugType, session_type:$sessionType"
        )
    }

    //##########################################--103450结束--############################################################
    //#####################################################################################################################

    //#######################################################################################################################
    //############################################--103446开始--#############################################################
    /**
     * 上传完成-曝光
     * @param originalLongEdgePx 原始长边
     * @param originalSizeKb	   原始大小
     * @param isCompressed 是否有压缩操作
     * @param sessionType 主会话状态，pic（原版），clarify（追问）
     */
    fun trackUploadComplete(
        originalLongEdgePx: String,
        originalSizeKb: String,
        isCompressed: Boolean,
        sessionType: String
    ) {
        // originalLongEdgePx and originalSizeKb arrive as strings and are sent unchanged, so any
        // units or rounding are up to the caller. isCompressed is sent through putBoolean as a
        // boolean value, not as the text "true" or "false".
        TrackerBiz
            .getInstance()
            .track(
                TrackerEventDetail.Builder
                    .newBuilder()
                    .pointId(103446)
                    .pageInstance("chat_page")
                    .action(TrackLite.Action.IMPRESSION)
                    .target("")
                    .putString("original_long_edge_px", originalLongEdgePx)
                    .putString("original_size_kb", originalSizeKb)
                    .putBoolean("is_compressed", isCompressed)
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        // In the log line the boolean prints as true or false through the string template.
        XHSLog.r(
            "dian-tracker",
            "图片上传完成(103446): original_long_edge_px:$originalLongEdgePx, original_size_kb:$originalSizeKb, is_compressed:$isCompressed, session_type:$sessionType"
        )
    }

    //############################################--103446结束--#############################################################
    //#####################################################################################################################

    //#######################################################################################################################
    //############################################--103445开始--#############################################################
    /**
     * 进入上帝摄像机模式-曝光
     * @param isFirstEnter 是否首次引导
     * @param sessionType 主会话状态，pic（原版），clarify（追问）
     * @param cameraEnterType 大师镜头入口来源
     */
    fun trackCameraModeEnterExposure(
        isFirstEnter: Boolean, sessionType: String, cameraEnterType: String
    ) {
        // isFirstEnter goes in as a boolean and cameraEnterType is put as given. Nothing here
        // passes cameraEnterType through normalizeSource, so a caller that wants the mapped source
        // value must call normalizeSource first.
        TrackerBiz
            .getInstance()
            .track(
                TrackerEventDetail.Builder
                    .newBuilder()
                    .pointId(103445)
                    .pageInstance("chat_page")
                    .action(TrackLite.Action.IMPRESSION)
                    .target("")
                    .putBoolean("is_first_enter", isFirstEnter)
                    .putString("camera_enter_type", cameraEnterType)
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        // The log shows the exact cameraEnterType string that was sent, so it shows whether it was
        // normalized before the call.
        XHSLog.r(
            "dian-tracker",
            "进入上帝摄像机模式(103445): is_first_enter:$isFirstEnter, camera_enter_type:$cameraEnterType, session_type:$sessionType"
        )
    }

    //############################################--103445结束--#############################################################
    //#######################################################################################################################

    //#####################################################################################################################
    //############################################--103876开始--#############################################################
    /**
     * P图loading-曝光
     * @param sessionType 主会话状态，pic（原版），clarify（追问）
     */
    fun trackLoadingExposure(sessionType: String
    ) {
        // The event carries only the fixed fields plus the optional session_type, so with an empty
        // sessionType it has no custom fields at all.
        TrackerBiz
            .getInstance()
            .track(
                TrackerEventDetail.Builder
                    .newBuilder()
                    .pointId(103876)
                    .pageInstance("chat_page")
                    .action(TrackLite.Action.IMPRESSION)
                    .target("")
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        // The log line still prints "session_type:" with an empty value when the event carried
        // nothing.
        XHSLog.r(
            "dian-tracker",
            "P图loading曝光(103876): session_type:$sessionType"
        )
    }
    //############################################--103876结束--#############################################################
    //#####################################################################################################################

    //#####################################################################################################################
    //############################################--103877开始--#############################################################
    /**
     * P图-点击
     * @param sessionType 主会话状态，pic（原版），clarify（追问）
     */
    fun trackPhotoClick(sessionType: String
    ) {
        // This is the same shape as the loading exposure but with CLICK and point 103877, so only
        // the action and id separate the two.
        TrackerBiz
            .getInstance()
            .track(
                TrackerEventDetail.Builder
                    .newBuilder()
                    .pointId(103877)
                    .pageInstance("chat_page")
                    .action(TrackLite.Action.CLICK)
                    .target("")
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        // The log label and id 103877 separate this line from the loading exposure line, which has
        // the same field.
        XHSLog.r(
            "dian-tracker",
            "P图图点击(103877): session_type:$sessionType"
        )
    }
    //############################################--103877结束--#############################################################
    //#####################################################################################################################

    // -------------------------------------------------------------------------
    // 工具方法埋点
    // -------------------------------------------------------------------------
    /**
     * 图片下载按钮点击
     * @param messageId 消息 ID
     */
    fun trackImageDownloadClick(messageId: String) {
        // message_id is the only custom field. There is no sessionType parameter, so session_type
        // is never added.
        TrackerBiz
            .getInstance()
            .track(
                TrackerEventDetail.Builder
                    .newBuilder()
                    .pointId(104860)
                    .pageInstance("chat_page")
                    .action(TrackLite.Action.CLICK)
                    .target("")
                    .putString("message_id", messageId)
            )
        // The log label and point id 104860 identify this download click among the other
        // "dian-tracker" lines.
        XHSLog.r(
            "dian-tracker",
            "对话流小图下载(104860): message_id:$messageId"
        )
    }

    /**
     * 大师镜头毕业季选择页-曝光
     * @param count 元素显示数量
     * @param gender 用户性别
     * @param sugType 主动引导类型
     * @param sessionType 当前模式
     */
    fun trackGraduationSelectExposure(count: Long, gender: String, sugType: String, sessionType: String) {
        // count, the number of shown elements, is sent as a number through putLong. gender and
        // sugType are put even when empty, and session_type only when it is non-empty.
        TrackerBiz
            .getInstance()
            .track(
                TrackerEventDetail.Builder
                    .newBuilder()
                    .pointId(103459)
                    .pageInstance("chat_page")
                    .action(TrackLite.Action.IMPRESSION)
                    .target("")
                    .putLong("count", count)
                    .putString("gender", gender)
                    .putString("sug_type", sugType)
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )

        // This log, like the event above, runs only after track returns.
        XHSLog.r(
            "dian-tracker",
            "博主同款毕业季选择页曝光(103459): count:$count, gender:$gender, sug_type:$sugType, session_type:$sessionType"
        )
    }

    // -------------------------------------------------------------------------
    // 大师镜头来源归一化
    // -------------------------------------------------------------------------
    /**
     * URL scheme 来源值向后端上报枚举靠拢：
     *   - "skill_pack"       → "plus_button"
     *   - "sub_chat_router"  → "preview_page_user_image"
     *   - 其余                → 原样返回
     */
    fun normalizeSource(internalSource: String): String {
        // The match is on whole strings, exact and case-sensitive. "skill_pack" becomes
        // "plus_button", "sub_chat_router" becomes "preview_page_user_image", and anything else,
        // including "Skill_Pack" or "", comes back unchanged. Neither output is itself an input of
        // the mapping, so applying it twice gives the same result as once.
        return when (internalSource) {
            "skill_pack"      -> "plus_button"
            "sub_chat_router" -> "preview_page_user_image"
            else              -> internalSource
        }
    }
    /**
     * P图Sug模块曝光
     * @param recommendSearchWords 推荐专辑id列表，英文逗号分割
     * @param gender 性别
     * @param sessionType 主会话状态，pic（原版），clarify（追问）
     * @param title 默认值: god_camera
     */
    fun trackSugModuleExposure(recommendSearchWords: String, sessionType: String, gender: String, title: String = "god_camera") {
        // title defaults to "god_camera", so callers that omit it still send that value. The
        // parameters run recommendSearchWords, sessionType, gender, which is not the order listed
        // above. All three are strings, so positional arguments in the listed order would send
        // gender as session_type. recommendSearchWords is one comma-separated string and is sent
        // whole, without being split.
        TrackerBiz
            .getInstance()
            .track(
                TrackerEventDetail.Builder
                    .newBuilder()
                    .pointId(103447)
                    .pageInstance("chat_page")
                    .action(TrackLite.Action.IMPRESSION)
                    .target("")
                    .putString("recommend_search_words", recommendSearchWords)
                    .putString("gender", gender)
                    .putString("title", title)
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        // The log prints title, so a line shows "title:god_camera" whenever the default was used.
        XHSLog.r(
            "dian-tracker",
            "P图Sug模块曝光(103447): recommend_search_words:$recommendSearchWords, gender:$gender, title:$title, session_type:$sessionType"
        )
    }

    /**
     * P图Sug模块点击
     * @param recommendSearchWords 推荐专辑id，多个时英文逗号分割
     * @param objectPosition 结果排序
     * @param sugType 主动引导类型
     * @param title 默认值：god_camera
     */
    fun trackSugModuleClick(recommendSearchWords: String, objectPosition: Long, sugType: String, sessionType: String, title: String = "god_camera") {
        // objectPosition is sent as a Long, and recommendSearchWords is sent whole as one
        // comma-separated string. Here sugType comes before sessionType. title is last, so callers
        // can leave it off and get "god_camera".
        TrackerBiz
            .getInstance()
            .track(
                TrackerEventDetail.Builder
                    .newBuilder()
                    .pointId(103448)
                    .pageInstance("chat_page")
                    .action(TrackLite.Action.CLICK)
                    .target("")
                    .putString("recommend_search_words", recommendSearchWords)
                    .putLong("object_position", objectPosition)
                    .putString("sug_type", sugType)
                    .putString("title", title)
                    .apply { if (sessionType.isNotEmpty()) putString("session_type", sessionType) }
            )
        // The log prints all five values in put order, including session_type even when it was not
        // sent.
        XHSLog.r(
            "dian-tracker",
            "P图Sug模块点击(103448): recommend_search_words:$recommendSearchWords, object_position:$objectPosition, sug_type:$sugType, title:$title, session_type:$sessionType"
        )
    }
}
