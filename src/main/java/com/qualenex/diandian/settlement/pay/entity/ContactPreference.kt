/*
 * Gson model pairing a title with a list of CheckboxItem choices.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * checkboxItems is null, not empty, when the key is absent.
 */
data class ContactPreference(
    @SerializedName(value = "title") val title: String? = null,
    @SerializedName(value = "checkbox_items", alternate = ["checkboxItems"]) val checkboxItems: List<CheckboxItem>? = null,
)
