package com.lorvodex.blade.har.core

import com.lorvodex.blade.har.data.HARResult

/**
 * HAR平滑器接口 - 定义通用的平滑预测接口
 */
interface HARSmoother {
    /**
     * 添加新的识别结果到平滑器
     * @param result HAR识别结果
     */
    fun addResult(result: HARResult)
    
    /**
     * 执行平滑预测
     * @return 平滑后的预测结果
     */
    fun smooth(): SmoothResult

    /**
     * 清空平滑器中的结果
     */
    fun clear()
}
