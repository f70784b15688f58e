/*
 * Holds a clarify card's data items, optional buttons and a mutable status that the checks read as
 * bit flags.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ClarifyCardContent(
    @SerializedName("data")
    val data: List<ClarifyCardDataItem> = emptyList(),

    @SerializedName("button")
    val button: List<ClarifyCardButton>? = null,

    @SerializedName("status")
    var status: Int = STATUS_OPERABLE,

    val isAutoSubmit: Int = 0
) {
    companion object {
        const val STATUS_OPERABLE = 0

        // status 位掩码
        const val FLAG_SUBMITTED = 1   // bit 0: 已提交
        const val FLAG_HISTORY   = 2   // bit 1: 历史卡片
    }

    /**
     * Operable only when no bit is set; status 3 is both submitted and history, so it is not
     * operable.
     */
    fun isOperable(): Boolean = status == STATUS_OPERABLE

    fun isSubmitted(): Boolean = (status and FLAG_SUBMITTED) != 0

    fun isHistory(): Boolean = (status and FLAG_HISTORY) != 0
}
