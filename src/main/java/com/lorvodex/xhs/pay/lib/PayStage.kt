/*
 * Payment stages, each paired with the string held in stage.
 */
package com.lorvodex.xhs.pay.lib

enum class PayStage(val stage: String) {
    BIZ_ORDER_CHECK("bizOrderCheck"),
    SUPPORT_CHECK("supportCheck"),
    CREATE_TOKEN("tokenCreate"),
    CHANNEL_PAY("channelPay"),
    SYSTEM("xhsPaySystem"),
}
