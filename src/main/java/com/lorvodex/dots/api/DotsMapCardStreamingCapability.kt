package com.lorvodex.dots.api

/**
 * Dots 地图卡片流式渲染能力声明。
 */
interface DotsMapCardStreamingCapability {
    /**
     * 地图卡片是否启用流式渲染。
     */
    fun isStreamingEnabled(): Boolean
}
