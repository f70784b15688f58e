/*
 * Shows a chat answer's note cards as a fanned stack of up to three tilted cards and opens a
 * featured-note bottom sheet when they are tapped. The binder creates a holder per row, and
 * bindCards fills each card from the item's noteCardList. It also posts a relayout that sizes and
 * places the cards from a dp scale based on the row width. Touches and clicks are ignored while
 * the bound item is in select mode. Each method first asks PatchProxy and, when the result reports
 * isSupported, uses that result and skips its own body.
 */
package com.qualenex.diandian.viewholder

import android.content.res.Resources
import android.graphics.Paint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.drakeet.multitype.ItemViewBinder
import com.google.gson.reflect.TypeToken
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.view.GlideImageView
import com.qualenex.diandian.bean.RequestMessageSource
import com.qualenex.diandian.databinding.ChatAnswerNoteCardLayoutBinding
import com.qualenex.diandian.dialog.FeaturedNoteListBottomSheet
import com.qualenex.diandian.model.ChatAnswerNoteCard
import com.qualenex.diandian.model.NoteCardItem
import com.qualenex.diandian.utils.ChatUtils
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.robust.PatchProxy

/**
 * 聊天回答中笔记卡片消息的 ViewBinder
 */
class ChatAnswerNoteCardViewBinder :
        ItemViewBinder<ChatAnswerNoteCard, ChatAnswerNoteCardViewBinder.ChatAnswerNoteCardViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChatAnswerNoteCardViewHolder {
        val patchProxyResult = PatchProxy.proxy2Para(inflater, parent, this, ChatAnswerNoteCardViewBinder::class.java, 37328)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ChatAnswerNoteCardViewHolder
        }

        // attachToRoot is false because the list that owns the row attaches the view itself.
        val binding = ChatAnswerNoteCardLayoutBinding.inflate(inflater, parent, false)
        return ChatAnswerNoteCardViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChatAnswerNoteCardViewHolder, item: ChatAnswerNoteCard) {
        if (PatchProxy.proxyVoid2Para(holder, item, this, ChatAnswerNoteCardViewBinder::class.java, 37326)) {
            return
        }

        // All binding, sizing and listener state lives in the holder, so a recycled holder is
        // fully reset by bindCards.
        holder.bindCards(item)
    }

    class ChatAnswerNoteCardViewHolder(val binding: ChatAnswerNoteCardLayoutBinding) : 
            ChatBaseViewHolder<ChatAnswerNoteCard>(binding.root) {

        /**
         * This is a config flag, read once per holder and false by default. It decides whether
         * computeScale may use the measured roundLayout width.
         */
        private val withRoundLayoutWidth by lazy {
            defaultCenter.getValueNotNull(
                "andr_dian_dian_with_round_layout_width_anim", object : TypeToken<Boolean>() {}.type, false
            )
        }

        /**
         * Widths, heights and offsets are in dp and scaleRatio has no unit. Offsets are distances
         * from the container's top-start corner, passed on as margins.
         */
        data class ScaleData(
            val scaleRatio: Float,
            val containerWidth: Float,
            val cardWidth: Float,
            val cardHeight: Float,
            val coverSize: Float,
            val card2OffsetX: Float,
            val card2OffsetY: Float,
            val card3OffsetX: Float,
            val card3OffsetY: Float
        )

        init {
            /**
             * These hand the selection icon and shadow view to the base holder's select-mode
             * handling.
             */
            selectIcon = binding.givSelect
            selectView = binding.shadowLayout
            // 卡片区域点击打开精选笔记列表
            binding.noteCardsContainer.setOnTouchListener { view, event ->
                val patchProxyResult = PatchProxy.proxy3Para(this, view, event, null, ChatAnswerNoteCardViewHolder::class.java, 35224)
                if (patchProxyResult.isSupported) {
                    return@setOnTouchListener patchProxyResult.result as Boolean
                }

                // The mode is read on every event, so a rebind or mode change takes effect without
                // re-registering the listener.
                val isSelectMode = data?.isSelectedMode == true
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // In select mode the alpha is left alone, so no press feedback is shown.
                        if (isSelectMode) return@setOnTouchListener false
                        // The cards dim while pressed and are restored on UP or CANCEL. MOVE
                        // events do not change the alpha.
                        binding.cardsAlphaContainer.alpha = 0.6f
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        if (isSelectMode) return@setOnTouchListener false
                        binding.cardsAlphaContainer.alpha = 1f
                    }
                }
                // Returning false leaves the touch unconsumed, so the click listener below still
                // receives the click.
                false // Let it propagate for click
            }
            binding.noteCardsContainer.setOnClickListener { view ->
                if (PatchProxy.proxyVoid2Para(this, view, null, ChatAnswerNoteCardViewHolder::class.java, 35235)) {
                    return@setOnClickListener
                }

                if (data?.isSelectedMode == true) return@setOnClickListener
                onCoverClick()
            }
            // 相关笔记按钮点击打开精选笔记列表
            binding.llRelatedNotes.setOnClickListener { view ->
                if (PatchProxy.proxyVoid2Para(this, view, null, ChatAnswerNoteCardViewHolder::class.java, 35238)) {
                    return@setOnClickListener
                }

                if (data?.isSelectedMode == true) return@setOnClickListener
                onMoreClick()
            }
        }

        override fun getSelectableViews(): List<View> {
            val patchProxyResult = PatchProxy.proxy0Para(this, ChatAnswerNoteCardViewHolder::class.java, 35222)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as List<View>
            }
            // An empty list means this holder adds no extra selectable views.
            return emptyList()
        }

        /**
         * 点击卡片区域打开精选笔记列表
         */
        private fun onCoverClick() {
            if (PatchProxy.proxyVoid0Para(this, ChatAnswerNoteCardViewHolder::class.java, 35204)) {
                return
            }

            // A missing item sends an empty msgId to the tracker instead of skipping the event.
            val msgId = data?.msgId ?: ""
            UBATrackerUtils.featuredNoteClick(msgId, sessionType)
            showFeaturedSheet()
        }

        /**
         * 相关笔记按钮点击打开精选笔记列表
         */
        private fun onMoreClick() {
            if (PatchProxy.proxyVoid0Para(this, ChatAnswerNoteCardViewHolder::class.java, 35206)) {
                return
            }

            // This does the same tracking and opens the same sheet as onCoverClick. Only the view
            // that triggers it differs.
            val msgId = data?.msgId ?: ""
            UBATrackerUtils.featuredNoteClick(msgId, sessionType)
            showFeaturedSheet()
        }

        /**
         * 打开精选笔记列表底部弹窗
         */
        private fun showFeaturedSheet() {
            if (PatchProxy.proxyVoid0Para(this, ChatAnswerNoteCardViewHolder::class.java, 35208)) {
                return
            }

            val sessionId = sessionId
            // If there is no message or generate id, an empty string is passed into
            // RequestMessageSource.
            val messageId = ChatUtils.getMessageId(data) ?: ""
            val createChatId = ChatUtils.getGenerateId(data) ?: ""
            val requestMessageSource = RequestMessageSource(sessionId, createChatId, messageId)
            val sheet = FeaturedNoteListBottomSheet.newInstance(null, requestMessageSource)
            // The cast requires the row's context to be a FragmentActivity. Any other context
            // throws here.
            sheet.show((itemView.context as FragmentActivity).supportFragmentManager, "FeaturedNoteBottomSheet")
        }

        /**
         * 根据实际容器宽度重新计算卡片尺寸
         */
        private fun scheduleLayout() {
            if (PatchProxy.proxyVoid0Para(this, ChatAnswerNoteCardViewHolder::class.java, 35210)) {
                return
            }

            // Posting runs the relayout after the pending layout pass, so roundLayout.width is
            // usually measured by then. If the width is still 0, computeScale falls back to the
            // screen-width estimate.
            binding.roundLayout.post {
                relayoutCards(this)
            }
        }

        /**
         * 设置单个卡片的尺寸和位置
         * @param cardView 卡片视图
         * @param cover 封面视图
         * @param cardWidth 卡片宽度（dp）
         * @param cardHeight 卡片高度（dp）
         * @param coverSize 封面边长（dp）
         * @param startMargin 左边距（dp）
         * @param topMargin 上边距（dp）
         * @param rotation 旋转角度
         */
        private fun setCardSizeAndPosition(
            cardView: View, 
            cover: GlideImageView, 
            cardWidth: Float,
            cardHeight: Float,
            coverSize: Float,
            startMargin: Float,
            topMargin: Float,
            rotation: Float
        ) {
            if (PatchProxy.proxyVoid(arrayOf(cardView, cover, cardWidth, cardHeight, coverSize, startMargin, topMargin, rotation), this, ChatAnswerNoteCardViewHolder::class.java, 35221)) {
                return
            }
            // The local helper converts dp to px with the item view's display metrics and
            // truncates toward zero. For example, 15.5dp at density 2.75 is 42.625, which becomes
            // 42px.
            fun dpToPx(dp: Float): Int {
                val proxy = PatchProxy.proxy1Para(dp, this, ChatAnswerNoteCardViewHolder::class.java, 36166)
                return if (proxy.isSupported) proxy.result as Int else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, itemView.resources.displayMetrics).toInt()
            }
            val originalWidth = cardWidth
            val originalHeight = cardHeight
            val originalRotation = rotation

            // 计算目标尺寸
            val targetWidth = dpToPx(originalWidth).toInt()
            val targetHeight = dpToPx(originalHeight).toInt()

            // 更新布局参数
            cardView.layoutParams = cardView.layoutParams.apply {
                // Assigning layoutParams back makes the view request a new layout with the new
                // size.
                width = targetWidth
                height = targetHeight
            }

            // 更新左边距和上边距
            (cardView.layoutParams as ConstraintLayout.LayoutParams).apply {
                startToStart = 0
                topToTop = 0
                marginStart = dpToPx(startMargin)
                this.topMargin = dpToPx(topMargin)
                cardView.layoutParams = this
            }

            // 应用旋转
            cardView.rotation = originalRotation

            // 启用硬件加速
            cardView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            val layerType = Paint().apply {
                isAntiAlias = true
                isFilterBitmap = true
                isDither = true
            }
            cover.setLayerType(View.LAYER_TYPE_HARDWARE, layerType)
            if (cardView is CardView) {
                cardView.setLayerType(View.LAYER_TYPE_HARDWARE, layerType)
            }

            // 设置封面为正方形尺寸
            cover.layoutParams = cover.layoutParams.apply {
                // The cover is kept square, with both sides taken from the same coverSize.
                width = dpToPx(coverSize).toInt()
                height = dpToPx(coverSize).toInt()
            }
        }

        private fun relayoutCards(holder: ChatAnswerNoteCardViewHolder) {
            if (PatchProxy.proxyVoid1Para(holder, null, ChatAnswerNoteCardViewHolder::class.java, 35242)) {
                return
            }

            // computeScale must run after layout for the measured width to be used, which is why
            // this is only called from the posted runnable.
            val scaleData = holder.computeScale()
            holder.applyScaleData(scaleData)
        }

        private fun computeScale(): ScaleData {
            val patchProxyResult = PatchProxy.proxy0Para(this, ChatAnswerNoteCardViewHolder::class.java, 35212)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as ScaleData
            }

            // widthPixels is the full screen width, not the row width, so the fallback assumes the
            // row spans the screen minus 40dp.
            val screenW = itemView.resources.displayMetrics.widthPixels
            val density = itemView.resources.displayMetrics.density

            // 1. 基准宽度：开启开关且容器已测量时取容器宽度，否则按屏幕宽度减去 40dp 估算
            val baseWidth = if (withRoundLayoutWidth && binding.roundLayout.width > 0) binding.roundLayout.width / density else screenW / density - 40f

            // 2. 扣除左右边距后按 321dp 等比例缩放
            val containerWidth = baseWidth - 40f
            // This is a trace for a 1080px screen at density 3 with the flag off. 1080/3 = 360dp,
            // minus 40 gives a base of 320, minus 40 more gives a container of 280. The ratio is
            // then 280/321 ≈ 0.872.
            val scaleRatio = containerWidth / 321f

            // 3. 计算卡片和封面的尺寸
            val coverSizeDp = scaleRatio * 130f
            val cardWidthDp = scaleRatio * 135f
            // Only the cover part of the height scales. With ratio 0.872 the cover is about
            // 113.4dp, so the height is 60 + 113.4 + 5 ≈ 178.4dp and the width is about 117.8dp.
            val cardHeightDp = 60f + coverSizeDp + 5f

            // 4. 计算卡片位置偏移
            val card2OffsetX = scaleRatio * 89.45f
            // The vertical offsets are fixed dp values, while the horizontal offsets scale. With
            // ratio 0.872, card 2 starts about 78.0dp right and card 3 about 159.2dp right.
            val card2OffsetY = 7f

            val card3OffsetX = scaleRatio * 182.45f
            val card3OffsetY = 23.95f

            return ScaleData(
                scaleRatio, containerWidth,
                cardWidthDp, cardHeightDp,
                coverSizeDp,
                card2OffsetX, card2OffsetY,
                card3OffsetX, card3OffsetY
            )
        }

        private fun applyScaleData(data: ScaleData) {
            if (PatchProxy.proxyVoid1Para(data, this, ChatAnswerNoteCardViewHolder::class.java, 35214)) {
                return
            }

            // The three cards share one size. They differ only in offset and tilt (-6°, -1° and
            // 4°), which fans them from left to right.
            val card1 = binding.noteCard1
            val card2 = binding.noteCard2
            val card3 = binding.noteCard3

            // 设置卡片1
            setCardSizeAndPosition(card1.root, card1.noteCover, data.cardWidth, data.cardHeight, data.coverSize, 0f, 0f, -6f)

            // 设置卡片2
            setCardSizeAndPosition(card2.root, card2.noteCover, data.cardWidth, data.cardHeight, data.coverSize, data.card2OffsetX, data.card2OffsetY, -1f)

            // 设置卡片3
            setCardSizeAndPosition(card3.root, card3.noteCover, data.cardWidth, data.cardHeight, data.coverSize, data.card3OffsetX, data.card3OffsetY, 4f)
        }

        fun bindCards(item: ChatAnswerNoteCard) {
            if (PatchProxy.proxyVoid1Para(item, this, ChatAnswerNoteCardViewHolder::class.java, 35196)) {
                return
            }

            // super.bind runs first so the base class holds the new item before the cards and
            // listeners use it.
            super.bind(item)
            scheduleLayout()

            val cardList = item.noteCardList
            val card1Binding = binding.noteCard1
            val card2Binding = binding.noteCard2
            val card3Binding = binding.noteCard3
            // All three cards are hidden first, so a recycled row never shows a card left over
            // from a previous item with more notes.
            card1Binding.root.visibility = View.GONE
            card2Binding.root.visibility = View.GONE
            card3Binding.root.visibility = View.GONE

            // Only the first three entries are shown. Any further notes in the list are ignored.
            if (cardList.isNotEmpty()) {
                bindNoteCard(
                    card1Binding.root,
                    card1Binding.noteCover,
                    card1Binding.noteTitle,
                    card1Binding.authorAvatar,
                    card1Binding.authorName,
                    cardList.getOrNull(0)
                )
            }

            if (cardList.size >= 2) {
                bindNoteCard(
                    card2Binding.root,
                    card2Binding.noteCover,
                    card2Binding.noteTitle,
                    card2Binding.authorAvatar,
                    card2Binding.authorName,
                    cardList.getOrNull(1)
                )
            }

            if (cardList.size >= 3) {
                bindNoteCard(
                    card3Binding.root,
                    card3Binding.noteCover,
                    card3Binding.noteTitle,
                    card3Binding.authorAvatar,
                    card3Binding.authorName,
                    cardList.getOrNull(2)
                )
            }
        }

        private fun bindNoteCard(
            cardView: View,
            coverView: GlideImageView,
            titleView: TextView,
            avatarView: GlideImageView,
            authorNameView: TextView,
            item: NoteCardItem?
        ) {
            if (PatchProxy.proxyVoid(arrayOf(cardView, coverView, titleView, avatarView, authorNameView, item), this, ChatAnswerNoteCardViewHolder::class.java, 35199)) {
                return
            }

            // The size checks above mean the item is never null here. The null branch still hides
            // the card if it is ever called without a note.
            if (item == null) {
                cardView.visibility = View.GONE
                return
            }

            cardView.visibility = View.VISIBLE

            // 设置封面
            coverView.setImageURI(
                item.coverUrl,
                0,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.5f, Resources.getSystem().displayMetrics).toInt().toFloat(),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.5f, Resources.getSystem().displayMetrics).toInt().toFloat(),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics).toInt().toFloat(),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics).toInt().toFloat()
            )

            // 设置标题
            titleView.text = item.title

            // 设置作者头像
            avatarView.setCircleImageURI(item.authorAvatar)

            // 设置作者名
            authorNameView.text = item.authorName
        }
    }
}
