/*
 * Binds a chat answer's multi-column shopping card into a RecyclerView row through a MultiType
 * ItemViewBinder. A full bind fills a two-column product list, lets an optional checker override
 * each product's checked state, and sends detail, note-image, check and explore-more clicks to the
 * caller's callbacks after logging tracking events. It may also schedule a selection guide on the
 * first product's radio, retrying each frame until that radio is laid out. Payload binds only
 * refresh the items and radio visibility. The guideShown flag lives in the companion object, so
 * all instances of this binder share it.
 */
package com.qualenex.diandian.viewholder

import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.ScreenUtils
import com.qualenex.common.view.setWidth
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.ShoppingMultiColumnCardConfig
import com.qualenex.diandian.databinding.ChatAnswerShoppingCardLayoutBinding
import com.qualenex.diandian.model.ChatAnswerMultiColumnCard
import com.qualenex.diandian.view.ShoppingSelectGuideView
import com.lorvodex.xhs.log.XHSLog

/**
 * Every callback is optional. itemCheckCallback decides whether a check toggle takes effect, and a
 * null callback counts as accepting it. productCheckedChecker returns null to leave an item's own
 * checked state in place.
 */
class ChatAnswerShoppingCardViewBinder(
    private val itemDetailClickCallback: ((msgId: String, deeplink: String) -> Unit)? = null,
    private val itemCheckCallback: ((msgId: String, productId: String, isChecked: Boolean) -> Boolean)? = null,
    private val exploreMoreCallback: ((card: ChatAnswerMultiColumnCard) -> Unit)? = null,
    private val canLikeChecker: ((msgId: String) -> Boolean)? = null,
    private val productCheckedChecker: ((productId: String) -> Boolean?)? = null
) : ItemViewBinder<ChatAnswerMultiColumnCard, ChatAnswerShoppingCardViewBinder.ChatAnswerShoppingCardViewHolder>() {

    companion object {
        /**
         * Set to true only by the guide's onClose. Until then each full bind may schedule another
         * attempt, which shouldShowGuide and findGuideView then gate.
         */
        @Volatile
        private var guideShown: Boolean = false
    }

    /**
     * The init block hands selectIcon and selectView to the base holder and sizes the content to
     * the screen width minus 32dp. For example, a 1080px screen at system density 3 gives 1080 -
     * 96 = 984px.
     */
    inner class ChatAnswerShoppingCardViewHolder(val binding: ChatAnswerShoppingCardLayoutBinding) : ChatBaseViewHolder<ChatAnswerMultiColumnCard>(binding.root) {
        init {
            selectIcon = binding.selectImage
            selectView = binding.contentLayout
            selectView.apply {
                setWidth(
                    ScreenUtils.getScreenWidth() - TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        32f,
                        Resources.getSystem().displayMetrics
                    ).toInt()
                )
            }
        }

        /**
         * Returns null when the inflated layout has no cl_content view, and otherwise a
         * single-element list.
         */
        override fun getSelectableViews(): List<View>? {
            val contentLayout = itemView.findViewById<View>(R.id.cl_content) ?: return null
            return listOf(contentLayout)
        }

        fun bindData(card: ChatAnswerMultiColumnCard) {
            // super.bind runs first because the tracking calls below read sessionId, primaryId,
            // pageType and sessionType from the base holder.
            super.bind(card)
            XHSLog.infoAppLog(
                "dian-ShoppingCardVB",
                "bindData: msgId=${card.msgId}, itemCount=${card.items.size}, hasMore=${card.hasMore}"
            )

            binding.cardList.setConfig(
                ShoppingMultiColumnCardConfig(
                    spanCount = 2
                )
            )

            // The checker can override each item's checked state; a null answer keeps the item's own.
            val displayItems = if (productCheckedChecker != null) {
                // copy changes only isLiked. For example, an item with isLiked=true whose checker
                // answers false is shown unchecked, while a null answer leaves it true.
                card.displayItems.map { item ->
                    item.copy(isLiked = productCheckedChecker.invoke(item.productId) ?: item.isLiked)
                }
            } else {
                card.displayItems
            }

            binding.cardList.setShowRadio(card.canLike)
            binding.cardList.setData(displayItems)

            // Listeners are reattached on every full bind so that a recycled holder reports the
            // msgId of the card it now shows, not the previous one.
            binding.cardList.setOnItemDetailClick { productId, deeplink ->
                UBATrackerUtils.doubleColRecommendCardGoodsInfoClickClick(
                    sessionId,
                    primaryId,
                    pageType,
                    sessionType,
                    card.msgId,
                    productId
                )
                itemDetailClickCallback?.invoke(card.msgId, deeplink)
            }
            val canLike = canLikeChecker
            // Wraps the checker in a no-argument lambda bound to this card's msgId, or passes null
            // when no checker was supplied.
            binding.cardList.setCanLike(canLike?.let { checker -> { checker(card.msgId) } })
            binding.cardList.setOnItemLikeChangedClick { productId, isChecked ->
                val shouldApply = itemCheckCallback?.invoke(card.msgId, productId, isChecked) ?: true
                if (shouldApply) {
                    UBATrackerUtils.doubleColRecommendCardCheckClick(
                        sessionId,
                        secondaryId,
                        if (isChecked) "1" else "0",
                        primaryId,
                        pageType,
                        sessionType,
                        card.msgId,
                        productId
                    )
                }
                shouldApply
            }
            // Note-image clicks have their own tracking event but reuse the same detail callback
            // with the note's deeplink.
            binding.cardList.setOnNoteImageClick { productId, deeplink ->
                UBATrackerUtils.doubleColRecommendCardNoteImgClick(
                    sessionId,
                    primaryId,
                    pageType,
                    sessionType,
                    card.msgId,
                    productId
                )
                itemDetailClickCallback?.invoke(card.msgId, deeplink)
            }

            // Removes any guide left over from the card this holder showed before. The post then
            // defers the real attempt until after layout.
            hideGuide()
            if (!guideShown && ShoppingSelectGuideView.shouldShowGuide(card.canLike)) {
                binding.root.post {
                    showGuideIfNeeded(card.canLike)
                }
            }

            // The explore-more click handler is replaced on every bind. When there is no more
            // content it is cleared, so a hidden label keeps no reference to an old card.
            if (card.hasMore) {
                binding.exploreMoreText.visibility = View.VISIBLE
                binding.exploreMoreText.setOnClickListener {
                    XHSLog.infoAppLog(
                        "dian-ShoppingCardVB",
                        "onExploreMoreClick: msgId=${card.msgId}"
                    )
                    UBATrackerUtils.doubleColRecommendCardExploreMoreClickClick(
                        sessionId,
                        primaryId,
                        sessionType,
                        card.msgId,
                        pageType
                    )
                    exploreMoreCallback?.invoke(card)
                }
            } else {
                binding.exploreMoreText.visibility = View.GONE
                binding.exploreMoreText.setOnClickListener(null)
            }
        }

        /**
         * Payload path: only radio visibility and items are refreshed. Listeners, the guide and
         * the explore-more label keep whatever the last full bind set.
         */
        fun updateCardData(card: ChatAnswerMultiColumnCard) {
            val displayItems = if (productCheckedChecker != null) {
                card.displayItems.map { item ->
                    item.copy(isLiked = productCheckedChecker?.invoke(item.productId) ?: item.isLiked)
                }
            } else {
                card.displayItems
            }

            binding.cardList.setShowRadio(card.canLike)
            binding.cardList.setData(displayItems)
        }

        /**
         * The guideShown and shouldShowGuide checks are repeated because this runs later, from a
         * posted callback, and state may have changed in between.
         */
        fun showGuideIfNeeded(canLike: Boolean) {
            if (guideShown) return
            if (!ShoppingSelectGuideView.shouldShowGuide(canLike)) return
            val listRecyclerView = binding.cardList.findViewById<RecyclerView>(R.id.rv_cards)
                ?: return
            val firstViewHolder = listRecyclerView.layoutManager?.findViewByPosition(0)
            val firstRadio = firstViewHolder?.findViewById<View>(R.id.iv_radio)
            // A missing first child or a zero-width radio both mean layout is not finished yet.
            if (firstRadio == null || firstRadio.width == 0) {
                // The first radio is not laid out yet; try again on the next frame.
                binding.root.post {
                    showGuideIfNeeded(canLike)
                }
                return
            }
            // Checks again against the radio's actual state: it must be visible and enabled, not
            // just have card.canLike set.
            if (!ShoppingSelectGuideView.shouldShowGuide(firstRadio.visibility == View.VISIBLE && firstRadio.isEnabled)) {
                return
            }
            // Stops a second guide from being added when several posted attempts reach this point.
            if (findGuideView() != null) return
            val context = binding.root.context
            // markShown runs before show. The guide appears below the radio, centred on it, and
            // dismisses itself after 3000 ms. Only onClose sets guideShown.
            ShoppingSelectGuideView.markShown()
            ShoppingSelectGuideView.show(
                container = binding.contentLayout,
                anchorView = firstRadio,
                title = ShoppingSelectGuideView.getGuideTitle(context),
                subtitle = ShoppingSelectGuideView.getGuideContent(context),
                position = ShoppingSelectGuideView.Position.BELOW,
                anchorAlign = ShoppingSelectGuideView.AnchorAlign.CENTER,
                autoDismissMs = 3000L,
                onClose = { guideShown = true }
            )
        }

        /**
         * Scans only the direct children of contentLayout and returns the first guide it finds.
         */
        fun findGuideView(): ShoppingSelectGuideView? {
            val content = binding.contentLayout
            for (index in 0 until content.childCount) {
                val child = content.getChildAt(index)
                if (child is ShoppingSelectGuideView) {
                    return child
                }
            }
            return null
        }

        fun hideGuide() {
            findGuideView()?.removeFromParent()
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ChatAnswerShoppingCardViewHolder {
        val binding = ChatAnswerShoppingCardLayoutBinding.inflate(inflater, parent, false)
        return ChatAnswerShoppingCardViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: ChatAnswerShoppingCardViewHolder,
        item: ChatAnswerMultiColumnCard
    ) {
        holder.bindData(item)
    }

    override fun onBindViewHolder(
        holder: ChatAnswerShoppingCardViewHolder,
        item: ChatAnswerMultiColumnCard,
        payloads: List<Any>
    ) {
        // The payload contents are never inspected. Any non-empty list triggers the partial
        // update, and an empty list falls back to a full bind.
        if (payloads.isNotEmpty()) {
            holder.updateCardData(item)
        } else {
            holder.bindData(item)
        }
    }
}
