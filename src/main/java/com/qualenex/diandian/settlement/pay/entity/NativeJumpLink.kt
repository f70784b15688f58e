package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * native跳转链接
 */
data class NativeJumpLink(
    @SerializedName(value = "add_address_page", alternate = ["addAddressPage"])
    val addAddressPage: String? = null,

    @SerializedName(value = "add_address_half_page", alternate = ["addAddressHalfPage"])
    val addAddressHalfPage: String? = null,

    @SerializedName(value = "address_list_page", alternate = ["addressListPage"])
    val addressListPage: String? = null,

    @SerializedName(value = "address_list_half_page", alternate = ["addressListHalfPage"])
    val addressListHalfPage: String? = null,

    @SerializedName(value = "main_pay_un_order_exit_url", alternate = ["mainPayUnOrderExitUrl"])
    val mainPayUnOrderExitUrl: String? = null,

    @SerializedName(value = "mini_pay_un_order_exit_url", alternate = ["miniPayUnOrderExitUrl"])
    val miniPayUnOrderExitUrl: String? = null
)
