package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 操作结果，携带结算卡片的 JSON。
 */
@Keep
data class CheckoutOperateResponse(
    @SerializedName("checkoutCardJson") val checkoutCardJson: String? = null,
)
