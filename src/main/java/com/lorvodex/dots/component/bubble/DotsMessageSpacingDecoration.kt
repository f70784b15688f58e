/*
 * Sets only the bottom offset of each message row, based on that item's type and the next item's
 * type in the multi-type adapter's item list. getItemOffsets first returns early for the last,
 * timestamp, hint or share-header item, then tests the next-item rules in a fixed order, where the
 * first match wins. Every rect it produces is copied into a weak per-view cache. That copy is
 * replayed when RecyclerView asks about a view that no longer has an adapter position. The pixel
 * sizes are converted from dp once, with the system display metrics.
 */
package com.lorvodex.dots.component.bubble

import android.content.res.Resources
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.dots.component.message.DotsShareHeaderMessage
import com.lorvodex.dots.component.network.entities.recommend.BUSINESS_TYPE
import com.lorvodex.dots.component.util.findMultiTypeAdapter
import com.lorvodex.dots.element.input.DotsDSLInputElement
import com.lorvodex.dots.element.output.DotsColdStartGuideElement
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsHintMessage
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsTimestampMessage
import java.util.WeakHashMap

/**
 * 消息列表的底部间距
 * 缓存每个 item 最近一次的偏移，item 没有 adapter position 时复用
 * 1. 最后一条消息、时间戳/提示消息本身、分享头 → 不设置底部间距
 * 2. 下一条为 DotsTimestampMessage / DotsHintMessage → messageSpacing (16dp)
 * 3. 下一条 AI 消息含 DD_GUIDE_MSG 冷启动引导 → zeroSpacing (0)
 * 4. 下一条 AI 消息含冷启动引导 → hintSpacing (16dp)
 * 5. 非输入消息后接含 DSL 输入的输入消息 → shortSpacing (11dp)
 * 6. 与下一条同为输入或同为非输入消息 → compactSpacing (12dp)
 * 7. 其他 → defaultSpacing (20dp)
 */
internal class DotsMessageSpacingDecoration : RecyclerView.ItemDecoration() {

    /**
     * Keys are weak, so the cache never holds views alive. Values are private Rect copies that are
     * updated in place on each pass.
     */
    private val rectCache = WeakHashMap<View, Rect>()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // NO_POSITION occurs for views being removed or not yet bound. The last cached offset
        // keeps their spacing stable instead of collapsing it.
        val position = parent.getChildAdapterPosition(view)

        if (position == RecyclerView.NO_POSITION) {
            // With no cached entry, outRect is left exactly as RecyclerView passed it.
            rectCache[view]?.let { outRect.set(it) }
            return
        }

        val adapter = parent.adapter
        val itemCount = adapter?.itemCount ?: 0
        // An empty or missing adapter returns with no offset and caches nothing.
        if (itemCount == 0) return

        // 最后一条消息不需要间距
        if (position == itemCount - 1) {
            // The unchanged rect is cached so a detached former last item replays zero spacing.
            cacheItemRect(view, outRect)
            return
        }

        // 时间戳/分隔消息本身不需要额外间距
        if (isTimestampOrHint(parent, position)) {
            cacheItemRect(view, outRect)
            return
        }

        // 分享头不需要底部间距
        if (isShareHeader(parent, position)) {
            cacheItemRect(view, outRect)
            return
        }

