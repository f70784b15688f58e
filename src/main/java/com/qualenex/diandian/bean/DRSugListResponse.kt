package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 *
功能描述: 深度搜索联想response
 */
@Keep
data class DRSugListResponse(
    @SerializedName("sug_list")
    val sugList: List<String>
)
