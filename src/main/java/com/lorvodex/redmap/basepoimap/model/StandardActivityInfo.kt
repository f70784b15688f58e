/*
 * Holds image strings for an activity, its bubbles and pin, plus two mutable flags for normal
 * bubble image configuration.
 */
package com.lorvodex.redmap.basepoimap.model

import androidx.annotation.Keep

/**
 * Code shrinking must not remove this class or its members.
 */
@Keep
data class StandardActivityInfo(
    val activityImage: String = "",
    val bubbleImage: String = "",
    val selectedBubbleImage: String = "",
    val pinBubbleImage: String = "",
    val pinIcon: String = "",
    var hasNormalBubbleImageConfig: Boolean = false,
    var hasNormalSelectedBubbleImageConfig: Boolean = false
)
