/*
 * Carries optional extra JSON fields mapped from snake_case keys by Gson, and passes them between
 * Android components as a Parcelable.
 */
package com.qualenex.diandian.model

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * pushId has no SerializedName, so Gson uses its own name; it is the only var, so it can change
 * after construction.
 */
@Keep
@Parcelize
data class ExtraData(
        @SerializedName("asr_session_id") val asrSessionId: String? = null,
        @SerializedName("source") val source: String? = null,
        @SerializedName("auth_location") val authLocation: Int = 0,
        @SerializedName("sug_enable") val sug: String? = null,
        @SerializedName("is_lottery")val isLottery: Boolean? = null,
        @SerializedName("package_id")val packageId: String? = null,
        var pushId: String? = null
) : Parcelable
