/*
 * Lists payment channels, each with its uppercase code in type.
 */
package com.lorvodex.xhs.pay.lib.entities

enum class PayType(val type: String) {
    WeiXin("WX"),
    AliPay("ALI"),
    Google("GOOGLE"),
    UnionPay("UNION_PAY"),
    WeiXinFree("WX_FREE"),
    OVERSEA("OVERSEA_CARD")
}
