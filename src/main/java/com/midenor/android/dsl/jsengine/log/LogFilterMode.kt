package com.midenor.android.dsl.jsengine.log

/**
 * 日志过滤模式
 */
enum class LogFilterMode {
    // 不过滤
    NONE,
    
    // 丢弃该部分的日志
    DISCARD,
    
    // 只能用于测试环境使用的日志
    TEST_ONLY,
    
    /**
     * Inserting or reordering constants shifts the ordinal of every later mode.
     */
    TRIM,
    
    // 只上报指定样本size的日志
    SAMPLE,
    
    // 只上报该设备指定样本size的日志内容
    DEVICE_SAMPLE
}
