/*
 * Holds one link entry parsed by Gson from JSON; every field is nullable and defaults to null, so
 * absent keys stay null.
 */
package com.qualenex.diandian.bluelink.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class BlueLink(
    @SerializedName("type") val type: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("deep_link") val deepLink: String? = null,
    @SerializedName("http_link") val httpLink: String? = null,
    @SerializedName("noteId") val noteId: String? = null,
    @SerializedName("rnDeepLink") val rnDeepLink: String? = null,
) : Parcelable
