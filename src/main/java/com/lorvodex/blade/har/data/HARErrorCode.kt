package com.lorvodex.blade.har.data

/**
 * The thousands digit names the category, matching the code ranges documented on the HARException
 * subclasses.
 */
object HARErrorCode {
    // 初始化错误 (1xxx)
    const val INIT_MODEL_ERROR = 1001      // 模型初始化失败
    const val INIT_SENSOR_ERROR = 1002     // 传感器初始化失败
    const val INIT_CONFIG_ERROR = 1003     // 配置错误
    
    // 传感器错误 (2xxx)  
    const val SENSOR_UNAVAILABLE = 2001    // 传感器不可用
    const val SENSOR_PERMISSION_DENIED = 2002 // 传感器权限被拒绝
    const val SENSOR_DATA_ERROR = 2003     // 传感器数据错误
    
    // 推理错误 (3xxx)
    const val INFERENCE_EXECUTION_ERROR = 3001 // 推理执行失败
    const val INFERENCE_RESULT_INVALID = 3002  // 推理结果无效
    
    // 数据错误 (4xxx)
    const val INSUFFICIENT_SAMPLES = 4001  // 数据采样不足
    const val DATA_PROCESSING_ERROR = 4002 // 数据处理失败
    
    // 服务错误 (5xxx)
    const val TIMEOUT_SERVICE = 5001       // 服务超时
    const val RATE_LIMIT_EXCEEDED = 5002   // 频率限制
    
    // 通用错误 (9xxx)
    const val UNKNOWN_ERROR = 9001         // 未知错误
}
