/*
 * Fills a staggered search-results grid from a mixed list in which MessageSource entries become
 * note cards, and SearchLoading and SearchFooter entries become placeholder or footer cells
 * spanning the full width. submitList replaces the data, getItemViewType maps each entry's class
 * to a layout, and onBindViewHolder either fills a card or marks the cell full span. A tap on a
 * card logs the click, sends a tracking event tagged with the adapter's messageId and the card
 * position, and then opens the note through NoteNavigator. The messageId must be set before
 * binding, because each card copies it at bind time.
 */
package com.qualenex.diandian.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.ScreenUtils
import com.qualenex.common.utils.TimeUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ItemSearchFooterCardLayoutBinding
import com.qualenex.diandian.databinding.ItemSearchLoadingCardLayoutBinding
import com.qualenex.diandian.databinding.NewItemSearchObservationCardLayoutBinding
import com.qualenex.diandian.expand.formatCompactInt
import com.qualenex.diandian.model.MessageSource
import com.qualenex.diandian.model.SearchFooter
import com.qualenex.diandian.model.SearchLoading
import com.qualenex.diandian.utils.NoteEntryType
import com.qualenex.diandian.utils.NoteNavigator
import com.qualenex.diandian.view.applyItemWidth
import com.lorvodex.xhs.log.XHSLog

class GridSearchObservationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {}

    private val items = mutableListOf<Any>()
    /**
     * Copied into each card when it is bound and sent with click tracking; changing it does not
     * update cards that are already bound.
     */
    var messageId: String = ""

    fun submitList(list: List<Any>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // Any class other than these three falls back to the loading layout, and onBindViewHolder
        // has no branch for it, so it gets no binding.
        return when (items[position]) {
            is SearchLoading -> 0
            is MessageSource -> 1
            is SearchFooter -> 2
            else -> 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> {
                val binding = ItemSearchLoadingCardLayoutBinding.inflate(inflater, parent, false)
                SearchLoadingViewHolder(binding)
            }
            1 -> {
                val binding = NewItemSearchObservationCardLayoutBinding.inflate(inflater, parent, false)
                SearchObservationViewHolder(binding)
            }
            2 -> {
                val binding = ItemSearchFooterCardLayoutBinding.inflate(inflater, parent, false)
                SearchFooterViewHolder(binding)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // The cast is safe only because type 1 is produced for MessageSource alone.
        when (item) {
            is MessageSource -> {
                (holder as SearchObservationViewHolder).bind(item, position, messageId)
            }
            is SearchFooter -> {
                 val params = holder.itemView.layoutParams
                 // Only takes effect under StaggeredGridLayoutManager; under any other layout
                 // manager the cell keeps its normal span.
                 if (params is StaggeredGridLayoutManager.LayoutParams) {
                     params.isFullSpan = true
                 }
            }
            is SearchLoading -> {
                 val params = holder.itemView.layoutParams
                 if (params is StaggeredGridLayoutManager.LayoutParams) {
                     params.isFullSpan = true
                 }
            }
        }
    }

    class SearchObservationViewHolder(val binding: NewItemSearchObservationCardLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        private var data: MessageSource? = null
        private var position: Int = -1
        private var messageId: String = ""

        /**
         * The listener is attached once and reads the fields that bind overwrites, so a recycled
         * holder always reports the item it was last bound to. When no data has been bound yet, a
         * tap only logs.
         */
        init {
            binding.root.setOnClickListener {
                XHSLog.r("dian-GridSearchObservationAdapter", "Click observation item: ${data?.title}")
                
                data?.let {
                    val from = UBATrackerUtils.getSessionType(itemView.context)
                    // Sends the note url or an empty string, the messageId, the position as text,
                    // a fixed "origin" label and the session type.
                    UBATrackerUtils.notesTwoColsClick(
                        it.url ?: "",
                        messageId,
                        position.toString(),
                        "origin",
                        from
                    )

                    NoteNavigator.openNote(
                        itemView.context,
                        it.rnDeepLink,
                        it.noteId,
                        it.url,
                        NoteEntryType.SOURCE
                    )
                }
            }
        }

        fun bind(data: MessageSource, position: Int, messageId: String) {
            this.data = data
            this.position = position
            this.messageId = messageId
            // An empty title falls back to the content, but a null title stays null.
            val title = data.title?.ifEmpty { data.content }
            binding.tvTitle.text = title
            
            // Likes count
            val likesText = data.likes.formatCompactInt()
            // Hides the like row when the formatted count is empty or exactly "0".
            if (likesText.isNotEmpty() && likesText != "0") {
                binding.llLike.visibility = View.VISIBLE
                binding.tvLikeCount.text = likesText
            } else {
                binding.llLike.visibility = View.GONE
            }
            
            // Image vs Desc
            val cover = data.cover
            val lp = binding.tvTitle.layoutParams as ConstraintLayout.LayoutParams
            
            // Without a cover, the description text (when present) takes the image's place and the
            // title is anchored below it; with neither a cover nor content, a larger top margin
            // fills the gap.
            if (cover.isNullOrEmpty()) {
                binding.imageView.visibility = View.GONE
                val content = data.content
                if (!content.isNullOrEmpty()) {
                    binding.tvDesc.visibility = View.VISIBLE
                    binding.tvDesc.text = data.content
                    lp.topToBottom = R.id.tv_desc
                    // Setting -1 clears the top-to-top constraint so that only topToBottom places
                    // the title.
                    lp.topToTop = -1
                    lp.topMargin = itemView.resources.getDimensionPixelSize(R.dimen.dp_8)
                } else {
                    binding.tvDesc.visibility = View.GONE
                    lp.topMargin = itemView.resources.getDimensionPixelSize(R.dimen.dp_42)
                }
            } else {
                binding.imageView.visibility = View.VISIBLE
                binding.tvDesc.visibility = View.GONE
                binding.imageView.setImageURI(cover)
                lp.topMargin = itemView.resources.getDimensionPixelSize(R.dimen.dp_8)
            }
            // Assigning the params back makes the view use the changed constraints and margins.
            binding.tvTitle.layoutParams = lp
            
            // Icon, name & Time
            val icon = data.author?.avatar ?: data.icon
            if (icon.isNullOrEmpty()) {
                binding.ivIcon.visibility = View.GONE
            } else {
                binding.ivIcon.visibility = View.VISIBLE
                binding.ivIcon.setImageURI(icon)
            }
            
            // Uses the author nickname when present, otherwise the source name.
            binding.tvName.text = data.author?.nickname ?: data.from
            
            // publishTimestamp is a string that is parsed as a Long before formatting; an absent
            // value clears the text so a recycled card shows no stale time.
            if (data.publishTimestamp.isNullOrEmpty().not()) {
                binding.tvTime.text = TimeUtils.standardBottomSheetObservationTime(data.publishTimestamp!!.toLong())
            } else {
                binding.tvTime.text = ""
            }
        }
    }

    class SearchFooterViewHolder(val binding: ItemSearchFooterCardLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    class SearchLoadingViewHolder(val binding: ItemSearchLoadingCardLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
             val screenWidth = ScreenUtils.getScreenWidth()
             val margin = binding.midView1.resources.getDimensionPixelSize(R.dimen.dp_36)
             // Example: on a 1080 px screen where dp_36 resolves to 108 px, each of the three
             // placeholder columns is (1080 − 108) / 3 = 324 px wide.
             val width = (screenWidth - margin) / 3
             binding.applyItemWidth(width)
        }
    }
}
