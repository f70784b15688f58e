/*
 * Supplies the configuration used when the host gives none: preload is off, autoplay and cache are
 * on, and the timeout is fixed. Gaps come from DotsElementsGaps.default(), and most other values
 * pass through to the interface defaults, either by explicit super calls or by not being
 * overridden at all.
 */
package com.lorvodex.dots.api

import com.lorvodex.dots.entities.config.DotsSegmentImpressionConfig
import com.lorvodex.dots.entities.offline.DotsElementsGaps
import com.lorvodex.dots.entities.selection.DotsLongPressSelectionConfig

object DefaultDotsConfigModule : DotsConfigModule {
    override fun isCompactMode(): Boolean {
        return super.isCompactMode()
    }

    override fun getElementsGaps(): DotsElementsGaps = DotsElementsGaps.default()

    override fun isPreloadEnabled(): Boolean {
        return false
    }

    override fun isAutoPlay(): Boolean {
        return true
    }

    override fun isCacheEnabled(): Boolean {
        return true
    }

    override fun isAnimationEnabled(): Boolean {
        return super.isAnimationEnabled()
    }

    /**
     * The interface default reads the "thinking" left and right margins from the gaps returned by
     * getElementsGaps, falling back to 2 for whichever side is missing.
     */
    override fun getPageMargins(): Pair<Int, Int> {
        return super.getPageMargins()
    }

    override fun getSegmentImpressionConfig(): DotsSegmentImpressionConfig {
        return super.getSegmentImpressionConfig()
    }

    override fun isTrackingEnabled(): Boolean {
        return super.isTrackingEnabled()
    }

    override fun getTimeoutMillis(): Long {
        // 15000 ms is 15 seconds; this is abstract in the interface, so there is no default to
        // pass to.
        return 15000L
    }

    override fun getThreshold(): Float {
        return super.getThreshold()
    }

    override fun getLongPressSelectionConfig(): DotsLongPressSelectionConfig {
        return super.getLongPressSelectionConfig()
    }

    override fun isDebugEnabled(): Boolean {
        return super.isDebugEnabled()
    }

    override fun getSupportedKeys(): Set<String> {
        return super.getSupportedKeys()
    }
}
