/*
 * Binds a list of lens cards. Each card shows a title, a "use" button, an optional camera image
 * and a horizontal sample pager drawn as a curved carousel. submitList replaces the data and drops
 * per-lens state for ids that are gone. onBindViewHolder hands each lens to a holder and sends an
 * exposure event the first time a lens id is bound. Each holder saves its pager position per lens
 * id in the adapter's shared map, so a rebound card returns to the same sample, and it detaches
 * its callback and pager adapter when recycled. A touch listener on the pager's inner RecyclerView
 * decides when the parent may take over a gesture.
 */
package com.qualenex.diandian.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.databinding.ItemMasterLensCardBinding
import com.qualenex.diandian.godcamera.bean.MasterLens
import com.qualenex.diandian.godcamera.preload.MasterLensImageLoader
import com.qualenex.diandian.godcamera.tracker.GodCameraTracker
import kotlin.math.PI
import kotlin.math.abs

/**
 * 大师镜头列表适配器
 * 使用ViewPager2展示样片轮播
 */
class MasterLensAdapter(
    private val onImageClick: (MasterLens, Int) -> Unit,
    private val onUseLensClick: (MasterLens) -> Unit
) : RecyclerView.Adapter<MasterLensAdapter.LensViewHolder>() {

    private val lenses = mutableListOf<MasterLens>()
    /**
     * Last selected pager position per lens id. This is the pager's virtual position, not the real
     * image index, and it is restored on the next bind of that lens.
     */
    private val selectedIndices = mutableMapOf<String, Int>()
    /**
     * Lens ids that have already sent an exposure event. Set.add returns true only for an id not
     * yet present.
     */
    private val trackedIds = mutableSetOf<String>()
    
    // 设置数据
    @SuppressLint("NotifyDataSetChanged")
    fun submitList(newItems: List<MasterLens>) {
        lenses.clear()
        lenses.addAll(newItems)

        val validIds = lenses.map { it.id }.toSet()
        // Drops state for lenses no longer in the list. A lens that is removed and later comes
        // back is tracked again and starts at its default sample.
        selectedIndices.keys.retainAll(validIds)
        trackedIds.retainAll(validIds)

        notifyDataSetChanged()
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LensViewHolder {
        val binding = ItemMasterLensCardBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return LensViewHolder(binding)
    }
    
    override fun onBindViewHolder(holder: LensViewHolder, position: Int) {
        val lens = lenses[position]
        holder.bind(lens)
        // For an id already in the set, add returns false, so the exposure fires once per id until
        // submitList removes that id.
        if (trackedIds.add(lens.id)) {
            // 首次可见追踪单模板曝光
            GodCameraTracker.trackSingleTemplateExposure(
                lens.name,
                UBATrackerUtils.getSessionType(holder.itemView.context),
                lens.id
            )
        }
    }
    
    override fun getItemCount(): Int = lenses.size
    
    override fun onViewRecycled(holder: LensViewHolder) {
        // Unregistering here stops the old page callback from writing positions for the previous
        // lens once the holder is reused.
        holder.unbind()
        super.onViewRecycled(holder)
    }
    
    /**
     * ViewHolder for lens card with ViewPager2
     */
    inner class LensViewHolder(
        private val binding: ItemMasterLensCardBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        
        private var pageCallback: ViewPager2.OnPageChangeCallback? = null
        private var boundLensId: String? = null
        /**
         * Set in attachTouchListener. It stays 0 if the pager's inner RecyclerView is not found.
         */
        private var touchSlop = 0
        /**
         * Coordinates of the current gesture's down event, compared against on every move.
         */
        private var downX = 0f
        private var downY = 0f

        init {
            attachTouchListener()
        }
        
        fun unbind() {
            pageCallback?.let { binding.vpSamples.unregisterOnPageChangeCallback(it) }
            pageCallback = null
            boundLensId = null
            binding.vpSamples.adapter = null
        }
        
        fun bind(lens: MasterLens) {
            // The posted setCurrentItem checks this id. A deferred jump is dropped if, by the time
            // it runs, the holder has been unbound or rebound to another lens.
            boundLensId = lens.id
            
            // 镜头名称 - 中文名 · 英文名
            binding.tvLensName.text = formatLensTitle(lens)
            
            // "使用"按钮
            binding.tvUseLens.setOnClickListener {
                // The lambda captures this lens. A later bind replaces the listener, so the button
                // always acts on the lens currently shown.
                onUseLensClick.invoke(lens)
            }

            // On a lens's first bind the map has no entry, so null is passed and the pager starts
            // at the adapter's default virtual position.
            setupSamplesPager(lens, selectedIndices[lens.id])
            bindImage(lens)
        }
        
        private fun bindImage(lens: MasterLens) {
            if (lens.cameraImage.isEmpty()) {
                binding.ivCameraImage.visibility = View.GONE
            } else {
                binding.ivCameraImage.visibility = View.VISIBLE
                MasterLensImageLoader.loadThumbnail(binding.ivCameraImage, lens.cameraImage)
            }
        }
        
        /**
         * 设置样片ViewPager2
         */
        private fun setupSamplesPager(lens: MasterLens, initialIndex: Int?) {
            // Needed because bind can run again without a recycle; otherwise two callbacks would
            // both write to selectedIndices.
            pageCallback?.let { binding.vpSamples.unregisterOnPageChangeCallback(it) }

            // lateinit lets the click lambda refer to the very adapter it is passed into.
            lateinit var sampleAdapter: LensSampleAdapter
            // Tapping a side sample scrolls the carousel to it, using the position nearestIndex
            // returns for the tapped view. Tapping the centred sample reports a click with its
            // real image index.
            sampleAdapter = LensSampleAdapter(lens.images) { realIndex, viewPosition ->
                val currentRealIndex = sampleAdapter.toRealPosition(binding.vpSamples.currentItem)
                if (realIndex != currentRealIndex) {
                    val nearestPosition = sampleAdapter.nearestIndex(realIndex, viewPosition)
                    binding.vpSamples.setCurrentItem(nearestPosition, true)
                } else {
                    onImageClick.invoke(lens, realIndex)
                }
            }

            binding.vpSamples.adapter = sampleAdapter
            // Keeps three pages on each side attached, so the neighbours drawn by the transformer
            // already exist.
            binding.vpSamples.offscreenPageLimit = 3
            binding.vpSamples.setPageTransformer(CurveCarouselPageTransformer())

            // With more than one image, use the saved position or the adapter's starting virtual
            // position. A single image always uses 0.
            val resolvedIndex = if (sampleAdapter.getSourceCount() > 1) {
                initialIndex ?: sampleAdapter.toVirtualPosition()
            } else {
                0
            }

            // Deferred with post and applied without animation. The id check skips it if the
            // holder no longer shows this lens.
            binding.vpSamples.post {
                if (boundLensId == lens.id) {
                    binding.vpSamples.setCurrentItem(resolvedIndex, false)
                }
            }

            // Saved right away, so the position is kept even if the card is recycled before the
            // posted jump or any page change.
            selectedIndices[lens.id] = resolvedIndex

            val callback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Records every selection, whether from swipes, taps on side samples, or the
                    // posted jump.
                    selectedIndices[lens.id] = position
                }
            }
            binding.vpSamples.registerOnPageChangeCallback(callback)
            pageCallback = callback
        }

        private fun attachTouchListener() {
            // Relies on ViewPager2's first child being its internal RecyclerView. If it is not, no
            // touch handling is installed.
            val internalRecyclerView = binding.vpSamples.getChildAt(0) as? RecyclerView ?: return
            touchSlop = ViewConfiguration.get(binding.vpSamples.context).scaledTouchSlop
            internalRecyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    handleTouchConflict(e)
                    // Returning false only observes the events. The pager still scrolls normally.
                    return false
                }

                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                    // No-op
                }

                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                    // No-op
                }
            })
        }

        private fun handleTouchConflict(event: MotionEvent) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                    // Blocks the parent from intercepting until the direction of the gesture is
                    // known.
                    binding.vpSamples.parent?.requestDisallowInterceptTouchEvent(true)
                }

                MotionEvent.ACTION_MOVE -> {
                    val totalDx = abs(event.x - downX)
                    val totalDy = abs(event.y - downY)
                    if (totalDx > touchSlop || totalDy > touchSlop) {
                        // The parent gets the gesture only when it is clearly vertical. For
                        // example, with dx 20: dy 30 exceeds 28, so the parent may intercept,
                        // while dy 25 keeps the gesture in the pager.
                        val allowParentIntercept = totalDy > totalDx * 1.4f
                        binding.vpSamples.parent?.requestDisallowInterceptTouchEvent(!allowParentIntercept)
                    }
                }

                // Releases the block when the gesture ends, so later gestures start from the
                // default.
                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP -> binding.vpSamples.parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
    }

    /**
     * Places pages along a curved arc. The centre page is full size and upright; neighbours are
     * smaller, lower, tilted and pulled inward; pages more than two positions away are hidden.
     */
    private class CurveCarouselPageTransformer : ViewPager2.PageTransformer {
        override fun transformPage(page: View, position: Float) {
            val absPosition = kotlin.math.abs(position)
            // The early return leaves the page's other properties as they were last set.
            if (absPosition > 2f) {
                page.alpha = 0f
                return
            }

            val clamped = absPosition.coerceAtMost(1f)
            val density = page.resources.displayMetrics.density

            // Scale goes from 1 at the centre to 0.8214286 at |position| 1 or more, because the
            // clamp stops farther pages from shrinking further.
            val targetScale = lerp(1f, 0.8214286f, clamped)
            // A sine bump that is 0 at the centre and at 1, and peaks at 26dp at 0.5. It lifts
            // pages that are mid-swipe.
            val breathOffset = density * 26f * kotlin.math.sin(PI.toFloat() * clamped)
            // At |position| 1 the page sits 50dp lower. At 0.5 it is 25 − 26 = −1dp, almost level.
            val arcOffset = lerp(0f, 50f * density, clamped) - breathOffset
            // The first term cancels the pager's own offset; the second spaces pages 173dp apart.
            // Position 1 lands 173dp right of centre.
            val offsetX = -position * page.width + 173f * density * position
            // Tilt grows by 8° per position: ±1 gives ±8° and ±2 gives ±16°.
            val rotation = position * 8f

            // Pages beyond the direct neighbours fade out
            val alpha = if (absPosition <= 1f) 1f else (2f - absPosition).coerceIn(0f, 1f)

            page.scaleX = targetScale
            page.scaleY = targetScale
            page.alpha = alpha
            page.rotation = rotation
            page.translationX = offsetX
            page.translationY = arcOffset
            page.translationZ = 0f
        }

        private fun lerp(start: Float, end: Float, fraction: Float): Float {
            return start + (end - start) * fraction
        }
    }
    
    companion object {
        /**
         * Joins the names with " · " when both are set, otherwise returns whichever is non-empty.
         * If both are empty the result is empty.
         */
        fun formatLensTitle(lens: MasterLens): String {
            val cnName = lens.name
            val enName = lens.eName
            return if (cnName.isNotEmpty() && enName.isNotEmpty()) {
                "$cnName · $enName"
            } else if (cnName.isNotEmpty()) {
                cnName
            } else {
                enName
            }
        }
    }
}
