package com.lorvodex.dots.component.bubble

import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.dots.message.DotsMessageType
import com.lorvodex.dots.track.DotsBubbleType

/**
 * 端云一致的气泡样式注册表。
 * *   维护两级 fallback 链：
 *     i. 云端 Config 下发的样式配置表
 *     ii. 客户端原生 fallback 表（写死在本地代码中）
 *     iii. 终极 fallback：defaultStyle
 */
object DotsBubbleStyleRegistry {
    /**
     * Last link of the chain, and also mapped explicitly for AI_ANSWER_SINGLE and AI_GSB: no
     * colors, no padding or corners, zero text size.
     */
    private val defaultStyle = DotsBubbleStyle(
        maxWidthPercent = 1.0f,
        backgroundColor = null,
        cornerRadiusDp = 0f
    )

    /**
     * Read once, on the first resolveStyle call, and cached, so later config changes are not
     * picked up. A missing value yields an empty map, and every lookup then falls through to the
     * native table.
     */
    private val configStylesLazy = lazy {
        defaultCenter.getValueNotNull(
            "dots_bubble_style_config",
            object : TypeToken<Map<String, DotsBubbleStyle>>() {}.type,
            emptyMap<String, DotsBubbleStyle>()
        )
    }

    private val nativeFallbackStylesLazy = lazy {
        val systemStyle = DotsBubbleStyle(
            alignment = "start",
            maxWidthPercent = 1.0f,
            paddingStartDp = 16f,
            paddingEndDp = 16f,
            backgroundColor = "#FFFFFF",
            cornerRadiusDp = 16f,
            cornerBottomStartDp = 20f,
            cornerBottomEndDp = 20f
        )
        val userStyle = DotsBubbleStyle(
            alignment = "end",
            maxWidthPercent = 1.0f,
            backgroundColor = null,
            cornerRadiusDp = 0f
        )
        // Same as systemStyle except maxWidthPercent 0.8 with WRAP mode.
        val aiShortStyle = systemStyle.copy(maxWidthPercent = 0.8f, widthMode = DotsBubbleWidthMode.WRAP)

        // "user_input" is a literal key, so it only matches when the bubble type is null. A
        // non-null type misses it and ends at defaultStyle unless the cloud config has that key.
        mapOf(
            "user_input" to userStyle,
            buildStyleKey(DotsMessageType.AI_ANSWER.type) to systemStyle,
            buildStyleKey(DotsMessageType.AI_ANSWER.type, DotsBubbleType.LONG) to systemStyle,
            buildStyleKey(DotsMessageType.AI_ANSWER.type, DotsBubbleType.SHORT) to aiShortStyle,
            buildStyleKey(DotsMessageType.AI_SUBSCRIPTION.type) to systemStyle,
            buildStyleKey(DotsMessageType.AI_SUBSCRIPTION.type, DotsBubbleType.LONG) to systemStyle,
            buildStyleKey(DotsMessageType.AI_SUBSCRIPTION.type, DotsBubbleType.SHORT) to aiShortStyle,
            buildStyleKey(DotsMessageType.AI_ANSWER_SINGLE.type) to defaultStyle,
            buildStyleKey(DotsMessageType.AI_ANSWER_SINGLE.type, DotsBubbleType.LONG) to defaultStyle,
            buildStyleKey(DotsMessageType.AI_ANSWER_SINGLE.type, DotsBubbleType.SHORT) to defaultStyle,
            buildStyleKey(DotsMessageType.AI_GSB.type) to defaultStyle,
            buildStyleKey(DotsMessageType.AI_GSB.type, DotsBubbleType.LONG) to defaultStyle,
            buildStyleKey(DotsMessageType.AI_GSB.type, DotsBubbleType.SHORT) to defaultStyle,
            buildStyleKey(DotsMessageType.AI_ERROR.type) to aiShortStyle,
            buildStyleKey(DotsMessageType.AI_ERROR.type, DotsBubbleType.LONG) to systemStyle,
            buildStyleKey(DotsMessageType.AI_ERROR.type, DotsBubbleType.SHORT) to aiShortStyle,
            buildStyleKey(DotsMessageType.AI_INTERRUPT.type) to aiShortStyle,
            buildStyleKey(DotsMessageType.AI_INTERRUPT.type, DotsBubbleType.LONG) to systemStyle,
            buildStyleKey(DotsMessageType.AI_INTERRUPT.type, DotsBubbleType.SHORT) to aiShortStyle,
            buildStyleKey(DotsMessageType.AI_AUDIT.type) to systemStyle,
            buildStyleKey(DotsMessageType.AI_AUDIT.type, DotsBubbleType.LONG) to systemStyle,
            buildStyleKey(DotsMessageType.AI_AUDIT.type, DotsBubbleType.SHORT) to aiShortStyle,
            buildStyleKey(DotsMessageType.AI_PLANNING.type) to aiShortStyle,
            buildStyleKey(DotsMessageType.AI_PLANNING.type, DotsBubbleType.LONG) to aiShortStyle,
            buildStyleKey(DotsMessageType.AI_PLANNING.type, DotsBubbleType.SHORT) to aiShortStyle,
            buildStyleKey(DotsMessageType.AI_FOLLOW_UP.type) to aiShortStyle,
            buildStyleKey(DotsMessageType.AI_FOLLOW_UP.type, DotsBubbleType.LONG) to systemStyle,
            buildStyleKey(DotsMessageType.AI_FOLLOW_UP.type, DotsBubbleType.SHORT) to aiShortStyle
        )
    }

    private val configStyles: Map<String, DotsBubbleStyle>
        get() = configStylesLazy.value


    private val nativeFallbackStyles: Map<String, DotsBubbleStyle>
        get() = nativeFallbackStylesLazy.value

    /**
     * 按消息类型与气泡类型查找样式：云端配置 → 原生 fallback → defaultStyle
     * 气泡类型可能为空
     */
    fun resolveStyle(messageType: String, type: DotsBubbleType?): DotsBubbleStyle {
        val styleKey = buildStyleKey(messageType, type)
        // The first table that holds the key supplies the whole style; fields are never merged
        // across tables.
        return configStyles[styleKey]
            ?: nativeFallbackStyles[styleKey]
                    ?: defaultStyle
    }

    private fun buildStyleKey(messageType: String, type: DotsBubbleType? = null): String {
        // The key is the bare messageType when type is null; otherwise type.en is appended in
        // brackets, so messageType "m" with en "e" gives "m[e]". Cloud config keys must use the
        // same form.
        return messageType.let { if (type != null) "$it[${type.en}]" else it }
    }
}
