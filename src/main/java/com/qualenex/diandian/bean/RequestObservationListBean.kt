/*
 * Gson request body pairing an observation id with a message id; both default to empty.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class RequestObservationListBean(
    @SerializedName("observation_id")
    val observationId: String = "",
    @SerializedName("message_id")
    val messageId: String = "",
)
