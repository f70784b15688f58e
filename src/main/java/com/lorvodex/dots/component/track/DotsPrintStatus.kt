/*
 * Tracking values for how AI output ended: normally, stopped by the user, or by network or TNS
 * failure, including withdrawal after the answer.
 */
package com.lorvodex.dots.component.track

enum class DotsPrintStatus(val value: String) {
    NORMAL("normal"), // 正常状态
    USER_MANUAL_INTERRUPTED("user_manual_interrupted"), // 用户手动中断
    NETWORK_ABNORMAL_INTERRUPTED("network_abnormal_interrupted"), // 网络异常中断
    TNS_ABNORMAL_INTERRUPTED("tns_abnormal_interrupted"), // TNS 异常中断
    TNS_ABNORMAL_INTERRUPTED_RESPONSE_ENDED_WITHDRAWN("tns_abnormal_interrupted_response_ended_withdrawn") // TNS 异常中断 | 回答结束后消息已撤回
}
