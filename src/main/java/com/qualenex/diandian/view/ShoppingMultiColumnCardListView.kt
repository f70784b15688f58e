package com.qualenex.diandian.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.qualenex.diandian.adapter.ShoppingMultiColumnCardAdapter
import com.qualenex.diandian.bean.ShoppingCardItemViewData
import com.qualenex.diandian.bean.ShoppingMultiColumnCardConfig
import com.qualenex.diandian.databinding.ViewShoppingMultiColumnCardListBinding

/**
 * The product cards of a shopping answer, in a grid of config.spanCount columns. Clicks, like
 * changes and note image clicks are handed to the listeners set by the view holder.
 */
class ShoppingMultiColumnCardListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val binding = ViewShoppingMultiColumnCardListBinding.inflate(LayoutInflater.from(context), this, true)
    private val adapter = ShoppingMultiColumnCardAdapter()
    private val layoutManager = GridLayoutManager(context, ShoppingMultiColumnCardConfig().spanCount)

    init {
        binding.cards.layoutManager = layoutManager
        binding.cards.adapter = adapter
    }

    fun setConfig(config: ShoppingMultiColumnCardConfig) {
        layoutManager.spanCount = config.spanCount
        binding.cards.isNestedScrollingEnabled = config.scrollable
    }

    fun setShowRadio(show: Boolean) {
        if (adapter.showLike != show) {
            adapter.showLike = show
            adapter.notifyDataSetChanged()
        }
    }

    fun setData(items: List<ShoppingCardItemViewData>) {
        adapter.submitList(items)
    }

    fun setOnItemDetailClick(listener: ((productId: String, deeplink: String) -> Unit)?) {
        adapter.productClickListener = listener
    }

    fun setCanLike(provider: (() -> Boolean)?) {
        adapter.likeEnabledProvider = provider
    }

    fun setOnItemLikeChangedClick(listener: ((productId: String, isChecked: Boolean) -> Boolean)?) {
        adapter.likeChangeListener = listener
    }

    fun setOnNoteImageClick(listener: ((productId: String, deeplink: String) -> Unit)?) {
        adapter.noteImageClickListener = listener
    }
}
