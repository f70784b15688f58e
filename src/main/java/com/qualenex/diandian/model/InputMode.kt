/*
 * Names four input modes: voice, unknown, and text with or without a keyboard panel.
 */
package com.qualenex.diandian.model

/**
 * 输入模式
 */
enum class InputMode {
    VOICE,                       // 语音输入
    UNKNOWN,
    TEXT_WITH_KEYBOARD,          // 文本输入模式，带键盘面板
    TEXT_WITHOUT_KEYBOARD        // 文本输入模式，不带键盘面板
}
