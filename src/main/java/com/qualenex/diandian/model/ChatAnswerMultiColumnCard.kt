/*
 * Turns parsed multi-column card content from the server into a chat answer holding a flat list of
 * shopping items. The companion's from flattens the cards, keeps at most one item per card, and
 * returns null when nothing is left. The item list is split at MAIN_DISPLAY_COUNT: displayItems
 * shows the first part, remainingItems holds the rest for the plus panel, and hasMore marks the
 * split. The threshold comes from the config center once, falling back to 4.
 */
package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue
import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.bean.MultiColumnCardContent
import com.qualenex.diandian.bean.ShoppingCardItemViewData
import com.lorvodex.configcenter.getDefaultCenter

/**
 * 多列卡（box/card）Answer 封装。
 *
 * 承载 box/card 类型卡片，包含标题、多个商品小卡片 items，
 * 以及超 MAIN_DISPLAY_COUNT 时的加号展开逻辑。
 *
 * @param boxCardContent 原始 JSON content 解析体（透传）
 * @param items          从 content.cards[] 展平
 * @param hasMore        items.size > MAIN_DISPLAY_COUNT 为 true，显示加号
 */
data class ChatAnswerMultiColumnCard(
    override var msgId: String,
    override var generateId: String = "",
    val boxCardContent: MultiColumnCardContent,
    val items: List<ShoppingCardItemViewData>,
    val hasMore: Boolean = false,
    val canLike: Boolean = true,
    override var marginTop: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        20f,
        Resources.getSystem().displayMetrics
    ).toInt(), //卡片距离上方距离
    override var isSelectedMode: Boolean = false,
    override var isSelected: Boolean = false,
    override var isSupportLongPress: Boolean = true,
    override var isSupportCollect: Boolean = false,
    override var seqId: Int? = null,
) : ChatAnswer, ChatMultipleSelect, ChatMessageMargin {

    /**
     * 前 [MAIN_DISPLAY_COUNT] 个商品，直接展示。
     */
    val displayItems: List<ShoppingCardItemViewData>
        get() = items.take(MAIN_DISPLAY_COUNT)

    /** MAIN_DISPLAY_COUNT 之后的剩余商品，点击 + 后在 panel 中展示。 */
    val remainingItems: List<ShoppingCardItemViewData>
        get() = items.drop(MAIN_DISPLAY_COUNT)

    companion object {
        private const val DEFAULT_MAIN_DISPLAY_COUNT = 4

        /** 主列表默认折叠数（≤ 此值直接显示全部，无加号） */
        val MAIN_DISPLAY_COUNT: Int by lazy {
                                // The lazy delegate reads the config only on first access and
                                // keeps the value for the process lifetime. hasMore, displayItems
                                // and remainingItems therefore share one threshold, and later
                                // config changes are not seen.
                                getDefaultCenter().getValueNotNull(
                    "andr_dian_dian_shopping_card_display_count",
                    object : TypeToken<Int>() {}.type,
                    DEFAULT_MAIN_DISPLAY_COUNT,
                )
            }

        /** 从服务端 JSON 构造，跳过没有数据或没有商品的卡片 */
        fun from(
            msgId: String,
            generateId: String,
            boxCardContent: MultiColumnCardContent,
            seqId: Int? = null,
        ): ChatAnswerMultiColumnCard? {
            // Each card yields at most one item, built from its first product with data.id as the
            // id. Cards with null data or an empty products list are dropped, and a missing title
            // becomes an empty string.
            val flattenedItems =
                boxCardContent.cards.mapNotNull { card ->
                    card.data?.let {
                        it.products.firstOrNull()?.let { product ->
                            ShoppingCardItemViewData(
                                it.id,
                                product.image,
                                product.item?.title ?: "",
                                product.item?.content,
                                product.item?.price,
                                card.liked,
                                product.deeplink
                            )
                        }

                    }

                }

            // A null result tells the caller there is no card to show when every card was skipped.
            if (flattenedItems.isEmpty()) {
                return null
            }

            // With a threshold of 4, five items give hasMore true, four displayItems and one
            // remainingItem. Exactly four items give false and an empty remainder.
            val hasMore = flattenedItems.size > MAIN_DISPLAY_COUNT

            return ChatAnswerMultiColumnCard(
                msgId = msgId,
                generateId = generateId,
                boxCardContent = boxCardContent,
                items = flattenedItems,
                hasMore = hasMore,
                seqId = seqId,
            )
        }
    }

}
