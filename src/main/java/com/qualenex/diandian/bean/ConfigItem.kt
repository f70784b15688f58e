/*
 * Maps one JSON configuration entry through Gson, keeping DNS settings as a nested DnsConfig.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName
import com.qualenex.common.bean.DnsConfig

/**
 * All six properties are required constructor arguments with no defaults.
 */
data class ConfigItem(
    @SerializedName("dns") val dns: DnsConfig,
    @SerializedName("port") val port: Int,
    @SerializedName("reconnect_mode") val reconnectMode: Int,
    @SerializedName("channel") val channel: String,
    @SerializedName("group") val group: String,
    @SerializedName("protocol") val protocol: String,
)
