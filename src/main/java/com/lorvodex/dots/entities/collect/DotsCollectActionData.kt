/*
 * Gson payload of a collect action: a result and message info, each possibly null.
 */
package com.lorvodex.dots.entities.collect

import com.google.gson.annotations.SerializedName

data class DotsCollectActionData(
    @SerializedName("result")
    val result: DotsCollectResult? = null,
    @SerializedName("info")
    val info: DotsCollectActionResponse? = null,
)
