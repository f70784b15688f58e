package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

// 抵扣信息
data class DeductionInfo(
    // 抵扣名称
    @SerializedName("name")
    val name: String? = null,

    // 可用金额
    @SerializedName(value = "can_use_amount", alternate = ["canUseAmount"])
    val canUseAmount: Float? = null,

    // 抵扣详情单元列表
    @SerializedName(value = "discount_detail_units", alternate = ["discountDetailUnits"])
    val discountDetailUnits: List<DiscountDetailUnit?>? = null,

    // 提示列表
    @SerializedName("tips")
    val tips: List<String?>? = null,

    // 是否使用抵扣（支持6种命名变体确保兼容性）
    @SerializedName(
        value = "use_allowance",
        alternate = [
            "useAllowance",
            "use_starlight",
            "useStarlight",
            "use_red_card",
            "useRedCard"
        ]
    )
    val useDeduction: Boolean? = null,

    // 操作是否禁用
    @SerializedName(value = "operate_disable", alternate = ["operateDisable"])
    val operateDisable: Boolean? = null,

    // 操作禁用原因
    @SerializedName(value = "operate_disable_reason", alternate = ["operateDisableReason"])
    val operateDisableReason: String? = null,

    // 折扣为空时的文案
    @SerializedName(value = "discount_empty_section_title", alternate = ["discountEmptySectionTitle"])
    val discountEmptySectionTitle: String? = null,

    // 折扣可选择时的文案
    @SerializedName(value = "discount_choose_section_title", alternate = ["discountChooseSectionTitle"])
    val discountChooseSectionTitle: String? = null
)
