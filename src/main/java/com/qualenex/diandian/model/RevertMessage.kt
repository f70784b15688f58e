package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 撤回消息数据类
 */
@Keep
data class RevertMessage(
    @SerializedName("chat_id")
    val chatId: String,
    
    @SerializedName("msg_id")
    val msgId: String,
    
    @SerializedName("seq_id")
    val seqId: Int? = null,
    
    @SerializedName("hint")
    val hint: String? = null
)
