/*
 * Renders the welcome item of the chat list as a nested FlexboxLayoutManager list of topics filled
 * by WelcomeAdapter. onBindViewHolder forwards to the holder's bindData, which sets the topics and
 * then places the root layout. While the item has no messages, the layout is moved after measuring
 * so that its vertical center sits at targetTop. Once messages exist, it gets a fixed top margin
 * instead.
 */
package com.qualenex.diandian.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.google.android.flexbox.FlexboxLayoutManager
import com.qualenex.common.utils.ScreenUtils
import com.qualenex.common.utils.StatusBarUtils
import com.lorvodex.utils.XYUtilsCenter
import com.qualenex.common.view.setMarginTop
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ItemWelcomeViewLayoutBinding
import com.qualenex.diandian.model.ItemWelcome
import com.qualenex.diandian.viewholder.itemdecoration.WelcomeFlexItemDecoration

/**
 * CharRecyclerView 中欢迎ItemView
 */
class WelcomeViewDelegate: ItemViewDelegate<ItemWelcome, WelcomeViewDelegate.ViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val binding = ItemWelcomeViewLayoutBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )

        // Each holder gets its own adapter here, and bindData fills it later through setTopics.
        binding.chatRecyclerView.adapter = WelcomeAdapter()

        val layoutManager = FlexboxLayoutManager(context)
        layoutManager.setFlexDirection(2)
        binding.chatRecyclerView.layoutManager = layoutManager
        // 添加分割线
        binding.chatRecyclerView.addItemDecoration(WelcomeFlexItemDecoration())

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: ItemWelcome
    ) {
        holder.bindData(item)
    }

    class ViewHolder(val binding: ItemWelcomeViewLayoutBinding): RecyclerView.ViewHolder(binding.root) {
        /**
         * These sizes are read when each holder is created and then stay fixed for that holder.
         */
        private val statusbarHeight = StatusBarUtils.getStatusBarHeight(
            XYUtilsCenter.getContext()
        )
        private val toolbarHeight =
            XYUtilsCenter.getContext().resources.getDimensionPixelSize(R.dimen.dp_68)
        /**
         * targetTop is half the screen height minus status bar, toolbar and this margin; a 2400 px
         * screen with 80, 204 and 132 px gives 1200 − 416 = 784.
         */
        private val margin =
            XYUtilsCenter.getContext().resources.getDimensionPixelSize(R.dimen.dp_44)
        // 目标位置
        private val targetTop =
            ScreenUtils.getScreenHeight() / 2 - statusbarHeight - toolbarHeight - margin
        private val bottomPadding =
            XYUtilsCenter.getContext().resources.getDimensionPixelSize(R.dimen.dp_72)
        // 记录当前数据
        private var item: ItemWelcome? = null

        fun bindData(item: ItemWelcome) {
            this.item = item

            // 设置数据
            if (binding.chatRecyclerView.adapter is WelcomeAdapter) {
                (binding.chatRecyclerView.adapter as WelcomeAdapter).setTopics(item.topicList)
            }

            // The call is posted so it runs after layout, when the root layout's height has been
            // measured and is no longer zero.
            if (!item.hasMessage) {
                // 未消息
                binding.rootLayout.post(Runnable { adjustPosition() })
            } else {
                // 已消息
                binding.rootLayout.setMarginTop(bottomPadding)
            }
        }

        private fun adjustPosition() {
            val layout = binding.rootLayout
            // With targetTop 784 and a height of 400 the top margin becomes 584, so the layout's
            // middle lands at 784; a layout taller than twice targetTop gets a negative margin.
            val centerY = targetTop - layout.height / 2
            layout.setMarginTop(centerY)
        }
    }
}
