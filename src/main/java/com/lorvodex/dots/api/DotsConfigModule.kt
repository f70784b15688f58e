package com.lorvodex.dots.api

import com.lorvodex.dots.entities.config.DotsSegmentImpressionConfig
import com.lorvodex.dots.entities.offline.DotsElementsGaps
import com.lorvodex.dots.entities.selection.DotsLongPressSelectionConfig

/**
 * Config data source interface.
 */
interface DotsConfigModule {
    /**
     * Returns the config keys that are supported by Dots.
     */
    fun getSupportedKeys(): Set<String> = emptySet()

    /**
     * Enable resource preload
     */
    fun isPreloadEnabled(): Boolean

    /**
     * This has no default, so every implementation must choose an autoplay value.
     */
    fun isAutoPlay(): Boolean

    /**
     * Enable resource cache
     */
    fun isCacheEnabled(): Boolean

    /**
     * Enable animations
     */
    fun isAnimationEnabled(): Boolean = true

    /**
     * Enable tracking
     */
    fun isTrackingEnabled(): Boolean= false

    /**
     * Bind every payload of an AI message separately instead of only the first one
     */
    fun isMultiPayloadBindEnabled(): Boolean = false

    /**
     * Horizontal margins [leftMargin, rightMargin], read from the AI answer gaps
     */
    fun getPageMargins(): Pair<Int, Int> {
        // For example, a left entry of 12 and no right entry gives (12, 2). A null aiAnswer gives
        // (2, 2).
        return getElementsGaps().aiAnswer?.let { aiAnswer ->
            val leftMargin = aiAnswer.marginLefts[THINKING_THEME_KEY]?.toInt() ?: DEFAULT_MARGINS.first
            val rightMargin = aiAnswer.marginRights[THINKING_THEME_KEY]?.toInt() ?: DEFAULT_MARGINS.second

            leftMargin to rightMargin
        } ?: DEFAULT_MARGINS
    }

    /**
     * Segment impression configuration
     */
    fun getSegmentImpressionConfig(): DotsSegmentImpressionConfig {
        return DotsSegmentImpressionConfig()
    }

    /**
     * Timeout in milliseconds
     */
    fun getTimeoutMillis(): Long

    /**
     * Whether frames marked async are accepted outside the current round.
     */
    fun isAsyncModeEnabled(): Boolean = false

    /**
     * Threshold value
     */
    fun getThreshold(): Float = 0f

    /**
     * Long press selection configuration
     */
    fun getLongPressSelectionConfig(): DotsLongPressSelectionConfig {
        return DotsLongPressSelectionConfig()
    }

    /**
     * Enable SDK debug mode
     */
    fun isDebugEnabled(): Boolean = false

    /**
     * Element gaps configuration for all element types
     */
    fun getElementsGaps(): DotsElementsGaps

    /**
     * Compact mode configuration - true for compact, false for normal
     */
    fun isCompactMode(): Boolean = false

    /**
     * 回答后内容（GSB 卡片）协调是否开启
     */
    fun isCoordinatorEnabled(): Boolean = true

    /**
     * GSB 卡片消息是否展示
     */
    fun isGsbEnabled(): Boolean = true

    /** Larger blur and a downward offset for card shadows. */
    fun isEnhancedShadowEnabled(): Boolean = false

    /** Keyboard detection by window height below API 30. */
    fun isLegacyImeDetectorEnabled(): Boolean = false

    /** AI 回答气泡长按菜单是否开启 */
    fun isLongPressMenuEnabled(): Boolean = true

    /** 长按菜单不响应的 Spark 模板名 */
    fun longPressExcludedSparkTemplates(): Set<String> = emptySet()

    /** 长按菜单是否去掉“选择文本” */
    fun isSelectTextDisabled(): Boolean = false

    /** 流式回答的流畅度帧采集是否开启 */
    fun isStreamFluencyMonitorEnabled(): Boolean = false

    companion object {
        /**
         * This key is looked up in both the left and right margin maps.
         */
        const val THINKING_THEME_KEY = "thinking"

        /**
         * This is the fallback for each missing side on its own, and for both sides when aiAnswer
         * is null.
         */
        val DEFAULT_MARGINS: Pair<Int, Int> = 2 to 2
    }
}
