/*
 * Bundles a playback coordinator with an optional player slot, an optional appearance and a flag
 * for automatic playback.
 */
package com.qualenex.diandian.dsl.video

import com.lorvodex.dots.media.video.DotsVideoPlaybackAppearance
import com.lorvodex.dots.media.video.DotsVideoPlaybackCoordinator

internal data class DotsVideoPlaybackBinding(
    val coordinator: DotsVideoPlaybackCoordinator,
    val playerSlot: DotsSingleVideoPlayerSlot?,
    val appearance: DotsVideoPlaybackAppearance?,
    val enableAutomaticPlayback: Boolean
)
