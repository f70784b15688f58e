package com.lorvodex.dots.bubble

internal object DotsStreamRevealAlpha {

    // Scales the reveal fraction, clamps it to [0, 1] and eases it quadratically.
    fun toAlpha(fraction: Float): Float {
        // The factor is about 15/11, so any fraction of 0.733 or more is fully opaque. A fraction
        // of 0.5 gives 0.682², about 0.465.
        val normalized = (fraction * 1.3636364f).coerceIn(0f, 1f)
        return normalized * normalized
    }
}
