/*
 * Holds one checkout line item parsed from JSON: each property maps to its JSON key through
 * SerializedName, and Keep stops code shrinking from removing or renaming the class, which matters
 * because Gson matches fields by reflection. Every constructor parameter has a default, so the
 * class gets a no-argument constructor and any key absent from the JSON keeps its default value.
 * The only derived member, displayPriceList, turns the embedded JSON string displayPriceListNative
 * into DisplayPriceItem objects on first read and caches them.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

/**
 * 处理结算单个商品的数据
 */
@Keep
data class CheckoutSkuData(
    @SerializedName("id")
    val id: String = "",

    @SerializedName("seller")
    val seller: String? = null,

    @SerializedName("image")
    val image: String = "",

    @SerializedName("name")
    val name: String = "",

    @SerializedName("variants")
    val variants: List<String> = emptyList(),

    @SerializedName("quantity")
    val quantity: Long = 1L,

    @SerializedName("quantityLimit")
    val quantityLimit: Int = 0,

    @SerializedName("price")
    val price: Double = 0.0,

    @SerializedName("dealPrice")
    val dealPrice: Double? = null,

    @SerializedName("displaySalePrice")
    val displaySalePrice: Double? = null,

    @SerializedName("checkoutable")
    val checkoutable: Boolean = true,

    @SerializedName("checkoutLimitReason")
    val checkoutLimitReason: String? = null,

    @SerializedName("skuStockStatus")
    val skuStockStatus: Int = 1,

    @SerializedName("itemId")
    val itemId: String? = null,

    @SerializedName("stock")
    val stock: Long? = null,

    @SerializedName("priceType")
    val priceType: Int = 0,

    @SerializedName("tax")
    val tax: Double = 0.0,

    @SerializedName("taxDiscount")
    val taxDiscount: Double = 0.0,

    @SerializedName("skuTag")
    val skuTag: Int = 0,

    @SerializedName("whcode")
    val whcode: String? = null,

    @SerializedName("isBigSaleSku")
    val isBigSaleSku: Boolean = false,

    @SerializedName("activityType")
    val activityType: String? = null,

    @SerializedName("activityId")
    val activityId: String? = null,

    @SerializedName("keySku")
    val keySku: Boolean = false,

    @SerializedName("shadowPrice")
    val shadowPrice: Double = 0.0,

    @SerializedName("addedAt")
    val addedAt: Long = 0L,

    @SerializedName("boughtNumber")
    val boughtNumber: Int = 0,

    @SerializedName("couponAvailable")
    val couponAvailable: Boolean = false,

    @SerializedName("canUseCoupon")
    val canUseCoupon: Boolean = false,

    @SerializedName("refundEnable")
    val refundEnable: Boolean = false,

    @SerializedName("refundTip")
    val refundTip: String? = null,

    @SerializedName("huabeiInterestFree")
    val huabeiInterestFree: Boolean = false,

    @SerializedName("deliveryLimitType")
    val deliveryLimitType: Int = 0,

    @SerializedName("supportCarriageInsurance")
    val supportCarriageInsurance: Boolean = false,

    @SerializedName("supportCompensation")
    val supportCompensation: Boolean = false,

    @SerializedName("o2oSku")
    val o2oSku: Boolean = false,

    @SerializedName("nftSku")
    val nftSku: Boolean = false,

    @SerializedName("canBuyStock")
    val canBuyStock: Int = 0,

    @SerializedName("limitNumber")
    val limitNumber: Int = 0,

    @SerializedName("stockWarningNum")
    val stockWarningNum: Int = 0,

    @SerializedName("multiWarehouse")
    val multiWarehouse: Boolean = false,

    @SerializedName("disableCounter")
    val disableCounter: Boolean = false,

    @SerializedName("deliveryTimeExplains")
    val deliveryTimeExplains: List<DeliveryTimeServiceInfo> = emptyList(),

    @SerializedName("sellGuarantees")
    val sellGuarantees: List<SellGuaranteesServiceInfo> = emptyList(),

    @SerializedName("tags")
    val tags: Map<Int, List<String>> = emptyMap(),

    @SerializedName("tips")
    val tips: Map<Int, String> = emptyMap(),

    @SerializedName("bigSaleIcon")
    val bigSaleIcon: String? = null,

    @SerializedName("huabeiFreeTermNums")
    val huabeiFreeTermNums: List<Int> = emptyList(),

    @SerializedName("shipmentText")
    val shipmentText: String? = null,

    @SerializedName("activityEndText")
    val activityEndText: String? = null,

    @SerializedName("displayPriceListNative")
    val displayPriceListNative: String? = null,

    @SerializedName("payAmountPrefix")
    val payAmountPrefix: String? = null,

    @SerializedName("skuPayAmount")
    val skuPayAmount: String? = null,

    @SerializedName("checked")
    val checked: Boolean = true
) {
    // Declared in the class body, so it takes no part in equals, hashCode, toString or copy; a
    // copied instance parses its own string again on first access. Kotlin's default lazy is
    // synchronized, so concurrent first reads still parse only once.
    val displayPriceList: List<DisplayPriceItem> by lazy {
        // A null, empty or whitespace-only string skips Gson entirely and falls through to the
        // outer emptyList, so a value such as "  " yields an empty list.
        displayPriceListNative?.takeIf { it.isNotBlank() }?.let {
            // The try covers only the Gson call, so an unparseable string cannot escape as an
            // exception from reading this property.
            try {
                // The anonymous TypeToken subclass carries the full generic type
                // List<DisplayPriceItem>, so Gson builds DisplayPriceItem elements rather than
                // generic maps. Gson returns null for the JSON literal "null", and the elvis turns
                // that into an empty list.
                Gson().fromJson<List<DisplayPriceItem>>(it, object : TypeToken<List<DisplayPriceItem>>() {}.type)
                    ?: emptyList()
            } catch (e: Exception) {
                // Malformed JSON such as "[{" lands here, and because lazy caches this result,
                // later reads also return the empty list without parsing again.
                emptyList()
            }
        } ?: emptyList()
    }
}
