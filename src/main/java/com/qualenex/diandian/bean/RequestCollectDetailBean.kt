/*
 * Request body naming one collect item by collectId, which may be null.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class RequestCollectDetailBean(
    @SerializedName("collect_id")
    val collectId: String?
) : Parcelable
