/*
 * Gson-mapped cashier hint texts with two TextBlockDesc lists, one for a large-amount notice and
 * one for an expandable payment description, plus the expand title and recommendation text. A list
 * or string stays null when its key is absent.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class CashierHint(
    /**
     * 大额支付提示
     */
    @SerializedName(value = "large_amount_hint_text_list", alternate = ["largeAmountHintTextList"])
    val largeAmountHintTextList: List<TextBlockDesc>? = null,
    @SerializedName(value = "payment_expand_desc", alternate = ["paymentExpandDesc"])
    val paymentExpandDesc: List<TextBlockDesc>? = null,
    @SerializedName(value = "payment_expand_title", alternate = ["paymentExpandTitle"])
    val paymentExpandTitle: String? = null,
    /**
     * 推荐方式文案
     */
    @SerializedName(value = "recommend_selected_hint", alternate = ["recommendSelectedHint"])
    val recommendSelectedHint: String? = null,
) {
    /**
     * Logs the first list under the shortened label largeAmount, not its property name.
     */
    override fun toString(): String {
        return "CashierHint(" +
                "largeAmount=$largeAmountHintTextList, " +
                "paymentExpandDesc=$paymentExpandDesc, " +
                "paymentExpandTitle=$paymentExpandTitle, " +
                "recommendSelectedHint=$recommendSelectedHint" +
                ")"
    }
}
