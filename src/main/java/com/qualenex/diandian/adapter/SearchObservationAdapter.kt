/*
 * Drives the search page's observation list from one mixed list of SearchLoading, MessageSource
 * and SearchFooter objects, with each class mapped to a fixed view type and a matching view
 * holder. submitList replaces the whole list and redraws everything, so no diffing happens here.
 * Only MessageSource rows are bound with data, and tapping one opens its url in the note web view.
 * Loading and footer rows show static layouts, and each loading row sizes its cells from the
 * screen width once, when its holder is created.
 */
package com.qualenex.diandian.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.common.utils.ScreenUtils
import com.qualenex.common.utils.TimeUtils
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ItemSearchFooterCardLayoutBinding
import com.qualenex.diandian.databinding.ItemSearchLoadingCardLayoutBinding
import com.qualenex.diandian.databinding.ItemSearchObservationCardLayoutBinding
import com.qualenex.diandian.model.MessageSource
import com.qualenex.diandian.model.SearchFooter
import com.qualenex.diandian.model.SearchLoading
import com.qualenex.diandian.view.applyItemWidth

/**
 * description : 搜索页-观点列表
 *
 */

class SearchObservationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list read by every adapter callback; it is public and mutable, so changes made
     * outside submitList show only after a notify call.
     */
    val items = mutableListOf<Any>()

    /**
     * Clears and refills the list, then refreshes every row with notifyDataSetChanged; passing an
     * empty list leaves an empty view.
     */
    fun submitList(list: List<Any>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }


    /**
     * The returned numbers must match the branches in onCreateViewHolder: 0 loading, 1
     * observation, 2 footer.
     */
    override fun getItemViewType(position: Int): Int {
        // 未知类型按 loading 处理
        return when (items[position]) {
            is SearchLoading -> 0
            is MessageSource -> 1
            is SearchFooter -> 2
            else -> 0
        }

    }

    /**
     * Any viewType outside 0..2 throws, but getItemViewType never returns one.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val holder = when (viewType) {
            0 -> SearchLoadingViewHolder(ItemSearchLoadingCardLayoutBinding.inflate(layoutInflater, parent, false))
            1 -> SearchObservationViewHolder(
                ItemSearchObservationCardLayoutBinding.inflate(layoutInflater, parent, false)
            )
            2 -> SearchFooterViewHolder(
                ItemSearchFooterCardLayoutBinding.inflate(layoutInflater, parent, false)
            )
            else -> {
                throw IllegalArgumentException("Invalid view type")
            }
        }
        return holder
    }

    /**
     * Loading and footer holders need no data, so only MessageSource positions are bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is MessageSource -> {
                (holder as SearchObservationViewHolder).bind(item)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    companion object

    class SearchObservationViewHolder(val binding: ItemSearchObservationCardLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Set in bind so the click listener, which is created only once per holder, always reads
         * the item shown at the moment.
         */
        private var message: MessageSource? = null

        init {
            binding.root.setOnClickListener {
                // The tap does nothing when no item has been bound yet or the item has no url.
                message?.let { b -> b.url?.let { url ->
                    MainService.startNoteWebViewActivity(binding.root.context, url)
                } }
            }
        }

        fun bind(item: MessageSource) {
            message = item
            // A null title stays null, while an empty title falls back to content; for example,
            // title "" with content "abc" shows "abc".
            binding.tvTitle.text = item.title?.ifEmpty { item.content }

            binding.tvDesc.text = item.content
            item.icon?.let { binding.ivIcon.setImageURI(it) }
            binding.tvName.text = item.from
            val nickname = item.author?.nickname
            // A nickname such as "abc" shows "abc ·"; a null or empty one leaves only the
            // separator.
            if (nickname.isNullOrEmpty()) {
                binding.tvDescribe.text = "·"
            } else {
                binding.tvDescribe.text = nickname + " ·"
            }

            item.publishTimestamp?.let {
                // The timestamp string is parsed with toLong, so it must hold only digits.
                if (!it.isNullOrEmpty()) {
                    val timeDisplay = TimeUtils.bottomSheetObservationTime(it.toLong())
                    binding.tvTime.text = timeDisplay
                }
            }

            val cover = item.cover
            if (cover.isNullOrEmpty()) {
                // INVISIBLE rather than GONE keeps the image's space, so text rows line up whether
                // or not a cover exists.
                binding.imageView.visibility = View.INVISIBLE
            } else {
                binding.imageView.visibility = View.VISIBLE
                binding.imageView.setImageURI(cover)
            }


            // textSize is in pixels, so three 12px labels sum to 36, which is above 15 and turns
            // on end ellipsis for tvName.
            val allTextSize =
                binding.tvTime.textSize + binding.tvDescribe.textSize + binding.tvName.textSize
            if (allTextSize > 15.0F) {
                binding.tvName.ellipsize = TextUtils.TruncateAt.END
            }
        }
    }

    class SearchLoadingViewHolder(val binding: ItemSearchLoadingCardLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            // For example, a 1080px screen with dp_36 resolving to 108px gives (1080 - 108) / 3 =
            // 324px per cell.
            val itemWidth: Int =
                (ScreenUtils.getScreenWidth() - binding.midView1.resources.getDimensionPixelSize(R.dimen.dp_36)) / 3
            binding.applyItemWidth(itemWidth)
        }
    }

    class SearchFooterViewHolder(val binding: ItemSearchFooterCardLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)

}
