package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * 国家补贴,按钮数据
 */
data class NationSubsidyButton(
    @SerializedName("action")
    val action: String? = null,

    @SerializedName(value = "verify_link", alternate = ["verifyLink"])
    val verifyLink: String? = null,

    @SerializedName(value = "bind_operate", alternate = ["bindOperate"])
    val bindOperate: SubsidyOperate? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName(value = "border_color", alternate = ["borderColor"])
    val borderColor: String? = null,

    @SerializedName(value = "text_color", alternate = ["textColor"])
    val textColor: String? = null,

    @SerializedName(value = "bg_color", alternate = ["bgColor"])
    val bgColor: String? = null
)
