package com.qualenex.common.tracker

import com.lorvodex.android.tracker_core.TrackerEventDetail

internal fun TrackerEventDetail.Builder.withAioDims(
    dims: DotsAioTrackDims
): TrackerEventDetail.Builder {
    if (dims.isEmpty()) return this
    var b = this
    // Each field is written only when non-empty, so a blank value adds no key to the event.
    if (dims.pageEntityId.isNotEmpty()) {
        b = b.withDataString("page_entity_id", dims.pageEntityId)
    }
    if (dims.entityType.isNotEmpty()) {
        b = b.withDataString("entity_type", dims.entityType)
    }
    if (dims.keyboardSource.isNotEmpty()) {
        b = b.withDataString("keyboard_source", dims.keyboardSource)
    }
    return b
}
