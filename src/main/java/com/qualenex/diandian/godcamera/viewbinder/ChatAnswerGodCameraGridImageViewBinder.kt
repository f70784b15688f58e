/*
 * Renders a chat answer's image result as a two-column grid of up to four shadowed cards, and can
 * play a one-time print animation before the grid appears. The binder creates a Holder per item
 * and binds it by calling bind, then bindGrid, then refreshing the retry-guide observer. bindGrid
 * sizes the grid from the root width and fills GridImageAdapter. When the item qualifies, it hides
 * the grid, posts work until after layout, preloads bitmaps in a main-thread coroutine, takes the
 * message's entry out of GodCameraPrintAnimationGate, and restores the grid when the animation
 * ends. currentMsgId is re-checked at every asynchronous step, and detaching cancels pending work.
 */
package com.qualenex.diandian.godcamera.viewbinder

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.lihang.ShadowLayout
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ChatAnswerGodCameraGridImageLayoutBinding
import com.qualenex.diandian.godcamera.bean.GodCameraImageResult
import com.qualenex.diandian.godcamera.manager.GodCameraPrintAnimationGate
import com.qualenex.diandian.godcamera.tracker.GodCameraTracker
import com.qualenex.diandian.godcamera.view.GodCameraImageItemView
import com.qualenex.diandian.godcamera.view.GodCameraPolaroidImagePreloader
import com.qualenex.diandian.godcamera.view.GodCameraPrintAnimationView
import com.qualenex.diandian.godcamera.view.GodCameraRetryGuideObserver
import com.qualenex.diandian.model.ChatAnswerGodCameraGridResult
import com.qualenex.diandian.model.ChatImageMessage
import com.qualenex.diandian.utils.ImageSaveUtils
import com.qualenex.diandian.viewholder.ChatBaseViewHolder
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Multitype binder for ChatAnswerGodCameraGridResult items; it owns the impression de-duplication
 * map that all holders it binds share.
 */
