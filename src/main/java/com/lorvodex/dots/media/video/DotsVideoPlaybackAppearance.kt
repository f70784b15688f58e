/*
 * Records a video's ordering number together with the stable id it belongs to.
 */
package com.lorvodex.dots.media.video

data class DotsVideoPlaybackAppearance(
    val sequence: Long,
    val stableId: String
)
