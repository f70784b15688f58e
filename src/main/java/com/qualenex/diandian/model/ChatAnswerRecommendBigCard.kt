/*
 * Builds a chat answer that shows one large product recommendation card from an ItemCardWrapper.
 * The companion factory turns each product that has an image into a page of view data, and returns
 * null when no product qualifies. The card itself holds the message ids, like state, selection
 * flags and a default top margin.
 */
package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue

import com.qualenex.diandian.bean.ItemCardWrapper
import com.qualenex.diandian.bean.ProductSingle
import com.qualenex.diandian.bean.RecommendCategoryCardViewData
import com.qualenex.diandian.bean.ShoppingRecommendCardViewData
import com.qualenex.diandian.bean.ShoppingRecommendCategoryViewData

/**
 * The marginTop default converts 20dp to pixels with the system display metrics and truncates the
 * result, so a density of 2.0 gives 40.
 */
data class ChatAnswerRecommendBigCard(
    override var msgId: String,
    override var generateId: String = "",
    val bigCardContent: ProductSingle,
    var liked: Boolean = false,
    val viewData: ShoppingRecommendCardViewData,
    override var marginTop: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        20f,
        Resources.getSystem().displayMetrics
    ).toInt(),
    override var isSelectedMode: Boolean = false,
    override var isSelected: Boolean = false,
    override var isSupportLongPress: Boolean = true,
    override var isSupportCollect: Boolean = false,
    override var seqId: Int? = null
) : ChatAnswer, ChatMultipleSelect, ChatMessageMargin {
    companion object {
        fun from(
            msgId: String,
            generateId: String,
            wrapper: ItemCardWrapper,
            seqId: Int? = null
        ): ChatAnswerRecommendBigCard? {
            val bigCardContent = wrapper.data
            // Products whose image or image url is null are dropped here.
            val shoppingCards = bigCardContent.products
                .mapNotNull { it ->
                    val imageUrl = it.image?.url ?: return@mapNotNull null
                    // The generated image url is used unless it is null or empty; an empty one
                    // falls back to the original image url.
                    val finalImageUrl = it.generatedImage?.url?.takeUnless { url -> url.isEmpty() } ?: imageUrl
                    // backgroundSource is kept only when generatedImage is null, so an empty
                    // generated url still clears it.
                    ShoppingRecommendCategoryViewData(
                        categoryId = it.id,
                        backgroundUrl = finalImageUrl,
                        backgroundSource = if (it.generatedImage == null) it.image?.source else null,
                        pageTitle = it.item?.title.orEmpty(),
                        card = it.item?.let { item ->
                            RecommendCategoryCardViewData(
                                imageUrl = item.image?.url.orEmpty(),
                                title = item.title,
                                description = item.content.orEmpty()
                            )
                        },
                        deeplink = it.deeplink
                    )
                }
            // When no product had an image, no card is made at all.
            if (shoppingCards.isEmpty()) return null
            // The liked flag comes from the wrapper, and the selection, long-press, collect and
            // margin fields keep their defaults.
            return ChatAnswerRecommendBigCard(
                msgId = msgId,
                generateId = generateId,
                bigCardContent = bigCardContent,
                liked = wrapper.liked,
                viewData = ShoppingRecommendCardViewData(shoppingCards),
                seqId = seqId
            )
        }
    }
}
