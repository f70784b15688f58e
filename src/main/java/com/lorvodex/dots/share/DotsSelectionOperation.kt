/*
 * Two selection modes; toTrackType gives each name in lowercase.
 */
package com.lorvodex.dots.share

enum class DotsSelectionOperation {
    SHARE,
    DELETE;

    fun toTrackType(): String = name.lowercase()
}
