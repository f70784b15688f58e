/*
 * Keeps a list item's guide-query view in step with its adapter. Each refresh filters the supplied
 * queries, shows them, reports a post_note exposure once per message, and rebinds the click
 * handler that posts an event on CommonBus. An adapter observer reruns the refresh on item
 * insertion, because the last-item check depends on the item count. Register and unregister calls
 * should be paired against the same adapter.
 */
package com.qualenex.diandian.godcamera.view

import androidx.recyclerview.widget.RecyclerView
import com.qualenex.diandian.godcamera.bean.GuideQuery
import com.qualenex.diandian.godcamera.config.GodCameraConfigs
import com.qualenex.diandian.godcamera.tracker.GodCameraTracker
import com.qualenex.diandian.ui.events.InputUiEvent
import com.lorvodex.utils.rx.CommonBus

/**
 * 上帝相机重试引导问题监听器。
 *
 * 接管重试引导问题的展示与刷新，调用方在合适的时机调用
 * [registerObserver] / [unregisterObserver] 即可，
 * 由本类维护 `AdapterDataObserver` 的注册与解除。
 */
internal class GodCameraRetryGuideObserver(
    private val holder: RecyclerView.ViewHolder,
    private val guideQueryView: GodCameraGuideQueryView,
    private val getGuideQueries: () -> List<GuideQuery>,
    private val getSessionType: () -> String,
    private val getMsgId: () -> String = { "" },
    private val getImageUrls: () -> List<String> = { emptyList() },
    private val shouldHideGuideQueries: () -> Boolean = { false }
) {

    // Id of the last message whose exposure was reported. Starts empty, and empty ids are never
    // reported.
    private var lastTrackedMsgId: String = ""
    private var observerRegistered = false

    // Only insertions trigger a refresh. Removals and changes do not, so the last-item rule is
    // only re-applied when items are added.
    private val adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            refreshGuideQueries()
        }
    }

    /**
     * 刷新重试引导问题展示。
     *
     * - 重试类型的引导问题仅在最后一条消息（`bindingAdapterPosition == itemCount - 1`）展示；
     * - `post_note` 引导问题仅在 [GodCameraConfigs] 开关开启时展示；
     * - 展示内容含 `post_note` 时上报曝光埋点（按 msgId 去重）；
     * - 引导问题点击时发送 GodCameraGuideQueryClickedEvent 事件。
     */
    fun refreshGuideQueries() {
        // Hiding clears the list and returns before exposure tracking and before the click handler
        // is set.
        if (shouldHideGuideQueries()) {
            guideQueryView.setGuideQueries(emptyList())
            return
        }
        val all = getGuideQueries().filter { query ->
            query.type != "post_note" || GodCameraConfigs.isAbTestLEnabled
        }
        // With 5 items, only position 4 keeps retry-type queries. An unbound holder (position -1)
        // with no adapter (count 0) compares -1 to -1 and counts as last.
        val isLastMessage = holder.bindingAdapterPosition ==
                (holder.bindingAdapter?.itemCount ?: 0) - 1
        val display = if (isLastMessage) all
        else all.filter { it.type != GodCameraConfigs.guideQueryRetryType }

        guideQueryView.setGuideQueries(display)

        val postNote = display.firstOrNull { it.type == "post_note" }
        val msgId = getMsgId()
        // Repeated refreshes of the same message report once. A new msgId reports again.
        if (postNote != null && msgId.isNotEmpty() && msgId != lastTrackedMsgId) {
            lastTrackedMsgId = msgId
            GodCameraTracker.trackMakeNoteExposure(
                messageId = msgId,
                sessionType = getSessionType(),
                sugType = postNote.selectedSugType ?: ""
            )
        }

        // Session type, msgId and image URLs are read when the click happens, not at refresh. The
        // clicked query's sessionType is overwritten, and empty URLs are dropped.
        guideQueryView.onGuideQueryClick = { query ->
            query.sessionType = getSessionType()
            val targetMsgId = getMsgId()
            val targetImageUrls = getImageUrls().filter { it.isNotEmpty() }
            CommonBus.post(
                InputUiEvent.GodCameraEvent.GodCameraGuideQueryClickedEvent(
                    query = query,
                    msgId = targetMsgId,
                    imageUrls = targetImageUrls
                )
            )
        }
    }

    /**
     * 注册 AdapterDataObserver，监听列表插入变化后刷新重试引导问题。
     * 幂等：已注册时不会重复注册。
     */
    fun registerObserver() {
        // The adapter's observable throws IllegalStateException when an observer is registered
        // twice, so the flag guards against that.
        if (observerRegistered) return
        holder.bindingAdapter?.registerAdapterDataObserver(adapterDataObserver)
        observerRegistered = true
    }

    /**
     * 解除 AdapterDataObserver 注册。
     * 幂等：未注册或已解除时不会重复解除。
     */
    fun unregisterObserver() {
        // Unregistering an observer that was never registered also throws, so this early return is
        // required.
        if (!observerRegistered) return
        holder.bindingAdapter?.unregisterAdapterDataObserver(adapterDataObserver)
        observerRegistered = false
    }
}
