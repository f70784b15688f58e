/*
 * Wraps an optional map style id. Equality and hash use only styleId, and a null id hashes to 0.
 */
package com.lorvodex.redmap.basepoimap.model

data class QMapStyleInfo(
    val styleId: Int? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as QMapStyleInfo

        if (styleId != other.styleId) return false

        return true
    }

    override fun hashCode(): Int {
        return styleId.hashCode()
    }

}
