package com.lorvodex.android.xycanvas.dslswitch

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 模版Jsb指令白名单配置
 */
@Keep
data class TemplateInvokeJsbRateConfig(
    @SerializedName("template_name")
    val templateName: String = "",

    @SerializedName("jsb_rate_list")
    val jsbRateList: List<JsbRateItem> = emptyList()
)
