package com.qualenex.common.tracker

/**
 * The AIO entity dimensions that input bar, voice icon and suggest-word events carry when the
 * question page is opened for an entity (see withAioDims). EMPTY adds no key to an event.
 */
data class DotsAioTrackDims(
    val entityId: String = "",
    val entityType: String = "",
    val openSource: String = "",
) {
    fun isEmpty(): Boolean = entityId.isEmpty() && entityType.isEmpty() && openSource.isEmpty()

    companion object {
        @JvmField
        val EMPTY = DotsAioTrackDims()
    }
}
