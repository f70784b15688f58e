/*
 * Shows a chat answer item as a tappable card whose look depends on the runtime type of the bean
 * in data.cardData.info (note, word, place, user, goods or comment). The binder inflates the
 * layout and passes each item to the holder's bindItem. That method runs the base bind, then
 * bindCardData picks one per-type method to fill the shared title, content and image views. Clicks
 * on the card root go through onItemClick, which reads the same data when the tap happens.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.DianDianCommentCardBean
import com.qualenex.diandian.bean.DianDianGoodsCardBean
import com.qualenex.diandian.bean.DianDianNoteCardBean
import com.qualenex.diandian.bean.DianDianPersonalCardBean
import com.qualenex.diandian.bean.DianDianPoiCardBean
import com.qualenex.diandian.bean.DianDianWordCardBean
import com.qualenex.diandian.bean.IDianDianCardBean
import com.qualenex.diandian.databinding.ChatAnswerXhsCardLayoutBinding
import com.qualenex.diandian.expand.formatCompactLong
import com.qualenex.diandian.model.ChatAnswerXhsCard
import com.qualenex.diandian.utils.ChatCommentTruncate
import com.qualenex.diandian.utils.NoteEntryType
import com.qualenex.diandian.utils.NoteNavigator
import com.qualenex.diandian.utils.ThemeManager

/**
 * XHS 卡片 ViewBinder（按卡片类型展示笔记/词条/地点/用户/商品/评论卡片）
 */
