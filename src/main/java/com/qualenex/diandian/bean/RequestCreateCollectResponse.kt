/*
 * Response holding the collect_id returned after a collect entry is created.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RequestCreateCollectResponse(
    @SerializedName("collect_id")
    val collectId: String
)
