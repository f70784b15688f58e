/*
 * Groups each result's share info under a business name, both defaulting to empty when built in
 * code.
 */
package com.lorvodex.entities.share

import com.google.gson.annotations.SerializedName

data class ServerResultInfo(
    @SerializedName("bussinessName") val bussinessName:String = "",
    @SerializedName("allShareInfoList")val allShareInfoList:MutableList<EachResultShareInfo> = mutableListOf<EachResultShareInfo>()

)
