/*
 * Binds a processing item that shows up to three stages (file parsing, observation, chain of
 * thought), a waiting animation and a share-mode select icon. onBindViewHolder stores the item on
 * the holder and sets the background, iconMindos and deep-think text visibility at once, then
 * posts updateViews, which fills each stage section only when its content is non-null. Click
 * listeners set in the holder's init route through companion functions that read the item last
 * given to setItem. Observation and fold taps post CommonBus events carrying the message id, and
 * iconMindos taps feed a MultiClickDetector whose callback copies debug ids to the clipboard.
 */
package com.qualenex.diandian.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.qualenex.common.account.AccountManager
import com.qualenex.common.constant.NetworkConstant
import com.qualenex.common.eventbus.CommonBus
import com.qualenex.common.utils.ClipboardUtils
import com.lorvodex.utils.XYUtilsCenter
import com.qualenex.common.view.hide
import com.qualenex.common.view.showIf
import com.qualenex.common.view.show
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ItemProcessingViewLayoutBinding
import com.qualenex.diandian.event.ClickClObsEvent
import com.qualenex.diandian.event.FoldDeepThinkEvent
import com.qualenex.diandian.model.ItemProcessing
import com.qualenex.diandian.model.ProcessStatus
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.view.MultiClickDetector

class ProcessViewDelegate :
    ItemViewDelegate<ItemProcessing, ProcessViewDelegate.ViewHolder>() {

    companion object {
        /**
         * Lives in the companion and takes the holder as a parameter, so it needs no delegate
         * instance; it only sets view state from the item and never changes the item.
         */
        fun updateViews(item: ItemProcessing, holder: ProcessViewDelegate.ViewHolder) {
            with(holder.binding) {
                // The animation plays while startAnswer is false and is stopped and hidden once it
                // turns true.
                if (item.startAnswer) {
                    animationView.cancelAnimation()
                    animationView.hide()
                } else {
                    animationView.show()
                    animationView.playAnimation()
                }

                val fileParsing = item.parsingContent
                val obsContent = item.obsContent
                val cotContent = item.cotContent
                // Content and status are written only for a non-null stage, so a hidden section
                // keeps whatever it showed from an earlier bind.
                clFileParseLayout.showIf(fileParsing != null)
                if (fileParsing != null) {
                    fileThinkView.setContent(fileParsing.content)
                    fileThinkView.setStatus(fileParsing.status)
                }

                clObsLayout.showIf(obsContent != null)
                if (obsContent != null) {
                    obsThinkView.setContent(obsContent.content)
                    obsThinkView.setStatus(obsContent.status)
                    // Each divider appears only when the section above it is present: obsDivider
                    // needs file parsing, cotDivider needs observation.
                    obsDivider.showIf(fileParsing != null)
                    val list: List<String>? = item.obsContent?.observationIconList
                    // A null or empty icon list hides iconList, so setData is only called with at
                    // least one entry.
                    if (list.isNullOrEmpty()) {
                        iconList.hide()
                    } else {
                        iconList.show()
                        iconList.setData(list)
                    }

                    val imageUrl = obsContent.observationId
                    // givEntry needs a non-null, non-empty observationId, while onObsClick below
                    // reacts to any non-null id.
                    givEntry.showIf(!imageUrl.isNullOrEmpty())
                }

                clCotLayout.showIf(cotContent != null)
                if (cotContent != null) {
                    cotDivider.showIf(obsContent != null)
                    cotThinkView.setStatus(cotContent.status)
                    // Only a status equal to ProcessStatus.Start.value shows the thinking label;
                    // any other status shows the finished label.
                    if (cotContent.status == ProcessStatus.Start.value) {
                        cotThinkView.setContent("正在思考中")
                    } else {
                        cotThinkView.setContent("已完成思考")
                    }

                    // The text is set here, but tvDeepThink's visibility is decided in
                    // onBindViewHolder.
                    tvDeepThink.text = cotContent.content
                    val context = cotThinkView.context
                    // Folded gives rotation 0 and the black_45 colour; expanded gives rotation 270
                    // and black_80.
                    if (cotContent.isFolded) {
                        givFoldThink.rotation = 0F
                        cotThinkView.setTextColor(ContextCompat.getColor(context, R.color.black_45))
                    } else {
                        givFoldThink.rotation = 270F
                        cotThinkView.setTextColor(ContextCompat.getColor(context, R.color.black_80))
                    }
                }

                ivSelect.showIf(item.isShareMode)
                if (item.isShareSelected) {
                    ivSelect.setImageResId(R.drawable.icon_share_item_selected)
                } else {
                    ivSelect.setImageResId(R.drawable.icon_share_item_default)
                }
            }
        }
    }

    /**
     * Visibility that depends only on the item is set right away, and the rest waits for the
     * posted updateViews.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: ItemProcessing) {
        holder.setItem(item)
        // The background shows when at least one of the three stages exists and hides when all are
        // null.
        holder.binding.clBackground.showIf(
            item.parsingContent != null ||
                item.obsContent != null ||
                item.cotContent != null
        )

        // 不可选择时才显示辉光
        holder.binding.iconMindos.showIf(item.startAnswer && !item.isShareMode)
        // A null cotContent makes both comparisons false, so the text shows only for unfolded,
        // non-empty thinking.
        holder.binding.tvDeepThink.showIf(
            item.cotContent?.isFolded == false &&
                item.cotContent?.content?.isNotEmpty() == true
        )
        // The lambda captures this item, so each bind posts its own update, and the posted updates
        // run in the order they were posted.
        holder.itemView.post {
            updateViews(item, holder)
        }

    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val binding = ItemProcessingViewLayoutBinding.inflate(LayoutInflater.from(context), parent, false)
        return ViewHolder(binding)
    }

    class ViewHolder(val binding: ItemProcessingViewLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Each holder has its own detector, so clicks on one row are counted separately from
         * clicks on another.
         */
        private val clickDetector = MultiClickDetector(2) {
            copyDebugInfo(this)
        }
        /**
         * Stays null until the first bind; the event handlers then fall back to an empty message
         * id.
         */
        private var item: ItemProcessing? = null
        fun setItem(itemData: ItemProcessing) {
            this.item = itemData
        }

        init {
            binding.iconMindos.setOnClickListener {
                onStatusClick(this, it)
            }

            binding.clObsLayout.setOnClickListener {
                onObsClick(this, it)
            }

            binding.givFoldThink.setOnClickListener {
                onThinkFoldClick(this, it)
            }
        }

        companion object {
            fun onStatusClick(holder: ViewHolder, view: View) {
                // Clicks are counted only while copying message ids is switched on.
                if (NetworkConstant.copyMessageIdEnable) {
                    holder.clickDetector.onClick()
                }
            }

            fun onObsClick(holder: ViewHolder, view: View) {
                // Reacts only when the obs content carries an observation id. Only null stops it here;
                // an empty string still passes.
                holder.item?.obsContent?.observationId ?: return
                Settings.onObsClicked()
                CommonBus.post(ClickClObsEvent(holder.item?.messageId ?: ""))
            }

            fun onThinkFoldClick(holder: ViewHolder, view: View) {
                CommonBus.post(FoldDeepThinkEvent(holder.item?.messageId ?: ""))
            }

            /**
             * A missing message or conversation id is written as "null" by the string template,
             * and the toast shows the same string that was copied.
             */
            private fun copyDebugInfo(holder: ViewHolder) {
                val userId = AccountManager.userId
                val messageId = holder.item?.messageId
                val conversionID = holder.item?.conversationId
                val copyStr =
                    "userId:${userId},queryMessageId:${messageId},conversationId:${conversionID}"
                ClipboardUtils.copy(XYUtilsCenter.getApplication(), null, copyStr)
                CommonToast.showToast("已复制:${copyStr}")
            }
        }

    }
}
