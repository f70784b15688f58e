package com.lorvodex.rn.spi

/**
 * 错误类型
 */
enum class RnErrorType {
    /**
     * 出现错误
     */
    JS_ERROR,
    /**
     * 出现白屏
     */
    WHITE_SCREEN;
}
