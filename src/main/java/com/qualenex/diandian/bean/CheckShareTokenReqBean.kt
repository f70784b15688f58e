/*
 * Parcelable request body for checking a share token, so @Parcelize lets it travel in a Bundle,
 * with every field nullable.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class CheckShareTokenReqBean(
    @SerializedName("token")
    val token: String?,
    /**
     * {@link CardType}
     */
    @SerializedName("cardType")
    val cardType: String?,
    @SerializedName("content")
    val content: String?
): Parcelable
