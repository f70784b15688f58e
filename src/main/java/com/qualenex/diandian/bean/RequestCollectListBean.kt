/*
 * Request body sending a cursor string with a page size.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * size is 40 unless the caller passes one, and Gson always writes it.
 */
@Keep
@Parcelize
data class RequestCollectListBean(
    @SerializedName("cursor")
    val cursor: String,
    @SerializedName("size")
    val size: Int = 40
) : Parcelable
