/*
 * Shows a rounded card with a horizontally snapping strip of categories over a full-size
 * background image, plus an "n/total title" page indicator. setData stores the data and wires tap
 * handlers on both background images. It defers the width-dependent setup to post() so the strip
 * has been measured. Selection changes from taps (onCategoryClicked) and from settled scrolls (the
 * scroll listener) both go through selectCategory, which cross-fades between two stacked
 * background images, retitles the card and updates the adapter. Two counters discard stale work:
 * requestToken for posted setup blocks and backgroundRequest for image-ready callbacks.
 */
package com.qualenex.diandian.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.card.MaterialCardView
import com.qualenex.common.view.GlideImageView
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.adapter.ShoppingRecommendCategoryAdapter
import com.qualenex.diandian.bean.ShoppingRecommendCardViewData
import com.qualenex.diandian.bean.ShoppingRecommendCategoryViewData
import com.qualenex.diandian.databinding.ViewShoppingRecommendCardBinding
import com.qualenex.diandian.model.ChatImageMessage

class ShoppingRecommendCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {

    /**
     * The two-argument inflate makes this card the parent of the layout's views.
     */
    private val binding = ViewShoppingRecommendCardBinding.inflate(
        LayoutInflater.from(context), this
    )

    private val categoryAdapter: ShoppingRecommendCategoryAdapter
    /**
     * Index of the selected category; setData and selectCategory keep it within the list bounds,
     * and an empty list resets it to 0.
     */
    var currentPosition = 0
    /**
     * Tells which of the two stacked background images is visible; switchBackground loads into the
     * other one and then flips this flag.
     */
    private var isBackgroundAShown = true
    private var cardData: ShoppingRecommendCardViewData? = null
    /**
     * True while the strip is dragging or settling, so a scroll gesture that ends on a background
     * does not open the preview.
     */
    private var isScrolling = false

    /**
     * Bumped on every setData so a posted setup block from an earlier call sees a different value
     * and returns without doing anything.
     */
    private var requestToken: Long = 0L
    /**
     * Bumped by setData and by each switchBackground; a load's ready callback cross-fades only if
     * its captured value still matches, so a slower, older image cannot fade in over a newer one.
     */
    private var backgroundRequest: Long = 0L
    private val snapHelper = StartSnapHelper()

    private var barDetailClickListener: ((String) -> Unit)? = null
    private var categoryScrolledListener: ((Int) -> Unit)? = null
    private var categorySelectedListener: ((Int, String) -> Unit)? = null

