/*
 * Binds saved collection entries into a MultiType RecyclerView list. onCreateViewHolder inflates
 * the row, and onBindViewHolder passes each item to ViewHolder.bind, which fills the title,
 * summary and link source and logs an impression. The holder stores the last bound item in a field
 * that its click handlers, registered once in init, read when tapped. A tap opens a destination
 * chosen by the item's type, falling back to the collect detail page for some types, while a long
 * press forwards the item's ids to the adapter's listener.
 */
package com.qualenex.diandian.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.view.hide
import com.qualenex.common.view.load
import com.qualenex.diandian.MainService
import com.qualenex.diandian.adapter.CollectListAdapter
import com.qualenex.diandian.databinding.ItemCollectContentBinding
import com.qualenex.diandian.nordador.collect.CollectLinkRouting
import com.qualenex.diandian.model.CollectContentItem
import com.qualenex.diandian.model.ReportData
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.diandian.utils.CiteTagParser
import com.lorvodex.push.RouterManager
import com.lorvodex.utils.ext.show

class CollectContentItemViewBinder :
    ItemViewBinder<CollectContentItem, CollectContentItemViewBinder.ViewHolder>() {

    class ViewHolder(val binding: ItemCollectContentBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Null until the first bind. The handlers read it at click time, so a recycled holder acts
         * on the item it currently shows.
         */
        private var item: CollectContentItem? = null

        init {
            // If the adapter is not a CollectListAdapter or has no listener, nothing is invoked. A
            // missing targetType becomes 0, and a missing targetId or msgId becomes an empty
            // string, while collectId, chatId and sessionId may be passed as null.
            binding.root.setOnLongClickListener {
                val adapter = (bindingAdapter as? CollectListAdapter)
                adapter?.itemClickListener?.invoke(
                    itemView,
                    bindingAdapterPosition,
                    item?.collectId,
                    item?.chatId,
                    item?.sessionId,
                    item?.targetType ?: 0,
                    item?.targetId ?: "",
                    item?.msgId ?: ""
                )
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                true
            }
            binding.root.setOnClickListener {
                toCollectDetail()
                // Navigation runs before tracking. The messageType list is joined with commas, so
                // [1, 3] becomes "1,3", and a null list becomes "".
                UBATrackerUtils.collectCardClick(
                    item?.collectId ?: "",
                    bindingAdapterPosition,
                    item?.messageType?.joinToString(",") ?: ""
                )
                UBATrackerUtils.dotsNewCollectionListItemClick(item?.msgId ?: "")
            }
        }

        fun bind(item: CollectContentItem) {
            this.item = item
            binding.titleText.text = formatText(item.title, itemView.context)

            val summary = item.summary
            // The summary view is hidden for a null or empty summary, so a recycled row does not
            // keep showing a previous item's summary.
            if (!summary.isNullOrEmpty()) {
                binding.summaryText.text = formatText(item.summary, itemView.context)
                binding.summaryText.show()
            } else {
                binding.summaryText.hide()
            }

            item.link?.run {
                binding.linkSourceLayout.show()
                binding.linkSourceIcon.load(icon)
                binding.linkSourceText.text = source
            } ?: run {
                binding.linkSourceLayout.hide()
            }

            // This runs on every bind, so scrolling a row back into view logs the impression
            // again.
            UBATrackerUtils.collectCardImpression(
                item.collectId ?: "",
                bindingAdapterPosition,
                item.messageType?.joinToString(",") ?: ""
            )
        }

        // Texts containing empty cite tags are rendered through the cite parser
        private fun formatText(s: String?, context: Context): CharSequence {
            // A null input yields "" and an empty input is returned as is.
            if (s.isNullOrEmpty()) return s ?: ""
            // Only the exact literal "<cite/>" triggers parsing, so "<cite />" with a space is
            // returned unchanged.
            return if (s.contains("<cite/>")) {
                CiteTagParser.replaceEmptyCites(s, context)
            } else {
                s
            }
        }

        private fun toCollectDetail() {
            // With nothing bound yet, a tap does nothing.
            val item = item ?: return
            when (item.type) {
                1 -> {
                    // Types 1 and else both open the detail page, and a null collectId makes the
                    // tap do nothing.
                    val collectId = item.collectId ?: return
                    MainService.startNordaDorCollectDetailActivity(itemView.context, collectId)
                }

                2 -> {
                    // Type 2 passes only nodeLink, with no text, and opens the resulting URL in
                    // the note web view.
                    val routed = CollectLinkRouting.routeCollectLink(
                        type = item.type,
                        link = item.link?.nodeLink,
                        text = null,
                        route = { url ->
                            MainService.startNoteWebViewActivity(itemView.context, url)
                            true
                        }
                    )
                    // Fall back to the collect detail page when the link could not be routed
                    if (!routed) {
                        val collectId = item.collectId ?: return
                        MainService.startNordaDorCollectDetailActivity(itemView.context, collectId)
                    }
                }

                4 -> {
                    // Type 4 has no fallback: without h5Link the tap does nothing. The summary
                    // fills both of the first two ReportData fields, or "" when it is null.
                    val h5Link = item.h5Link ?: return
                    ChatUtils.openReportPage(
                        itemView.context,
                        ReportData(
                            item.summary ?: "",
                            item.summary ?: "",
                            null,
                            h5Link
                        ),
                        item.msgId ?: ""
                    )
                }

                6 -> {
                    // Type 6 also passes rnDeepLink as text, and the resulting URL is dispatched
                    // through RouterManager instead of a web view.
                    val routed = CollectLinkRouting.routeCollectLink(
                        type = item.type,
                        link = item.link?.nodeLink,
                        text = item.link?.rnDeepLink,
                        route = { linkUrl ->
                            RouterManager.dispatchRewritten(linkUrl)
                            true
                        }
                    )
                    // Fall back to the collect detail page when the link could not be routed
                    if (!routed) {
                        val collectId = item.collectId ?: return
                        MainService.startNordaDorCollectDetailActivity(itemView.context, collectId)
                    }
                }

                else -> {
                    val collectId = item.collectId ?: return
                    MainService.startNordaDorCollectDetailActivity(itemView.context, collectId)
                }
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Passing false for attachToParent leaves attaching the row to RecyclerView itself.
        return ViewHolder(
            ItemCollectContentBinding.inflate(
                inflater,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, item: CollectContentItem) {
        holder.bind(item)
    }
}
