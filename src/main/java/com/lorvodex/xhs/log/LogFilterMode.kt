package com.lorvodex.xhs.log

/**
 * Declaration order fixes ordinals, so moving a constant changes ordinal-based comparisons.
 */
enum class LogFilterMode {
    NONE, //无处理
    DISCARD,
    SAMPLE,   //抽样上传
    DEVICE_SAMPLE, //按设备抽样
    TRIM,
    TEST_ONLY

}
