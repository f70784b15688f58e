/*
 * Gson-mapped delivery block: delivery info in a plain and a rich-text form, a track, phone and
 * phone-protection data, a virtual-account template, and flags that hide the address or phone or
 * disable operations with a reason. The nested DeliveryPhone carries the phone number, its display
 * text, a bound number and an operation button with its action.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * Every key except track and virtual_account_template also accepts a camelCase alternate. Every
 * field defaults to null, so a flag missing from the JSON reads as null rather than false.
 */
data class AddressData(
    @SerializedName(value = "delivery_info", alternate = ["deliveryInfo"])
    val deliveryInfo: DeliveryInfo? = null,
    @SerializedName(value = "delivery_info_v2", alternate = ["deliveryInfoV2"])
    val deliveryInfo2: VpRichText? = null,
    @SerializedName("track")
    val deliveryTrack: DeliveryTrack? = null,
    @SerializedName(value = "hide_address", alternate = ["hideAddress"])
    val hideAddress: Boolean? = null,
    @SerializedName(value = "hide_phone", alternate = ["hidePhone"])
    val hidePhone: Boolean? = null,
    @SerializedName(value = "delivery_phone", alternate = ["deliveryPhone"])
    val deliveryPhone: DeliveryPhone? = null,
    @SerializedName(value = "phone_protect", alternate = ["phoneProtect"])
    val phoneProtect: PhoneProtect? = null,
    @SerializedName("virtual_account_template")
    val virtualAccountTemplate: VirtualAccountTemplate? = null,
    @SerializedName(value = "operate_disable", alternate = ["operateDisable"])
    val operateDisable: Boolean? = null,
    @SerializedName(value = "operate_disable_reason", alternate = ["operateDisableReason"])
    val operateDisableReason: String? = null
) {
  /**
   * Each key except number also accepts a camelCase alternate.
   */
  data class DeliveryPhone(
      @SerializedName("number")
      val number: String? = null,
      @SerializedName(value = "display_content", alternate = ["displayContent"])
      val displayContent: String? = null,
      @SerializedName(value = "bound_number", alternate = ["boundNumber"])
      val   boundNumber: String? = null,
      @SerializedName(value = "operation_btn", alternate = ["operationBtn"])
      val operationBtn: String? = null,
      @SerializedName(value = "operation_action", alternate = ["operationAction"])
      val operationAction: String? = null
  ) {
  }
}
