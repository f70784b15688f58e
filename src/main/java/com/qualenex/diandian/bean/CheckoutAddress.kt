/*
 * Holds one address record that Gson reads from or writes to JSON, with each property bound to the
 * key of the same name through SerializedName. It has no logic of its own, so callers only build,
 * copy or read its fields.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from renaming or dropping these properties, which Gson finds by
 * reflection. Because every constructor parameter has a default, Kotlin emits a no-argument
 * constructor, so keys missing from the JSON keep defaults such as an empty zoneCodes list.
 * Numbers inside the untyped fieldDiagnostic map come back from Gson as Double.
 */
@Keep
data class CheckoutAddress(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("phone")
    val phone: String = "",
    @SerializedName("address")
    val address: String = "",
    @SerializedName("isDefault")
    val isDefault: Boolean = false,
    @SerializedName("level1")
    val level1: String? = null,
    @SerializedName("level2")
    val level2: String? = null,
    @SerializedName("level3")
    val level3: String? = null,
    @SerializedName("level4")
    val level4: String? = null,
    @SerializedName("street")
    val street: String? = null,
    @SerializedName("zoneCodes")
    val zoneCodes: List<String> = emptyList(),
    @SerializedName("deliveryStatus")
    val deliveryStatus: Int = 0,
    @SerializedName("deliveryText")
    val deliveryText: String? = null,
    @SerializedName("updateTime")
    val updateTime: Long = 0L,
    @SerializedName("fieldDiagnostic")
    val fieldDiagnostic: Map<String, Any>? = null,
    @SerializedName("addressVersion")
    val addressVersion: String? = null,
    @SerializedName("dataExtend")
    val dataExtend: Map<String, String>? = null,
    @SerializedName("region")
    val region: String? = null,
    @SerializedName("areaCode")
    val areaCode: String? = null,
    @SerializedName("postalCode")
    val postalCode: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("detailAddress1")
    val detailAddress1: String? = null,
    @SerializedName("detailAddress2")
    val detailAddress2: String? = null,
    @SerializedName("possiblePostalCodes")
    val possiblePostalCodes: List<String> = emptyList(),
    @SerializedName("tagName")
    val tagName: String? = null,
    @SerializedName("supportGovSubsidy")
    val supportGovSubsidy: Boolean = false
)
