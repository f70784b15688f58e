package com.qualenex.diandian.model

import com.google.gson.annotations.SerializedName

/**
 * 报告图片数据类
 */
data class ReportImage(
    @SerializedName("id")
    val id: String,
    
    @SerializedName("url")
    val url: String,
    
    @SerializedName("status")
    val status: Int = 1,
    
    @SerializedName("type")
    val type: Int = 1
)
