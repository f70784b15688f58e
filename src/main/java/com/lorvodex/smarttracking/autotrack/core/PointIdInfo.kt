/*
 * Pairs a pointId with a pageId. Equality and hash use both fields and treat two nulls as equal,
 * so instances work as hash keys.
 */
package com.lorvodex.smarttracking.autotrack.core

import com.lorvodex.robust.PatchProxy

/**
 * pointId信息类
 */
class PointIdInfo {
    var pointId: Int? = null

    var pageId: String? = null

    override fun equals(other: Any?): Boolean {
        val result = PatchProxy.proxy1Para(other, this, PointIdInfo::class.java, 56000)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (this === other) return true

        if (javaClass != other?.javaClass) return false

        other as PointIdInfo

        if (pointId != other.pointId) return false
        if (pageId != other.pageId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = pointId ?: 0
        // Example: pointId 2 and pageId null give 31 * 2 + 0 = 62.
        result = 31 * result + (pageId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PointIdInfo(pointId=$pointId, pageId=$pageId)"
    }


}
