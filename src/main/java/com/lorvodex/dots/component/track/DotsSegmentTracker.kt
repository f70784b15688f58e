/*
 * Reports when paragraphs of list items start and stop being visible on screen. After
 * startTracking, a main-thread handler runs a task every configured interval. Each run does work
 * only if a scroll of the bound root list, or a start, has marked it as needed. trackImpressions
 * walks every adapter item and gives each paragraph a flat index across the whole list. It keeps
 * the paragraphs whose visible share meets the configured ratio, and reportChanges compares them
 * with the previous snapshot to send start and end events. stopTracking cancels the task and
 * compares against an empty snapshot, so every open impression gets an end event.
 */
package com.lorvodex.dots.component.track

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.component.element.buildVirtualParagraphs
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.track.DotsBubbleType
import com.lorvodex.utils.core.UIUtil

/**
 * 段落曝光埋点追踪器
 */
class DotsSegmentTracker(
    private val recyclerView: RecyclerView,
    private val adapter: MultiTypeAdapter,
    private val trackHelper: IDotsMessageTrackHelper,
    private val trackInfoProvider: () -> SegmentTrackInfo?
) {

    /**
     * 当前追踪记录 SparseArray<段落索引, 上次追踪记录>，使用flatIndex来描述（flatIndex是整个列表内的所有段落，递增）
     */
    private var trackRecords: SparseArray<TrackRecord> = SparseArray()

    /**
     * 是否需要追踪
     */
    private var needsTrack: Boolean = true

    /**
     * 是否正在追踪
     */
    private var tracking: Boolean = false

    /**
     * 主线程handler
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Fetched once at construction, and each pass reads interval and impressionRatio from this
     * same object.
     */
    private val impressionConfig = DotsModuleCenter.configModule.getSegmentImpressionConfig()

    /**
     * Any scroll of the outer list, vertical or horizontal, marks the next pass as needed; the
     * tracked recyclerView itself gets no listener here.
     */
    fun bindRootRecyclerView(rootRv: RecyclerView) {
        rootRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                needsTrack = true
            }
        })
    }

    internal fun startTracking() {
        // This guard keeps the repeating task from being posted twice.
        if (tracking) {
            return
        }
        tracking = true
        needsTrack = true
        // The first pass runs one interval after start, not immediately.
        handler.postDelayed(task, impressionConfig.interval)
    }

    internal fun stopTracking() {
        if (!tracking) {
            return
        }
        tracking = false
        handler.removeCallbacks(task)
        // Comparing against an empty snapshot sends an end event for every paragraph still shown,
        // timed up to now.
        reportChanges(SparseArray(), System.currentTimeMillis())
    }

    private val task: Runnable = object : Runnable {
        override fun run() {
            trackImpressions()
            // The task reposts itself every interval until stopTracking removes it.
            handler.postDelayed(this, impressionConfig.interval)
        }
    }

    /**
     * 追踪曝光，会遍历recyclerView，计算每个段落的可见性，并更新 trackRecords
     */
    private fun trackImpressions() {
        if (!needsTrack) {
            return
        }
        needsTrack = false

        val timestamp = System.currentTimeMillis()
        // If the provider returns null, the pass ends with the flag already cleared, so the old
        // records stay until the next scroll or stop.
        val trackInfo = trackInfoProvider() ?: return
        val tempRect = Rect()
        val currentRecords = SparseArray<TrackRecord>()
        var flatIndex = 0

        for ((index, item) in adapter.items.withIndex()) {
            // Every adapter item claims one slot, even a non-DotsElement item or one without a
            // bound holder. An item with N paragraphs claims N slots only when its holder is
            // found. For example, items [3 paragraphs, other, 2 paragraphs] get indices 0–2, 3 and
            // 4–5.
            if (index > 0) {
                flatIndex += 1
            }
            val dotsElement = item as? DotsElement ?: continue
            val holder = recyclerView.findViewHolderForAdapterPosition(index) ?: continue
            val itemView = holder.itemView

            if (itemView.height <= 0) {
                continue
            }
            val hasVisibleRect = itemView.getLocalVisibleRect(tempRect)
            val visibleTop = tempRect.top.toFloat()
            val visibleBottom = tempRect.bottom.toFloat()
            val paragraphs = dotsElement.buildVirtualParagraphs(holder)
            if (!hasVisibleRect) {
                // Off-screen items still advance by their extra paragraphs, so later indices match
                // the case where they are on screen.
                flatIndex += (paragraphs.size - 1).coerceAtLeast(0)
                continue
            }
            paragraphs.forEachIndexed { paragraphIndex, paragraph ->
                if (paragraphIndex > 0) {
                    flatIndex += 1
                }
                // Paragraph geometry is in the item's local coordinates, the same ones used by the
                // rect from getLocalVisibleRect.
                val paragraphHeight = paragraph.heightRatio * itemView.height
                val paragraphTop = paragraph.offsetY.toFloat()
                val paragraphBottom = paragraphTop + paragraphHeight

                // 1. 判断可见性
                // 段落完全不可见：在 item 可见区域顶部之外，或者在底部之外
                if (paragraphTop >= visibleBottom || paragraphBottom <= visibleTop) {
                    // This acts as continue; the flat index was already advanced for this
                    // paragraph.
                    return@forEachIndexed
                }
                // 2. 计算可见高度
                val invisibleHeight =
                    if (paragraphTop < visibleTop) visibleTop - paragraphTop else 0F
                val invisibleBottom =
                    if (paragraphBottom > visibleBottom) paragraphBottom - visibleBottom else 0F
                // 3. 计算可见区域是否满足条件
                val visibleHeight = paragraphHeight - invisibleHeight - invisibleBottom
                // Example: an item 1000 tall, visible from 200 to 1000, has a paragraph with
                // offsetY 100 and heightRatio 0.3. The paragraph spans 100 to 400 with 100 hidden
                // above, so 200 of 300 is visible, a ratio of 0.67.
                val visibleRatio = visibleHeight / paragraphHeight
                // This second ratio lets a paragraph taller than the window count once it fills
                // enough of the screen. For example, 1500 visible of a 3000 paragraph in a 2000
                // window gives 0.5 by itself but 0.75 by window.
                val visibleRatioByView =
                    visibleHeight / UIUtil.getWindowHeight(recyclerView.context).toFloat()
                if (visibleRatio >= impressionConfig.impressionRatio ||
                    visibleRatioByView >= impressionConfig.impressionRatio
                ) {
                    val record = TrackRecord(
                        timestamp = timestamp,
                        type = paragraph.type,
                        content = paragraph.content,
                        trackInfo = trackInfo
                    )
                    currentRecords.put(flatIndex, record)
                }
            }
        }
        reportChanges(currentRecords, timestamp)
    }

    /**
     * 根据新的 records 和上次的 records 进行对比，得出曝光和结束曝光的数据，并进行上报
     */
    private fun reportChanges(
        newRecords: SparseArray<TrackRecord>,
        timestamp: Long,
    ) {
        val allIndices = mutableSetOf<Int>()
        for (i in 0 until trackRecords.size()) {
            allIndices.add(trackRecords.keyAt(i))
        }
        for (i in 0 until newRecords.size()) {
            allIndices.add(newRecords.keyAt(i))
        }
        allIndices.forEach { index ->
            val oldRecord = trackRecords.get(index)
            val newRecord = newRecords.get(index)
            // The same index, type and content means the impression continues. Copying the
            // first-seen timestamp forward makes the duration cover the whole stay: seen at 1000,
            // still there at 1500, gone at 3000 gives 2000.
            val same = oldRecord != null && newRecord != null &&
                    oldRecord.type == newRecord.type &&
                    oldRecord.content == newRecord.content
            if (same) {
                newRecord?.timestamp = oldRecord.timestamp
                return@forEach
            }
            // A changed paragraph at an index ends the old impression and starts a new one.
            if (oldRecord != null) {
                reportEnd(oldRecord, index, timestamp)
            }
            if (newRecord != null) {
                reportImpression(newRecord, index)
            }
        }
        trackRecords = newRecords
    }

    /**
     * 上报曝光事件
     */
    private fun reportImpression(record: TrackRecord, flatIndex: Int) {
        val trackInfo = record.trackInfo
        // Answer order and flat index are sent 1-based, and null ids are sent as empty strings.
        trackHelper.trackSegmentImpression(
            messageId = trackInfo.messageId.orEmpty(),
            answerMessageId = trackInfo.answerMessageId.orEmpty(),
            answerMessageOrder = trackInfo.answerMessageOrder + 1,
            bubbleType = trackInfo.bubbleType,
            flatIndex = flatIndex + 1,
            scene = normalizeScene(trackInfo.scene)
        )
    }

    /**
     * 上报曝光结束事件
     */
    private fun reportEnd(
        record: TrackRecord,
        flatIndex: Int,
        endTimestamp: Long,
    ) {
        val trackInfo = record.trackInfo
        // Clamped so that a clock moving backwards never reports a negative duration.
        val duration = (endTimestamp - record.timestamp)
            .coerceAtLeast(0)
        trackHelper.trackSegmentImpressionEnd(
            messageId = trackInfo.messageId.orEmpty(),
            answerMessageId = trackInfo.answerMessageId.orEmpty(),
            answerMessageOrder = trackInfo.answerMessageOrder + 1,
            bubbleType = trackInfo.bubbleType,
            duration = duration,
            flatIndex = flatIndex + 1,
            scene = normalizeScene(trackInfo.scene)
        )
    }

    private fun normalizeScene(scene: String?): String {
        // A null or empty scene is reported as normal.
        return scene?.takeIf { it.isNotEmpty() } ?: "normal"
    }

    /**
     * 追踪记录
     */
    private class TrackRecord(
        var timestamp: Long,
        val type: String,
        val content: String,
        val trackInfo: SegmentTrackInfo,
    )


    /**
     * A snapshot taken from trackInfoProvider on each pass; a record kept for an index carries the
     * info of the latest pass that saw it, and end events report that info.
     */
    data class SegmentTrackInfo(
        /**
         * 消息id
         */
        val messageId: String?,
        /**
         * 回答消息id
         */
        val answerMessageId: String?,
        /**
         * 回答消息续写索引
         */
        val answerMessageOrder: Int,
        /**
         * 气泡类型
         */
        val bubbleType: DotsBubbleType,
        /**
         * 用户场景
         */
        val scene: String?,
    )
}
