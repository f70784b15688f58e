package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

// 优惠券信息
data class Coupon(
    // 优惠券ID
    @SerializedName("id")
    val id: String? = null,

    // 是否被应用到订单中
    @SerializedName("applied")
    val applied: Boolean? = null,

    // 优惠券描述信息
    @SerializedName("desc")
    val desc: List<String>? = null,

    // 优惠券名称
    @SerializedName("name")
    val name: String? = null,

    // 【支持两种命名】优惠券过期时间戳（服务端可能用 end_time 或 endTime）
    @SerializedName(value = "end_time", alternate = ["endTime"])
    val endTime: Int? = null,

    // 优惠券折扣值
    @SerializedName("discount")
    val discount: Float? = null,

    // 优惠券使用门槛
    @SerializedName("threshold")
    val threshold: Float? = null,

    // 【支持两种命名】优惠券类型（服务端可能用 coupon_type 或 couponType）
    @SerializedName(value = "coupon_type", alternate = ["couponType"])
    val couponType: Int? = null,

    // 是否禁用该优惠券
    @SerializedName("disable")
    val disable: Boolean? = null,

    // 【支持两种命名】折扣上限
    // ⚠️ 重要：兼容下划线和驼峰两种命名
    @SerializedName(value = "discount_limit_up", alternate = ["discountLimitUp"])
    val discountLimitUp: Int? = null,

    // 【支持两种命名】折扣类型
    // ⚠️ 重要：兼容下划线和驼峰两种命名
    @SerializedName(value = "discount_type", alternate = ["discountType"])
    val discountType: Int? = null,

    // 【支持两种命名】适用商品ID
    // ⚠️ 重要：兼容下划线和驼峰两种命名
    @SerializedName(value = "item_id", alternate = ["itemId"])
    val itemId: String? = null,

    // 【支持两种命名】不推荐原因类型
    // ⚠️ 重要：兼容下划线和驼峰两种命名
    @SerializedName(value = "not_recommand_reason_type", alternate = ["notRecommandReasonType"])
    val notRecommendReasonType: Int? = null,

    // 是否推荐使用
    @SerializedName("recommend")
    val recommend: Boolean? = null,

    @SerializedName(value = "sellerId", alternate = ["seller_id"])
    val sellerId: String? = null,

    @SerializedName(value = "anchorId", alternate = ["anchor_id"])
    val anchorId: String? = null,

    @SerializedName(value = "sellerName", alternate = ["seller_name"])
    val sellerName: String? = null,

    // 适用SKU ID列表
    @SerializedName(value = "skuIds", alternate = ["sku_ids"])
    val skuIds: List<String>? = null,

    // 【支持两种命名】目标类型
    // ⚠️ 重要：兼容下划线和驼峰两种命名
    @SerializedName(value = "target_type", alternate = ["targetType"])
    val targetType: Int? = null,

    // 【支持两种命名】模板ID
    // ⚠️ 重要：兼容下划线和驼峰两种命名
    @SerializedName(value = "template_id", alternate = ["templateId"])
    val templateId: String? = null,

    // 【支持两种命名】类型名称
    // ⚠️ 重要：兼容下划线和驼峰两种命名
    @SerializedName(value = "type_name", alternate = ["typeName"])
    val typeName: String? = null,

    // 【支持两种命名】不能使用原因描述
    // ⚠️ 重要：兼容下划线和驼峰两种命名
    @SerializedName(value = "un_can_use_desc", alternate = ["unCanUseDesc"])
    val unavailableReason: String? = null,

    // 【支持两种命名】是否不能使用
    // ⚠️ 重要：兼容下划线和驼峰两种命名
    @SerializedName(value = "un_can_use", alternate = ["unCanUse"])
    val unCanUse: Boolean? = null,

    // 【支持两种命名】操作是否禁用
    // ⚠️ 重要：兼容下划线和驼峰两种命名
    @SerializedName(value = "operate_disable", alternate = ["operateDisable"])
    val operateDisable: Boolean? = null,

    // 【支持两种命名】操作禁用原因
    // ⚠️ 重要：兼容下划线和驼峰两种命名
    @SerializedName(value = "operate_disable_reason", alternate = ["operateDisableReason"])
    val operateDisableReason: String? = null,

    // 领取任务信息（内部类定义）
    @SerializedName("task")
    val task: ClaimTask? = null

) {
    // 领取任务内部类
    data class ClaimTask(
        // 是否已领取
        @SerializedName("claimed")
        val claimed: Boolean? = null,

        // 按钮文字
        @SerializedName("btn")
        val btn: String? = null,

        // 【支持两种命名】任务类型
        // ⚠️ 重要：兼容下划线和驼峰两种命名
        @SerializedName(value = "task_type", alternate = ["taskType"])
        val taskType: String? = null,

        // 【支持两种命名】按钮轻量版文字
        // ⚠️ 重要：兼容下划线和驼峰两种命名
        @SerializedName(value = "btn_lite", alternate = ["btnLite"])
        val btnLite: String? = null,

        // 【支持两种命名】领取描述
        // ⚠️ 重要：兼容下划线和驼峰两种命名
        @SerializedName(value = "claim_desc", alternate = ["claimDesc"])
        val claimDesc: String? = null,

        // 【支持两种命名】是否打包领取
        // ⚠️ 重要：兼容下划线和驼峰两种命名
        @SerializedName(value = "is_package", alternate = ["isPackage"])
        val isPackage: Boolean? = null,

        // 【支持两种命名】领取参数（JSON格式）
        // ⚠️ 重要：兼容下划线和驼峰两种命名
        @SerializedName(value = "claim_param", alternate = ["claimParam"])
        val claimParam: JsonElement? = null
    )
}
