package com.lorvodex.dots.track

/**
 * 点点回答-参数
 *
 * @property value 事件值
 */
@Suppress("EnumEntryName")
enum class DotsPrintStatus(val value: String) {
    // 正常打印
    NORMAL("normal"),

    // 用户手动中断打印
    USER_MANUAL_INTERRUPTED("user_manual_interrupted"),

    // 网络异常中断打印
    NETWORK_ABNORMAL_INTERRUPTED("network_abnormal_interrupted"),

    // tns异常中断打印
    TNS_ABNORMAL_INTERRUPTED("tns_abnormal_interrupted"),

    // tns异常中断打印，并撤回回答
    TNS_ABNORMAL_INTERRUPTED_RESPONSE_ENDED_WITHDRAWN("tns_abnormal_interrupted_response_ended_withdrawn")
}
