/*
 * Gson target wrapping the loading_message_list array of DRLoadingMessage items.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.model.DRLoadingMessage

@Keep
data class LoadingMessageListResponse(
    @SerializedName("loading_message_list")
    val loadingMessageList: List<DRLoadingMessage>?,
)
