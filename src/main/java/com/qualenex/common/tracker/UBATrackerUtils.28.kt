package com.qualenex.common.tracker

import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import red.data.platform.tracker_lite.TrackLite

object UBATrackerUtils {
    /**
     * Each entry carries an explicit value of 1 or 2, so reordering the entries does not change
     * what value returns, but ordinal would change.
     */
    enum class ActionResult(val value: Int) {
        INPUT_INTERRUPT(1),
        LEAVE_PAGE(2)
    }
    /**
     * Only the first three fields are required; the rest default to an empty string, or to null
     * for answerMessageOrder.
     */
    data class DotsRebornCommonParams(
        val dotsSessionId: String,
        val searchResultSource: String,
        val pageStatus: String,
        val sourceContent: String = "",
        val messageId: String = "",
        val answerMessageId: String = "",
        val answerMessageOrder: Int? = null,
        val bubbleType: String = "",
        )

    enum class PushPermissionDialogScene(val value: String) {
        /**
         * Each value is a lowercase string set apart from the entry name, so renaming an entry
         * keeps value unchanged.
         */
        FIRST_TIME("first_time"),
        DEEP_RESEARCH("deep_research"),
        TASK("task")
    }

    // A value counts as set when it is non-null and, for strings, non-empty.
    private fun hasTrackValue(value: Any?): Boolean {
        return  value != null && (value !is String || value.isNotEmpty())
    }

    private fun isFirstValue(isFirst: Boolean): String {
        // Encodes the flag as the string "1" for true and "0" for false, never as a boolean.
        return if (isFirst) "1" else "0"
    }

    // region Dots 选中相册大图放大 ID=117582
    fun dotsAlbumLargeImageZoom(selectStatus: String) {
        TrackerBiz
            .r()
            .n(
                TrackerEventDetail.Builder.b()
                    .o(117582)
                    .f("dots_new_input_camera_album_page")
                    .d(TrackLite.Action.ZOOM)
                    .e("")
                    .l("select_status", selectStatus)
            )
    }
    // endregion

    fun getSessionType(isSubSession: Boolean): String {
        return if (isSubSession) "sub" else "main"
    }

    // region Dots 输入语音关闭按键点击 ID=117584
    fun dotsVoiceCloseButtonClick() {
        trackDotsVoiceComposeEvent(
            eventId = 117584,
            action = TrackLite.Action.CLICK
        )
    }
    // endregion

    // region Dots 语音录制控制按键长按 ID=117585
    fun dotsVoiceLongPressed(actionResult: String) {
        // Of these voice events, only 117585 passes an actionResult.
        trackDotsVoiceComposeEvent(
            eventId = 117585,
            action = TrackLite.Action.LONG_PRESSED,
            actionResult = actionResult
        )
    }
    // endregion

    // region Dots 语音收音模块曝光 ID=117586
    fun dotsVoicePickupModuleImpression() {
        trackDotsVoiceComposeEvent(
            eventId = 117586,
            action = TrackLite.Action.IMPRESSION
        )
    }
    // endregion

    // region Dots 语音预录制模块曝光 ID=117583
    fun dotsVoicePreRecordModuleImpression() {
        trackDotsVoiceComposeEvent(
            eventId = 117583,
            action = TrackLite.Action.IMPRESSION
        )
    }
    // endregion

    // region Dots 语音面板停留时长 ID=117587
    fun dotsVoicePanelDuration(duration: Long) {
        // Only 117587 passes a duration, and it is sent with IMPRESSION_END.
        trackDotsVoiceComposeEvent(
            eventId = 117587,
            action = TrackLite.Action.IMPRESSION_END,
            duration = duration
        )
    }
    // endregion
}
