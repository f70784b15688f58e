/*
 * Renders a chat item that carries a card of one of six bean kinds (note, word, poi, personal,
 * goods, comment) and shows the item's send state. The binder inflates the layout and passes each
 * item to ChatCardViewHolder.bindCard. That method hands the item to the base holder, fills the
 * title, content text and cover through a type dispatch in bindCardInfo, then sets the state icon
 * in updateQueryStateView. Taps on the card and on the state icon go to static handlers that read
 * the holder's current data, so they act on whichever item is bound at tap time. Each method first
 * calls PatchProxy and returns its result, or returns early, when the proxy reports the call
 * handled.
 */
package com.qualenex.diandian.viewholder

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator

import androidx.constraintlayout.widget.ConstraintLayout

import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.DianDianCommentCardBean
import com.qualenex.diandian.bean.DianDianGoodsCardBean
import com.qualenex.diandian.bean.DianDianNoteCardBean
import com.qualenex.diandian.bean.DianDianPersonalCardBean
import com.qualenex.diandian.bean.DianDianPoiCardBean
import com.qualenex.diandian.bean.DianDianWordCardBean
import com.qualenex.diandian.bean.IDianDianCardBean
import com.qualenex.diandian.databinding.ChatAskXhsCardLayoutBinding
import com.qualenex.diandian.event.RetrySendEvent
import com.qualenex.diandian.expand.formatCompactLong
import com.qualenex.diandian.model.ChatAskXhsCard
import com.qualenex.diandian.model.QueryState
import com.qualenex.diandian.utils.ChatCommentTruncate
import com.qualenex.diandian.utils.NoteEntryType
import com.qualenex.diandian.utils.NoteNavigator
import com.qualenex.diandian.utils.ThemeManager
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.rx.CommonBus

open class ChatAskXhsCardViewBinder : ItemViewBinder<ChatAskXhsCard, ChatAskXhsCardViewBinder.ChatCardViewHolder>() {

