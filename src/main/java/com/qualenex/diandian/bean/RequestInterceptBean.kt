package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

/**
 * 拦截
 * */
data class RequestInterceptBean constructor(
    @SerializedName("query_msg_id")
    val queryMsgId: String = "",
)
