/*
 * Shows a list of recommendation category cards whose look depends on one selected position held
 * by the adapter. The host passes the data and the selected index through updateData, gets taps
 * back through onItemClick with the holder's adapter position, and moves the highlight with
 * selectPosition. selectPosition sends partial-update payloads, so holders refresh only their
 * overlay and opacity or their blur instead of rebinding. On Android 12 and later, each holder
 * shows a blurred copy of the selected category's background image, unless blur is turned off or
 * that category has no background URL.
 */
package com.qualenex.diandian.adapter

import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.ShoppingRecommendCategoryViewData
import com.qualenex.diandian.databinding.ItemShoppingRecommendCategoryBinding

class ShoppingRecommendCategoryAdapter(
    private val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<ShoppingRecommendCategoryAdapter.CategoryViewHolder>() {

    private var categories: List<ShoppingRecommendCategoryViewData> = emptyList()
    /**
     * Not checked against the list size: getSelectedBackgroundUrl copes with an out-of-range
     * value, and updateSelection then shows every row as unselected.
     */
    private var selectedPosition = 0
    private var blurDisabled = false
    /**
     * Zero or less leaves the item layout's own width in place. A positive value is forced onto
     * each item when it is bound.
     */
    private var itemWidth = 0

    fun updateData(data: List<ShoppingRecommendCategoryViewData>, position: Int) {
        categories = data
        selectedPosition = position
        // A full refresh, because both the list and the selection may have changed. Every holder
        // rebinds, which re-runs blur and selection.
        notifyDataSetChanged()
    }

    fun selectPosition(position: Int) {
        if (position == selectedPosition) return
        val previous = selectedPosition
        selectedPosition = position
        notifyItemChanged(previous, "selection")
        notifyItemChanged(position, "selection")
        // Every row's blur comes from the selected category's background, so a new selection
        // changes all rows. For example, moving from 0 to 2 with five items sends "selection" to
        // rows 0 and 2 and "blur" to rows 0 through 4.
        notifyItemRangeChanged(0, itemCount, "blur")
    }

    /**
     * Sends no notify call, so the change only shows on the next full bind or "blur" payload.
     */
    fun setBlurDisabled(disabled: Boolean) {
        blurDisabled = disabled
    }

    fun isBlurDisabled(): Boolean = blurDisabled

    fun setItemWidth(width: Int) {
        itemWidth = width
    }

    fun getItemWidth(): Int = itemWidth

    fun getSelectedPosition(): Int = selectedPosition

    private fun getSelectedBackgroundUrl(): String {
        // Returns an empty string when the position is outside the list or the category has no
        // URL. applyBlur treats empty as "hide the blur".
        return categories.getOrNull(selectedPosition)?.backgroundUrl.orEmpty()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val binding = ItemShoppingRecommendCategoryBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return CategoryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.bind(categories[position], position)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int, payloads: MutableList<Any>) {
        // Empty payloads mean a full rebind is needed. RecyclerView can merge payloads, so one
        // call may carry both kinds, and they are applied in list order.
        if (payloads.isEmpty()) {
            holder.bind(categories[position], position)
            return
        }
        payloads.forEach {
            when (it) {
                "blur" -> holder.applyBlur()
                "selection" -> holder.updateSelection(position)
            }
        }
    }

    override fun getItemCount(): Int = categories.size

    inner class CategoryViewHolder(
        private val binding: ItemShoppingRecommendCategoryBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The URL last loaded into ivBlur. Repeated "blur" payloads for the same selection then
         * skip reloading the image and rebuilding the effect.
         */
        private var lastBlurUrl: String = ""

        init {
            itemView.setOnClickListener {
                val pos = bindingAdapterPosition
                // NO_POSITION occurs while the item is being removed or before layout has
                // finished, so the tap is dropped.
                if (pos != RecyclerView.NO_POSITION) {
                    onItemClick(pos)
                }
            }
        }

        fun bind(data: ShoppingRecommendCategoryViewData, position: Int) {
            val width = itemWidth
            if (width > 0) {
                val lp = itemView.layoutParams
                // Reuses the existing RecyclerView.LayoutParams so their margins survive.
                // Otherwise it creates new ones with wrap-content height.
                val marginLp = lp as? RecyclerView.LayoutParams
                    ?: RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                marginLp.width = width
                itemView.layoutParams = marginLp
            }
            applyBlur()
            val card = data.card
            if (card != null && card.imageUrl.isNotEmpty()) {
                binding.ivCategoryImage.isVisible = true
                binding.ivCategoryImage.setImageURI(card.imageUrl)
            } else {
                binding.ivCategoryImage.isVisible = false
            }
            binding.tvCategoryName.text = card?.title.orEmpty()
            binding.tvCategoryDesc.text = card?.description.orEmpty()
            updateSelection(position)
        }

        fun applyBlur() {
            val blurUrl = getSelectedBackgroundUrl()
            // RenderEffect exists only from API 31 (S). Clearing lastBlurUrl makes the next
            // enabled call load the image again.
            if (blurDisabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.S || blurUrl.isEmpty()) {
                binding.ivBlur.isVisible = false
                lastBlurUrl = ""
                return
            }
            if (blurUrl != lastBlurUrl) {
                lastBlurUrl = blurUrl
                binding.ivBlur.isVisible = true
                binding.ivBlur.setImageURI(blurUrl)
                // 40 dp converted to pixels. At density 2.75 this gives a 110 px radius.
                val blurRadius = 40 * itemView.resources.displayMetrics.density
                binding.ivBlur.setRenderEffect(
                    RenderEffect.createBlurEffect(blurRadius, blurRadius, Shader.TileMode.CLAMP)
                )
            }
        }

        fun updateSelection(position: Int) {
            // Runs both on a full bind and on a "selection" payload, so it must set every property
            // that depends on the selection.
            val isSelected = position == selectedPosition
            val overlayColor = if (isSelected) {
                R.color.recommend_category_overlay_selected
            } else {
                R.color.recommend_category_overlay_unselected
            }
            binding.vOverlay.setBackgroundColor(itemView.context.getColor(overlayColor))
            val alpha = if (isSelected) 1.0f else 0.5f
            binding.ivCategoryImage.alpha = alpha
            binding.tvCategoryName.alpha = alpha
            binding.tvCategoryDesc.alpha = alpha
        }
    }

    companion object
}
