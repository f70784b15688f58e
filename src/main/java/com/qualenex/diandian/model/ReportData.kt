package com.qualenex.diandian.model

import com.google.gson.annotations.SerializedName

/**
 * 报告数据类
 */
data class ReportData(
    @SerializedName("title")
    val title: String,
    
    @SerializedName("summary")
    val summary: String,
    
    @SerializedName("images")
    val images: List<ReportImage>? = emptyList(),
    
    @SerializedName("report_h5")
    val reportH5: String
)
