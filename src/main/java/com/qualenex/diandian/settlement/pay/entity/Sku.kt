/*
 * Sku is a read-only model of one purchasable sku in the settlement and payment flow, filled from
 * JSON through Gson annotations, with no logic of its own. Every property is a nullable val that
 * defaults to null, so a key missing from the payload simply leaves that property null, and
 * callers must handle null for every field. Each SerializedName pairs a primary key with an
 * optional alternate, so both snake_case and camelCase payloads map onto the same property. Nested
 * types such as PriceInsurance, Tags, Tips, ServiceInfoV4 and the SizedImage tag images are parsed
 * the same way into their own models.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.settlement.variants.entities.SizedImage

/**
 * Gson accepts either the value or the alternate name when reading, and writes only the value name
 * when serializing. For example, both "limit_number": 3 and "limitNumber": 3 give limitNumber = 3.
 * For bigSaleSku, multiWarehouse, quantityLimit and skuTag, the camelCase name is the primary key,
 * so serialized output uses camelCase for those fields. activityType and acvitityType are separate
 * properties, each filled only from its own pair of keys. Money fields mix types: price is a
 * Double; dealPrice, displaySalePrice, shadowPrice, tax and taxDiscount are Floats; skuPayAmount
 * is a String. Lists declared with nullable elements may hold null entries. Because this is a data
 * class, equals and copy compare or carry every field, including the lists.
 */
