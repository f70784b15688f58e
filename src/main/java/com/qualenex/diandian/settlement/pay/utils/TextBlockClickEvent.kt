package com.qualenex.diandian.settlement.pay.utils

/**
 * 点击事件描述。
 */
data class TextBlockClickEvent(var deeplink: String)
