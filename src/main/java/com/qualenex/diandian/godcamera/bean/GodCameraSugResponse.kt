package com.qualenex.diandian.godcamera.bean

import com.google.gson.annotations.SerializedName

// 生图建议接口响应结构
data class GodCameraSugResponse(
    @SerializedName("sug_list") val sugList: List<SugItem> = emptyList(),
    @SerializedName("gender") val gender: String = ""
)
