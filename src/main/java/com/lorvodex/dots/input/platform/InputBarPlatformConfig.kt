/*
 * Configuration for creating an input bar platform session; by default every
 * DefaultInputBarFeature entry is enabled.
 */
package com.lorvodex.dots.input.platform

import com.lorvodex.dots.input.feature.DefaultInputBarFeature

data class InputBarPlatformConfig(
    val sessionId: String = "",
    val commonParams: DotsInputBarCommonParams = DotsInputBarCommonParams(),
    val cameraHint: String? = null,
    val voiceTrackSource: String = "dots_input_bar",
    val enabledFeatures: Set<DefaultInputBarFeature> = DefaultInputBarFeature.entries.toSet(),
) {
    /**
     * An empty companion allows extension functions to be declared on the type.
     */
    companion object
}