open class ChatAnswerXhsCardViewBinder : ItemViewBinder<ChatAnswerXhsCard, ChatAnswerXhsCardViewBinder.ChatCardViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChatCardViewHolder {
        // attachToParent is false because RecyclerView adds the item view itself; attaching it
        // here as well would add it to the parent twice.
        val binding = ChatAnswerXhsCardLayoutBinding.inflate(inflater, parent, false)
        return ChatCardViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChatCardViewHolder, item: ChatAnswerXhsCard) {
        holder.bindItem(item)
    }

    open class ChatCardViewHolder(val binding: ChatAnswerXhsCardLayoutBinding) : ChatBaseViewHolder<ChatAnswerXhsCard>(binding.root) {

        /**
         * Runs once per holder, not once per bind, so the click listener must read data at click
         * time rather than capture an item.
         */
        init {
            selectIcon = binding.givSelect
            selectView = binding.clCardRoot
            anchorView = binding.clCardRoot
            binding.clCardRoot.setOnClickListener { view -> onItemClick(this, view) }
        }

        companion object {
            @JvmStatic
            fun onItemClick(viewHolder: ChatCardViewHolder, view: View) {
                val cardInfoObj = viewHolder.data
                // In selection mode a tap goes to selection handling and returns early, so no page
                // is opened.
                if (cardInfoObj != null && cardInfoObj.isSelectedMode) {
                    viewHolder.enterSelectMode()
                    return
                }

                val cardInfo = viewHolder.data?.cardData?.info
                // Only note cards with a non-empty id open the native note page. Every other type,
                // and a note with an empty id, falls back to the item url in a web view; with a
                // null or empty url the tap does nothing.
                if (cardInfo is DianDianNoteCardBean && cardInfo.id.isNotEmpty()) {
                    val ctx = viewHolder.itemView.context
                    // 根据是否为视频笔记跳转对应详情页
                    val isVideo = cardInfo.isVideo
                    NoteNavigator.openNoteByKind(ctx, cardInfo.id, isVideo, viewHolder.data?.url, NoteEntryType.NOTE)
                } else {
                    val url: String? = viewHolder.data?.url
                    if (!url.isNullOrEmpty()) {
                        MainService.startNoteWebViewActivity(viewHolder.itemView.context, url)
                    }
                }
            }
        }

        override fun getSelectableViews(): List<View>? {
            // The non-null assertion throws if the layout lacks cl_card_root; the binding's
            // clCardRoot comes from that same id.
            return listOf(itemView, itemView.findViewById<ConstraintLayout>(R.id.cl_card_root)!!)
        }

        open fun bindItem(itemData: ChatAnswerXhsCard) {
            super.bind(itemData)

            bindCardData()
        }

        /**
         * Drops everything up to the first newline, then removes every '|'. Example: "Shop\nA | B"
         * gives "A  B". When the newline is the last character, as in "Shop\n", nothing is cut.
         */
        fun stripSubtitle(subtitle: String): String {
            var s = subtitle
            val idx = s.indexOf('\n')
            if (idx >= 0 && idx < s.length - 1) s = s.substring(idx + 1)
            return s.replace("|", "")
        }

        /**
         * Falls back to the default title. Note and comment cards try a title first, then the
         * author nickname plus the note suffix. Word cards use only the linked note title, and
         * other types always get the default.
         */
        fun getCardTitle(cardInfo: IDianDianCardBean): String {
            var title = "小红书的笔记"
            if (cardInfo is DianDianNoteCardBean) {
                title = when {
                    !cardInfo.title.isNullOrEmpty() -> cardInfo.title
                    !cardInfo.author?.nickname.isNullOrEmpty() -> cardInfo.author?.nickname + "的笔记"
                    else -> title
                }
            } else if (cardInfo is DianDianCommentCardBean) {
                title = when {
                    !cardInfo.note?.title.isNullOrEmpty() -> cardInfo.note?.title ?: title
                    !cardInfo.author?.nickname.isNullOrEmpty() -> cardInfo.author?.nickname + "的笔记"
                    else -> title
                }
            } else if (cardInfo is DianDianWordCardBean) {
                val noteTitle = cardInfo.note?.title
                if (!noteTitle.isNullOrEmpty()) {
                    title = noteTitle
                }
            }
            return title
        }

        fun bindCardData() {
            val info = data?.cardData?.info
            // A null info or any other type binds nothing, so the views keep whatever they already
            // show.
            when (info) {
                is DianDianNoteCardBean -> bindNoteCard(info)
                is DianDianWordCardBean -> bindWordCard(info)
                is DianDianPoiCardBean -> bindPoiCard(info)
                is DianDianPersonalCardBean -> bindPersonalCard(info)
                is DianDianGoodsCardBean -> bindGoodsCard(info)
                is DianDianCommentCardBean -> bindCommentCard(info)
            }
        }

        fun bindCommentTruncate(cardInfo: DianDianCommentCardBean) {
            val ctx = itemView.context
            val isDark = ThemeManager.isDarkMode(ctx)
            // Passes the dark-mode flag so ChatCommentTruncate can style the comment text for the
            // current theme.
            ChatCommentTruncate.bindCommentText(ctx, binding.tvContent, cardInfo, isDark)
        }

        fun bindCommentCard(cardInfo: DianDianCommentCardBean) {
            // Every bind method sets both image views' visibility, because a recycled holder may
            // last have shown a card of another type.
            binding.ivCoverOval.visibility = View.GONE
            binding.ivCover.visibility = View.VISIBLE

            binding.tvTitle.text = getCardTitle(cardInfo)

            // Clears the old image when there is no url, so a recycled holder does not keep the
            // previous card's cover.
            if (cardInfo.note?.coverInfo?.url == null) binding.ivCover.setImageDrawable(null)
            cardInfo.note?.coverInfo?.url?.let { url ->
                binding.ivCover.setImageURIWithPlaceholder(url, descriptionRes = R.color.chat_ask_xhs_card_default_bg)
            }

            bindCommentTruncate(cardInfo)
        }

        fun bindGoodsCard(cardInfo: DianDianGoodsCardBean) {
            binding.ivCoverOval.visibility = View.GONE
            binding.ivCover.visibility = View.VISIBLE

            binding.tvTitle.text = cardInfo.name
            // Example: price 99 and soldCount 1200 give "¥99  1200", with two spaces between the
            // fields.
            binding.tvContent.text = "¥${cardInfo.price}  ${cardInfo.soldCount}"

            if (cardInfo.coverInfo?.url == null) binding.ivCover.setImageDrawable(null)
            cardInfo.coverInfo?.url?.let { url ->
                binding.ivCover.setImageURIWithPlaceholder(url, descriptionRes = R.color.chat_ask_xhs_card_default_bg)
            }
        }

        fun bindNoteCard(cardInfo: DianDianNoteCardBean) {
            binding.ivCoverOval.visibility = View.GONE
            binding.ivCover.visibility = View.VISIBLE

            binding.tvTitle.text = getCardTitle(cardInfo)
            binding.tvContent.text = cardInfo.content

            if (cardInfo.coverInfo?.url == null) binding.ivCover.setImageDrawable(null)
            cardInfo.coverInfo?.url?.let { url ->
                binding.ivCover.setImageURIWithPlaceholder(url, descriptionRes = R.color.chat_ask_xhs_card_default_bg)
            }
        }

        fun bindPersonalCard(cardInfo: DianDianPersonalCardBean) {
            binding.tvTitle.text = cardInfo.nickname
            // Only the fan count goes through formatCompactLong; the note count is shown as-is.
            binding.tvContent.text = "${cardInfo.noteCount}篇笔记  ${cardInfo.fansCount.formatCompactLong()}粉丝"

            // User cards show the avatar in the oval view, the reverse of every other card type.
            binding.ivCover.visibility = View.GONE
            binding.ivCoverOval.visibility = View.VISIBLE

            // Clears a stale avatar from a recycled holder when avatar is null.
            if (cardInfo.avatar == null) binding.ivCoverOval.setImageDrawable(null)
            cardInfo.avatar?.let { avatar ->
                binding.ivCoverOval.setImageURIWithPlaceholder(avatar, descriptionRes = R.color.chat_ask_xhs_card_default_bg)
            }
        }

        fun bindPoiCard(cardInfo: DianDianPoiCardBean) {
            binding.ivCoverOval.visibility = View.GONE
            binding.ivCover.visibility = View.VISIBLE

            val stripped = stripSubtitle(cardInfo.subtitle)
            // A null or blank title falls back to the stripped subtitle, so title and content can
            // show the same text.
            binding.tvTitle.text = cardInfo.title?.takeIf { it.isNotBlank() } ?: stripped
            binding.tvContent.text = stripped

            if (cardInfo.coverInfo?.url == null) binding.ivCover.setImageDrawable(null)
            cardInfo.coverInfo?.url?.let { url ->
                binding.ivCover.setImageURIWithPlaceholder(url, descriptionRes = R.color.chat_ask_xhs_card_default_bg)
            }
        }

        fun bindWordCard(cardInfo: DianDianWordCardBean) {
            binding.ivCoverOval.visibility = View.GONE
            binding.ivCover.visibility = View.VISIBLE

            binding.tvTitle.text = getCardTitle(cardInfo)
            // Content comes from the linked note; when note is null the text is set to null.
            binding.tvContent.text = cardInfo.note?.content

            if (cardInfo.note?.coverInfo?.url == null) binding.ivCover.setImageDrawable(null)
            cardInfo.note?.coverInfo?.url?.let { url ->
                binding.ivCover.setImageURIWithPlaceholder(url, descriptionRes = R.color.chat_ask_xhs_card_default_bg)
            }
        }
    }
}
