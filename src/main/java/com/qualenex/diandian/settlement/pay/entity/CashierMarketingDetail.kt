/*
 * Groups marketing entries, sub-channels and tags under one payment channel and type. It also
 * exposes a key built from those values, which is computed on first read and then reused.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Because paymentUnionKey is declared in the body rather than the constructor, it is left out of
 * the generated equals, hashCode, toString and copy.
 */
data class CashierMarketingDetail(

    @SerializedName(value = "marketing_data_list", alternate = ["marketingDataList"])
    val marketingDataList: List<CashierMarketingData>? = null,

    @SerializedName(value = "sub_pay_method_list", alternate = ["subPayMethodList"])
    val subPayMethodList: List<CashierSubChannel>? = null,

    @SerializedName(value = "payment_tag_data_list", alternate = ["paymentTagDataList"])
    val paymentTagDataList: List<PaymentTag>? = null,

    @SerializedName(value = "payment_channel", alternate = ["paymentChannel"])
    val paymentChannel: String? = null,

    @SerializedName(value = "payment_type", alternate = ["paymentType"])
    val paymentType: String? = null,

    @SerializedName(value = "payment_type_code", alternate = ["paymentTypeCode"])
    val paymentTypeCode: Int? = null,

    @SerializedName(value = "pay_extend_map", alternate = ["payExtendMap"])
    val payExtendMap: JsonElement? = null,

) {
    //由当前营销详情生成的key，首次访问时计算
    val paymentUnionKey: String by lazy { buildMarketingKey() }
}
