package com.lorvodex.dots.input.feature

/** 语音模块状态。 */
public data class VoiceFeatureState(
    val isRecording: Boolean = false,
)
