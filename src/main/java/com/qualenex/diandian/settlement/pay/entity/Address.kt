/*
 * Gson-mapped shipping address with an id, a default flag, contact name and phone, street, four
 * level fields and zone codes, every field null by default.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * Most keys accept a snake_case name with a camelCase alternate, so either spelling fills the same
 * field; zoneCodes reverses that, with camelCase primary and zone_codes alternate.
 */
data class Address(
    @SerializedName("address")
    val address: String? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName(value = "is_default", alternate = ["isDefault"])
    val isDefault: Boolean? = null,
    @SerializedName(value = "level_1", alternate = ["level1"])
    val level1: String? = null,
    @SerializedName(value = "level_2", alternate = ["level2"])
    val level2: String? = null,
    @SerializedName(value = "level_3", alternate = ["level3"])
    val level3: String? = null,
    @SerializedName(value = "level_4", alternate = ["level4"])
    val level4: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("phone")
    val phone: String? = null,
    @SerializedName("street")
    val street: String? = null,
    @SerializedName(value = "zoneCodes", alternate = ["zone_codes"])
    val zoneCodes: List<String>? = null
) {
}
