/*
 * Maps integer content type codes to enum constants, and any code no constant carries becomes
 * UNKNOWN.
 */
package com.lorvodex.dots.entities.content

/**
 * 内容类型枚举，表示消息内容的不同类型
 */
enum class DotsContentPayloadType(val value: Int) {
    /**
     * 单个元素类型
     */
    ELEMENT(7),

    /**
     * 多个元素类型
     */
    ELEMENTS(8),

    /**
     * 基础深层链接类型
     */
    BASE_DEEPLINK(6),

    /**
     * 智能调用类型
     */
    SMART_CALL(5),

    /**
     * 用户输入类型
     */
    USER_INPUT(4),

    /**
     * 思考内容类型
     */
    THINKING(9),

    MODEL_THINKING(22),


    /**
     * 占位类型
     */
    PLACEHOLDER(17),

    /**
     * 未知类型
     */
    UNKNOWN(0);

    companion object {
        /**
         * 根据整数值获取内容类型
         */
        fun fromInt(value: Int): DotsContentPayloadType {
            // Scans entries in order: 22 yields MODEL_THINKING, while 3 matches nothing and falls
            // back to UNKNOWN.
            return entries.find { it.value == value } ?: UNKNOWN
        }
    }
}
