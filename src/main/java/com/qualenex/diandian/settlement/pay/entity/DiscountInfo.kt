/*
 * Describes discounts as a list of DiscountDetail entries parsed by Gson. Each detail carries
 * display text, images, tips, a uniqueKey and an Int discountType, plus a tree of DiscountSection
 * nodes. Sections nest through their own children list, so code walking them must recurse until
 * children is null or empty. Every field defaults to null, so a missing key gives null rather than
 * an empty list.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class DiscountInfo(
    @SerializedName("details")
    val details: List<DiscountDetail>? = null
) {

    // 折扣详情
    data class DiscountDetail(
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("value")
        val value: String? = null,
        @SerializedName("images")
        val images: List<String>? = null,
        @SerializedName("sections")
        val sections: List<DiscountSection>? = null,
        @SerializedName("tips")
        val tips: List<String>? = null,
        @SerializedName(value = "sub_name", alternate = ["subName"])
        val subName: String? = null,

        @SerializedName("description")
        val description: String? = null,
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("subtitle")
        val subtitle: String? = null,

        @SerializedName(value = "unique_key", alternate = ["uniqueKey"])
        val uniqueKey: String? = null,

        @SerializedName(value = "discount_type", alternate = ["discountType"])
        val discountType: Int? = null,
    )

    /**
     * Recursive node: items holds this level's strings, and children holds nested sections of the
     * same type.
     */
    data class DiscountSection(
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("items")
        val items: List<String>? = null,
        @SerializedName("children")
        val children: List<DiscountSection>? = null
    )
}
