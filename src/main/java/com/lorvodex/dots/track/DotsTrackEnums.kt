package com.lorvodex.dots.track

/**
 * 点点埋点枚举值管理类
 */
object DotsTrackEnums
