package com.lorvodex.blade.har.core

import com.lorvodex.blade.har.data.HARMetrics
import com.lorvodex.blade.har.data.HARResult
import com.lorvodex.blade.har.data.HARStatus

/**
 * HAR处理回调接口
 */
interface HARCallback {
    /**
     * 处理结果回调
     * @param result 识别结果
     * @param metrics 性能指标
     */
    fun onResult(result: HARResult, metrics: HARMetrics)
    
    /**
     * 错误回调
     * @param status 错误状态
     * @param message 错误信息
     */
    fun onError(status: HARStatus, message: String)
}
