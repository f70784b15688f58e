package com.lorvodex.dots.component.track

/**
 * PRINTING while AI output is still arriving, FINISH_PRINT once it completes.
 */
enum class DotsLongPressPrintStatus(val value: String) {
    PRINTING("printing"), // AI 正在输出过程中
    FINISH_PRINT("finish_print"), // AI 输出完成
}