    init {
        categoryAdapter = ShoppingRecommendCategoryAdapter { position ->
            onCategoryClicked(position)
        }

        // 36dp converted with the system display metrics rather than this view's resources.
        val radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36.0f, Resources.getSystem().displayMetrics).toInt()
        setRadius(radius.toFloat())
        setStrokeWidth(0)
        setCardElevation(0f)
        setCardBackgroundColor(context.getColor(R.color.recommend_card_bg))
        setupRecyclerView()
    }

    companion object {
        private val edgePaddingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt()
        private val itemSpacingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt()
        private val contentPaddingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt()
        private val indicatorWidthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68f, Resources.getSystem().displayMetrics).toInt()
        private val indicatorSpacingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics).toInt()
        /**
         * Width taken off the strip to size each item: at density 2.0 this is 24+24+24+136+16 =
         * 224px, so a 1080px strip gives 856px items.
         */
        private val totalOffsetPx = edgePaddingPx + itemSpacingPx + contentPaddingPx + indicatorWidthPx + indicatorSpacingPx
    }

    /**
     * For a non-empty list the stored selection is clamped, e.g. selectedIndex 7 with 3 categories
     * gives 2, and -1 gives 0.
     */
    fun setData(data: ShoppingRecommendCardViewData, msgId: String) {
        this.cardData = data
        val categoryList = data.categoryList
        if (categoryList.isEmpty()) {
            // Bumping both counters cancels any pending setup block and background fade from a
            // previous bind before the card is cleared.
            requestToken++
            backgroundRequest++
            currentPosition = 0
            binding.bgImageA.setOnClickListener(null)
            binding.bgImageB.setOnClickListener(null)
            categoryAdapter.updateData(categoryList, 0)
            hideLoading()
            Glide.with(context).clear(binding.bgImageA)
            Glide.with(context).clear(binding.bgImageB)
            binding.pageIndicator.text = ""
            return
        }
        currentPosition = data.selectedIndex.coerceIn(0, categoryList.size - 1)

        // Debounce for each image: a tap within 200ms of the last accepted tap is dropped, e.g.
        // taps at 1000, 1150 and 1250ms accept the first and last.
        var lastClickTimeA = 0L
        binding.bgImageA.setOnClickListener {
            val current = System.currentTimeMillis()
            if (current - lastClickTimeA < 200L) return@setOnClickListener
            lastClickTimeA = current
            if (!isScrolling) openBackgroundPreview(categoryList, msgId)
        }
        var lastClickTimeB = 0L
        binding.bgImageB.setOnClickListener {
            val current = System.currentTimeMillis()
            if (current - lastClickTimeB < 200L) return@setOnClickListener
            lastClickTimeB = current
            if (!isScrolling) openBackgroundPreview(categoryList, msgId)
        }

        // Captured so the posted block uses this call's values even if the fields change before it
        // runs.
        val targetPosition = currentPosition
        requestToken++
        backgroundRequest++
        val token = requestToken
        val capturedCategoryList = categoryList

        // Runs after layout so binding.categories.width is known; the item width depends on it.
        post {
            // A newer setData call has superseded this one.
            if (token != requestToken) return@post
            categoryAdapter.setItemWidth(binding.categories.width - totalOffsetPx)
            categoryAdapter.updateData(capturedCategoryList, targetPosition)
            val url = capturedCategoryList[targetPosition].backgroundUrl
            if (url.isEmpty()) {
                showLoading()
            } else {
                hideLoading()
                loadBackgroundInto(url, binding.bgImageA, null)
            }
            // Resetting to image A keeps isBackgroundAShown in step with the alpha values, so the
            // next switchBackground loads into B.
            binding.bgImageA.alpha = 1f
            binding.bgImageB.alpha = 0f
            isBackgroundAShown = true
            updatePageTitle(targetPosition)
            // A recycled card may be scrolled elsewhere, so always scroll to the target.
            binding.categories.scrollToPosition(targetPosition)
        }
    }

    fun hideLoading() {
        binding.loadingAnimation.cancelAnimation()
        binding.loadingAnimation.visibility = GONE
    }

    /**
     * When onReady is given, it runs once the drawable is ready. Both callbacks return false so
     * Glide still handles the result itself. A failed load never calls onReady, so no cross-fade
     * starts.
     */
    fun loadBackgroundInto(url: String, imageView: GlideImageView, onReady: (() -> Unit)?) {
        Glide.with(context).load(url).transform(CenterCrop())
            .apply {
                if (onReady != null) listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, firstResource: Boolean): Boolean = false
                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, firstResource: Boolean): Boolean { onReady(); return false }
                })
            }
            .into(imageView)
    }

    /**
     * A tap on the selected item opens its non-empty deeplink. A tap on any other item selects it
     * at once, before the smooth scroll settles, and then reports its position and categoryId. If
     * the scroll settles on that item, the idle check finds it already current and
     * categoryScrolledListener is not called.
     */
    private fun onCategoryClicked(position: Int) {
        if (position == currentPosition) {
            val link = cardData?.categoryList?.getOrNull(position)?.deeplink ?: return
            if (link.isNotEmpty()) barDetailClickListener?.invoke(link)
            return
        }
        binding.categories.smoothScrollToPosition(position)
        selectCategory(position)
        cardData?.categoryList?.getOrNull(position)?.categoryId?.let { categoryId ->
            categorySelectedListener?.invoke(position, categoryId)
        }
    }

    /**
     * Reads currentPosition at tap time; categoryList is the list captured by the setData call
     * that set the click listener.
     */
    private fun openBackgroundPreview(categoryList: List<ShoppingRecommendCategoryViewData>, msgId: String) {
        val category = categoryList.getOrNull(currentPosition) ?: return
        val bgUrl = category.backgroundUrl
        if (bgUrl.isEmpty()) return
        val style = category.backgroundSource
        val chatImageMessage = ChatImageMessage(url = bgUrl, source = style)
        MainService.openImagePreview(context, listOf(chatImageMessage), 0, msgId)
    }

    /**
     * Out-of-range positions and missing data are ignored. Writing selectedIndex back into
     * cardData lets a later setData with the same object restore this selection.
     */
    private fun selectCategory(position: Int) {
        val categoryList = cardData?.categoryList ?: return
        if (position < 0 || position >= categoryList.size) return
        currentPosition = position
        cardData?.selectedIndex = position
        switchBackground(position)
        updatePageTitle(position)
        categoryAdapter.selectPosition(position)
    }

    /**
     * Used when a category has no background URL: both images are hidden and emptied while the
     * loading animation plays.
     */
    fun showLoading() {
        binding.loadingAnimation.visibility = VISIBLE
        binding.loadingAnimation.playAnimation()
        binding.bgImageA.alpha = 0f
        binding.bgImageB.alpha = 0f
        binding.bgImageA.setImageDrawable(null)
        binding.bgImageB.setImageDrawable(null)
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.categories.layoutManager = layoutManager
        binding.categories.adapter = categoryAdapter
        snapHelper.attachToRecyclerView(binding.categories)
        // Without an item animator, adapter updates redraw without change animations.
        binding.categories.itemAnimator = null

        binding.categories.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // The first item gets the edge inset on its left. Every item but the last gets the
                // spacing on its right, and the last gets the edge inset, e.g. three items get
                // right gaps of spacing, spacing, edge.
                val position = parent.getChildAdapterPosition(view)
                val itemCount = state.itemCount
                outRect.left = if (position == 0) edgePaddingPx else 0
                outRect.right = if (position < itemCount - 1) itemSpacingPx else edgePaddingPx
            }
        })

        binding.categories.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Once scrolling stops, the child nearest the left inset becomes the
                    // selection. The listener is told only when this differs from the current
                    // selection.
                    val snappedView = snapHelper.findSnapView(layoutManager) ?: return
                    val position = layoutManager.getPosition(snappedView)
                    if (position != currentPosition) {
                        selectCategory(position)
                        categoryScrolledListener?.invoke(position)
                    }
                }
            }
        })
    }

    /**
     * Empty URLs show the loading state instead of switching.
     */
    fun switchBackground(index: Int) {
        val category = cardData?.categoryList?.getOrNull(index) ?: return
        val url = category.backgroundUrl ?: return
        if (url.isEmpty()) {
            showLoading()
            return
        }
        hideLoading()

        // Load into the hidden image, then cross-fade it over the visible one.
        val target = if (isBackgroundAShown) binding.bgImageB else binding.bgImageA
        val old = if (isBackgroundAShown) binding.bgImageA else binding.bgImageB

        // Pre-increment, so this load's number is also the latest until another switch or setData
        // comes.
        val request = ++backgroundRequest
        loadBackgroundInto(url, target) {
            if (request == backgroundRequest) {
                target.animate().alpha(1f).setDuration(300).start()
                old.animate().alpha(0f).setDuration(300).start()
            }
        }
        // Flipped right away, not after the fade, so a second switch before the fade ends loads
        // into the other image.
        isBackgroundAShown = !isBackgroundAShown
    }

    /**
     * E.g. index 1 of 4 with title "Shoes" gives "2/4 Shoes"; a missing title leaves "2/4 " with a
     * trailing space.
     */
    fun updatePageTitle(index: Int) {
        val categoryList = cardData?.categoryList ?: return
        val total = categoryList.size
        val pageTitle = categoryList.getOrNull(index)?.pageTitle.orEmpty()
        binding.pageIndicator.text = "${index + 1}/$total $pageTitle"
    }

    /**
     * Snaps the item nearest the left edge inset so that it lines up with that inset, instead of
     * centring it.
     */
    class StartSnapHelper : LinearSnapHelper() {
        private val edgePaddingPx = Companion.edgePaddingPx

        override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
            // E.g. a child whose left is 200px, with a 24px inset, scrolls by 176px; a negative
            // result scrolls back.
            return intArrayOf(targetView.left - edgePaddingPx, 0)
        }

        /**
         * Scans only attached children and returns null when there are none. Because the test is
         * strictly less-than, a tie keeps the earlier child.
         */
        override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
            var closestView: View? = null
            var closestDistance = Int.MAX_VALUE
            for (i in 0 until layoutManager.childCount) {
                val child = layoutManager.getChildAt(i) ?: continue
                val distance = kotlin.math.abs(child.left - edgePaddingPx)
                if (distance < closestDistance) {
                    closestDistance = distance
                    closestView = child
                }
            }
            return closestView
        }
    }

    fun setForceDisableBlur(disabled: Boolean) {
        categoryAdapter.setBlurDisabled(disabled)
    }

    /**
     * Each setter replaces the previous listener of its kind; only one is held at a time.
     */
    fun setOnBarDetailClickListener(listener: (String) -> Unit) { barDetailClickListener = listener }
    fun setOnCategoryScrolledListener(listener: (Int) -> Unit) { categoryScrolledListener = listener }
    fun setOnCategorySelectedListener(listener: (Int, String) -> Unit) { categorySelectedListener = listener }
}
