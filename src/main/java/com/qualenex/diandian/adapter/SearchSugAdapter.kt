/*
 * Shows a list of search suggestions mixed with loading placeholder rows, and picks a row layout
 * by each item's class. setData swaps in a new list and redraws every row. onBindViewHolder then
 * fills suggestion rows with their text, colouring an optional highlighted range, and sizes
 * placeholder rows by their position. Taps on a suggestion row post events carrying its content on
 * CommonBus, so the row's holder keeps the bound model for its click listeners to read.
 */
package com.qualenex.diandian.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ItemSearchSugLayoutBinding
import com.qualenex.diandian.databinding.ItemSearchSugLoadingLayoutBinding
import com.qualenex.diandian.event.InputTextEvent
import com.qualenex.diandian.event.MessageSendEvent
import com.qualenex.diandian.model.SearchSugLoading
import com.qualenex.diandian.model.SearchSugModel
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.rx.CommonBus

open class SearchSugAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Listeners are attached once per holder and read model at tap time, so a recycled holder
     * posts the content of the row it last bound; before any bind, taps do nothing.
     */
    class SugViewHolder(val binding: ItemSearchSugLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            // The entry image posts an InputTextEvent, while a tap anywhere else on the row posts
            // a MessageSendEvent, each with the suggestion's content.
            binding.entryImage.setOnClickListener {
                model?.let {
                    val inputTextEvent = InputTextEvent(it.content)
                    CommonBus.instance.post(inputTextEvent)
                }
            }
            binding.root.setOnClickListener {
                model?.let {
                    val messageSendEvent = MessageSendEvent(it.content)
                    CommonBus.instance.post(messageSendEvent)
                }
            }
        }

        private var model: SearchSugModel? = null

        fun setModel(data: SearchSugModel) {
            this.model = data
        }
    }

    class SugLoadingViewHolder(val binding: ItemSearchSugLoadingLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Both widths are resolved once, when the adapter is built, from the context returned by
     * XYUtilsCenter.getContext().
     */
    private val wideWidth =
        XYUtilsCenter.getContext().resources.getDimensionPixelSize(R.dimen.dp_260)
    private val narrowWidth =
        XYUtilsCenter.getContext().resources.getDimensionPixelSize(R.dimen.dp_200)

    var items: List<Any> = emptyList<Any>().toMutableList()

    /**
     * Replaces the list reference and refreshes every row, with no item-level diffing.
     */
    fun setData(list: List<Any>) {
        items = list
        notifyDataSetChanged()
    }

    companion object {
        const val TYPE_SUG = 1
        const val TYPE_LOAING = 0
    }

    /**
     * Only SearchSugLoading items get TYPE_LOAING; every other item is given TYPE_SUG.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return if (item is SearchSugLoading) {
            TYPE_LOAING
        } else {
            TYPE_SUG
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_SUG -> {
                val binding =
                    ItemSearchSugLayoutBinding.inflate(inflater, parent, false)
                SugViewHolder(binding)
            }

            TYPE_LOAING -> {
                val binding =
                    ItemSearchSugLoadingLayoutBinding.inflate(inflater, parent, false)
                SugLoadingViewHolder(binding)
            }

            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is SearchSugModel -> {
                (holder as SugViewHolder).setModel(item)
                // Plain text is set first so that a recycled view drops any earlier span when this
                // item has no valid highlight.
                holder.binding.sugText.text = item.content
                val highLight = item.highLight
                // The range is applied only when 0 <= first <= second <= length and second > 0;
                // e.g. content "apple pie" with (0, 5) colours "apple", while (3, 20) is skipped
                // and the text stays plain.
                if (highLight != null && highLight.first >= 0 && highLight.second > 0 &&
                    highLight.first <= highLight.second && highLight.second <= item.content.length
                ) {
                    val spannable = SpannableString(item.content)
                    val color =
                        holder.binding.root.resources.getColor(R.color.search_sug_highlight_color)
                    spannable.setSpan(
                        ForegroundColorSpan(color),
                        highLight.first,
                        highLight.second,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    holder.binding.sugText.text = spannable
                }
            }

            is SearchSugLoading -> {
                (holder as SugLoadingViewHolder)
                // Alternate placeholder widths so the loading rows look uneven
                if (position % 2 == 0) {
                    holder.binding.loadingView.layoutParams.width = wideWidth
                } else {
                    holder.binding.loadingView.layoutParams.width = narrowWidth
                }
                // The existing layout params are changed in place, so a new layout pass must be
                // requested for the width to take effect.
                holder.binding.loadingView.requestLayout()
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
