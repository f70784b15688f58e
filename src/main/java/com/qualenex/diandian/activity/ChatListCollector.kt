/*
 * Collects chat list emissions, each a list of items paired with a flag, and pushes them into the
 * chat RecyclerView through the activity's adapter. handleChatPair first updates the view model's
 * loaded and pending-update state. It then posts one of two paths. When the activity reports
 * ready, the list is cleared and the items are resubmitted. Otherwise the items are submitted in
 * place, with the item animator switched off for a pending update and restored in a later post.
 */
package com.qualenex.diandian.activity

import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.robust.PatchProxy
import kotlinx.coroutines.flow.FlowCollector

/**
 * 聊天列表收集器
 */
class ChatListCollector(private val activity: MainActivity2) : FlowCollector<Pair<List<Any>, Boolean>> {
    override suspend fun emit(value: Pair<List<Any>, Boolean>) {
        handleChatPair(value)
    }

    /**
     * The Boolean half of the pair is passed on as the initial-load flag, and a true value also
     * marks the view model loaded. The pending flag is read and consumed here, before either post
     * runs, so the posted work sees only this captured value.
     */
    private suspend fun handleChatPair(pair: Pair<List<Any>, Boolean>) {
        val (items, isLoading) = pair
        val isInitialLoad = isLoading
        if (isInitialLoad) {
            activity.currentChatViewModel.markLoaded()
        }
        val isPending = activity.currentChatViewModel.hasPendingUpdate()
        if (isPending) {
            activity.currentChatViewModel.consumePendingUpdate()
        }
        if (activity.isReady()) {
            // 没有内容则不处理
            if (items.isEmpty()) return
            activity.onKeyboardHidden()
            activity.binding.rvChat.post { postChatItems(activity, items, isInitialLoad) }
        } else {
            // This branch posts even when items is empty, unlike the ready branch above.
            activity.binding.rvChat.post { updateChatListAnimated(isPending, activity, items, isInitialLoad) }
        }
    }

    companion object {
        private fun updateChatListAnimated(
            isPending: Boolean,
            activity: MainActivity2,
            items: List<Any>,
            isInitialLoad: Boolean
        ) {
            // When PatchProxy reports true the method returns at once and skips its body; the same
            // guard opens each method below.
            if (PatchProxy.proxyVoid4Para(isPending, activity, items, isInitialLoad, null, ChatListCollector::class.java, 90711)) {
                return
            }
            var originalAnimator: RecyclerView.ItemAnimator? = null
            if (isPending) {
                originalAnimator = activity.binding.rvChat.itemAnimator
                activity.binding.rvChat.itemAnimator = null
            }
            activity.adapter.submitItems(activity.binding.rvChat, items, isInitialLoad)
            if (originalAnimator != null) {
                val animator = originalAnimator
                // The animator is restored in a separate post, so it stays null until the work
                // queued ahead of that post has run.
                activity.binding.rvChat.post { restoreItemAnimator(activity, animator) }
            }
        }

        private fun postChatItems(
            activity: MainActivity2,
            items: List<Any>,
            isInitialLoad: Boolean
        ) {
            if (PatchProxy.proxyVoid3Para(activity, items, isInitialLoad, null, ChatListCollector::class.java, 90709)) {
                return
            }
            // Items are submitted only from inside the callback given to
            // clearRecyclerViewWithCallback, never directly here.
            activity.clearRecyclerViewWithCallback {
                activity.adapter.submitItems(activity.binding.rvChat, items, isInitialLoad)
            }
        }

        private fun restoreItemAnimator(
            activity: MainActivity2,
            animator: RecyclerView.ItemAnimator
        ) {
            if (PatchProxy.proxyVoid2Para(activity, animator, null, ChatListCollector::class.java, 90710)) {
                return
            }
            activity.binding.rvChat.itemAnimator = animator
        }
    }
}
