/*
 * Carries one required string read from the JSON key collect_id by Gson.
 */
package com.qualenex.diandian.nordador.network.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RequestCreateCollectResponse(
    @SerializedName("collect_id")
    val collectId: String
)
