package com.lorvodex.hybrid.definition

import androidx.annotation.Keep

/**
 *  RN 容器启动时序相关的数据
 */
@Keep
data class RNTiming(
    var routerStart: Long = 0, // Router 开始
    var routerEnd: Long = 0, // Router 结束

    var containerCreateStart: Long = 0, // 容器创建开始
    var containerCreateEnd: Long = 0, // 容器创建结束

    var engineHitStart: Long = 0, // 引擎命中开始
    var engineHitEnd: Long = 0, // 引擎命中结束

    var hammerLoadStart: Long = 0, // hammer 加载开始
    var hammerLoadEnd: Long = 0, // hammer 加载结束

    var bundleLoadStart: Long = 0, // bundle 加载开始
    var bundleLoadEnd: Long = 0, // bundle 加载结束

    var runApplicationStart: Long = 0, // runApplication 开始
    var runApplicationEnd: Long = 0 // runApplication 结束
)
