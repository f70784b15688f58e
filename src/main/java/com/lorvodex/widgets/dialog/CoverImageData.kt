/*
 * Immutable cover description compared by value over url, resId and type, so equal covers hash
 * alike.
 */
package com.lorvodex.widgets.dialog

class CoverImageData(val url: String = "", val resId: Int = -1, val type: CoverType = CoverType.NORMAL) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CoverImageData) return false

        if (url != other.url) return false
        if (resId != other.resId) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = url.hashCode()
        // With defaults, url "" hashes to 0 and resId -1 gives -1 before type is mixed in.
        result = 31 * result + resId
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "CoverImageData(url=$url, resId=$resId, type=$type)"
    }

}
