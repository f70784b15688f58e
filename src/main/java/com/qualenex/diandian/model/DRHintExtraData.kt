/*
 * Holds optional extra fields from snake_case JSON keys by Gson: a session id, source, sug text
 * and research id.
 */
package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * researchId has no default, so code that builds this class must pass it, even as null.
 */
@Keep
data class DRHintExtraData(

    /**
     * ASR 会话 ID
     */
    @SerializedName("asr_session_id")
    val asrSessionId: String? = null,

    /**
     * 来源标识
     */
    @SerializedName("source")
    val source: String? = null,

    /**
     * sug 内容
     */
    @SerializedName("sug")
    val sug: String? = null,

    /**
     * 研究 ID
     */
    @SerializedName("research_id")
    val researchId: String?

)
