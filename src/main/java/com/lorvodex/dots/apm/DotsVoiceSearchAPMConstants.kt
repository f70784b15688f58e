package com.lorvodex.dots.apm

/**
 * 语音搜索 APM 常量
 */
object DotsVoiceSearchAPMConstants
