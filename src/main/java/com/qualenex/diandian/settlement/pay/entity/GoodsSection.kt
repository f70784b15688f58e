/*
 * Holds one goods entry of the settlement pay payload as a Gson-mapped data class. Its fields are
 * all nullable and default to null, so keys missing from the JSON stay null. Most fields accept
 * either a snake_case key or its camelCase alternate. Nested values are other entity types from
 * this package, plus one service type from the variants package.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor that
 * Gson can use. Some JSON keys differ from property names: track fills profitTrack, profit_popup
 * fills profitPop and gift_infos fills giftInfo. Image, price, tags, whcode and atmosphere have no
 * camelCase alternate.
 */
data class GoodsSection (
    @SerializedName(value = "gift_infos", alternate = ["giftInfos"]) val giftInfo: List<GiftInfo>? = null,
    @SerializedName(value = "image") val image : String? = null,
    @SerializedName(value = "item_id", alternate = ["itemId"]) val itemId: String? = null,
    @SerializedName(value = "item_stock_status", alternate = ["itemStockStatus"]) val itemStockStatus : Int? = null,
    @SerializedName(value = "price") val price: Price? = null,
    @SerializedName(value = "selected_variant_name", alternate = ["selectedVariantName"]) val selectedVariantName: String? = null,
    @SerializedName(value = "service_info_v3", alternate = ["serviceInfoV3"]) val serviceInfoV3: ServiceInfo? = null,
    @SerializedName(value = "service_info_v4", alternate = ["serviceInfoV4"]) val serviceInfoV4: ServiceInfoV4? = null,
    @SerializedName(value = "show_seller", alternate = ["showSeller"]) val showSeller: Boolean? = null,
    @SerializedName(value = "sku_id", alternate = ["skuId"]) val skuId: String? = null,
    @SerializedName(value = "sku_stock_status", alternate = ["skuStockStatus"]) val skuStockStatus: Int? = null,
    @SerializedName(value = "stock_warning_num", alternate = ["stockWarningNum"]) val stockWarningNum: Int? = null,
    @SerializedName(value = "tags") val tags: List<Tag>? = null,
    @SerializedName(value = "tags_v2", alternate = ["tagsV2"]) val tagsV2: List<TagV2>? = null,
    @SerializedName(value = "tags_v3", alternate = ["tagsV3"]) val tagsV3: TagV3? = null,
    @SerializedName(value = "track") val profitTrack: GoodsSectionProfitTrack? = null,
    @SerializedName(value = "whcode") val whcode: String? = null,
    @SerializedName(value = "profit_popup", alternate = ["profitPopup"]) val profitPop: ProfitPopupBean? = null,
    @SerializedName(value = "atmosphere") val atmosphere: Atmosphere? = null,
    @SerializedName(value = "service_info_v5", alternate = ["serviceInfoV5"]) val serviceInfoV5: GoodsVariantPopupBean.VariantServiceV2 ? = null,
)
