package com.lorvodex.dots.message

/**
 * 追踪额外信息占位接口
 * 提供给外部子类传递信息
 */
open interface DotsExtraTrackInfo
