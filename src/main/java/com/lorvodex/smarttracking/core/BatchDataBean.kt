/*
 * Holds one batch entry's serialized bytes with its event ID and optional base track info,
 * compared by value.
 */
package com.lorvodex.smarttracking.core

class BatchDataBean {
    lateinit var data: ByteArray
    lateinit var eventId: String
    var baseTrackInfo: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BatchDataBean) return false

        // The arrays are compared by content, and hashCode uses contentHashCode to match; a null
        // baseTrackInfo hashes to 0.
        if (!data.contentEquals(other.data)) return false
        if (eventId != other.eventId) return false
        if (baseTrackInfo != other.baseTrackInfo) return false

        return true
    }

    override fun hashCode(): Int {
        var result = data.contentHashCode()
        result = 31 * result + eventId.hashCode()
        result = 31 * result + (baseTrackInfo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BatchDataBean(data=${data.contentToString()}, eventId=$eventId, baseTrackInfo=$baseTrackInfo)"
    }
}
