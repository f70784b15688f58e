package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Sug 创建/购物 sug 接口的返回：会话 id 与 sug 列表。缺省的键给出空值。
 */
@Keep
data class SugResponse(
    @SerializedName("chat_id")
    val chatId: String = "",
    @SerializedName("sug_info_list")
    val sugInfoList: List<SugInfo> = emptyList()
)
