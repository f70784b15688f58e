/*
 * Gson model that nests a ContactPreference and a ContactDetail beside a hint string.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * Nested objects stay null when their key is missing, so callers must null-check them before
 * reading their fields.
 */
data class ContactInfo(
    @SerializedName(value = "contact_preference", alternate = ["contactPreference"]) val contactPreference: ContactPreference? = null,
    @SerializedName(value = "hint_text", alternate = ["hintText"]) val hintText: String? = null,
    @SerializedName(value = "contact_detail", alternate = ["contactDetail"]) val contactDetail: ContactDetail? = null,
)