        // The order decides overlaps. A next AI message holding a DD_GUIDE_MSG cold-start element
        // also satisfies the general cold-start rule, but it gets 0 because that check runs first.
        // If no multi-type adapter is found, every helper returns false and the result is
        // defaultSpacing.
        outRect.bottom = when {
            // 相邻的时间戳/分隔消息 → 标准间距
            isTimestampOrHint(parent, position + 1) -> messageSpacing
            // DdGuide ItemCard 紧邻 → 无间距
            isFollowedByDdGuide(parent, position) -> zeroSpacing
            // ColdStartGuide → hint 间距
            isFollowedByColdStartGuide(parent, position) -> hintSpacing
            // DSL 输入消息 → 短间距
            isFollowedByDslInput(parent, position) -> shortSpacing
            // 连续同类消息 → 紧凑间距
            isSameKindAsNext(parent, position) -> compactSpacing
            else -> defaultSpacing
        }
        cacheItemRect(view, outRect)
    }

    private fun cacheItemRect(view: View, outRect: Rect) {
        // Reuses the cached Rect when one exists, so repeated layout passes don't allocate; a new
        // copy is made only for an uncached view.
        rectCache[view]?.set(outRect) ?: run {
            rectCache[view] = Rect(outRect)
        }
    }

    /** 判断 position 处的消息是否为 DotsTimestampMessage 或 DotsHintMessage */
    private fun isTimestampOrHint(view: RecyclerView, position: Int): Boolean {
        // Every helper looks up its items this way and returns false if no multi-type adapter is
        // found.
        val multiTypeAdapter = view.adapter.findMultiTypeAdapter() ?: return false
        // getOrNull turns an out-of-range position into null, which is neither type, so the result
        // is false.
        val msg = multiTypeAdapter.items.getOrNull(position)
        return msg is DotsTimestampMessage || msg is DotsHintMessage
    }

    /** 判断 position 处的消息是否为 DotsShareHeaderMessage */
    private fun isShareHeader(view: RecyclerView, position: Int): Boolean {
        val multiTypeAdapter = view.adapter.findMultiTypeAdapter() ?: return false
        return multiTypeAdapter.items.getOrNull(position) is DotsShareHeaderMessage
    }

    /** 判断 position+1 处的 DotsAIMessage 是否包含 ColdStartGuideElement */
    private fun isFollowedByColdStartGuide(view: RecyclerView, position: Int): Boolean {
        val multiTypeAdapter = view.adapter.findMultiTypeAdapter() ?: return false
        // A next item that is missing or not a DotsAIMessage ends the check with false.
        val nextAiMsg = multiTypeAdapter.items.getOrNull(position + 1) as? DotsAIMessage ?: return false
        return nextAiMsg.fullElements.any { it is DotsColdStartGuideElement }
    }

    /** 判断 position+1 处的 DotsAIMessage 是否包含 businessType 为 DD_GUIDE_MSG 的 ColdStartGuideElement */
    private fun isFollowedByDdGuide(view: RecyclerView, position: Int): Boolean {
        val multiTypeAdapter = view.adapter.findMultiTypeAdapter() ?: return false
        val nextAiMsg = multiTypeAdapter.items.getOrNull(position + 1) as? DotsAIMessage ?: return false
        return nextAiMsg.fullElements.any {
            // businessType is compared with the enum's value, not with the enum itself.
            it is DotsColdStartGuideElement && it.businessType == BUSINESS_TYPE.DD_GUIDE_MSG.value
        }
    }

    /** 判断 position 处为非输入消息，且 position+1 处的 DotsInputMessage 包含 DSL 输入元素 */
    private fun isFollowedByDslInput(view: RecyclerView, position: Int): Boolean {
        val multiTypeAdapter = view.adapter.findMultiTypeAdapter() ?: return false
        val currentMsg = multiTypeAdapter.items.getOrNull(position) ?: return false
        // An input followed by a DSL input is not matched here. It falls through to
        // isSameKindAsNext and gets compactSpacing (12dp) instead of 11dp.
        if (currentMsg is DotsInputMessage) return false
        val nextInputMsg = multiTypeAdapter.items.getOrNull(position + 1) as? DotsInputMessage ?: return false
        return nextInputMsg.inputElements.any { it is DotsDSLInputElement }
    }

    /** 判断 position 和 position+1 处的消息是否为相同类型（均为 input 或均为非 input） */
    private fun isSameKindAsNext(view: RecyclerView, position: Int): Boolean {
        val multiTypeAdapter = view.adapter.findMultiTypeAdapter() ?: return false
        val msgs = multiTypeAdapter.items
        val currentMsg = msgs.getOrNull(position) ?: return false
        val nextMsg = msgs.getOrNull(position + 1) ?: return false
        // A next timestamp never counts as the same kind, whatever the current item is.
        if (nextMsg is DotsTimestampMessage) return false
        val currentIsInput = currentMsg is DotsInputMessage
        val nextIsInput = nextMsg is DotsInputMessage
        // Example: an AI message followed by another AI message gives true and 12dp; an AI message
        // followed by an input without DSL elements gives false and 20dp.
        return currentIsInput == nextIsInput
    }

    /**
     * Computed once when the class loads. applyDimension multiplies dp by the system density and
     * toInt truncates; for example, 11dp at density 2.75 is 30.25, stored as 30px.
     */
    companion object {
        /** 默认间距：20dp */
        private val defaultSpacing =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics).toInt()
        /** 连续同类消息之间的间距：12dp（紧凑间距） */
        private val compactSpacing =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt()
        /** 下一条为时间戳/提示消息时的间距：16dp（标准消息间距） */
        private val messageSpacing =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).toInt()
        /** 下一条为 DSL 输入消息时的间距：11dp（最紧凑间距） */
        private val shortSpacing =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11f, Resources.getSystem().displayMetrics).toInt()
        /** 下一条含冷启动引导时的间距：16dp */
        private val hintSpacing =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).toInt()
        /** 无间距 */
        private val zeroSpacing =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, Resources.getSystem().displayMetrics).toInt()
    }
}
