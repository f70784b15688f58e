package com.lorvodex.dots.manager.loading

import com.lorvodex.dots.entities.stream.DotsStreamEventPayload

/**
 * A null payload fails. Otherwise the message id, loading id and type must be non-blank, revision
 * must be positive and data must be present.
 */
internal fun isValidLoadingSignal(payload: DotsStreamEventPayload?): Boolean {
    val currentPayload = payload ?: return false
    return !currentPayload.msgId.isBlank() &&
        !currentPayload.loadingId.isBlank() &&
        !currentPayload.type.isBlank() &&
        currentPayload.revision != null &&
        currentPayload.revision > 0L &&
        currentPayload.data != null
}
