package com.lorvodex.xymap.core.model

/**
 * 动画基本描述
 */
sealed class XYAnimation
