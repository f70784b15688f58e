package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.settlement.pay.entity.CashierBean
import com.qualenex.diandian.settlement.pay.entity.DiscountInfo
import com.qualenex.diandian.settlement.pay.entity.Summary

/**
 * 结算单卡片数据。
 */
@Keep
data class CheckoutCardContent(
    @SerializedName("cardId") val cardId: String = "",
    @SerializedName("chatId") val chatId: String = "",
    @SerializedName("userId") val userId: String = "",
    @SerializedName("xhsUserId") val xhsUserId: String = "",
    @SerializedName("skus") val skus: List<CheckoutSkuData> = emptyList(),
    @SerializedName("summary") val summary: Summary? = null,
    @JsonAdapter(CashierBeanStringAdapter::class)
    @SerializedName("cashierDataJson") var cashierData: CashierBean? = null,
    @SerializedName("discountInfo") val discountInfo: DiscountInfo? = null,
    @SerializedName("address") val address: CheckoutAddress? = null,
    @SerializedName("failReason") val failReason: String? = null,
    @SerializedName("status") val status: Int = 1,
    @SerializedName("orderId") var orderId: String? = null,
    @SerializedName("sellers") val sellers: List<CheckoutSellerInfo> = emptyList(),
    @SerializedName("createTime") val createTime: Long = 0L,
    @SerializedName("updateTime") val updateTime: Long = 0L,
) {
    /** 当前选中的支付方式名称。 */
    val selectedPayMethodName: String?
        get() = cashierData?.payMethodList?.firstOrNull { it.selected == true }?.name?.first()
}
