package com.lorvodex.dots.track

/**
 * 点点回答-参数
 *
 * @property value 事件值
 */
@Suppress("EnumEntryName")
enum class DotsLongPressPrintStatus(val value: String) {
    // 打印中
    PRINTING("printing"),

    // 打印结束
    FINISH_PRINT("finish_print")
}
