/*
 * Extension checks that each compare a PayMethodType with exactly one constant. JvmName gives Java
 * callers the class name PayMethodTypeKt.
 */
@file:JvmName("PayMethodTypeKt")

package com.lorvodex.xhs.pay.lib.model

/**
 * Each check is exact, so WEI_XIN_XY_HF does not count as WEI_XIN.
 */
fun PayMethodType.isWeiXinXyHf(): Boolean {
    return this == PayMethodType.WEI_XIN_XY_HF
}

fun PayMethodType.isWeiXin(): Boolean {
    return this == PayMethodType.WEI_XIN
}

fun PayMethodType.isAlipayFree(): Boolean {
    return this == PayMethodType.ALIPAY_FREE
}

fun PayMethodType.isGoogleIap(): Boolean {
    return this == PayMethodType.GOOGLE_IAP
}

fun PayMethodType.isAlipayXyHf(): Boolean {
    return this == PayMethodType.ALIPAY_XY_HF
}
