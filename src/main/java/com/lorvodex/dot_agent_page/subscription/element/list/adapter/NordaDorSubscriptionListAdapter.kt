/*
 * Feeds subscription UI states into a multi-type page adapter, where a page built by the inner
 * binder draws each row. The linker in init gives each subscription id its own view type by
 * cloning the registered type the first time that id appears. submitSubscriptions copies the
 * incoming list, logs it and hands it to submitList. While a row is attached, its page's menu flow
 * is collected in the given scope and forwarded to onMoreClicked; the Job is kept in the row's
 * view tag and cancelled on detach and recycle.
 */
package com.lorvodex.dot_agent_page.subscription.element.list.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.drakeet.multitype.Linker
import com.drakeet.multitype.MutableTypes
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.base.terpsi.IViewPageMultiAdapter
import com.lorvodex.base.terpsi.PageViewBinder
import com.lorvodex.base.terpsi.PageViewHolder
import com.lorvodex.dot_agent_page.subscription.element.list.NordaDorSubscriptionItemUiState
import com.lorvodex.dot_agent_page.subscription.element.list.item.NordaDorSubscriptionItemMenuInfo
import com.lorvodex.dot_agent_page.subscription.element.list.item.NordaDorSubscriptionItemPage
import com.lorvodex.dots.track.IDotsTrackHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class NordaDorSubscriptionListAdapter(
    private val coroutineScope: CoroutineScope,
    private val onMoreClicked: (NordaDorSubscriptionItemMenuInfo) -> Unit,
    private val trackHelperProvider: () -> IDotsTrackHelper? = { null }
) : IViewPageMultiAdapter() {
    init {
        register(NordaDorSubscriptionItemUiState::class)
            .to(SubscriptionItemPageBinder())
            .withLinker(
                // Gives every subscription id its own copy of the item type, so pages are never shared between ids.
                object : Linker<NordaDorSubscriptionItemUiState> {
                    // Caches the offset handed out per key, so a repeated id reuses its earlier
                    // type instead of adding another copy.
                    private val typeIdByKey = HashMap<String, Int>()

                    override fun index(position: Int, item: NordaDorSubscriptionItemUiState): Int {
                        // A null id becomes the empty key, so all items without an id share one
                        // type.
                        val key = item.item.subscriptionId.orEmpty()
                        typeIdByKey[key]?.let { return it }
                        val mutableTypes = types as MutableTypes
                        val index = mutableTypes.firstIndexOf(NordaDorSubscriptionItemUiState::class.java)
                        // If the registered type is not found, offset 0 is returned and nothing is
                        // cached.
                        val type = mutableTypes.types.getOrNull(index) ?: return 0
                        mutableTypes.types.add(type.copy())
                        // The offset from the registered type to the new copy; e.g. with the
                        // registered type at index 0 and one type listed, the add makes size 2 and
                        // gives 2 - 0 - 1 = 1, and the next new id gets 2.
                        val typeId = mutableTypes.size - index - 1
                        typeIdByKey[key] = typeId
                        return typeId
                    }
                }
            )
    }

    fun submitSubscriptions(
        subscriptions: List<NordaDorSubscriptionItemUiState>,
        hasMore: Boolean,
        showLoadingFooter: Boolean
    ) {
        // A new list instance is built on every call before being submitted.
        val items = ArrayList<NordaDorSubscriptionItemUiState>().apply {
            addAll(subscriptions)
        }
        log.d(
            "NordaDorSubscription",
            "adapter submit: " +
                "itemCount=${subscriptions.size}, " +
                "hasMore=$hasMore, " +
                "showLoadingFooter=$showLoadingFooter, " +
                "ids=${subscriptions.map { it.item.subscriptionId.orEmpty() }}"
        )
        // The hasMore and showLoadingFooter values appear only in the log above and are not passed
        // on with the list.
        super.submitList(items)
    }

    private inner class SubscriptionItemPageBinder : PageViewBinder<NordaDorSubscriptionItemUiState, NordaDorSubscriptionItemPage>() {
        override fun createPage(parent: ViewGroup, inflater: LayoutInflater): NordaDorSubscriptionItemPage {
            log.d("NordaDorSubscription", "adapter create item page")
            return NordaDorSubscriptionItemPage(parent.context, trackHelperProvider)
        }

        override fun onBindViewHolder(holder: PageViewHolder<NordaDorSubscriptionItemPage>, item: NordaDorSubscriptionItemUiState) {
            log.d(
                "NordaDorSubscription",
                "adapter bind item: subscriptionId=${item.item.subscriptionId.orEmpty()}, " +
                    "topic=${item.item.topic.orEmpty()}"
            )
            holder.page.reapplyStyles()
            holder.page.publishState(item)
        }

        override fun onViewAttachedToWindow(holder: PageViewHolder<NordaDorSubscriptionItemPage>) {
            super.onViewAttachedToWindow(holder)
            // Clearing any earlier job first keeps a reattached row from having two collectors
            // calling onMoreClicked.
            holder.cancelJob()
            // The tag holds the Job returned by launchIn, which cancelJob reads back from the tag.
            holder.itemView.tag = holder.page.event.menuInfoFlow
                .onEach { onMoreClicked(it) }
                .launchIn(coroutineScope)
        }

        override fun onViewDetachedFromWindow(holder: PageViewHolder<NordaDorSubscriptionItemPage>) {
            super.onViewDetachedFromWindow(holder)
            holder.cancelJob()
        }

        /**
         * Cancelling here as well as on detach leaves no collector running when the holder is
         * rebound to another item.
         */
        override fun onViewRecycled(holder: PageViewHolder<NordaDorSubscriptionItemPage>) {
            super.onViewRecycled(holder)
            holder.cancelJob()
        }

        private fun PageViewHolder<NordaDorSubscriptionItemPage>.cancelJob() {
            (itemView.tag as? Job)?.cancel()
            itemView.tag = null
        }
    }

    companion object
}
