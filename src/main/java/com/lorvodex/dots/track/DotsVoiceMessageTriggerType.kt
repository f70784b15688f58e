package com.lorvodex.dots.track

/**
 * 点点首页-参数
 *
 * @property value 事件值
 */
@Suppress("EnumEntryName")
enum class DotsVoiceMessageTriggerType(val value: String) {
    // 输入框
    INPUT_BOX("input_box"),

    // 语音框
    VOICE_BOX("voice_box")
}
