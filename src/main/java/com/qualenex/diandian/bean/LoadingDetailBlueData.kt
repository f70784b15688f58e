package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

/**
 * One blue link of a loading-detail round; shown as a LoadingBlueLink.
 */
data class LoadingDetailBlueData(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("deep_link")
    val deepLink: String? = null,
    @SerializedName("http_link")
    val httpLink: String? = null,
)
