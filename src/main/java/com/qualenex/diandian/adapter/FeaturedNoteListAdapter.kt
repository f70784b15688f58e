/*
 * Fills a staggered-grid RecyclerView with a mixed list of featured-note cards, loading cards and
 * footer cards. submitList replaces the whole list and redraws every row, and getItemViewType maps
 * each item's class to one of three holders. Loading and footer cards span all columns when the
 * grid's layout params are present. Note cards show either a cover or text, plus the author and
 * like count. messageId should be set before rows are bound, because each note holder copies it
 * for the tracking event sent when a note is opened.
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
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ItemFeaturedNoteCardLayoutBinding
import com.qualenex.diandian.databinding.ItemSearchFooterCardLayoutBinding
import com.qualenex.diandian.databinding.ItemSearchLoadingCardLayoutBinding
import com.qualenex.diandian.expand.formatCompactInt
import com.qualenex.diandian.model.MessageSource
import com.qualenex.diandian.model.SearchFooter
import com.qualenex.diandian.model.SearchLoading
import com.qualenex.diandian.utils.NoteEntryType
import com.qualenex.diandian.utils.NoteNavigator
import com.qualenex.diandian.view.applyItemWidth

/**
 * 精选笔记
 */
@Suppress("NotifyDataSetChanged")
class FeaturedNoteListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {}

    /**
     * Holds items of any type, but only SearchLoading, MessageSource and SearchFooter get their
     * own layouts.
     */
    private val items = mutableListOf<Any>()
    var messageId = ""

    fun submitList(list: List<Any>) {
        items.clear()
        items.addAll(list)
        // Every row is refreshed with no per-row animation. The elements are copied into items, so
        // later changes to the caller's list do not show until the next submit.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Any other class falls back to type 0 and gets the loading layout.
     */
    override fun getItemViewType(position: Int): Int = when (val item = items[position]) {
        is SearchLoading -> 0
        is MessageSource -> 1
        is SearchFooter -> 2
        else -> 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> SearchLoadingViewHolder(ItemSearchLoadingCardLayoutBinding.inflate(inflater, parent, false))
            1 -> FeaturedNoteViewHolder(ItemFeaturedNoteCardLayoutBinding.inflate(inflater, parent, false))
            2 -> SearchFooterViewHolder(ItemSearchFooterCardLayoutBinding.inflate(inflater, parent, false))
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Position and messageId go to the holder so its click handler can report them. An item of
        // any other class is left unbound.
        when (val item = items[position]) {
            is MessageSource -> (holder as FeaturedNoteViewHolder).bind(item, position, messageId)
            is SearchFooter -> {
                val layoutParams = holder.itemView.layoutParams
                if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                    // Full span makes the card fill the whole row instead of one column. Outside a
                    // staggered grid, the params are left unchanged.
                    layoutParams.isFullSpan = true
                }
            }
            is SearchLoading -> {
                val layoutParams = holder.itemView.layoutParams
                if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                    layoutParams.isFullSpan = true
                }
            }
        }
    }

    /**
     * 精选笔记
     *
     * @property binding ItemFeaturedNoteCardLayoutBinding
     */
    class FeaturedNoteViewHolder(val binding: ItemFeaturedNoteCardLayoutBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Set by bind, so a click before the first bind does nothing.
         */
        var data: MessageSource? = null
        private var position = -1
        var messageId: String = ""

        init {
            // Installed once per holder. It reads the fields written by the latest bind, so it
            // follows the row through recycling.
            binding.root.setOnClickListener {
                // The tracking event is sent first, with an empty string when url is null, and
                // then the note is opened.
                data?.let { bean ->
                    val sessionType = UBATrackerUtils.getSessionType(itemView.context)
                    // ubatrack
                    UBATrackerUtils.notesTwoColsClick(
                        bean.url ?: "", messageId, position.toString(), "related_note", sessionType
                    )
                    // Passes the deep link, note id and url together with the RECOMMENDATION entry
                    // type.
                    NoteNavigator.openNote(itemView.context, bean.rnDeepLink, bean.noteId, bean.url, NoteEntryType.RECOMMENDATION)
                }
            }
        }

        fun bind(data: MessageSource, position: Int, messageId: String) {
            this.data = data
            this.position = position
            this.messageId = messageId

            var title: CharSequence? = data.title
            // Only an empty title is replaced by content. A null title stays null, which leaves
            // the title text blank.
            if (title?.isEmpty() == true) {
                title = data.content
            }

            binding.titleText.text = title
            val cover = data.cover
            // Without a cover, the content is shown as description text in place of the image.
            // With a cover, the description is hidden.
            if (cover.isNullOrEmpty()) {
                binding.imageView.visibility = View.GONE
                binding.descText.visibility = View.VISIBLE
                binding.descText.text = data.content
                // In both branches the title is placed below image_view, with the dp_8 dimen as
                // its top margin.
                val params = binding.titleText.layoutParams as ConstraintLayout.LayoutParams
                // The title stays below the image, which is gone without a cover, so it starts at
                // the top with the description below it; tying it to the description, which sits
                // below the title, would form a cycle. Setting topToTop to -1 clears that
                // constraint so the two do not conflict.
                params.topToBottom = R.id.image_view
                params.topToTop = -1
                params.topMargin = binding.root.resources.getDimensionPixelSize(R.dimen.dp_8)
                // Assigning the params back makes the view lay itself out again with the changed
                // constraints.
                binding.titleText.layoutParams = params
            } else {
                binding.imageView.visibility = View.VISIBLE
                binding.imageView.setImageURI(cover)
                binding.descText.visibility = View.GONE
                val params = binding.titleText.layoutParams as ConstraintLayout.LayoutParams
                params.topToBottom = R.id.image_view
                params.topToTop = -1
                params.topMargin = binding.root.resources.getDimensionPixelSize(R.dimen.dp_8)
                binding.titleText.layoutParams = params
            }

            // The author's avatar takes precedence over icon only when it is non-null. An empty
            // avatar string hides the icon view rather than falling back to icon.
            val avatar = data.author?.avatar ?: data.icon
            if (avatar.isNullOrEmpty()) {
                binding.iconView.visibility = View.GONE
            } else {
                binding.iconView.visibility = View.VISIBLE
                binding.iconView.setImageURI(avatar)
            }
            // Falls back to from only when author or its nickname is null.
            binding.nameText.text = data.author?.nickname ?: data.from

            // An empty formatted count hides the whole like row, including its icon layout.
            val likes = data.likes.formatCompactInt()
            if (likes.isEmpty()) {
                binding.likeLayout.visibility = View.GONE
            } else {
                binding.likeLayout.visibility = View.VISIBLE
                binding.likeCountText.text = likes
            }
        }
    }

    /**
     * 搜索加载状态
     *
     * @property binding ItemSearchLoadingCardLayoutBinding
     */
    class SearchLoadingViewHolder(val binding: ItemSearchLoadingCardLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            val padding = binding.midView1.resources.getDimensionPixelSize(R.dimen.dp_36)
            // Runs once per holder: a third of the screen width after subtracting the dp_36 dimen.
            // For example, a 1080px screen with 108px of padding gives cards 324px wide.
            val itemWidth = (ScreenUtils.getScreenWidth() - padding) / 3
            binding.applyItemWidth(itemWidth)
        }
    }

    /**
     * 搜索结束
     *
     * @property binding ItemSearchFooterCardLayoutBinding
     */
    class SearchFooterViewHolder(val binding: ItemSearchFooterCardLayoutBinding) : RecyclerView.ViewHolder(binding.root)
}
