/*
 * Holds ban state from JSON; banStatus falls back to false and toastMessage to null when their
 * keys are missing.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserBanBean(
        @SerializedName("ban_status")
        val banStatus: Boolean = false,
        @SerializedName("toast_message")
        val toastMessage: String? = null,
)
