/*
 * Binds the tabs of a rich card, showing placeholder text and a Lottie loading animation while a
 * tab loads, and highlighting the tab whose position equals currentTabIndex. A tap on a tab that
 * is not loading posts SwitchRichTab with the holder's adapter position and the tab's msgId
 * through CommonBus. The holder keeps the last bound tab, so the click listener, set once at
 * creation, reads current data. Recycling stops the animation so a reused holder starts idle.
 */
package com.qualenex.diandian.viewholder

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ChatTabItemLayoutBinding
import com.qualenex.diandian.event.SwitchRichTab
import com.qualenex.diandian.model.ChatTab
import com.lorvodex.utils.rx.CommonBus

/**
 * 富卡Tab子项绑定器
 */
class ChatTabItemViewBinder :
    ItemViewBinder<ChatTab, ChatTabItemViewBinder.ChatTabItemTextViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ChatTabItemTextViewHolder {
        val binding = ChatTabItemLayoutBinding.inflate(inflater, parent, false)
        return ChatTabItemTextViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChatTabItemTextViewHolder, item: ChatTab) {
        holder.bindTab(item)
    }

    /**
     * View回收时停止加载的loading动画
     */
    override fun onViewRecycled(holder: ChatTabItemTextViewHolder) {
        holder.onRecycled()
    }

    class ChatTabItemTextViewHolder(val binding: ChatTabItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        private var currentTab: ChatTab? = null

        init {
            binding.tvTabName.setOnClickListener {
                if (currentTab?.isLoading == true) return@setOnClickListener // 加载中不可点击
                // A tab without msgId posts nothing; the position is read at click time, so it
                // reflects moves made since binding.
                currentTab?.msgId?.let {
                    CommonBus.post(
                        SwitchRichTab(
                            bindingAdapterPosition,
                            it
                        )
                    )
                }
            }
        }

        fun bindTab(tab: ChatTab) {
            currentTab = tab

            // Set tab name based on loading state
            val tabName = if (tab.isLoading) {
                binding.root.context.getString(R.string.chat_rich_tab_think)
            } else {
                tab.tabName
            }
            binding.tvTabName.text = tabName

            // Update background based on selection
            val isSelected = tab.currentTabIndex == bindingAdapterPosition && !tab.isLoading
            // Example: currentTabIndex 1 at position 1, not loading, is selected, giving bold
            // text, dots_Title color and the dots_Bg3 background; at position 0 it is unselected,
            // with dots_Description color and dots_info3.
            updateBackground(isSelected)

            // Handle loading state (lottie animation)
            if (tab.isLoading) {
                // Show loading animation
                showLoadingIndicator()
            } else {
                // Hide loading animation
                hideLoadingIndicator()
            }

            // Update text color and typeface
            val textColor = when {
                // A loading tab gets the placeholder color even at the current index, and it is
                // never bold because isSelected excludes loading.
                tab.isLoading -> R.color.dots_Placeholder
                tab.currentTabIndex != bindingAdapterPosition -> R.color.dots_Description
                else -> R.color.dots_Title
            }
            binding.tvTabName.apply {
                setTextColor(itemView.context.getColor(textColor))
                setTypeface(null, if (isSelected) Typeface.BOLD else Typeface.NORMAL)
            }
        }

        private fun hideLoadingIndicator() {
            binding.lottieLoading.hide()
            binding.lottieLoading.cancelAnimation() // Stop animation
        }

        private fun showLoadingIndicator() {
            binding.lottieLoading.show()
            // Cancelling first restarts the animation when a tab that is already loading is bound
            // again.
            binding.lottieLoading.cancelAnimation() // Stop previous animation if any
            binding.lottieLoading.playAnimation()  // Start new
        }

        private fun updateBackground(isSelected: Boolean) {
            val bgRes = if (isSelected) R.color.dots_Bg3 else R.color.dots_info3
            val strokeRes = if (isSelected) R.color.dots_Placeholder else R.color.dots_Separator3

            // Normal and pressed colors are set alike, so pressing a tab gives no visual feedback
            // from the background or the stroke.
            binding.container.delegate
                .setBackgroundStyle {
                    colorNormal = binding.root.context.getColor(bgRes)
                    colorPressed = binding.root.context.getColor(bgRes)
                }
                .setStrokeStyle {
                    strokeColor = binding.root.context.getColor(strokeRes)
                    strokePressColor = binding.root.context.getColor(strokeRes)
                }
        }

        /**
         * View被回收时调用，停止动画
         */
        fun onRecycled() {
            // 停止loading动画
            hideLoadingIndicator()
        }
    }
}
