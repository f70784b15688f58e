/*
 * Builds string keys for pay methods, sub-channels, marketing details, switch entries and pay
 * ways. Records with the same payment type code and channel get the same key, and blank parts fall
 * back to "default".
 */
package com.qualenex.diandian.settlement.pay.entity

import com.qualenex.diandian.settlement.pay.repo.inter.IPayWay
import com.qualenex.diandian.settlement.utils.isNotTrue
import com.qualenex.diandian.settlement.utils.nullIfBlank

/**
 * A non-blank groupId is used as the key as it is; otherwise the key is built from the type code
 * and channel.
 */
fun CashierPayMethod.resolveMethodKey(): String = if (groupId.isNullOrBlank()) buildMethodKey() else groupId
fun CashierSubChannel.buildChannelKey(): String {
    val channelPart = subMethodId?.takeIf { it.isNotBlank() } ?: "default"
    // The subName entries are joined with commas, so subMethodId null and ["a","b"] give
    // "default_a,b"; a null or empty list gives "default".
    val namePart = subName.orEmpty().joinToString(",").takeIf { it.isNotBlank() } ?: "default"
    return "${channelPart}_${namePart}"
}
/**
 * A null typeCode becomes Int.MIN_VALUE, so buildKey(null, "x") gives "-2147483648_x", and
 * buildKey(3, null) gives "3_default".
 */
fun buildKey(typeCode: Int?, channel: String?): String { val codePart = typeCode ?: Int.MIN_VALUE; val  channelPart = channel.nullIfBlank() ?: "default"; return "$codePart"+"_"+"$channelPart" }
fun CashierMarketingDetail.buildMarketingKey(): String = buildKey(paymentTypeCode, paymentChannel)
fun CashierPayMethod.buildMethodKey(): String = buildKey(paymentTypeCode, paymentChannel)
fun SwitchPayMethod.buildSwitchKey(): String = buildKey(paymentTypeCode, paymentChannel)
internal fun IPayWay.buildPayWayKey(): String = buildKey(payMethodType.methodCode, paymentChannel)
/**
 * Returns null for a null receiver or when isNotTrue rejects forbidden; otherwise it returns the
 * same instance.
 */
fun CashierPayMethod?.filterSupported(): CashierPayMethod? = this?.takeIf { it.forbidden.isNotTrue() }
