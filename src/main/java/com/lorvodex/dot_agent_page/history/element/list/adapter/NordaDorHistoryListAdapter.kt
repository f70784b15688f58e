package com.lorvodex.dot_agent_page.history.element.list.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.drakeet.multitype.Linker
import com.drakeet.multitype.MutableTypes
import com.lorvodex.base.terpsi.IViewPageMultiAdapter
import com.lorvodex.base.terpsi.PageViewBinder
import com.lorvodex.base.terpsi.PageViewHolder
import com.lorvodex.dot_agent_page.history.element.list.item.NordaDorHistoryItemClickInfo
import com.lorvodex.dot_agent_page.history.element.list.item.NordaDorHistoryItemEvent
import com.lorvodex.dot_agent_page.history.element.list.item.NordaDorHistoryItemPage
import com.lorvodex.dots.entities.history.DotsHistoryItem
import com.lorvodex.dots.track.IDotsTrackHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Callback with no arguments that a history item page runs when it finishes rendering.
 */
typealias OnAgentHistoryItemRenderFinish = () -> Unit

class NordaDorHistoryListAdapter(
    val coroutineScope: CoroutineScope,
    private val onItemClicked: (NordaDorHistoryItemClickInfo) -> Unit,
    private val trackHelperProvider: () -> IDotsTrackHelper?
) : IViewPageMultiAdapter() {

    /**
     * Sets renderFinished and rebinds the last position on the main dispatcher. The page factory
     * clears this after the first call, so only the first page that finishes rendering triggers
     * it.
     */
    private var renderFinishCallback: OnAgentHistoryItemRenderFinish? = {
        coroutineScope.launch(Dispatchers.Main) {
            renderFinished = true
            notifyItemChanged(itemCount - 1)
        }
    }

    private var renderFinished = false

    init {
        register(DotsHistoryItem::class)
            .to(HistoryItemPageBinder(coroutineScope, onItemClicked, trackHelperProvider))
            .withLinker(object : Linker<DotsHistoryItem> {
                // 每个 uniqueKey 对应一份独立的 Type 副本，缓存其 index，避免不同位置复用同一个 Type
                private val typeIndexByKey = HashMap<String, Int>()
                // On a cache miss, copies the type registered for DotsHistoryItem and appends the
                // copy. It returns the copy's offset from that registered type: with typeIndex 0
                // and size 2 after the add, the key maps to 1. Each later lookup of the same key
                // returns 1 again.
                override fun index(index: Int, t: DotsHistoryItem): Int {
                    val key = t.getUniqueKey()
                    return typeIndexByKey[key] ?: run {
                        val typeClass = DotsHistoryItem::class.java
                        val multiTypes = types as MutableTypes
                        val typeIndex = multiTypes.firstIndexOf(typeClass)
                        // When no DotsHistoryItem type is found, typeIndex is -1 and getOrNull
                        // yields null. The method then falls back to offset 0 without caching, so
                        // the next call for that key tries again.
                        val oldType = multiTypes.types.getOrNull(typeIndex) ?: return 0
                        val copyType = oldType.copy()
                        multiTypes.types.add(copyType)
                        val newIndex = multiTypes.size - typeIndex - 1
                        val newType = newIndex
                        typeIndexByKey[key] = newType
                        return newType
                    }
                }
            })
    }

    /**
     * Copies the items into a new ArrayList before submitting, so later changes to the caller's
     * list don't reach the list the adapter holds.
     */
    fun submitItems(items: List<Any>, triggerByForegroundChanged: Boolean) {
        val newList = ArrayList<Any>()
        newList.addAll(items)
        super.submitList(newList)
    }


    inner class HistoryItemPageBinder(
        private val coroutineScope: CoroutineScope,
        val onItemClicked: (NordaDorHistoryItemClickInfo) -> Unit,
        private val trackHelperProvider: () -> IDotsTrackHelper?
    ) : PageViewBinder<DotsHistoryItem, NordaDorHistoryItemPage>() {
        override fun createPage(
            parent: ViewGroup,
            inflater: LayoutInflater
        ): NordaDorHistoryItemPage {
            // Every page gets this lambda, but the adapter callback is nulled after its first
            // call, so later pages finishing render do nothing.
            val page = NordaDorHistoryItemPage(parent.context, trackHelperProvider) {
                renderFinishCallback?.invoke()
                renderFinishCallback = null
            }
            // Each created page starts its own collector that forwards clicks to onItemClicked. It
            // runs until coroutineScope is cancelled.
            coroutineScope.launch {
                (page.event as NordaDorHistoryItemEvent)
                    .itemClickFlow
                    .collect {
                        onItemClicked(it)
                    }
            }
            return page
        }

        override fun onBindViewHolder(
            holder: PageViewHolder<NordaDorHistoryItemPage>,
            item: DotsHistoryItem
        ) {
            // Binding only pushes the item into the page; the page handles the rendering.
            holder.page.emitHistoryItem(item)
        }
    }
}
