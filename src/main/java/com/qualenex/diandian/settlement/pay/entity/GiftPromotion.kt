package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * 礼包促销
 */
data class GiftPromotion(
    // 促销ID
    @SerializedName(value = "gift_promotion_id", alternate = ["giftPromotionId"])
    val giftPromotionId: String? = null,

    // 促销阶段
    @SerializedName(value = "gift_promotion_stage_str", alternate = ["giftPromotionStageStr"])
    val giftPromotionStageStr: String? = null,

    // 卡片信息
    @SerializedName(value = "card")
    val card: Card? = null,

    // 赠送的礼物详情
    @SerializedName(value = "gifts_info", alternate = ["giftsInfo"])
    val giftsInfo: GiftsInfo? = null,

    ) {

    /**
     * 卡片信息
     */
    data class Card(
        // 单个礼物
        @SerializedName(value = "is_single_gift", alternate = ["isSingleGift"])
        val isSingleGift: Boolean? = null,

        // 标题
        @SerializedName(value = "title")
        val title: String? = null,

        // 描述
        @SerializedName(value = "desc")
        val desc: String? = null,

        // 礼包金额
        @SerializedName(value = "amount")
        val amount: Int? = null,

        // 礼品列表
        @SerializedName(value = "gifts")
        val gifts: List<GiftImage>? = null,

        ) {

        /**
         * 礼品图片
         */
        data class GiftImage(
            // 预览图地址
            @SerializedName(value = "image")
            var image: String? = null,
            // 数量
            @SerializedName(value = "quantity")
            var quantity: Int? = null,
        )
    }

    /**
     * 礼包礼物信息
     */
    data class GiftsInfo(
        // 标题
        @SerializedName(value = "title")
        val title: String? = null,

        // 子标题
        @SerializedName(value = "sub_title", alternate = ["subTitle"])
        val subTitle: String? = null,

        // 选择模式
        @SerializedName(value = "select_mode", alternate = ["selectMode"])
        val selectMode: String? = null,

        // 最大数量限制
        @SerializedName(value = "max_quantity", alternate = ["maxQuantity"])
        val maxQuantity: Int? = null,

        // 未选满提示
        @SerializedName(value = "un_full_selected_hint", alternate = ["unFullSelectedHint"])
        val unFullSelectedHint: UnFullSelectedHint? = null,

        // 礼品列表
        @SerializedName(value = "gifts")
        val gifts: List<Gift>? = null,

        // 类型
        @SerializedName(value = "type")
        val type: String? = null,

        ) {

        /**
         * 礼包内礼物内容
         */
        data class Gift(
            // 商品ID
            @SerializedName(value = "id")
            val id: String? = null,

            // 名称
            @SerializedName(value = "name")
            val name: String? = null,

            // 图片URL
            @SerializedName(value = "image")
            val image: String? = null,

            // 价格显示
            @SerializedName(value = "price")
            val price: String? = null,

            /*
             * 库存相关字段
             */
            // 数量
            @SerializedName(value = "quantity")
            val quantity: Int? = null,

            // 限制数量
            @SerializedName(value = "limit_number", alternate = ["limitNumber"])
            val limitNumber: Int? = null,

            // 限制数量提示文案
            @SerializedName(value = "limit_number_text", alternate = ["limitNumberText"])
            val limitTip: String? = null,

            // 库存状态
            @SerializedName(value = "stock_status", alternate = ["stockStatus"])
            val stockStatus: Int? = null,

            // 展示数量tip
            @SerializedName(value = "stock_number_tip", alternate = ["stockNumberTip"])
            val stockNumberTip: String? = null,

            // 商品详情链接
            @SerializedName(value = "goods_detail_link", alternate = ["goodsDetailLink"])
            val goodsDetailLink: String? = null,

            )

        /**
         * 提示信息
         */
        data class UnFullSelectedHint(
            @SerializedName(value = "title")
            val title: String? = null,
            @SerializedName(value = "msg")
            val msg: String? = null,
        )

    }
}
