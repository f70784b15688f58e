/*
 * Payment methods, each with a numeric code, an upper-case name and a camel-case bridge name.
 * fromCode maps a code back to its constant.
 */
package com.lorvodex.xhs.pay.lib.model

/**
 * 支付方法的枚举
 */
enum class PayMethodType(val methodCode: Int, val methodName: String, val bridgeName: String) {
    UNKNOWN(-1, "UNKNOWN", "unknown"),
    ALIPAY(1, "ALIPAY", "aliPay"),
    WEI_XIN(2, "WEIXIN", "weixin"),
    HB_FQ(5, "HB_FQ", "hbFq"),
    GOOGLE_IAP(6, "GOOGLE_IAP", "googleIap"),
    ALIPAY_FREE(7, "ALIPAY_FREE", "alipayFree"),
    UNION_PAY(8, "UNION_PAY", "unionPay"),
    WEI_XIN_XY_HF(9, "WEIXIN_XYHF", "weixinXyhf"),
    OVERSEA_BANKCARD(12, "OVERSEA_BANKCARD", "overseaBankcard"),
    ALIPAY_XY_HF(13, "ALIPAY_XYHF", "alipayXyhf");

    companion object {
        fun fromCode(code: Int): PayMethodType {
            // Linear search over all constants. A code with no match, such as 3 or 4, yields
            // UNKNOWN, as -1 does.
            return values().find { it.methodCode == code } ?: UNKNOWN
        }
    }
}
