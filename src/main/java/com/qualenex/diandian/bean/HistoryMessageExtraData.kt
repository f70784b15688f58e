/*
 * Carries optional extra fields that Gson reads from a history message's JSON.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a missing key leaves null, or false for isLottery.
 */
@Keep
data class HistoryMessageExtraData(
    @SerializedName("research_id") // 深度研究research_id
    val researchId: String? = null,
    @SerializedName("dr_status") // 深度研究dr_status
    val drStatus: Int? = null,
    @SerializedName("agent_type")
    val agentType: Int? = null,
    @SerializedName("is_lottery")
    val isLottery: Boolean = false,
    )