class ChatAnswerGodCameraGridImageViewBinder :
    ItemViewBinder<ChatAnswerGodCameraGridResult, ChatAnswerGodCameraGridImageViewBinder.Holder>() {

    /**
     * Holds one grid, its adapter, the animation coroutine and the message id it is currently
     * bound to, so async callbacks can tell whether the holder was rebound meanwhile.
     */
    class Holder(
        val binding: ChatAnswerGodCameraGridImageLayoutBinding
    ) : ChatBaseViewHolder<ChatAnswerGodCameraGridResult>(binding.root) {


        /**
         * Returns the grid RecyclerView as the only selectable view, or an empty list if the id is
         * not found in itemView.
         */
        override fun getSelectableViews(): List<View> {
            return listOfNotNull(itemView.findViewById<RecyclerView>(R.id.rv_grid))
        }

        /**
         * Each cell click reaches onImageClicked with the adapter position captured at bind time
         * and the clicked item view, which serves as the shared-element source.
         */
        private val gridAdapter = GridImageAdapter { position, view ->
            onImageClicked(position, view)
        }

        /**
         * Built once per holder from the root context and reused by every bindPrintAnimation call
         * on this holder.
         */
        private val preloader = GodCameraPolaroidImagePreloader(binding.root.context)
        /**
         * MainScope dispatches on the main thread, so the coroutine in bindPrintAnimation can
         * touch views directly after its suspending preload.
         */
        private val scope = MainScope()
        private var animationJob: Job? = null
        /**
         * True from the moment bindGrid decides to animate until the animation ends, falls back or
         * is reset; the retry-guide observer reads it through a lambda.
         */
        private var animating = false
        /**
         * Token for the bound item: posted runnables, the preload coroutine and the end listener
         * compare their item's msgId against it and drop their work on mismatch.
         */
        private var currentMsgId = ""
        /**
         * Kept so the posted runnable can be removed from the grid's message queue before it runs.
         */
        private var pendingRunnable: Runnable? = null

        /**
         * Every lambda reads the holder's current data and state at call time, so the observer
         * always sees the latest bound item without being rebuilt.
         */
        internal val retryGuideObserver = GodCameraRetryGuideObserver(
            this,
            binding.guideQueryView,
            { data?.guideQuery.orEmpty() },
            { sessionType },
            { data?.msgId ?: "" },
            { data?.images?.map { it.effectiveDownloadUrl } ?: emptyList() },
            { animating }
        )

        init {
            // Two spans: positions 0 and 1 form the first row and 2 and 3 the second, which
            // computeGridLayoutOverride and createLayoutParams both assume.
            binding.rvGrid.layoutManager = GridLayoutManager(binding.root.context, 2)
            binding.rvGrid.adapter = gridAdapter
            anchorView = binding.rvGrid
            selectIcon = binding.givSelect
            selectView = binding.clContent
        }

        /**
         * Returns sessionType; onBindViewHolder passes it as the sessionType for the
         * result-generated event.
         */
        fun trackMessageId(): String {
            return sessionType
        }

        private fun cancelPendingRunnable() {
            pendingRunnable?.let { binding.rvGrid.removeCallbacks(it) }
            pendingRunnable = null
        }

        private fun cancelAnimationJob() {
            animationJob?.cancel()
            animationJob = null
        }

        /**
         * Called on detach: drops the posted runnable and the coroutine, clears the animation
         * view, shows the grid and marks it idle. If the gate entry was not yet consumed, a later
         * bind can still animate.
         */
        fun resetAnimation() {
            cancelPendingRunnable()
            cancelAnimationJob()
            binding.printAnimationView.setOnAnimationEndListener(null)
            binding.printAnimationView.reset()
            binding.printAnimationView.setGridLayoutOverride(null)
            binding.printAnimationView.alpha = 1f
            binding.rvGrid.visibility = View.VISIBLE
            binding.rvGrid.alpha = 1f
            animating = false
            retryGuideObserver.refreshGuideQueries()
        }

        /**
         * Opens the full-screen preview for the tapped cell, or switches the list into select mode
         * when the item is already in selected mode.
         */
        private fun onImageClicked(position: Int, itemView: GodCameraImageItemView) {
            val result = data ?: return
            if (result.isSelectedMode) {
                enterSelectMode()
                return
            }
            val activity = binding.root.context as? Activity ?: return
            val sourceImageView = itemView.findViewById<ImageView>(R.id.iv_image) ?: return
            // Rebuilds the images as ChatImageMessage so the preview receives every image of this
            // answer, not only the tapped one.
            val imageList = result.images.mapTo(mutableListOf()) { chatImage ->
                ChatImageMessage(
                    id = chatImage.id,
                    imageId = chatImage.imageId,
                    url = chatImage.url,
                    downloadUrl = chatImage.downloadUrl,
                    action = chatImage.action
                )
            }
            if (imageList.isEmpty()) return

            // getOrNull keeps tracking working for an out-of-range position; the event then gets
            // an empty imageId.
            val clickedImage = result.images.getOrNull(position)
            GodCameraTracker.trackPhotoClick(sessionType = sessionType)
            GodCameraTracker.trackImageDetailPreviewClick(
                imageId = clickedImage?.imageId ?: "",
                messageId = result.msgId,
                sugType = result.peditMode,
                templateId = "",
                sessionType = sessionType,
                entranceImagePreview = "chat_page"
            )
            itemView.hideAfterDelay()
            MainService.startGodCameraPreviewActivity(
                context = activity,
                images = imageList,
                pos = position.coerceIn(0, imageList.lastIndex),
                sessionId = sessionId,
                msgIds = listOf(result.msgId),
                sharedView = sourceImageView,
                currentMsgId = getMessageId(),
                autoShareOnReturn = true,
                peditMode = result.peditMode
            )
        }

        /**
         * Full bind path. It first undoes any animation state from a previous item, because
         * holders are recycled, then lays out the grid and decides whether to animate.
         */
        fun bindGrid(item: ChatAnswerGodCameraGridResult) {
            currentMsgId = item.msgId
            cancelPendingRunnable()
            cancelAnimationJob()
            binding.printAnimationView.setOnAnimationEndListener(null)
            binding.printAnimationView.reset()
            binding.printAnimationView.setGridLayoutOverride(null)
            binding.printAnimationView.alpha = 1f
            binding.printAnimationView.visibility = View.GONE
            binding.rvGrid.alpha = 1f
            binding.rvGrid.visibility = View.VISIBLE
            animating = false
            // Metrics depend on the root width and on select mode, which reserves extra horizontal
            // padding; see computeGridMetrics.
            val metrics = computeGridMetrics(binding.rvGrid, item.isSelectedMode)
            applyGridWidth(metrics)
            binding.rvGrid.setPadding(
                metrics.horizontalPaddingPx,
                0,
                metrics.horizontalPaddingPx,
                0
            )
            // The adapter must get data and metrics before the layout pass that the posted
            // runnable waits for.
            gridAdapter.setData(item.images, metrics, item.msgId)

            if (!canPlayAnimation(item)) {
                // Item not in gate - just show grid
                return
            }

            // Start the print animation after the grid's next layout pass
            animating = true
            retryGuideObserver.refreshGuideQueries()
            // INVISIBLE rather than GONE, so the RecyclerView still lays out its children;
            // computeGridLayoutOverride reads their measured positions.
            binding.rvGrid.visibility = View.INVISIBLE

            val runnable = Runnable { bindPrintAnimation(item, metrics) }
            pendingRunnable = runnable
            // post runs the runnable after the current frame's layout, so child views for
            // positions 0 to 2 exist when the override is computed.
            binding.rvGrid.post(runnable)
        }

        /**
         * Runs after layout: validates the item, preloads one bitmap per image, consumes the gate
         * entry, then swaps the grid for the animation view.
         */
        private fun bindPrintAnimation(
            item: ChatAnswerGodCameraGridResult,
            metrics: GridMetrics
        ) {
            // The holder was rebound before the runnable ran, so this item no longer owns the
            // views.
            if (item.msgId != currentMsgId) {
                animating = false
                return
            }
            val urls = item.images.map { it.url }.filter { it.isNotEmpty() }
            // Every image needs a non-empty url, e.g. 4 images with one empty url leaves 3 urls,
            // and 3 != 4 falls back to the plain grid.
            if (urls.size != item.images.size) {
                fallbackToGrid(item.msgId)
                return
            }

            cancelAnimationJob()
            // Any earlier job is cancelled first so two preloads never race to drive the same
            // animation view.
            animationJob = scope.launch {
                try {
                    val bitmaps = preloader.prepare(urls, metrics.cellWidthPx, metrics.cellHeightPx)

                    // double check msgId
                    if (currentMsgId != item.msgId) return@launch
                    // A short result means some bitmap could not be prepared; the grid is shown
                    // instead of a partial animation.
                    if (bitmaps.size != item.images.size) {
                        fallbackToGrid(item.msgId)
                        return@launch
                    }
                    // Removing the msgId from the gate succeeds at most once per entry, so only
                    // one holder plays the animation for a message and later binds show the grid
                    // directly.
                    if (!GodCameraPrintAnimationGate.removeMsgId(item.msgId)) {
                        fallbackToGrid(item.msgId)
                        return@launch
                    }

                    // Preload complete: switch from the grid to the print animation view
                    binding.rvGrid.visibility = View.INVISIBLE
                    binding.rvGrid.alpha = 1f
                    binding.printAnimationView.alpha = 1f
                    binding.printAnimationView.visibility = View.VISIBLE
                    binding.printAnimationView.setTraceContext("msgId=${item.msgId},count=${item.images.size}")
                    // Hands the animation the real on-screen cell geometry, so its final frames
                    // line up with the grid revealed afterwards.
                    binding.printAnimationView.setGridLayoutOverride(
                        computeGridLayoutOverride(binding.rvGrid, metrics)
                    )
                    // The listener restores the grid only if this holder still shows the same
                    // message; otherwise the new bind has already reset the views.
                    binding.printAnimationView.setOnAnimationEndListener {
                        // Verify msgId still matches - view may have been recycled
                        if (currentMsgId != item.msgId) return@setOnAnimationEndListener
                        // Runs while the grid is still invisible but laid out, so it compares the
                        // animation's final card against the grid cell it hands over to.
                        playPrintAnimation(item)
                        animating = false
                        binding.printAnimationView.setOnAnimationEndListener(null)
                        binding.printAnimationView.setTraceContext("")
                        binding.printAnimationView.setGridLayoutOverride(null)
                        binding.printAnimationView.visibility = View.GONE
                        binding.rvGrid.visibility = View.VISIBLE
                        retryGuideObserver.refreshGuideQueries()
                    }
                    // Submitting the bitmaps comes last, after the listener and override are in
                    // place.
                    binding.printAnimationView.submitBitmaps(bitmaps)
                } catch (_: CancellationException) {
                    // Cancelled: nothing left to do
                } catch (e: RuntimeException) {
                    // Only RuntimeExceptions are handled here; the item is logged and shown as a
                    // plain grid.
                    onAnimationError(item.msgId, e)
                }
            }
        }

        /**
         * Builds the animation's target geometry from laid-out children when they exist, else from
         * metrics; each field falls back on its own.
         */
        private fun computeGridLayoutOverride(
            rvGrid: RecyclerView,
            metrics: GridMetrics
        ): GodCameraPrintAnimationView.GridLayoutOverride {
            val lm = rvGrid.layoutManager
            val firstView = lm?.findViewByPosition(0)
            val secondView = lm?.findViewByPosition(1)
            val thirdView = lm?.findViewByPosition(2)

            // Prefer the laid-out child positions; fall back to the computed metrics.
            val cellLeft = firstView?.left ?: 0
            val cellTop = firstView?.top ?: 0
            // Fallback cell size includes the shadow margin on both sides, e.g. 471 + 2 * 11 =
            // 493.
            val cellWidth = firstView?.width ?: (metrics.cellWidthPx + metrics.shadowLimitPx * 2)
            val cellHeight =
                firstView?.height ?: (metrics.cellHeightPx + metrics.shadowLimitPx * 2)

            // Card bounds come from the first child of the ShadowLayout cell.
            val shadowLayout = firstView as? ViewGroup
            val card = shadowLayout?.getChildAt(0)
            // Without a card child, the card is centred in the cell, e.g. (493 - 471) / 2 = 11.
            val cardLeft = card?.left ?: ((cellWidth - metrics.cellWidthPx) / 2)
            val cardTop = card?.top ?: ((cellHeight - metrics.cellHeightPx) / 2)
            val cardWidth = card?.width ?: metrics.cellWidthPx
            // Gaps come from position 0 versus 1 (same row) and 0 versus 2 (next row), floored at
            // zero; e.g. first left 0, width 493 and second left 511 give 18. With fewer than
            // three images the second row is missing, so the vertical gap uses metrics.gapPx.
            val cardHeight = card?.height ?: metrics.cellHeightPx

            // Horizontal/vertical gap between adjacent cells.
            val horizontalGap = if (firstView != null && secondView != null) {
                (secondView.left - firstView.left - firstView.width).coerceAtLeast(0)
            } else {
                metrics.gapPx
            }
            val verticalGap = if (firstView != null && thirdView != null) {
                (thirdView.top - firstView.top - firstView.height).coerceAtLeast(0)
            } else {
                metrics.gapPx
            }
            return GodCameraPrintAnimationView.GridLayoutOverride(
                leftPx = cellLeft,
                topPx = cellTop,
                contentLeftPx = cardLeft,
                contentTopPx = cardTop,
                contentWidthPx = cardWidth,
                contentHeightPx = cardHeight,
                cellWidthPx = cellWidth,
                cellHeightPx = cellHeight,
                gapXPx = horizontalGap,
                gapYPx = verticalGap
            )
        }

        /**
         * Active only when the animation view's debug flag is on. It logs the difference between
         * the animation's main card bounds and the last grid cell's bounds, and changes no state.
         */
        private fun playPrintAnimation(item: ChatAnswerGodCameraGridResult) {
            if (!GodCameraPrintAnimationView.isDebugEnabled()) {
                return
            }
            val animView = binding.printAnimationView
            val sPolaroidRect = animView.mainCardOuterBoundsInSelf ?: return
            // Clamp to the grid positions 0..3
            val lastPosition = (item.images.size - 1).coerceIn(0, 3)
            // The target is the last image cell, clamped to 0..3; 3 images give position 2, never
            // the placeholder at 3.
            val lm = binding.rvGrid.layoutManager ?: return
            val lastView: View = lm.findViewByPosition(lastPosition) ?: return

            val targetLeft = lastView.left.toFloat()
            val targetTop = lastView.top.toFloat()
            val targetRight = lastView.right.toFloat()
            val targetBottom = lastView.bottom.toFloat()
            val dxLeft = sPolaroidRect.left - targetLeft
            val dxTop = sPolaroidRect.top - targetTop
            val dxW = sPolaroidRect.width() - (targetRight - targetLeft)
            val dxH = sPolaroidRect.height() - (targetBottom - targetTop)
            XHSLog.c(
                "dian-GodCameraPrintAnimationView",
                "[msgId=${item.msgId}] phase3-end-diff: " +
                    "anim=(${sPolaroidRect.left},${sPolaroidRect.top},${sPolaroidRect.right},${sPolaroidRect.bottom}), " +
                    "target=($targetLeft,$targetTop,$targetRight,$targetBottom), " +
                    "dx=$dxLeft, dy=$dxTop, dw=$dxW, dh=$dxH"
            )
        }

        /** Derives the grid sizes from the root width, scaled against a 425.4 design width */
        private fun computeGridMetrics(rvGrid: RecyclerView, selected: Boolean): GridMetrics {
            // Worked example: root width 1080 px, density 3, not selected. Padding is 24 dp, or 72
            // px, so the available width is 1008. scaleRatio is 1008 / 425.4, about 2.3695, which
            // gives gap 18, cell 471 x 627, shadow limit 11 and offset Y 4.
            val density = rvGrid.resources.displayMetrics.density
            val rootWidth = binding.root.width
            // A root width of 0, as before the first layout, falls back to the screen width so
            // metrics are never computed from zero.
            val availableWidth = (if (rootWidth > 0) rootWidth else rvGrid.resources.displayMetrics.widthPixels) - (getHorizontalPaddingFor(selected) * density).toInt()
            // coerceAtLeast(1) keeps the scale positive even when the padding exceeds the width.
            val recyclerWidth = availableWidth.coerceAtLeast(1)
            val scaleRatio = recyclerWidth / 425.4f
            val gapPx = (8f * scaleRatio).toInt().coerceAtLeast(1)
            val cellWidthPx = (199f * scaleRatio).toInt().coerceAtLeast(1)
            val cellHeightPx = (265f * scaleRatio).toInt().coerceAtLeast(1)
            val shadowLimitPx = (4.85f * scaleRatio).toInt().coerceAtLeast(1)
            val shadowOffsetYPx = (1.94f * scaleRatio).toInt()
            return GridMetrics(
                recyclerWidthPx = recyclerWidth,
                horizontalPaddingPx = 0,
                gapPx = gapPx,
                cellWidthPx = cellWidthPx,
                cellHeightPx = cellHeightPx,
                shadowLimitPx = shadowLimitPx,
                shadowOffsetYPx = shadowOffsetYPx
            )
        }

        /**
         * Returns dp, not px; the caller multiplies by density. Gives 24 normally and 62 in select
         * mode.
         */
        private fun getHorizontalPaddingFor(selected: Boolean): Int {
            var padding = 0
            if (selected) {
                padding += 38
            }
            padding += 12
            padding += 12
            return padding
        }

        /**
         * Writes layout params only when the width changes, since assigning them requests a new
         * layout.
         */
        private fun applyGridWidth(metrics: GridMetrics) {
            val lp = binding.rvGrid.layoutParams
            if (lp.width == metrics.recyclerWidthPx) return
            lp.width = metrics.recyclerWidthPx
            binding.rvGrid.layoutParams = lp
        }

        /**
         * Animates only 1 to 4 images in "master_lens" mode whose msgId is still in the gate; 0 or
         * 5 images never animate.
         */
        private fun canPlayAnimation(item: ChatAnswerGodCameraGridResult): Boolean {
            if (item.images.size !in 1..4) return false
            if (item.peditMode != "master_lens") return false
            if (!GodCameraPrintAnimationGate.containsMsgId(item.msgId)) return false
            return true
        }

        /**
         * Ignored for a stale msgId, so a late failure from an old item cannot reveal or alter a
         * rebound holder's views.
         */
        private fun fallbackToGrid(msgId: String) {
            if (msgId != currentMsgId) return
            animating = false
            binding.printAnimationView.setOnAnimationEndListener(null)
            binding.printAnimationView.visibility = View.GONE
            binding.rvGrid.visibility = View.VISIBLE
            binding.rvGrid.alpha = 1f
            retryGuideObserver.refreshGuideQueries()
        }

        /**
         * Logs under the binder's TAG, then falls back under the same stale-msgId check.
         */
        private fun onAnimationError(msgId: String, error: Throwable) {
            XHSLog.j(
                TAG,
                "play print animation failed: msgId=$msgId",
                error
            )
            fallbackToGrid(msgId)
        }

        /**
         * Payload path: rebinds base data and resizes cells through the adapter's metrics payload,
         * without resetting animation state or replacing the adapter's image list.
         */
        fun updatePayload(item: ChatAnswerGodCameraGridResult) {
            bind(item)
            val metrics = computeGridMetrics(binding.rvGrid, item.isSelectedMode)
            applyGridWidth(metrics)
            binding.rvGrid.setPadding(
                metrics.horizontalPaddingPx,
                0,
                metrics.horizontalPaddingPx,
                0
            )
            gridAdapter.updateMetrics(metrics)
            retryGuideObserver.refreshGuideQueries()
        }

    }

    /** RecyclerView adapter for the 2x2 grid - manages ShadowLayout-wrapped image items + placeholder */
    class GridImageAdapter(
        private val onImageClick: (position: Int, itemView: GodCameraImageItemView) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        companion object {
            private const val VIEW_TYPE_IMAGE = 0
            private const val VIEW_TYPE_PLACEHOLDER = 1
        }

        /**
         * The adapter's own copy, so later changes to the caller's list do not affect it before
         * the next setData.
         */
        private val images = mutableListOf<GodCameraImageResult>()
        /**
         * Placeholder sizes used until the first setData.
         */
        private var metrics = GridMetrics.DEFAULT
        /**
         * Message id attached to download-click tracking for every cell.
         */
        private var msgId = ""

        /** Holder for real images: ShadowLayout > GodCameraImageItemView */
        class ImageViewHolder(
            val layout: ShadowLayout,
            val imageItemView: GodCameraImageItemView
        ) : RecyclerView.ViewHolder(layout)
        /**
         * Holder for the empty fourth cell shown when there are exactly 3 images; it has no click
         * or shadow.
         */
        class PlaceholderViewHolder(view: View) : RecyclerView.ViewHolder(view)

        /**
         * Replaces the whole list and metrics, then rebinds every cell.
         */
        fun setData(images: List<GodCameraImageResult>, metrics: GridMetrics, msgId: String) {
            this.images.clear()
            this.images.addAll(images)
            this.metrics = metrics
            this.msgId = msgId
            notifyDataSetChanged()
        }

        /**
         * Rebinds every cell with the metrics payload, so only sizes and shadows change and images
         * are not bound again.
         */
        fun updateMetrics(metrics: GridMetrics) {
            this.metrics = metrics
            notifyItemRangeChanged(0, itemCount, "payload_metrics")
        }

        /**
         * Example: 3 images give 4 cells, with position 3 as the placeholder; 1, 2 or 4 images
         * give that many cells.
         */
        override fun getItemCount(): Int {
            // If images.size == 3, add a pure placeholder item as the 4th cell
            return if (images.size == 3) 4 else images.size
        }

        override fun getItemViewType(position: Int): Int {
            return if (images.size == 3 && position == 3) VIEW_TYPE_PLACEHOLDER else VIEW_TYPE_IMAGE
        }

        /**
         * Placeholders use position 3's params when created; both kinds get fresh params again in
         * onBindViewHolder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == VIEW_TYPE_PLACEHOLDER) {
                // Inflate placeholder view - sized to match a real cell, same margin rules
                val placeholderView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_god_camera_grid_placeholder, parent, false)
                placeholderView.layoutParams = createLayoutParams(3)
                return PlaceholderViewHolder(placeholderView)
            }

            val imgView = GodCameraImageItemView(parent.context)
            // ShadowLayout wrapping the image item view
            val shadowWrapper = createShadowWrapper(parent.context, imgView)
            shadowWrapper.layoutParams = createLayoutParams(0)
            return ImageViewHolder(shadowWrapper, imgView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Params are rebuilt on every bind because margins depend on position and a recycled
            // holder may move.
            holder.itemView.layoutParams = createLayoutParams(position)

            if (holder is ImageViewHolder) {
                val data = images.getOrNull(position) ?: return
                applyShadow(holder.layout)
                // The callback tracks the download and saves the effective download url through
                // the application context.
                holder.imageItemView.bind(data) {
                    GodCameraTracker.trackImageDownloadClick(
                        messageId = msgId
                    )
                    ImageSaveUtils.downloadAndSaveImageWithToast(
                        context = holder.itemView.context.applicationContext,
                        imageUrl = data.effectiveDownloadUrl
                    )
                }
                // lastClickTime is local to this bind and captured by the listener, so it resets
                // on each rebind. Clicks within 200 ms of the previous accepted one are ignored.
                var lastClickTime = 0L
                holder.imageItemView.setOnClickListener {
                    val now = System.currentTimeMillis()
                    if (now - lastClickTime < 200L) return@setOnClickListener
                    lastClickTime = now
                    onImageClick(position, holder.imageItemView)
                }
            }
            // PlaceholderViewHolder requires nothing: layout params already set above.
        }

        /**
         * Handles the metrics payload from updateMetrics; any other payload falls through to the
         * base call, which does a full bind.
         */
        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            if (payloads.contains("payload_metrics")) {
                // Update layout params and shadow when metrics changed
                holder.itemView.layoutParams = createLayoutParams(position)
                if (holder is ImageViewHolder) applyShadow(holder.layout)
                return
            }
            super.onBindViewHolder(holder, position, payloads)
        }

        /**
         * Style a ShadowLayout for the image card.
         * radius/ShadowLimit/OffsetY are in pixels from computeGridMetrics.
         */

        private fun applyShadow(layout: ShadowLayout) {
            // Passes the current metrics' shadow radius, card shadow colour, shadow limit, zero
            // and shadow offset Y to the layout, so applyShadow must run after metrics change.
            layout.q(metrics.shadowRadiusPx)
            layout.t(
                ContextCompat.getColor(
                    layout.context,
                    R.color.dian_dian_download_guide_card_shadow
                )
            )
            layout.u(metrics.shadowLimitPx)
            layout.v(0f)
            layout.w(metrics.shadowOffsetYPx.toFloat())
        }

        /** ShadowLayout wrapper with the image item view filling it. */
        private fun createShadowWrapper(
            context: Context,
            imageItemView: GodCameraImageItemView
        ): ShadowLayout {
            // The item view fills the wrapper, so cell size is set only by the wrapper's params
            // from createLayoutParams.
            val sl = ShadowLayout(context)
            sl.addView(imageItemView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
            sl.r(0)
            return sl
        }

        /**
         * Cell LayoutParams: (cellWidth + 2*shadowLimit) x (cellHeight + 2*shadowLimit), with a gapPx margin before the second column and above every row after the first.
         */
        private fun createLayoutParams(position: Int): RecyclerView.LayoutParams {
            // Example with gap 18: position 3 is row 1, column 1, so it gets marginStart 18 and
            // topMargin 18; position 0 gets no margins.
            val row = position / 2
            val column = position % 2
            val cellWidthWithShadow = metrics.cellWidthPx + metrics.shadowLimitPx * 2
            val cellHeightWithShadow = metrics.cellHeightPx + metrics.shadowLimitPx * 2
            return RecyclerView.LayoutParams(cellWidthWithShadow, cellHeightWithShadow).apply {
                marginStart = if (column == 1) metrics.gapPx else 0
                topMargin = if (row > 0) metrics.gapPx else 0
            }
        }
    }

    /**
     * Pixel sizes for one grid bind; computeGridMetrics always sets horizontalPaddingPx to 0.
     */
    data class GridMetrics(
        val recyclerWidthPx: Int,
        val horizontalPaddingPx: Int,
        val gapPx: Int,
        val cellWidthPx: Int,
        val cellHeightPx: Int,
        val shadowLimitPx: Int,
        val shadowOffsetYPx: Int
    ) {
        /**
         * Scales with cell width, e.g. 471 gives 52; at least 1.
         */
        val shadowRadiusPx: Int
            get() = (cellWidthPx * 0.110552765f).toInt().coerceAtLeast(1)

        companion object {
            // A getter, so each access builds a new instance.
            val DEFAULT: GridMetrics
                get() = GridMetrics(
                    recyclerWidthPx = 1,
                    horizontalPaddingPx = 0,
                    gapPx = 8,
                    cellWidthPx = 1,
                    cellHeightPx = 1,
                    shadowLimitPx = 1,
                    shadowOffsetYPx = 0
                )
        }
    }

    override fun onCreateViewHolder(
            inflater: LayoutInflater,
            parent: ViewGroup
    ): Holder {
        return Holder(
            ChatAnswerGodCameraGridImageLayoutBinding.inflate(inflater, parent, false)
        )
    }

    // Keeps at most 128 reported msgIds, dropping the oldest first
    private val impressionReportedMsgIds: MutableMap<String, Boolean> =
        object : LinkedHashMap<String, Boolean>(128, 0.75f, false) {
            // Insertion-ordered, so when a put pushes the size past 128, the oldest inserted msgId
            // is dropped.
            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Boolean>): Boolean {
                return size > 128
            }
        }

    override fun onBindViewHolder(holder: Holder, item: ChatAnswerGodCameraGridResult) {
        // When this returns true, the item is not bound and no impression is tracked.
        if (holder.binding.root.applyStatusVisibility(item.status)) return
        // Report the result impression only once per msgId
        if (impressionReportedMsgIds.put(item.msgId, true) == null) {
            // put returns null only for a msgId not already in the map, so each message is
            // reported once per binder; re-putting an existing key does not move it in insertion
            // order.
            GodCameraTracker.trackResultGenerated(
                count = item.images.size.toLong(),
                messageId = item.msgId,
                sessionType = holder.trackMessageId(),
                sugType = item.peditMode
            )
        }
        // bind runs first so data and sessionType are set before bindGrid and the observer read
        // them.
        holder.bind(item)
        holder.bindGrid(item)
        holder.retryGuideObserver.refreshGuideQueries()
    }

    override fun onBindViewHolder(
        holder: Holder,
        item: ChatAnswerGodCameraGridResult,
        payloads: List<Any>
    ) {
        // Only the first payload is used, and only if it is a full result object; otherwise the
        // base call binds normally.
        val payload = payloads.firstOrNull() as? ChatAnswerGodCameraGridResult
        if (payload != null) {
            holder.updatePayload(payload)
            return
        }
        super.onBindViewHolder(holder, item, payloads)
    }

    override fun onViewAttachedToWindow(holder: Holder) {
        super.onViewAttachedToWindow(holder)
        // Registration is paired with unregistration on detach, so only attached holders observe.
        holder.retryGuideObserver.registerObserver()
    }

    override fun onViewDetachedFromWindow(holder: Holder) {
        super.onViewDetachedFromWindow(holder)
        holder.retryGuideObserver.unregisterObserver()
        // Detach stops pending animation work, so a scrolled-away holder does not keep preloading
        // or animating.
        holder.resetAnimation()
    }

    companion object {
        /**
         * Log tag for animation failures in onAnimationError.
         */
        private const val TAG = "dian-GodCameraGridVB"
    }
}
