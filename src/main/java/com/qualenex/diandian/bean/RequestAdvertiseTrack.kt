/*
 * Parcelable request body carrying an action with the device's imei and oaid; appId defaults to
 * "dots", so callers need to pass only the other three values.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class RequestAdvertiseTrack(
    @SerializedName("action")
    val action: String,

    @SerializedName("app_id")
    val appId: String = "dots",

    @SerializedName("imei")
    val imei: String,

    @SerializedName("oaid")
    val oaid: String,
) : Parcelable
