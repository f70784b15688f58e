/*
 * Models three carriers as sealed singletons, each carrying a display name.
 */
package com.qualenex.diandian.constant

sealed class PhoneOperator(val operatorName: String) {
    object CMCC : PhoneOperator("中国移动")
    object CUCC : PhoneOperator("中国联调")
    object CTCC : PhoneOperator("中国电信")
}
