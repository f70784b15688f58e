/*
 * Carries a hint payload mapped from snake_case JSON keys by Gson: an error code, message and
 * source, a status, an expiry time, a research id and two tip texts.
 */
package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so keys missing from the JSON stay at 0, 0L or an empty string
 * rather than null.
 */
@Keep
data class DRHintContent(

    /**
     * 错误码
     */
    @SerializedName("error_code")
    val errorCode: Int = 0,

    /**
     * 错误信息描述
     */
    @SerializedName("error_message")
    val errorMessage: String = "",

    /**
     * 错误来源标识
     */
    @SerializedName("error_source")
    val errorSource: Int = 0,

    /**
     * DR 状态
     */
    @SerializedName("dr_status")
    val drStatus: Int = 0,

    /**
     * 过期时间戳
     */
    @SerializedName("expire_at")
    val expireAt: Long = 0L,

    /**
     * 研究 ID
     */
    @SerializedName("research_id")
    val researchId: String = "",

    /**
     * 文字提示
     */
    @SerializedName("text_tips")
    val textTips: String = "",

    /**
     * 操作提示文案
     */
    @SerializedName("action_tips")
    val actionTips: String = ""
)
