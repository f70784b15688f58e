/*
 * Holds one seller's block of a settlement response as Gson reads it: shop identity and badges,
 * carriage insurance texts, link and rich-card data, delivery and return cards, SKU ids, tags,
 * consolidation and note settings. Each key is read under its snake_case name or, where an
 * alternate is given, its camelCase form, so either payload style fills the same property.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin also emits a no-argument constructor and Gson can
 * build the object through it. A key absent from the JSON leaves its property null, so callers
 * must treat null Booleans such as flagShop or showSeller as different from false. hintText, id,
 * image, name, official and consolidation accept only one key each, and tagInfo is filled from
 * tag_infos or tagInfos.
 */
data class Seller(
    @SerializedName("carriage_insurance_desc", alternate = ["carriageInsuranceDesc"])
    val carriageInsuranceDesc: String? = null,
    @SerializedName("carriage_insurance_name", alternate = ["carriageInsuranceName"])
    val carriageInsuranceName: String? = null,
    @SerializedName("carriage_insurance_title", alternate = ["carriageInsuranceTitle"])
    val carriageInsuranceTitle: String? = null,
    @SerializedName("carriage_insurance_type", alternate = ["carriageInsuranceType"])
    val carriageInsuranceType: String? = null,
    @SerializedName("flag_shop", alternate = ["flagShop"])
    val flagShop: Boolean? = null,
    @SerializedName("hintText")
    val hintText: String? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("image")
    val image: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("official")
    val official: Boolean? = null,
    @SerializedName("sku_ids", alternate = ["skuIds"])
    val skuIds: List<String>? = null,
    @SerializedName(
        "support_carriage_insurance",
        alternate = ["supportCarriageInsurance"]
    )
    val supportCarriageInsurance: Boolean? = null,
    @SerializedName("support_compensation", alternate = ["supportCompensation"])
    val supportCompensation: Boolean? = null,
    @SerializedName("tag_infos", alternate = ["tagInfos"])
    val tagInfo: List<TagInfo>? = null,
    @SerializedName("carriage_insurance", alternate = ["carriageInsurance"])
    val carriageInsurance: RichCardDatum? = null,
    @SerializedName("delivery_info", alternate = ["deliveryInfo"])
    val deliveryInfo: DeliveryRichInfo? = null,
    @SerializedName("carriage_insurance_link", alternate = ["carriageInsuranceLink"])
    val carriageInsuranceLink: String? = null,
    @SerializedName("no_unconditional_return", alternate = ["noUnconditionalReturn"])
    val noUnconditionalReturn: RichCardDatum? = null,
    @SerializedName("carriage_insurance_desc_list", alternate = ["carriageInsuranceDescList"])
    val carriageInsuranceDescList: List<CarriageInsuranceDesc>? = null,
    @SerializedName("consolidation")
    val consolidation: Consolidation? = null,
    @SerializedName("show_seller", alternate = ["showSeller"])
    val showSeller: Boolean? = null,
    @SerializedName("show_seller_note", alternate = ["showSellerNote"])
    val showSellerNote: Boolean? = null,
    @SerializedName("note_extra_info", alternate = ["noteExtraInfo"])
    val noteExtraInfo: NoteExtraInfo? = null
)
