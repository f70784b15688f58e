/*
 * Value holder for a prepared share image that pairs its file id with a theme, with equality, hash
 * and text form over both fields.
 */
package com.lorvodex.dot_agent_page.share

import com.lorvodex.robust.PatchProxy

class DotsPreparedShareImage(
    val fileId: String,
    val theme: String,
) {

    override fun equals(other: Any?): Boolean {
        val patchResult = PatchProxy.proxy1Para(
            other,
            this,
            DotsPreparedShareImage::class.java,
            84238
        )
        // When the proxy reports a supported result, that result replaces the field comparison.
        if (patchResult.isSupported) {
            return patchResult.result as Boolean
        }
        if (this === other) return true
        if (other !is DotsPreparedShareImage) return false
        if (fileId != other.fileId) return false
        if (theme != other.theme) return false
        return true
    }

    /**
     * Combines both fields with factor 31, so equal fileId and theme give equal hashes, as equals
     * requires.
     */
    override fun hashCode(): Int {
        var result = fileId.hashCode()
        result = 31 * result + theme.hashCode()
        return result
    }

    override fun toString(): String = "DotsPreparedShareImage(" +
            "fileId=$fileId, " +
            "theme=$theme)"
}
