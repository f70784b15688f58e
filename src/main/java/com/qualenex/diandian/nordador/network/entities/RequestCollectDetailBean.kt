/*
 * Request body that names one collection by id, sent as collect_id; the id may be null.
 */
package com.qualenex.diandian.nordador.network.entities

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
