/*
 * Gson-mapped group of benefit tags shown with arrow and divider images, plus tracking data reused
 * from the variant popup's goods-card model. Both the tag list and its elements may be null.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean
import com.qualenex.diandian.settlement.variants.entities.SizedImage

data class TagV3(
    @SerializedName("tags")
    val tags: List<TagInfo?>? = null,
    @SerializedName("arrow")
    val arrow: SizedImage? = null,
    @SerializedName("divider")
    val divider: SizedImage? = null,
    @SerializedName(value = "tags_track", alternate = ["tagsTrack"])
    val tagsTrack: GoodsVariantPopupBean.VariantGoodsCard.TagsTrack? = null
) {
    /**
     * Inside TagV3 this nested type shadows the package-level TagInfo, so the tags list
     * deserializes into it.
     */
    data class TagInfo(
        @SerializedName(value = "profit_name", alternate = ["profitName"])
        val profitName: String? = null,
        @SerializedName(value = "text_color", alternate = ["textColor"])
        val textColor: String? = null,
        @SerializedName(value = "expiry_time", alternate = ["expiryTime"])
        val expiryTime: Long? = null
    )
}
