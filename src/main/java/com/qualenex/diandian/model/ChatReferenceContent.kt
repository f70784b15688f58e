/*
 * A Gson-mapped, parcelable chat reference: a required url, a numeric type that defaults to 0, and
 * an optional Source.
 */
package com.qualenex.diandian.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ChatReferenceContent (
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("url")
    val url: String,
    @SerializedName("source")
    val source: Source? = null
) : Parcelable
