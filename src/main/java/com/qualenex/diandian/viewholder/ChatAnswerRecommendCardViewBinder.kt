/*
 * Binds a recommendation big-card chat message into a multitype list. The binder inflates the
 * layout, and each holder passes the card's view data and message id to the recommend card view.
 * The holder then sets three callbacks on that view: category select, detail click and category
 * scroll. Detail clicks and scrolls look up a category id in the card's category list, send a
 * tracking event built from fields of ChatBaseViewHolder, and then call the optional constructor
 * listeners.
 */
package com.qualenex.diandian.viewholder

import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.session.SessionModel
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.ScreenUtils
import com.qualenex.common.view.setWidth
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ChatAnswerRecommendCardLayoutBinding
import com.qualenex.diandian.model.ChatAnswerRecommendBigCard
import com.lorvodex.xhs.log.XHSLog

/**
 * Each listener may be null, so an event is then only logged (and tracked, for clicks and
 * scrolls). No host callback is made.
 */
class ChatAnswerRecommendCardViewBinder(
    private val categorySelectedListener: ((String) -> Unit)? = null,
    private val barDetailClickListener: ((String, String) -> Unit)? = null,  // msgId, deeplink
    private val categoryScrolledListener: ((String, String) -> Unit)? = null,  // msgId, categoryId
) : ItemViewBinder<ChatAnswerRecommendBigCard, ChatAnswerRecommendCardViewBinder.ChatAnswerRecommendCardViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChatAnswerRecommendCardViewHolder {
        val binding = ChatAnswerRecommendCardLayoutBinding.inflate(inflater, parent, false)
        return ChatAnswerRecommendCardViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChatAnswerRecommendCardViewHolder, card: ChatAnswerRecommendBigCard) {
        holder.bindCard(card)
    }

    /**
     * Declared inner so the holder's lambdas can reach the binder's three listener fields.
     */
    inner class ChatAnswerRecommendCardViewHolder(
        private val binding: ChatAnswerRecommendCardLayoutBinding
    ) : ChatBaseViewHolder<ChatAnswerRecommendBigCard>(binding.root) {

        /**
         * The base holder's selection fields point at the select image and the content layout.
         * Example for the width: a 1080px screen at density 3 gives 32dp = 96px, so the content
         * layout is 984px wide.
         */
        init {
            selectIcon = binding.selectImage
            selectView = binding.contentLayout
            // card spans the screen width minus 32dp of horizontal margin
            selectView.setWidth(
                ScreenUtils.getScreenWidth() - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 32f, Resources.getSystem().displayMetrics
                ).toInt()
            )
        }

        /**
         * Returns a one-item list holding cl_content, or null when itemView has no view with that
         * id.
         */
        override fun getSelectableViews(): List<View>? {
            val rootView = itemView.findViewById<View>(R.id.cl_content)
            return rootView?.let{ listOf(it) }
        }

        fun bindCard(card: ChatAnswerRecommendBigCard) {
            // The base holder is bound first, and only then is the card view filled.
            super.bind(card)
            
            XHSLog.infoAppLog("dian-RecommendCardVB", "bindData: msgId=${card.msgId}, categoryCount=${card.viewData.categoryList.size}")
            
            binding.recommendCardView.setData(card.viewData,card.msgId)

            // The lambdas set here capture this card, so every event reports the msgId of the card
            // bound at that moment. The first lambda argument is ignored.
            binding.recommendCardView.setOnCategorySelectedListener { _, categoryId ->
                XHSLog.infoAppLog("dian-RecommendCardVB", "onCategorySelected: msgId=${card.msgId}, categoryId=$categoryId")
                categorySelectedListener?.invoke(categoryId)
            }
            
            // 设置详情点击回调
            binding.recommendCardView.setOnBarDetailClickListener { deeplinkUrl ->
                XHSLog.infoAppLog("dian-RecommendCardVB", "onBarDetailClick: msgId=${card.msgId}, deeplink=$deeplinkUrl")
                // Reads the card view's current position at click time. If that position is out of
                // range (for example 3 with three categories), the category id falls back to "".
                val currentCategoryId = card.viewData.categoryList.getOrNull(binding.recommendCardView.currentPosition)?.categoryId ?: ""
                // The tracking arguments map the holder's sessionId to chatId, primaryId to
                // skillId and pageType to skillSessionId. The global SessionModel.sessionId fills
                // sessionId.
                UBATrackerUtils.resultBigCardGoodsInfoClickClick(
                    chatId = sessionId,
                    sessionId = SessionModel.sessionId,
                    skillId = primaryId,
                    skillSessionId = pageType,
                    sessionType = sessionType,
                    messageId = card.msgId,
                    productInformation = currentCategoryId,
                )
                barDetailClickListener?.invoke(card.msgId, deeplinkUrl)
            }
            
            // 设置品类滑动回调
            binding.recommendCardView.setOnCategoryScrolledListener { position ->
                val categoryId = card.viewData.categoryList.getOrNull(position)?.categoryId ?: ""
                XHSLog.infoAppLog("dian-RecommendCardVB", "onCategoryScrolled: msgId=${card.msgId}, position=$position, categoryId=$categoryId")
                // The slide event is sent before the host listener runs, and it uses the same
                // field mapping as the detail-click event.
                UBATrackerUtils.resultBigCardGoodsInfoSlideClick(
                    chatId = sessionId,
                    sessionId = SessionModel.sessionId,
                    skillId = primaryId,
                    skillSessionId = pageType,
                    sessionType = sessionType,
                    messageId = card.msgId,
                    productInformation = categoryId,
                )
                categoryScrolledListener?.invoke(card.msgId, categoryId)
            }
        }
    }
    companion object
}
