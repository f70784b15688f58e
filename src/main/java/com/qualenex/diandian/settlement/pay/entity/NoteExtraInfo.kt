package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * Note额外信息
 */
data class NoteExtraInfo(
    @SerializedName("protocol_info")
    val protocolInfo: List<ProtocolInfo>? = null
)
