/*
 * Gson model for one contact entry: title, name, phone number, link, icon and tips text.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so an absent JSON key leaves it null; multi-word fields accept
 * snake_case or camelCase keys.
 */
data class ContactDetail(
    @SerializedName(value = "title") val title: String? = null,
    @SerializedName(value = "name") val name: String? = null,
    @SerializedName(value = "phone_number", alternate = ["phoneNumber"]) val phoneNumber: String? = null,
    @SerializedName(value = "link") val link: String? = null,
    @SerializedName(value = "arrow_icon", alternate = ["arrowIcon"]) val arrowIcon: String? = null,
    @SerializedName(value = "tips") val tips: String? = null,
)
