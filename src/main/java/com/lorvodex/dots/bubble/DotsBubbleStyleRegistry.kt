/*
 * Resolves the visual style of a chat bubble from a message type string and an optional bubble
 * type. Both lookups use one key built by buildStyleKey, so the remotely configured map and the
 * built-in fallback map must use the same key format. A configured entry wins over a built-in one
 * for the same key, and a key found in neither map gets defaultStyle. Both maps are lazy and are
 * built on the first getStyle call.
 */
package com.lorvodex.dots.bubble

import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.dots.message.DotsMessageType
import com.lorvodex.dots.track.DotsBubbleType

/**
 * BubbleStyle 注册表
 */
internal object DotsBubbleStyleRegistry {

    /**
     * Neutral style with full width, no padding, no colors and square corners. It is both the last
     * resort in getStyle and the explicit style for every AI_ANSWER_SINGLE key.
     */
    private val defaultStyle = DotsBubbleStyle(
        maxWidthPercent = 1.0f,
        paddingStartDp = 0f,
        paddingEndDp = 0f,
        backgroundColor = null,
        textColor = null,
        cornerRadiusDp = 0f,
        cornerBottomStartDp = 0f,
        cornerBottomEndDp = 0f
    )

    /**
     * Read from the config center once, on first use, so the map held by this object does not
     * change for the rest of the process.
     */
    private val configStyles by lazy {
        defaultCenter.getValueNotNull(
            key = "dots_bubble_style_config",
            type = object : TypeToken<Map<String, DotsBubbleStyle>>() {}.type,
            defaultValue = emptyMap<String, DotsBubbleStyle>()
        )
    }

    private val nativeFallbackStyles by lazy {
        val answerFallback = DotsBubbleStyle(
            alignment = "start",
            maxWidthPercent = 1.0f,
            paddingStartDp = 16f,
            paddingEndDp = 16f,
            backgroundColor = "#FFFFFF",
            textColor = "#29292E",
            cornerRadiusDp = 16f,
            cornerBottomStartDp = 20f,
            cornerBottomEndDp = 20f
        )
        // Same look as answerFallback but capped at 80% width and wrapping its content. It is used
        // for short bubbles and for types whose untyped key should stay narrow, such as AI_ERROR
        // and AI_PLANNING.
        val answerShortFallback = answerFallback.copy(
            maxWidthPercent = 0.8f,
            widthMode = DotsBubbleWidthMode.WRAP
        )
        // Keys for a null bubble type are the bare message type, so the literal "user_input" entry
        // only matches calls made without a bubble type.
        mapOf(
            "user_input" to DotsBubbleStyle(
                alignment = "end",
                maxWidthPercent = 1.0f,
                paddingStartDp = 0f,
                paddingEndDp = 0f,
                backgroundColor = null,
                cornerRadiusDp = 0f
            ),
            buildStyleKey(DotsMessageType.AI_ANSWER.type, null) to answerFallback,
            buildStyleKey(DotsMessageType.AI_ANSWER.type, DotsBubbleType.LONG) to answerFallback,
            buildStyleKey(DotsMessageType.AI_ANSWER.type, DotsBubbleType.SHORT) to answerShortFallback,
            buildStyleKey(DotsMessageType.AI_SUBSCRIPTION.type, null) to answerFallback,
            buildStyleKey(DotsMessageType.AI_SUBSCRIPTION.type, DotsBubbleType.LONG) to answerFallback,
            buildStyleKey(DotsMessageType.AI_SUBSCRIPTION.type, DotsBubbleType.SHORT) to answerShortFallback,
            buildStyleKey(DotsMessageType.AI_ANSWER_SINGLE.type, null) to defaultStyle,
            buildStyleKey(DotsMessageType.AI_ANSWER_SINGLE.type, DotsBubbleType.LONG) to defaultStyle,
            buildStyleKey(DotsMessageType.AI_ANSWER_SINGLE.type, DotsBubbleType.SHORT) to defaultStyle,
            buildStyleKey(DotsMessageType.AI_ERROR.type, null) to answerShortFallback,
            buildStyleKey(DotsMessageType.AI_ERROR.type, DotsBubbleType.LONG) to answerFallback,
            buildStyleKey(DotsMessageType.AI_ERROR.type, DotsBubbleType.SHORT) to answerShortFallback,
            buildStyleKey(DotsMessageType.AI_INTERRUPT.type, null) to answerShortFallback,
            buildStyleKey(DotsMessageType.AI_INTERRUPT.type, DotsBubbleType.LONG) to answerFallback,
            buildStyleKey(DotsMessageType.AI_INTERRUPT.type, DotsBubbleType.SHORT) to answerShortFallback,
            buildStyleKey(DotsMessageType.AI_AUDIT.type, null) to answerFallback,
            buildStyleKey(DotsMessageType.AI_AUDIT.type, DotsBubbleType.LONG) to answerFallback,
            buildStyleKey(DotsMessageType.AI_AUDIT.type, DotsBubbleType.SHORT) to answerShortFallback,
            buildStyleKey(DotsMessageType.AI_PLANNING.type, null) to answerShortFallback,
            buildStyleKey(DotsMessageType.AI_PLANNING.type, DotsBubbleType.LONG) to answerShortFallback,
            buildStyleKey(DotsMessageType.AI_PLANNING.type, DotsBubbleType.SHORT) to answerShortFallback,
            buildStyleKey(DotsMessageType.AI_FOLLOW_UP.type, null) to answerShortFallback,
            buildStyleKey(DotsMessageType.AI_FOLLOW_UP.type, DotsBubbleType.LONG) to answerFallback,
            buildStyleKey(DotsMessageType.AI_FOLLOW_UP.type, DotsBubbleType.SHORT) to answerShortFallback
        )
    }

    /**
     * 给定一个消息, 获取样式
     */
    fun getStyle(messageType: String, bubbleType: DotsBubbleType? = null): DotsBubbleStyle {

        // There is no fallback from a typed key to the untyped one. For example, "user_input" with
        // LONG matches neither map and returns defaultStyle, not the end-aligned user style.
        val styleKey = buildStyleKey(messageType, bubbleType)

        return configStyles[styleKey]
            ?: nativeFallbackStyles[styleKey]
            ?: defaultStyle
    }

    private fun buildStyleKey(messageType: String, bubbleType: DotsBubbleType?): String {
        // Typed keys have the form messageType[en], with the bubble type's en value appended in
        // brackets.
        return if (bubbleType == null) messageType else "$messageType[${bubbleType.en}]"
    }
}
