/*
 * Carries a phone-protection flag and its tip text; because the flag is Boolean?, an absent flag
 * stays null, which is distinct from false.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class PhoneProtect (

    @SerializedName(value = "phone_protect_selected", alternate = ["phoneProtectSelected"])
    private val phoneProtectSelected: Boolean? = null,
    @SerializedName(value = "phone_protect_tips", alternate = ["phoneProtectTips"])
    private val phoneProtectTips: String? = null
)
