/*
 * Holds a Gson-parsed message brief, with an integer type and nullable content, and parcels it
 * between Android components.
 */
package com.qualenex.diandian.nordador.network.entities

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class DotsMsgBrief(
    @SerializedName("type")
    val type: Int,
    @SerializedName("content")
    val content: String?
) : Parcelable