    open class ChatCardViewHolder(val binding: ChatAskXhsCardLayoutBinding) :
        ChatBaseViewHolder<ChatAskXhsCard>(binding.root) {

        /**
         * This stays null until the first Loading state, and after that every later start and stop
         * on this holder reuses it.
         */
        var loadingAnimator: ObjectAnimator? = null

        /**
         * This runs once per holder, not once per bind, so the listeners and the selection and
         * anchor views stay the same across recycling, and the handlers look up the bound data
         * only when a tap happens.
         */
        init {
            selectIcon = binding.select
            anchorView = binding.cardRoot
            binding.cardRoot.setOnClickListener { onContentClick(this, it) }
            binding.stateIcon.setOnClickListener { onRetryClick(this, it) }
        }

        companion object {
            @JvmStatic
            fun onContentClick(holder: ChatCardViewHolder, view: View) {
                if (PatchProxy.proxyVoid2Para(holder, view, null, ChatCardViewHolder::class.java, 39007)) return
                val data = holder.data
                // Select mode takes priority: while the bound item is in it, a tap goes to
                // enterSelectMode and no page opens.
                if (data != null && data.isSelectedMode) {
                    holder.enterSelectMode()
                    return
                }
                val cardInfo = holder.data?.cardData?.info
                // A note card with a non-empty id opens through NoteNavigator, which also receives
                // the item url. A note card with an empty id, and every other card kind, falls
                // through to the plain url below.
                if (cardInfo is DianDianNoteCardBean && cardInfo.id.isNotEmpty()) {
                    NoteNavigator.openNoteByKind(
                        context = holder.itemView.context,
                        noteId = cardInfo.id,
                        isVideo = cardInfo.isVideo,
                        url = holder.data?.url,
                        entryType = NoteEntryType.NOTE
                    )
                    return
                }
                val url = holder.data?.url
                // As the last fallback, the url opens in the web view, or a toast appears when the
                // item has no url at all.
                if (!url.isNullOrEmpty()) {
                    MainService.startNoteWebViewActivity(holder.itemView.context, url)
                } else {
                    CommonToast.showToast("卡片未能成功上传")
                }
            }

            @JvmStatic
            fun onRetryClick(holder: ChatCardViewHolder, view: View) {
                if (PatchProxy.proxyVoid2Para(holder, view, null, ChatCardViewHolder::class.java, 39019)) return
                val currentState = holder.data?.queryState
                // Only the two failure states react; Loading, Success, Default and a missing item
                // ignore the tap. Both post a RetrySendEvent with the adapter position and uuid,
                // and they differ only in the boolean, which is true for ModelFailed.
                when {
                    currentState == QueryState.Failed -> {
                        // The position is read at tap time, so it reflects moves since the bind,
                        // and it can be RecyclerView.NO_POSITION when the holder has no current
                        // adapter position.
                        val position = holder.bindingAdapterPosition
                        val event = RetrySendEvent(position, holder.data?.uuid ?: "", false)
                        CommonBus.post(event)
                    }
                    currentState == QueryState.ModelFailed -> {
                        val position = holder.bindingAdapterPosition
                        val event = RetrySendEvent(position, holder.data?.uuid ?: "", true)
                        CommonBus.post(event)
                    }
                }
            }
        }

        open fun bindCard(card: ChatAskXhsCard) {
            if (PatchProxy.proxyVoid1Para(card, this, ChatCardViewHolder::class.java, 38956)) return
            // The order matters here: both following steps read the holder's data rather than the
            // card argument, so they depend on what this base bind leaves there.
            super.bind(card)
            bindCardInfo()
            updateQueryStateView(card)
        }

        override fun getSelectableViews(): List<View>? {
            val patchProxy = PatchProxy.proxy0Para(this, ChatCardViewHolder::class.java, 39005)
            if (patchProxy.isSupported) {
                return patchProxy.result as List<View>?
            }
            // The view is looked up by id on every call, and the returned list always holds
            // exactly that one view.
            return listOf(itemView.findViewById<ConstraintLayout>(R.id.cl_card_root))
        }

        fun bindCardInfo() {
            if (PatchProxy.proxyVoid0Para(this, ChatCardViewHolder::class.java, 38959)) return
            val cardInfo = data?.cardData?.info
            // The dispatch uses the runtime bean type; for null or any other type no view is set,
            // so the views keep what an earlier bind left.
            when (cardInfo) {
                is DianDianNoteCardBean -> {
                    bindNoteCard(cardInfo)
                }

                is DianDianWordCardBean -> {
                    bindWordCard(cardInfo)
                }

                is DianDianPoiCardBean -> {
                    bindPoiCard(cardInfo)
                }

                is DianDianPersonalCardBean -> {
                    bindPersonalCard(cardInfo)
                }

                is DianDianGoodsCardBean -> {
                    bindGoodsCard(cardInfo)
                }

                is DianDianCommentCardBean -> {
                    bindCommentCard(cardInfo)
                }

            }
        }

        fun bindNoteCard(bean: DianDianNoteCardBean) {
            if (PatchProxy.proxyVoid1Para(bean, this, ChatCardViewHolder::class.java, 38965)) return
            // Every bind branch sets the visibility of both cover views because holders are
            // recycled: only bindPersonalCard shows coverOval, so the other branches must hide it
            // again.
            binding.coverOval.visibility = View.GONE
            binding.cover.visibility = View.VISIBLE
            binding.titleText.text = resolveTitle(bean)
            binding.contentText.text = bean.content
            // The cover loads only when coverInfo and its url are both present; otherwise the
            // image view is not touched.
            bean.coverInfo?.url?.let { coverUrl ->
                binding.cover.setImageURIWithPlaceholder(
                    url = coverUrl,
                    descriptionRes = R.color.chat_ask_xhs_card_default_bg
                )
            }
        }

        fun bindWordCard(bean: DianDianWordCardBean) {
            if (PatchProxy.proxyVoid1Para(bean, this, ChatCardViewHolder::class.java, 38980)) return
            binding.coverOval.visibility = View.GONE
            binding.cover.visibility = View.VISIBLE
            binding.titleText.text = resolveTitle(bean)
            // A word card shows its keyword as body text and borrows the cover of its linked note,
            // if it has one.
            binding.contentText.text = bean.keyword
            bean.note?.coverInfo?.url?.let { coverUrl ->
                binding.cover.setImageURIWithPlaceholder(
                    url = coverUrl,
                    descriptionRes = R.color.chat_ask_xhs_card_default_bg
                )
            }
        }

        fun resolveTitle(bean: IDianDianCardBean): String {
            val patchProxy = PatchProxy.proxy1Para(bean, this, ChatCardViewHolder::class.java, 38972)
            if (patchProxy.isSupported) {
                return patchProxy.result as String
            }
            // The fallback chain depends on the kind. Note cards try their own title, then the
            // author nickname with the 的笔记 suffix, then this default. Comment cards follow the
            // same order but use the linked note's title, and word cards only try the linked
            // note's title. For example, a note with an empty title and nickname "abc" gives
            // "abc的笔记", and any other bean kind always gets the default.
            val defaultTitle = "小红书的笔记"
            return when (bean) {
                is DianDianNoteCardBean -> {
                    if (bean.title.isNotEmpty()) {
                        bean.title
                    } else if (bean.author?.nickname?.isNotEmpty() == true) {
                        "${bean.author?.nickname}的笔记"
                    } else {
                        defaultTitle
                    }
                }
                is DianDianCommentCardBean -> {
                    if (bean.note?.title?.isNotEmpty() == true) {
                        bean.note?.title ?: defaultTitle
                    } else if (bean.author?.nickname?.isNotEmpty() == true) {
                        "${bean.author?.nickname}的笔记"
                    } else {
                        defaultTitle
                    }
                }
                is DianDianWordCardBean -> {
                    val title = bean.note?.title
                    if (title?.isNotEmpty() == true) title else defaultTitle
                }
                else -> {
                    defaultTitle
                }
            }

        }

        fun bindCommentCard(bean: DianDianCommentCardBean) {
            if (PatchProxy.proxyVoid1Para(bean, this, ChatCardViewHolder::class.java, 38994)) return
            binding.coverOval.visibility = View.GONE
            binding.cover.visibility = View.VISIBLE
            binding.titleText.text = resolveTitle(bean)
            bean.note?.coverInfo?.url?.let { coverUrl ->
                binding.cover.setImageURIWithPlaceholder(
                    url = coverUrl,
                    descriptionRes = R.color.chat_ask_xhs_card_default_bg
                )
            }
            // Body text for comment cards is set by bindCommentContent rather than directly, as
            // the other kinds do.
            bindCommentContent(bean)
        }

        fun bindGoodsCard(bean: DianDianGoodsCardBean) {
            if (PatchProxy.proxyVoid1Para(bean, this, ChatCardViewHolder::class.java, 38993)) return
            binding.coverOval.visibility = View.GONE
            binding.cover.visibility = View.VISIBLE
            // Goods cards skip resolveTitle and show the name as it is. The body puts two spaces
            // between price and sold count, so price "12.5" and soldCount 300 give "¥12.5  300".
            binding.titleText.text = bean.name
            binding.contentText.text = "¥${bean.price}  ${bean.soldCount}"
            bean.coverInfo?.url?.let { coverUrl ->
                binding.cover.setImageURIWithPlaceholder(
                    url = coverUrl,
                    descriptionRes = R.color.chat_ask_xhs_card_default_bg
                )
            }
        }

        fun bindPersonalCard(bean: DianDianPersonalCardBean) {
            if (PatchProxy.proxyVoid1Para(bean, this, ChatCardViewHolder::class.java, 38989)) return
            binding.titleText.text = bean.nickname
            // The fan count goes through formatCompactLong while noteCount is printed raw, so
            // noteCount 12 gives "12篇笔记  " followed by the formatted count and 粉丝.
            val fansCountStr = bean.fansCount.formatCompactLong()
            binding.contentText.text = "${bean.noteCount}篇笔记  ${fansCountStr}粉丝"
            // This is the only kind that uses the round view: the square cover is hidden, and the
            // avatar url goes straight into coverOval.
            binding.cover.visibility = View.GONE
            binding.coverOval.visibility = View.VISIBLE
            bean.avatar?.let { coverUrl ->
                binding.coverOval.setImageURIWithPlaceholder(
                    url = coverUrl,
                    descriptionRes = R.color.chat_ask_xhs_card_default_bg
                )
            }
        }


        fun bindPoiCard(bean: DianDianPoiCardBean) {
            if (PatchProxy.proxyVoid1Para(bean, this, ChatCardViewHolder::class.java, 38984)) return
            binding.coverOval.visibility = View.GONE
            binding.cover.visibility = View.VISIBLE
            val formattedSubtitle = formatSubtitle(bean.subtitle)
            // A null or blank title falls back to the formatted subtitle, so in that case the
            // title and body show the same text.
            binding.titleText.text = bean.title?.takeIf { it.isNotBlank() } ?: formattedSubtitle
            binding.contentText.text = formattedSubtitle
            bean.coverInfo?.url?.let { coverUrl ->
                binding.cover.setImageURIWithPlaceholder(
                    url = coverUrl,
                    descriptionRes = R.color.chat_ask_xhs_card_default_bg
                )
            }
        }

        // Keeps the text after the first line break and drops '|' separators
        fun formatSubtitle(subtitle: String): String {
            val patchProxy = PatchProxy.proxy1Para(subtitle, this, ChatCardViewHolder::class.java, 39006)
            if (patchProxy.isSupported) {
                return patchProxy.result as String
            }
            // For example, "A\nB|C" has its break at index 1, before the last index 4, so the text
            // becomes "B|C" and then "BC". A break as the last character, as in "AB\n", is not
            // cut, giving "AB\n", and text without a break only loses its '|' characters.
            var str = subtitle
            val firstNewLineIndex = str.indexOf('\n')
            if (firstNewLineIndex >= 0 && firstNewLineIndex < str.length - 1) {
                str = str.substring(firstNewLineIndex + 1)
            }
            str = str.replace("|", "")
            return str
        }

        fun updateQueryStateView(card: ChatAskXhsCard) {
            if (PatchProxy.proxyVoid1Para(card, this, ChatCardViewHolder::class.java, 39000)) return
            // The state comes from the holder's data, while select mode comes from the card
            // argument.
            val queryState = data?.queryState
            // Select mode overrides every state: the icon is hidden and any spin is cancelled
            // before the state is looked at.
            if (card.isSelectedMode) {
                binding.stateIcon.hide()
                stopLoadingAnimation()
                return
            }
            when (queryState) {
                QueryState.Default -> binding.stateIcon.hide()
                // Both failure states share one icon; only onRetryClick tells them apart, through
                // the flag it posts.
                QueryState.Failed -> {
                    binding.stateIcon.show()
                    binding.stateIcon.setImageResource(R.drawable.icon_send_failed)
                    stopLoadingAnimation()
                }

                QueryState.ModelFailed -> {
                    binding.stateIcon.show()
                    binding.stateIcon.setImageResource(R.drawable.icon_send_failed)
                    stopLoadingAnimation()
                }

                QueryState.Loading -> {
                    binding.stateIcon.show()
                    binding.stateIcon.setImageResource(R.drawable.icon_send_loading)
                    startLoadingAnimation()
                }

                QueryState.Success -> {
                    binding.stateIcon.hide()
                    stopLoadingAnimation()
                }

                // With no state on the item, the icon stays exactly as the previous bind set it.
                null -> {}
            }
        }

        fun startLoadingAnimation() {
            if (PatchProxy.proxyVoid0Para(this, ChatCardViewHolder::class.java, 39003)) return
            // The animator is built once per holder and then reused. It turns stateIcon from 0 to
            // 360 degrees every 1000 ms, without end, at constant speed, and each turn restarts
            // from 0.
            if (loadingAnimator == null) {
                loadingAnimator = ObjectAnimator.ofFloat(binding.stateIcon, "rotation", 0f, 360f).apply {
                    duration = 1000
                    repeatCount = ObjectAnimator.INFINITE
                    repeatMode = ObjectAnimator.RESTART
                    interpolator = LinearInterpolator()
                }
            }
            loadingAnimator?.start()
        }

        fun stopLoadingAnimation() {
            if (PatchProxy.proxyVoid0Para(this, ChatCardViewHolder::class.java, 39004)) return
            // cancel keeps the animator for the next start; the icon is turned back upright.
            loadingAnimator?.cancel()
            binding.stateIcon.rotation = 0f
        }

        fun bindCommentContent(bean: DianDianCommentCardBean) {
            if (PatchProxy.proxyVoid1Para(bean, this, ChatCardViewHolder::class.java, 38995)) return
            // ChatCommentTruncate does the layout and truncation of the comment and writes the
            // result into contentText.
            val isDarkMode = ThemeManager.isDarkMode(itemView.context)
            ChatCommentTruncate.bindCommentText(
                context = itemView.context,
                textView = binding.contentText,
                commentBean = bean,
                isSelfMessage = isDarkMode
            )
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChatCardViewHolder {
        val patchProxy = PatchProxy.proxy2Para(inflater, parent, this, ChatAskXhsCardViewBinder::class.java, 35961)

        if (patchProxy.isSupported) {
            return patchProxy.result as ChatCardViewHolder
        }
        // The row is inflated unattached, and RecyclerView attaches it later.
        val binding = ChatAskXhsCardLayoutBinding.inflate(inflater, parent, false)

        return ChatCardViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChatCardViewHolder, card: ChatAskXhsCard) {
        if (PatchProxy.proxyVoid2Para(holder, card, this, ChatAskXhsCardViewBinder::class.java, 35957)) return
        // All per-item work, including the state icon and its animation, happens in bindCard.
        holder.bindCard(card)
    }
}
