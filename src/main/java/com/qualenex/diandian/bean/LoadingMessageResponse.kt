/*
 * Gson target holding one DRLoadingMessage under the dr_loading_message key.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.model.DRLoadingMessage

@Keep
data class LoadingMessageResponse(
    @SerializedName("dr_loading_message")
    val loadingMessage: DRLoadingMessage,
)
