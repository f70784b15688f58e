package com.lorvodex.xhs.pay.lib.entities

import com.google.gson.annotations.SerializedName

/**
 *    商家对应信息
 */
data class MerchantOpeRequest(
    @SerializedName(value = "appId") var appId: String,
    @SerializedName(value = "spMerchantId") var spMerchantId: String,
    @SerializedName(value = "vendorType") var vendorType: String,
    @SerializedName(value = "extension") var extension: Map<String, String>
) {

}