data class Sku(
    @SerializedName(value = "activity_end_text", alternate = ["activityEndText"])
    val activityEndText: String? = null,
    @SerializedName(value = "activity_id", alternate = ["activityId"])
    val activityId: String? = null,
    @SerializedName(value = "activity_type", alternate = ["activityType"])
    val activityType: String? = null,
    @SerializedName(value = "acvitity_type", alternate = ["acvitityType"])
    val acvitityType: String? = null,
    @SerializedName(value = "added_at", alternate = ["addedAt"])
    val addedAt: Long? = null,
    @SerializedName(value = "applied_discounts", alternate = ["appliedDiscounts"])
    val appliedDiscounts: List<AppliedDiscount?>? = null,
    @SerializedName(value = "big_sale_icon", alternate = ["bigSaleIcon"])
    val bigSaleIcon: String? = null,
    @SerializedName(value = "bigSaleSku", alternate = ["big_sale_sku"])
    val bigSaleSku: Boolean? = null,
    @SerializedName(value = "bought_number", alternate = ["boughtNumber"])
    val boughtNumber: Long? = null,
    @SerializedName(value = "can_buy_stock", alternate = ["canBuyStock"])
    val canBuyStock: Int? = null,
    @SerializedName(value = "checkoutable", alternate = ["checkoutAble"])
    val checkoutAble: Boolean? = null,
    @SerializedName(value = "coupon_available", alternate = ["couponAvailable"])
    val couponAvailable: Boolean? = null,
    @SerializedName(value = "coupon_enable", alternate = ["couponEnable"])
    val couponEnable: Boolean? = null,
    @SerializedName(value = "deal_price", alternate = ["dealPrice"])
    val dealPrice: Float? = null,
    @SerializedName(value = "delivery_limit_type", alternate = ["deliveryLimitType"])
    val deliveryLimitType: Int? = null,
    @SerializedName(value = "display_sale_price", alternate = ["displaySalePrice"])
    val displaySalePrice: Float? = null,
    @SerializedName(value = "huabei_free_term_nums", alternate = ["huaBeiFreeTermNumList"])
    val huaBeiFreeTermNumList: List<Int?>? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("image")
    val image: String? = null,
    @SerializedName(value = "is_big_sale_sku", alternate = ["isBigSaleSku"])
    val isBigSaleSku: Boolean? = null,
    @SerializedName(value = "is_huabei_interest_free", alternate = ["isHuabeiInterestFree"])
    val isHuabeiInterestFree: Boolean? = null,
    @SerializedName(value = "item_id", alternate = ["itemId"])
    val itemId: String? = null,
    @SerializedName(value = "key_sku", alternate = ["keySku"])
    val keySku: Boolean? = null,
    @SerializedName("limit")
    val limit: String? = null,
    @SerializedName(value = "multiWarehouse", alternate = ["multi_warehouse"])
    val multiWarehouse: Boolean? = null,
    @SerializedName(value = "stock_warning_num", alternate = ["stockWarningNum"])
    val stockWarningNum: Int? = null,
    @SerializedName("name")
    val name: String? = null,                       //sku名称
    @SerializedName("desc")
    val desc: String? = null,                       //sku简介
    @SerializedName(value = "nft_sku", alternate = ["nftSku"])
    val nftSku: Boolean? = null,
    @SerializedName(value = "o2o_sku", alternate = ["o2oSku"])
    val o2oSku: Boolean? = null,
    @SerializedName("price")
    val price: Double? = null,                      //销售价
    @SerializedName(
        value = "price_insurance",
        alternate = ["priceInsurance"]
    )
    val priceInsurance: PriceInsurance? = null,             //价格升降保
    @SerializedName(value = "price_type", alternate = ["priceType"])
    val priceType: Int? = null,                     //price type
    @SerializedName("quantity")
    val quantity: Int? = null,                      //quantity
    @SerializedName(value = "quantityLimit", alternate = ["quantity_limit"])
    val quantityLimit: Int? = null,
    @SerializedName(value = "refund_enable", alternate = ["refundEnable"])
    val refundEnable: Boolean? = null,
    @SerializedName("refundTip")
    val refundTip: String? = null,
    @SerializedName("seller")
    val seller: String? = null,                     //销售方
    @SerializedName(value = "shadow_price", alternate = ["shadowPrice"])
    val shadowPrice: Float? = null,
    @SerializedName("shipmentText")
    val shipmentText: String? = null,
    @SerializedName(value = "skuTag", alternate = ["sku_tag"])
    val skuTag: Int? = null,
    @SerializedName("stock")
    val stock: Int? = null,
    @SerializedName("limit_number", alternate = ["limitNumber"])
    val limitNumber: Int? = null,                   //限购数量
    @SerializedName("stock_status")
    val stockStatus: Int? = null,                   //stock status
    @SerializedName(
        value = "support_carriage_insurance",
        alternate = ["supportCarriageInsurance"]
    )
    val supportCarriageInsurance: Boolean? = null,  // 当前商品是否支持运费险
    @SerializedName(
        value = "support_compensation",
        alternate = ["supportCompensation"]
    )
    val supportCompensation: Boolean? = null,       //当前sku 是否支持赔付
    @SerializedName(value = "tag_infos", alternate = ["tagInfos"])
    val tagInfos: List<TagInfo>? = null,
    @SerializedName(value = "tag_infos_v2", alternate = ["tagInfosV2"])
    val tagInfosV2: List<TagV2>? = null,
    @SerializedName("tags")
    val tags: Tags? = null,                         //商品tag
    @SerializedName("tax")
    val tax: Float? = null,                         //关税
    @SerializedName("taxDiscount")
    val taxDiscount: Float? = null,                 //关税减免
    @SerializedName("tips")
    val tips: Tips? = null,                         //商品tips
    @SerializedName("variants")
    val variants: List<String>? = null,
    @SerializedName("whcode")
    val whcode: String? = null,                     //商品所在仓库
    @SerializedName(
        value = "limit_number_text",
        alternate = ["limitNumberText"]
    )
    val limitNumberText: String? = null,
    @SerializedName(value = "disable_counter", alternate = ["disableCounter"])
    val disableCounter: Boolean? = null,
    @SerializedName(value = "pay_amount_prefix", alternate = ["payAmountPrefix"])
    val payAmountPrefix: String? = null,
    @SerializedName(value = "sku_pay_amount",alternate =["skuPayAmount"] )
    val skuPayAmount: String? = null,
    @SerializedName(value = "shipment_tag", alternate = ["shipmentTag"])
    val shipmentTag: SizedImage? = null,
    @SerializedName(value = "title_tag_infos", alternate = ["titleTagInfos"])
    val titleTagInfos: List<SizedImage?>? = null,
    @SerializedName(value = "pay_amount_icon",alternate =["payAmountIcon"])
    val payAmountIcon: SizedImage?=null,
    @SerializedName(value = "shipmentTags")
    val shipmentTags:List<ShipmentTag?>? = null,
    @SerializedName(value = "service_info", alternate = ["serviceInfo"])
    val serviceInfo:ServiceInfoV4? = null,
    @SerializedName(value = "price_list", alternate = ["priceList"])
    val priceList: List<TradePriceMode>? = null,
    @SerializedName(value = "title_tags", alternate = ["titleTags"])
    val titleTags:List<TitleTag?>?=null,
    @SerializedName(value = "gift_promotion_id",alternate =["giftPromotionId"])
    val giftPromotionId:String? = null,
    @SerializedName(value = "image_array", alternate = ["imageArray"])
    val imageArray:List<String?>? = null,
    @SerializedName(value = "view_type", alternate = ["viewType"])
    val viewType: String? = null
)
