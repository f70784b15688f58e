/*
 * Renders a chat loading row whose text rotates every 3 s and whose percentage climbs from 1 to 99
 * based on time elapsed since a per-message start time. onBindViewHolder reports a one-time
 * exposure, resolves the start time from a memory LRU, then GodCameraPreference, else now, and
 * hands it to Holder.bind. Holder owns a Main-thread coroutine scope that runs the progress and
 * text loops. Recycle and detach cancel that scope, and attach rebinds from the saved item and
 * start time. A Delete status clears every cache for the message and collapses the row.
 */
package com.qualenex.diandian.godcamera.viewbinder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ChatAnswerGodCameraLoadingLayoutBinding
import com.qualenex.diandian.godcamera.preference.GodCameraPreference
import com.qualenex.diandian.godcamera.tracker.GodCameraTracker
import com.qualenex.diandian.model.ChatAnswerGodCameraLoading
import com.qualenex.diandian.model.MessageStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 上帝镜加载态：contents 每 3s 轮播切换；进度从加载开始时间起线性推进到 99%。
 * 重新绑定时定时器重新启动，按缓存的开始时间接着播；无缓存则以当前时间为起点。
 * （Delete 时清缓存，下次再来就是新流程。）
 */
class ChatAnswerGodCameraLoadingViewBinder :
    ItemViewBinder<ChatAnswerGodCameraLoading, ChatAnswerGodCameraLoadingViewBinder.Holder>() {

    /**
     * Access-ordered map (third argument true), so getOrPut refreshes recency and the least
     * recently used msgId is evicted once more than 128 are held; it is shared by all holders of
     * this binder.
     */
    private val startTimestamps = object : LinkedHashMap<String, Long>(128, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Long>): Boolean =
            size > 128
    }
    /**
     * Insertion-ordered map, so eviction drops the earliest reported msgId; an evicted msgId would
     * be reported again on its next bind.
     */
    private val impressionReportedMsgIds = object : LinkedHashMap<String, Boolean>(128, 0.75f, false) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Boolean>): Boolean =
            size > 128
    }

    override fun onBindViewHolder(holder: Holder, item: ChatAnswerGodCameraLoading) {
        if (item.status == MessageStatus.Delete.value) {
            // 删除走最终清理：清缓存，下次再来是新流程
            startTimestamps.remove(item.msgId)
            impressionReportedMsgIds.remove(item.msgId)
            GodCameraPreference.clearLoadingStart(item.msgId)
            holder.hide()
            return
        }
        // 上帝镜 loading 渲染曝光埋点：每个 msgId 仅一次（LRU 128）
        if (impressionReportedMsgIds.put(item.msgId, true) == null) {
            GodCameraTracker.trackLoadingExposure(
                UBATrackerUtils.getSessionType(holder.itemView.context)
            )
        }
        // 先读 LRU 缓存；没有再查 prefs（重进进程），都没有才取 now 并同时写两处
        val startTime = startTimestamps.getOrPut(item.msgId) {
            // After a process restart the LRU is empty but prefs still hold the start, so progress
            // resumes instead of restarting at 1%.
            GodCameraPreference.getLoadingStart(item.msgId) ?: run {
                val now = System.currentTimeMillis()
                GodCameraPreference.setLoadingStart(item.msgId, now)
                now
            }
        }
        // A recycled holder may have been collapsed by an earlier Delete item, so visibility and
        // height must be restored before binding.
        holder.show()
        holder.bind(item, startTime)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(
            ChatAnswerGodCameraLoadingLayoutBinding.inflate(inflater, parent, false)
        )
    }

    /**
     * Loops stop once the holder is recycled or leaves the window; bind or reattaching starts them again.
     */
    override fun onViewRecycled(holder: Holder) {
        super.onViewRecycled(holder)
        holder.cancelScope()
    }

    override fun onViewDetachedFromWindow(holder: Holder) {
        super.onViewDetachedFromWindow(holder)
        holder.cancelScope()
    }

    override fun onViewAttachedToWindow(holder: Holder) {
        super.onViewAttachedToWindow(holder)
        // resumeScope rebinds only if the scope was cancelled, so attaching right after a bind
        // does not start duplicate loops.
        holder.resumeScope()
    }

    class Holder(val binding: ChatAnswerGodCameraLoadingLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Null means no loops are running; otherwise it is the scope created by the latest bind.
         */
        private var scope: CoroutineScope? = null
        private var boundItem: ChatAnswerGodCameraLoading? = null
        private var boundStartTime = 0L

        init {
            // Builds each child the switcher swaps between; single line with end ellipsis keeps
            // long contents to one line.
            binding.tsContent.setFactory {
                TextView(binding.root.context).apply {
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                    setTextColor(context.getColor(R.color.dots_Description))
                    textSize = 14f
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                }
            }
            binding.tsContent.inAnimation =
                AnimationUtils.loadAnimation(binding.root.context, R.anim.god_camera_loading_text_in)
            binding.tsContent.outAnimation =
                AnimationUtils.loadAnimation(binding.root.context, R.anim.god_camera_loading_text_out)
        }

        fun bind(item: ChatAnswerGodCameraLoading, startTime: Long) {
            // Cancelling first ensures a rebind never leaves two sets of loops writing to the same
            // views.
            cancelScope()
            boundItem = item
            boundStartTime = startTime
            val loading = item.loading
            // Clamping to at least 1 keeps progressAt from dividing by zero when duration is 0 or
            // negative.
            val durationTotalMs = loading.duration.coerceAtLeast(1L)
            val contents = loading.contents.filter { it.isNotEmpty() }

            if (loading.icon.isNotEmpty()) {
                Glide.with(binding.ivIcon).load(loading.icon).into(binding.ivIcon)
            } else {
                Glide.with(binding.ivIcon).clear(binding.ivIcon)
                binding.ivIcon.setImageDrawable(null)
            }
            // 目标 99%：从 1% 线性到 99%，用时 durationTotalMs
            fun progressAt(elapsedMs: Long): Int = 1 + (elapsedMs * 98L / durationTotalMs)
                .coerceIn(0L, 98L).toInt()

            // A start time in the future gives a negative difference, clamped to 0. Example:
            // elapsed 7,500 ms gives phase 2, so with 3 contents index is 2.
            val elapsedMs = (System.currentTimeMillis() - startTime).coerceAtLeast(0L)
            val phase = (elapsedMs / PHASE_INTERVAL_MS).toInt()
            val index = if (contents.isEmpty()) 0 else phase % contents.size
            // Shows the line without animation; blank when there are no non-empty contents.
            binding.tsContent.setCurrentText(contents.getOrNull(index).orEmpty())

            // Main dispatcher because the loops touch views; SupervisorJob keeps a failure in one
            // loop from cancelling the other.
            val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
            this.scope = scope

            // Example: duration 10,000 ms, elapsed 5,000 ms gives progress 1 + 49 = 50, so speed
            // is 49. After 1,000 ms v is 50 + 49·1000/2000 = 74, and it reaches 99 at 2,000 ms.
            if (item.isFastForwarding) {
                // 快进：从当前进度起，约 FASTFORWARD_SPEED_MS 内加速到 99%
                val currentProgress = progressAt(System.currentTimeMillis() - startTime)
                val startMs = System.currentTimeMillis()
                val speed = (99 - currentProgress).coerceAtLeast(0)
                scope.launch {
                    while (isActive) {
                        val elapsed = System.currentTimeMillis() - startMs
                        val v = if (elapsed <= 0L) currentProgress
                        else (currentProgress + elapsed * speed / FASTFORWARD_SPEED_MS).coerceIn(
                            currentProgress.toLong(), 99L
                        ).toInt()
                        binding.tvProgress.text = binding.root.context.getString(
                            R.string.god_camera_loading_progress_format, v
                        )
                        if (v >= 99) break
                        delay(FASTFORWARD_INTERVAL_MS)
                    }
                    // Reached after the loop breaks at 99; a cancelled delay throws instead, so
                    // this write is skipped.
                    binding.tvProgress.text = binding.root.context.getString(
                        R.string.god_camera_loading_progress_format, 99
                    )
                }
            } else {
                scope.launch {
                    while (isActive) {
                        val elapsed = (System.currentTimeMillis() - startTime).coerceAtLeast(0L)
                        // Example: duration 10,000 ms, elapsed 2,500 ms gives 1 + 2500·98/10000 =
                        // 25%; the value is 99 once elapsed reaches the duration.
                        val progress = progressAt(elapsed)
                        binding.tvProgress.text = binding.root.context.getString(
                            R.string.god_camera_loading_progress_format, progress
                        )
                        if (progress >= 99) break
                        delay(PROGRESS_INTERVAL_MS)
                    }
                    binding.tvProgress.text = binding.root.context.getString(
                        R.string.god_camera_loading_progress_format, 99
                    )
                }
            }
            // A single line stays static, so only two or more lines get a rotation loop.
            if (contents.size > 1) {
                // Continuing the example, 7,500 % 3,000 = 1,500, so the first switch waits 1,500
                // ms and lands on the 3-second boundary that a fresh bind would compute.
                val phaseRemain = PHASE_INTERVAL_MS - (elapsedMs % PHASE_INTERVAL_MS)
                scope.launch {
                    delay(phaseRemain)
                    // Starts after the index already shown and wraps by modulo.
                    var next = (index + 1) % contents.size
                    while (isActive) {
                        binding.tsContent.setText(contents[next])
                        next = (next + 1) % contents.size
                        delay(PHASE_INTERVAL_MS)
                    }
                }
            }

        }

        fun resumeScope() {
            // Nothing to resume when the holder was never bound or was hidden.
            val item = boundItem ?: return
            if (scope == null) bind(item, boundStartTime)
        }

        fun cancelScope() {
            scope?.cancel()
            scope = null
        }

        fun hide() {
            binding.root.visibility = View.GONE
            // Height 0 together with GONE collapses the row. Clearing boundItem stops resumeScope
            // from restarting loops for a deleted message.
            binding.root.layoutParams = binding.root.layoutParams.apply { height = 0 }
            cancelScope()
            boundItem = null
        }

        fun show() {
            binding.root.visibility = View.VISIBLE
            binding.root.layoutParams = binding.root.layoutParams.apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    companion object {
        /**
         * Also used to derive the rotation index from elapsed time, so the visible line stays
         * consistent across rebinds.
         */
        private const val PHASE_INTERVAL_MS = 3_000L
        /** 进度短周期：200ms 刷新一次 */
        private const val PROGRESS_INTERVAL_MS = 200L
        /** 快进时的刷新周期 */
        private const val FASTFORWARD_INTERVAL_MS = 16L
        /** 加速时长（ms）：剩余进度约 2s 内追到 99%；之后停在 99% */
        private const val FASTFORWARD_SPEED_MS = 2_000L
    }
}
