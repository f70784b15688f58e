package com.lorvodex.redmap.basepoimap.model

/**
 * 隐私模式
 *
 * - Default 默认
 * - EnterPrivacy 进入隐私模式
 * - ExitPrivacy 退出隐私模式
 */
enum class PrivacyMode {
    /**
     * Default is listed first, so it is the lowest ordinal and its position is fixed.
     */
    Default,
    EnterPrivacy,
    ExitPrivacy
}
