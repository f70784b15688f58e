/*
 * Shows a prize card in the chat list. onCreateViewHolder inflates the card layout into a
 * PrizeCardViewHolder, and onBindViewHolder hands each ChatAnswerPrizeCard to bindData, which
 * fills the texts and then loads the picture. The holder stores the item through
 * ChatBaseViewHolder.bind as data, and both loadPicture and the click handler read that stored
 * value. A click in selection mode only calls enterSelectMode. Otherwise the click opens the
 * card's deeplink, rewritten by SchemeUtil.withThemeType, and then reports the click with the
 * message id and price.
 */
package com.qualenex.diandian.viewholder

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ChatAnswerPrizeCardLayoutBinding
import com.qualenex.diandian.model.ChatAnswerPrizeCard
import com.qualenex.diandian.utils.SchemeUtil
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.push.RouterManager
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xhs.log.XHSLog

/**
 * 作用：展示奖品卡片
 */
class ChatPrizeCardViewBinder :
    ItemViewBinder<ChatAnswerPrizeCard, ChatPrizeCardViewBinder.PrizeCardViewHolder>() {
    companion object {
        /**
         * Every log line in this file uses this tag with the prefix "dian-".
         */
        private const val TAG = "ChatPrizeCardViewBinder"
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): PrizeCardViewHolder {
        val result: PatchProxyResult = PatchProxy.proxy2Para(
            inflater,
            parent,
            this,
            ChatPrizeCardViewBinder::class.java,
            32775
        )
        if (result.isSupported) {
            return result.result as PrizeCardViewHolder
        }
        val binding = ChatAnswerPrizeCardLayoutBinding.inflate(inflater, parent, false)
        XHSLog.debugAppLog("dian-$TAG", "onCreateViewHolder: binding created successfully")
        return PrizeCardViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PrizeCardViewHolder, item: ChatAnswerPrizeCard) {
        if (PatchProxy.proxyVoid2Para(
                holder,
                item,
                this,
                ChatPrizeCardViewBinder::class.java,
                32779
            )
        ) return
        holder.bindData(item)
    }

    /**
     * 作用：创建奖品的viewHolder
     */
    open inner class PrizeCardViewHolder(val binding: ChatAnswerPrizeCardLayoutBinding) : ChatBaseViewHolder<ChatAnswerPrizeCard>(binding.root) {
        init {
            // The listener is set once per holder and reads data only when tapped, so it always
            // acts on the item bound last.
            binding.root.setOnClickListener { view ->
                onCardClick(view)
            }

        }
        /**
         * 作用：点击要跳转的奖品页
         */
        private fun onCardClick(view: View){
            if (PatchProxy.proxyVoid2Para(
                    this,
                    view,
                    null,
                    PrizeCardViewHolder::class.java,
                    35565
                )
            ) return
            // 添加选择模式判断
            if (data?.isSelectedMode == true) {
                enterSelectMode()
                return
            }
            // If data is null or the deeplink is null or empty, no navigation happens, but the
            // tracking call below still runs.
            val deeplink = data?.data?.dotsDeeplink
            XHSLog.debugAppLog("dian-$TAG", "onClick, navigating to prize page deeplink: $deeplink")
            if (!deeplink.isNullOrEmpty()) {
                val newDeeplink = SchemeUtil.withThemeType(itemView.context, deeplink)
                XHSLog.debugAppLog(
                    "dian-$TAG",
                    "onClick, navigating to prize page newDeeplink: $newDeeplink"
                )
                RouterManager.dispatchRewritten(newDeeplink)
            }
            // A missing msgId or price is sent as an empty string, so the tracker is called even
            // for a card with no data.
            UBATrackerUtils.trackMessagePrice(
                false,
                data?.msgId ?: "",
                data?.data?.price ?: ""
            )
        }

        /**
         * 作用：绑定数据
         */
        open fun bindData(itemData: ChatAnswerPrizeCard) {
            if(PatchProxy.proxyVoid1Para(
                    itemData,
                    this,
                    PrizeCardViewHolder::class.java,
                    35554
                )
            )return
            // This must run before loadPicture, because loadPicture reads the URLs from the stored
            // data rather than from itemData.
            super.bind(itemData)
            val content = itemData.data
            // A null title or description falls back to a string resource, but buttonContent has
            // no fallback, so a null value shows an empty button label.
            binding.guideTitle.text = content.title
                ?: itemView.context.getString(R.string.xhs_dots_prize_card_title);
            binding.guideDesc.text = content.description
                ?: itemView.context.getString(R.string.xhs_dots_prize_card_desc);
            binding.guideButtonText.text = content.buttonContent

            // 加载图片
            loadPicture()
        }
        /**
         * 作用：加载图片
         */
        fun loadPicture() {
            if (PatchProxy.proxyVoid0Para(
                    this,
                    PrizeCardViewHolder::class.java,
                    35560
                )
            ) {
                return
            }

            // Dark mode reads darkPicUrls, otherwise picUrls, and only the first URL is used; a
            // null or empty list clears imageView.
            val isDarkMode = XYCanvas.get().getThemeManager().isDarkMode()

            // 先获取picUrls列表，再取第一个元素
            val picUrl = if (isDarkMode) {
                // Only the first entry is used: for example, picUrls of [a, b] loads a, and b is
                // ignored.
                data?.data?.darkPicUrls
            } else {
                data?.data?.picUrls
            }?.firstOrNull()

            // 只有非空才调用setImageURI
            if (picUrl != null) {
                binding.imageView.setImageURI(picUrl)
            } else {
                // Uri.EMPTY also resets the Uri the view remembers, so a later bind of the same
                // picture loads it again.
                binding.imageView.setImageURI(Uri.EMPTY)
            }
        }

        /**
         * Unless PatchProxy supplies a result, this card offers no selectable views and returns
         * null.
         */
        override fun getSelectableViews(): List<View>? {
            val result: PatchProxyResult = PatchProxy.proxy0Para(
                this,
                PrizeCardViewHolder::class.java,
                35564
            )
            if (result.isSupported) {
                return result.result as List<View>?
            }
            return null
        }

    }

}
