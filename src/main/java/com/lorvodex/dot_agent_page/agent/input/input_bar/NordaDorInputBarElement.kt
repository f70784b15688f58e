package com.lorvodex.dot_agent_page.agent.input.input_bar

import com.qualenex.common.tracker.UBATrackerUtils
import com.lorvodex.dots.track.IDotsTrackHelper

internal var cachedInputBarValue: Int? = null

/**
 * VoiceBar yields its nested attachment, which may be null; any other state yields null.
 */
internal fun InputBarState.resolveAttachment(): InputBarState.Attachment? = when (this) {
    is InputBarState.Attachment -> this
    is InputBarState.VoiceBar -> attachmentSnapshot
    else -> null
}

internal fun IDotsTrackHelper.sendInputBarZoomClick(direction: DotsInputBarZoomDirection) {
    val stateText = when (direction) {
        DotsInputBarZoomDirection.EXPAND -> "展开"
        DotsInputBarZoomDirection.COLLAPSE -> "收起"
    }
    // A missing trace id is sent as an empty string.
    UBATrackerUtils.inputBarZoomClick(
        pageStatus = pageStatus.value,
        sourceContent = traceId ?: "",
        searchResultSource = requestId,
        dotsSessionId = sourceName,
        buttonName = stateText
    )
}

internal fun IDotsTrackHelper.sendInputBarZoomImpression() {
    UBATrackerUtils.inputBarZoomImpression(
        pageStatus = pageStatus.value,
        sourceContent = traceId ?: "",
        searchResultSource = requestId,
        dotsSessionId = sourceName
    )
}

internal fun IDotsTrackHelper.sendSendBtnClick(
    dotsInputBarState: IDotsTrackHelper.DotsInputBarState
) {
    // Missing fields are sent as false, "" or 0. noteNum is a Long narrowed to Int, so values
    // above Int.MAX_VALUE wrap.
    UBATrackerUtils.sendBtnClick(
        pageStatus = pageStatus.value,
        sourceContent = traceId ?: "",
        searchResultSource = requestId,
        dotsSessionId = sourceName,
        keyboardIsShow = dotsInputBarState.keyboardIsShow ?: false,
        questionMessageType = dotsInputBarState.questionMessageType ?: "",
        imageNum = dotsInputBarState.imageNum ?: 0,
        noteNum = (dotsInputBarState.noteNum ?: 0L).toInt(),
        noteContentType = dotsInputBarState.noteContentType ?: ""
    )
}

internal fun IDotsTrackHelper.sendSendBtnImpression() {
    UBATrackerUtils.sendBtnImpression(
        pageStatus = pageStatus.value,
        sourceContent = traceId ?: "",
        searchResultSource = requestId,
        dotsSessionId = sourceName
    )
}
