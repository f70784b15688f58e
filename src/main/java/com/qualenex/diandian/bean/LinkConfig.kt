package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

/**
 * Connection switches from the server config: HTTP DNS for the long link and the long link itself.
 */
data class LinkConfig(
    @SerializedName("enable_http_dns")
    val enableHttpDns: Boolean,
    @SerializedName("enable_long_link")
    val enableLongLink: Boolean,
)
