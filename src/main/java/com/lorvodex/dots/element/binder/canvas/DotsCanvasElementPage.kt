/*
 * Renders a canvas element of an AI answer as a horizontally paged RecyclerView whose pages are
 * lists, images or two-sided comparisons, with a dot indicator that follows the current page.
 * onBindData picks the items to show, sizes the pages to a measured or computed bubble width and
 * hands them to CanvasAdapter, which inflates one of three page holders by item type. List pages
 * nest their own RecyclerView of rows. Rows and comparison sides pass their clicks back through
 * lambdas to onListItemClick and onBattleSideClick. Those handlers send an anchor action through
 * the injected dispatcher and report click tracking, while the impression rule reports page
 * impressions, all keyed by the message id from the injected info provider.
 */
package com.lorvodex.dots.element.binder.canvas

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.lorvodex.com.spi.dots_agent_page.IDotsRouteService
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.lorvodex.android.impression.multitypeadater.IImpressionHolder
import com.lorvodex.android.impression.wrapper.IRecycleViewItemImpressionRule
import com.lorvodex.base.terpsi.injectOrNull
import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.RebekaDotsConfigCenter
import com.lorvodex.dots.bubble.DotsBubbleStyleRegistry
import com.lorvodex.dots.element.binder.base.DotsSimpleElementPage
import com.lorvodex.dots.element.output.DotsCanvasElement
import com.lorvodex.dots.entities.offline.DotsCanvasItemData
import com.lorvodex.dots.entities.offline.DotsCanvasItemImageData
import com.lorvodex.dots.entities.offline.DotsCanvasItemListData
import com.lorvodex.dots.entities.offline.DotsCanvasItemListItemData
import com.lorvodex.dots.manager.trackHelper
import com.lorvodex.dots.message.DotsAIMessageInfoProvider
import com.lorvodex.dots.message.DotsMessageType
import com.lorvodex.dots.track.DotsClickArea
import com.lorvodex.dots.util.DotsThemeUtils
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.rebeka.dots.R
import com.lorvodex.redview.DotIndicatorV2View
import com.lorvodex.redview.extension.loadImageToView
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.utils.ext.hide
import com.lorvodex.utils.ext.show
import com.lorvodex.widgets.ImageInfo
import com.lorvodex.widgets.ImageStyle
import com.lorvodex.widgets.XYImageView
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView

/**
 * The nested holder and adapter classes are not inner classes, so they reach this page only
 * through the click lambdas passed into them.
 */
class DotsCanvasElementPage : DotsSimpleElementPage<DotsCanvasElement>(), IImpressionHolder<DotsCanvasElement> {

    /**
     * Index of the page that the indicator marks. The scroll listener writes it only when the
     * computed page differs from it and lies in [0, itemsToDisplay.size).
     */
    private var currentPageIndex = 0

    /**
     * May be null; dispatchAnchorClick then only logs and skips.
     */
    private val pageActionDispatcher: ActionDispatcher? by injectOrNull("search_agent_element_page_action_dispatcher")
    /**
     * Read from the DI scope once, on first access, and false when the key has no value. When
     * true, only the first item is shown and list pages hide the POI entry.
     */
    private val isShareImageMode: Boolean by lazy {
        diScope.getByKey(Boolean::class, "dots_is_share_image_mode") ?: false
    }
    /**
     * Source of the message id and track info used by impressions, clicks and anchor actions;
     * every use here handles null.
     */
    private val aiMessageInfoProvider: DotsAIMessageInfoProvider? by injectOrNull()
    private val consumerContext: ChatAgentContext? by injectOrNull()

    override fun disableCopy(): Boolean = true

    override fun getImpressionRule(): IRecycleViewItemImpressionRule<DotsCanvasElement> =
        object : IRecycleViewItemImpressionRule<DotsCanvasElement> {
            // Identity used to de-duplicate impressions, built from the message id and the items'
            // hash. For example, message "m1" with hash 42 gives "m1|canvas|42". Without a
            // provider the message part is empty.
            override fun getUniqueId(element: DotsCanvasElement): Any {
                val messageId = aiMessageInfoProvider?.messageId ?: ""
                return "$messageId|canvas|${element.items.hashCode()}"
            }

            override fun impressionFilter(model: DotsCanvasElement, position: Int, view: View): Boolean {
                return super.impressionFilter(model, position, view)
            }

            // Tracks nothing when the message id is empty or missing. Otherwise it reports both
            // the canvas impression and the canvas-page impression with a 1-based rank, so adapter
            // position 0 is sent as "1".
            override fun invokeImpression(model: DotsCanvasElement, position: Int, view: View) {
                val messageId = aiMessageInfoProvider?.messageId ?: ""
                if (messageId.isEmpty()) {
                    return
                }
                consumerContext?.let {
                    it.trackHelper?.apply {
                        aiMessageInfoProvider?.messageTrackInfo()?.let { trackInfo ->
                            val visibleRank = position + 1
                            trackCanvasImpression(trackInfo, visibleRank.toString())
                            trackCanvasPageImpression(trackInfo, visibleRank.toString())
                        }
                    }
                }
            }

            override fun whenDuplicate(model: DotsCanvasElement, position: Int, view: View) {
                super.whenDuplicate(model, position, view)
            }
        }

    override fun layoutResId(): Int = R.layout.dots_element_canvas

    /**
     * Returns silently when the view or either child view is missing, or when there is nothing to
     * show. A new layout manager and a new adapter are installed on every bind, so the pages
     * always reflect the current element.
     */
    override fun onBindData(element: DotsCanvasElement) {
        val view = this.view ?: return
        val rvCanvas = view.findViewById<RecyclerView>(R.id.rv_canvas) ?: return
        val indicator = view.findViewById<DotIndicatorV2View>(R.id.dots_indicator) ?: return

        // Share-image mode renders only the first item, which also leaves a single page and hides
        // the indicator below.
        val itemsToDisplay = if (isShareImageMode) {
            element.items.take(1)
        } else {
            element.items
        }

        if (itemsToDisplay.isEmpty()) return

        val layoutManager = DotsDynamicHeightLinearLayoutManager(rvCanvas.context, RecyclerView.HORIZONTAL, false)
        rvCanvas.layoutManager = layoutManager
        // With nested scrolling off, the horizontal pager does not pass its scrolls on to an
        // enclosing scrolling parent.
        rvCanvas.isNestedScrollingEnabled = false

        // 优先使用 RecyclerView / parent 的宽度，再回退到气泡可用宽度
        val available = rvCanvas.measuredWidth.takeIf { it > 0 }
            ?: view.measuredWidth.takeIf { it > 0 }
            ?: computeBubbleAvailableWidth(rvCanvas.context)
        // containerWidth is only a fallback, because CanvasAdapter prefers the parent's measured
        // width when it creates and binds pages. The two lambdas route row clicks and
        // comparison-side clicks back into this page.
        rvCanvas.adapter = CanvasAdapter(
            items = itemsToDisplay,
            containerWidth = available,
            isShareImageMode = isShareImageMode,
            onAnchorClick = { itemId, position -> onListItemClick(itemId, position) },
            onBattleSideClick = { itemId, clickArea -> onBattleSideClick(itemId, clickArea) }
        )

        // PagerSnapHelper.attachToRecyclerView throws when a fling listener is already set. The
        // helper is therefore attached only on the first bind of this RecyclerView, and later
        // binds keep the existing one.
        if (rvCanvas.onFlingListener == null) {
            val pagerSnapHelper = PagerSnapHelper()
            pagerSnapHelper.attachToRecyclerView(rvCanvas)
        }

        // 监听高度变化，动态调整 RecyclerView 高度
        layoutManager.setHeightListener {
            // Requesting layout makes the RecyclerView measure again, so its own height follows
            // the height that the layout manager reports.
            rvCanvas.requestLayout()
        }

        // The indicator and the page tracking are set up only for two or more pages; a single page
        // hides the indicator.
        if (itemsToDisplay.size > 1) {
            initIndicator(indicator, itemsToDisplay.size)
            indicator.show()

            // Every scroll listener is removed first so that repeated binds do not stack page
            // trackers. This also drops any listener that was added elsewhere.
            rvCanvas.clearOnScrollListeners()
            rvCanvas.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return

                    // 找到第一个完全可见或者部分可见的 View
                    val firstVisibleItem = lm.findFirstVisibleItemPosition()
                    if (firstVisibleItem == RecyclerView.NO_POSITION) return

                    // 如果第一个 View 可见区域不超过 50%，则认为下一个是当前页 position
                    // 逻辑：检查 firstVisibleItem 的可见像素宽度
                    val firstView = recyclerView.findViewHolderForAdapterPosition(firstVisibleItem)?.itemView
                    // Example: page 0 is the first visible page but only 40% of it shows, so page
                    // 1 counts as current; at 60%, page 0 stays current. When no holder is found
                    // for that position, the first visible position is used as it is.
                    val actualPosition = if (firstView != null && !isViewVisibleMoreThanHalf(firstView)) {
                        firstVisibleItem + 1
                    } else {
                        firstVisibleItem
                    }

                    // The +1 case can produce itemsToDisplay.size, and this range check rejects
                    // it.
                    if (actualPosition != currentPageIndex && actualPosition >= 0 && actualPosition < itemsToDisplay.size) {
                        currentPageIndex = actualPosition
                        indicator.setSelectedIndex(currentPageIndex)
                    }
                }
            })
        } else {
            indicator.hide()
        }
    }

    /**
     * Compares the on-screen part of the view with its full width. getLocalVisibleRect gives the
     * clipped visible rectangle, and the width counts as 0 when nothing is visible. getHitRect
     * then fills the same Rect with the view's full bounds, which is why the visible width is read
     * first. Example: 120 of 300 px visible gives 0.4, so false; exactly half visible is also
     * false.
     */
    private fun isViewVisibleMoreThanHalf(view: View): Boolean {
        val visibleRect = Rect()
        val visibleWidth = if (view.getLocalVisibleRect(visibleRect)) visibleRect.width() else 0
        val totalWidth = view.getHitRect(visibleRect).let { visibleRect.width() }

        // A zero-width view counts as not more than half visible, which also avoids a division by
        // zero.
        if (totalWidth == 0) return false
        return (visibleWidth.toFloat() / totalWidth.toFloat()) > 0.5f
    }

    /**
     * Fallback width for when neither the RecyclerView nor the page view has been measured. It
     * takes the AI answer bubble's maximum width, subtracts the outer message padding and the
     * bubble's own horizontal padding, and floors the result at 0. Example: a 1080 px window,
     * maxWidthPercent 0.8 and density 3 with 12 + 12 dp padding give 864 - 96 - 72 = 696 px. All
     * conversions use the system display metrics.
     */
    private fun computeBubbleAvailableWidth(context: Context): Int {
        val style = DotsBubbleStyleRegistry.getStyle(DotsMessageType.AI_ANSWER.type)
        val screen = UIUtil.getWindowWidth(context).toFloat()
        val maxNormalWidth = (screen * style.maxWidthPercent)
        val extraPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            MESSAGE_OUTER_HORIZONTAL_PADDING_DP.toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
        // The padding sum in dp is truncated to a whole number before conversion, so 6.4 + 6.4 dp
        // counts as 12 dp.
        val horizontalPaddingPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            (style.paddingStartDp + style.paddingEndDp).toInt().toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
        return (maxNormalWidth - extraPx - horizontalPaddingPx).toInt().coerceAtLeast(0)
    }

    /**
     * Chooses the day or night dot drawable, passes two dot dimensions of 5 dp and 3 dp converted
     * with the system metrics, and then sets the dot count.
     */
    private fun initIndicator(indicator: DotIndicatorV2View, count: Int) {
        val drawableRes = if (!DotsThemeUtils.isDarkMode(indicator.context)) {
            R.drawable.dots_indicator_transition
        } else {
            R.drawable.dots_indicator_transition_night
        }
        indicator.setDotStyle(
            drawableRes,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics).toInt(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics).toInt()
        )
        indicator.setCount(count)
    }

    /**
     * Creates one page holder per item type and forces each page to the pager's inner width, so
     * one page fills the viewport and snapping lands on whole pages.
     */
    class CanvasAdapter(
        private val items: List<DotsCanvasItemData>,
        private val containerWidth: Int,
        private val isShareImageMode: Boolean,
        private val onAnchorClick: (itemId: String, position: Int) -> Unit,
        private val onBattleSideClick: (itemId: String, clickArea: DotsClickArea) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Returns the parent's measured width minus its horizontal padding, for example 1000 px
         * with 24 px on each side gives 952. Falls back to containerWidth while the parent is
         * unmeasured.
         */
        private fun resolveItemWidth(parent: ViewGroup): Int {
            val parentWidth = parent.measuredWidth - parent.paddingLeft - parent.paddingRight
            return if (parentWidth > 0) parentWidth else containerWidth
        }

        /**
         * Changes only the width. A view without layout params gets new RecyclerView params with
         * WRAP_CONTENT height. Existing params are reassigned only when the width differs, which
         * avoids a needless layout request on every bind.
         */
        private fun applyItemWidth(itemView: View, fixedWidthPx: Int) {
            val lp = itemView.layoutParams
            if (lp == null) {
                itemView.layoutParams = RecyclerView.LayoutParams(
                    fixedWidthPx,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
                return
            }
            if (lp.width != fixedWidthPx) {
                lp.width = fixedWidthPx
                itemView.layoutParams = lp
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val fixedWidthPx = resolveItemWidth(parent)
            // Item types map to the LIST, IMAGE and COMPARE layouts. Any other value gets an empty
            // plain View, so an unknown item takes up a blank page of page width instead of
            // failing.
            val holder = when (viewType) {
                DotsCanvasItemData.CanvasItemType.LIST.value -> {
                    val view = inflater.inflate(R.layout.dots_canvas_list_page, parent, false)
                    ListPageViewHolder(view, isShareImageMode, onAnchorClick)
                }
                DotsCanvasItemData.CanvasItemType.IMAGE.value -> {
                    val view = inflater.inflate(R.layout.dots_canvas_image_page, parent, false)
                    ImagePageViewHolder(view)
                }
                DotsCanvasItemData.CanvasItemType.COMPARE.value -> {
                    val view = inflater.inflate(R.layout.dots_canvas_compare_page, parent, false)
                    BattlePageViewHolder(view, onBattleSideClick)
                }
                else -> {
                    val dummyView = View(parent.context)
                    object : RecyclerView.ViewHolder(dummyView) {}
                }
            }
            applyItemWidth(holder.itemView, fixedWidthPx)
            return holder
        }

        /**
         * Width is resolved again at bind time because the holder may have been created before the
         * RecyclerView was measured. An attached holder uses its parent's inner width; a detached
         * one keeps a positive width it already has, or else takes containerWidth. The image
         * holder receives this width to derive its height, and the blank holder for unknown types
         * matches no branch.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val fixedWidthPx = (holder.itemView.parent as? ViewGroup)?.let { resolveItemWidth(it) }
                ?: (holder.itemView.layoutParams?.width?.takeIf { it > 0 } ?: containerWidth)
            applyItemWidth(holder.itemView, fixedWidthPx)
            when (holder) {
                is ListPageViewHolder -> holder.bind(item)
                is ImagePageViewHolder -> holder.bind(item, fixedWidthPx)
                is BattlePageViewHolder -> holder.bind(item)
            }
        }

        /**
         * The item's raw type is the view type, so it must match the CanvasItemType values that
         * onCreateViewHolder checks.
         */
        override fun getItemViewType(position: Int): Int {
            return items[position].type
        }

        override fun getItemCount(): Int = items.size
    }

    /**
     * Shows two sides next to each other. DotsCanvasCompareLayout receives the left side's share
     * and the styling, then reports back the widths that set the weights of the two containers.
     */
    class BattlePageViewHolder(
        itemView: View,
        private val onSideClick: (itemId: String, clickArea: DotsClickArea) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        private val compareLayout: DotsCanvasCompareLayout = itemView.findViewById(R.id.compareLayout)
        private val leftContainer: View = itemView.findViewById(R.id.leftContainer)
        private val leftImage: XYImageView = itemView.findViewById(R.id.leftImage)
        private val leftLayout: View = itemView.findViewById(R.id.leftLayout)
        private val leftTitle: TextTokenCustomView = itemView.findViewById(R.id.leftTitle)
        private val leftSubtitle: TextTokenCustomView = itemView.findViewById(R.id.leftSubtitle)
        private val rightContainer: View = itemView.findViewById(R.id.rightContainer)
        private val rightImage: XYImageView = itemView.findViewById(R.id.rightImage)
        private val rightLayout: View = itemView.findViewById(R.id.rightLayout)
        private val rightTitle: TextTokenCustomView = itemView.findViewById(R.id.rightTitle)
        private val rightSubtitle: TextTokenCustomView = itemView.findViewById(R.id.rightSubtitle)

        /**
         * Does nothing unless the opinion and both sides are present. Each side's branches set
         * visibility and margins in both cases, so a recycled holder does not keep the image
         * settings of a previous item.
         */
        fun bind(item: DotsCanvasItemData) {
            val opinion = item.opinion ?: return
            val left = opinion.left ?: return
            val right = opinion.right ?: return

            // With a cover, the left text block's start margin is 6 dp and the image shows;
            // without one, the margin is 8 dp and the image is hidden.
            if (left.cover.isNotEmpty()) {
                leftImage.show()
                (leftLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics).toInt()
                leftImage.setImageInfo(
                    ImageInfo(
                        left.cover,
                        imageStyle = ImageStyle.ROUNDED_RECT,
                        cornerRadius = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            4f,
                            Resources.getSystem().displayMetrics
                        ).toInt()
                    )
                )
            } else {
                leftImage.hide()
                (leftLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics).toInt()
            }
            leftTitle.setText(left.title)
            leftSubtitle.setText(left.subtitle)

            // The right text block drops ALIGN_PARENT_END when a cover is shown and regains it
            // when there is none, so it sits against the parent's end edge only when there is no
            // image. The params are reassigned so that the rule change takes effect.
            if (right.cover.isNotEmpty()) {
                rightImage.show()
                (rightLayout.layoutParams as? RelativeLayout.LayoutParams)?.let { params ->
                    params.removeRule(RelativeLayout.ALIGN_PARENT_END)
                    rightLayout.layoutParams = params
                }
                (rightLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics).toInt()
                rightImage.setImageInfo(
                    ImageInfo(
                        right.cover,
                        imageStyle = ImageStyle.ROUNDED_RECT,
                        cornerRadius = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            4f,
                            Resources.getSystem().displayMetrics
                        ).toInt()
                    )
                )
            } else {
                rightImage.hide()
                (rightLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics).toInt()
                (rightLayout.layoutParams as? RelativeLayout.LayoutParams)?.let { params ->
                    params.addRule(RelativeLayout.ALIGN_PARENT_END)
                    rightLayout.layoutParams = params
                }
            }
            rightTitle.setText(right.title)
            rightSubtitle.setText(right.subtitle)

            val isDarkMode = DotsThemeUtils.isDarkMode(itemView.context)
            val highlightBgColor = if (!isDarkMode) {
                Color.parseColor("#1456D1BF")
            } else {
                Color.parseColor("#1F56D1BF")
            }
            val normalBgColor = if (!isDarkMode) {
                Color.parseColor("#0D303034")
            } else {
                Color.parseColor("#0AFFFFFF")
            }
            // Each side is styled on its own, so both sides, one side or neither can get the
            // highlight background and title color.
            val leftBgColor = if (left.highlight) highlightBgColor else normalBgColor
            val rightBgColor = if (right.highlight) highlightBgColor else normalBgColor
            // When both sides lack covers, the 110 dp minimum applies; when either side has a
            // cover, the 140 dp minimum applies.
            val minWidth = if (left.cover.isEmpty() && right.cover.isEmpty()) {
                BATTLE_MIN_WIDTH
            } else {
                BATTLE_IMAGE_MIN_WIDTH
            }
            val largeRadius =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt()
            val smallRadius =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics).toInt()
            // left.percent is a value from 0 to 100 turned into a fraction, for example 65 becomes
            // 0.65. The two radius lists mirror each other, putting the large radius at opposite
            // positions for the left and right shapes.
            compareLayout.setAttributes(
                left.percent / 100f,
                BATTLE_SPACING,
                minWidth,
                BATTLE_EXTEND_LENGTH,
                leftBgColor,
                rightBgColor,
                listOf(largeRadius, smallRadius, smallRadius, largeRadius),
                listOf(smallRadius, largeRadius, largeRadius, smallRadius)
            ) { leftWidth, rightWidth ->
                (leftContainer.layoutParams as? LinearLayout.LayoutParams)?.let { params ->
                    params.weight = 1f
                    leftContainer.layoutParams = params
                }
                (rightContainer.layoutParams as? LinearLayout.LayoutParams)?.let { params ->
                    params.weight = if (leftWidth > 0) rightWidth.toFloat() / leftWidth else 1f
                    // The left weight stays 1 and the right weight is rightWidth / leftWidth, so
                    // the containers split the space in the ratio the layout reports. For example,
                    // 200 and 100 px give weights 1 and 0.5, a 2:1 split. A zero left width falls
                    // back to an even split.
                    rightContainer.layoutParams = params
                }
            }

            val leftTitleColor = if (left.highlight) {
                ContextCompat.getColor(
                    itemView.context,
                    if (!isDarkMode) {
                        R.color.dots_canvas_compare_title_highlight
                    } else {
                        R.color.dots_canvas_compare_title_highlight_night
                    }
                )
            } else {
                ContextCompat.getColor(
                    itemView.context,
                    if (!isDarkMode) {
                        R.color.dots_canvas_compare_title_normal
                    } else {
                        R.color.dots_canvas_compare_title_normal_night
                    }
                )
            }
            val rightTitleColor = if (right.highlight) {
                ContextCompat.getColor(
                    itemView.context,
                    if (!isDarkMode) {
                        R.color.dots_canvas_compare_title_highlight
                    } else {
                        R.color.dots_canvas_compare_title_highlight_night
                    }
                )
            } else {
                ContextCompat.getColor(
                    itemView.context,
                    if (!isDarkMode) {
                        R.color.dots_canvas_compare_title_normal
                    } else {
                        R.color.dots_canvas_compare_title_normal_night
                    }
                )
            }
            // Subtitles use one color on both sides, whatever the highlight.
            val subtitleColor = ContextCompat.getColor(
                itemView.context,
                if (!isDarkMode) R.color.dots_canvas_compare_subtitle else R.color.dots_canvas_compare_subtitle_night
            )
            leftTitle.setTextColor(leftTitleColor)
            leftSubtitle.setTextColor(subtitleColor)
            rightTitle.setTextColor(rightTitleColor)
            rightSubtitle.setTextColor(subtitleColor)

            dotsLogger.d(
                "DotsCanvasAnchor",
                "bind battle: left.id=${left.id}, left.highlight=${left.highlight}, right.id=${right.id}, right.highlight=${right.highlight}"
            )
            // Each side reports its own id together with LEFT or RIGHT. The listeners are replaced
            // on every bind, so they capture the current sides.
            leftContainer.setOnClickListener {
                dotsLogger.d("DotsCanvasAnchor", "leftContainer click: left.id=${left.id}")
                onSideClick(left.id, DotsClickArea.LEFT)
            }
            rightContainer.setOnClickListener {
                dotsLogger.d("DotsCanvasAnchor", "rightContainer click: right.id=${right.id}")
                onSideClick(right.id, DotsClickArea.RIGHT)
            }
        }

        /**
         * Pixel sizes computed once from the system display metrics, when the companion is first
         * used.
         */
        companion object {
            private val BATTLE_SPACING =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics).toInt()
            private val BATTLE_MIN_WIDTH =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110f, Resources.getSystem().displayMetrics).toInt()
            private val BATTLE_IMAGE_MIN_WIDTH =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140f, Resources.getSystem().displayMetrics).toInt()
            private val BATTLE_EXTEND_LENGTH =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, Resources.getSystem().displayMetrics).toInt()
        }
    }

    /**
     * Shows a list page: a nested vertical RecyclerView of rows, plus an optional POI entry below
     * it.
     */
    class ListPageViewHolder(
        itemView: View,
        private val isShareImageMode: Boolean,
        private val onAnchorClick: (itemId: String, position: Int) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        private val rvListItems: RecyclerView = itemView.findViewById(R.id.rv_list_items)
        private val layoutPoi: FrameLayout = itemView.findViewById(R.id.layout_poi)
        private val ivPoi: SimpleDraweeView = itemView.findViewById(R.id.iv_poi)
        private val ivLocation: SimpleDraweeView = itemView.findViewById(R.id.iv_location)

        private fun renderPoiButton(poiLink: String) {
            // The POI entry shows only when the link is non-empty, share-image mode is off and the
            // config center enables it; otherwise the list keeps a 16 dp bottom margin.
            val isAlreadyInShowLocation = poiLink.isNotEmpty() && !isShareImageMode &&
                RebekaDotsConfigCenter.isPoiSearchListEntryEnabled()
            val rvLayoutParams = rvListItems.layoutParams as? ViewGroup.MarginLayoutParams
            // With the entry shown, the list's bottom margin drops to 0 so that the entry sits
            // directly under the rows.
            if (isAlreadyInShowLocation) {
                rvLayoutParams?.bottomMargin = 0
                rvListItems.layoutParams = rvLayoutParams
                val assetUrl: String = if (!DotsThemeUtils.isDarkMode(layoutPoi.context)) {
                    "https://cdn.example/platform/poi_entry_light"
                } else {
                    "https://cdn.example/platform/poi_entry_night"
                }
                ivPoi.loadImageToView(assetUrl)
                ivLocation.loadImageToView("https://cdn.example/platform/poi_location")
                layoutPoi.show()
                layoutPoi.setOnClickListener {
                    // The route service is looked up on each tap; when none is available, the tap
                    // only logs an error.
                    val provider = ServiceLoader.create(IDotsRouteService::class.java).getService() as? IDotsRouteService
                    if (provider == null) {
                        dotsLogger.e("DotsCanvasPoi", "renderPoiButton: routeService is null")
                        return@setOnClickListener
                    }
                    provider.navigateTo(poiLink)
                }
            } else {
                layoutPoi.hide()
                rvLayoutParams?.bottomMargin =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).toInt()
                rvListItems.layoutParams = rvLayoutParams
            }
        }

        /**
         * Makes no changes when the item has no list data. The layout manager, the decoration and
         * the adapter are replaced on each bind, so they follow the current list.
         */
        fun bind(item: DotsCanvasItemData) {
            val listData = item.list ?: return
            rvListItems.layoutManager = LinearLayoutManager(itemView.context)
            rvListItems.isNestedScrollingEnabled = false
            val decorationCount = rvListItems.itemDecorationCount
            // An existing decoration is replaced, so rebinding does not stack a second set of
            // offsets and the gaps follow the current list data.
            if (decorationCount > 0) {
                rvListItems.removeItemDecorationAt(0)
            }
            rvListItems.addItemDecoration(ListItemDecoration(listData))
            rvListItems.adapter = ListItemAdapter(listData.items, listData.ordered, onAnchorClick)
            renderPoiButton(listData.poiLink)
        }
    }

    /**
     * Adds space under every row except the last one: 16 dp after a row that has an image and no
     * tags, and 12 dp otherwise. Example: rows [image, no tags], [tags], [last] get 16 dp, 12 dp
     * and nothing.
     */
    class ListItemDecoration(private val listData: DotsCanvasItemListData) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            val adapter = parent.adapter
            // No offset is added when the adapter is missing or the position is the last one.
            if (adapter == null || position >= adapter.itemCount - 1) return

            val currentData = listData.items.getOrNull(position)
            if ((currentData == null || currentData.image.isNotEmpty()) && currentData?.tags.isNullOrEmpty()) {
                outRect.bottom = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    16f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            } else {
                outRect.bottom = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    12f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            }
        }
    }

    /**
     * Passes position + 1 to each row, so the rows and the click tracking see 1-based positions.
     */
    class ListItemAdapter(
        private val items: List<DotsCanvasItemListItemData>,
        private val ordered: Boolean,
        private val onAnchorClick: (itemId: String, position: Int) -> Unit
    ) : RecyclerView.Adapter<ListItemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.dots_canvas_list_item, parent, false)
            return ListItemViewHolder(view, onAnchorClick)
        }

        override fun onBindViewHolder(holder: ListItemViewHolder, position: Int) {
            holder.bind(items[position], ordered, position + 1)
        }

        override fun getItemCount(): Int = items.size
    }

    class ListItemViewHolder(
        itemView: View,
        private val onAnchorClick: (itemId: String, position: Int) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        private val tvIndex: TextView = itemView.findViewById(R.id.dots_number)
        private val vDot: View = itemView.findViewById(R.id.dots_dot)
        private val ivAvatar: SimpleDraweeView = itemView.findViewById(R.id.dots_imageView)
        private val tvTitle: TextView = itemView.findViewById(R.id.dots_title)
        private val tvDesc: TextView = itemView.findViewById(R.id.dots_desc)
        private val layoutTags: DotsCanvasListTagView = itemView.findViewById(R.id.dots_layoutTags)

        /**
         * Rows come in two layouts. With tags: 40 dp tall, a 36 dp avatar, a 10 dp gap, a bold 14
         * dp title and the tag view. Without tags: 28 dp tall, a 28 dp avatar, an 8 dp gap and a
         * regular 16 dp title. Both branches set every one of these values, so a recycled row
         * never keeps the other layout's sizes.
         */
        fun bind(item: DotsCanvasItemListItemData, ordered: Boolean, position: Int) {
            if (item.tags.isNotEmpty()) {
                itemView.layoutParams.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    40f,
                    Resources.getSystem().displayMetrics
                ).toInt()
                ivAvatar.layoutParams.width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    36f,
                    Resources.getSystem().displayMetrics
                ).toInt()
                ivAvatar.layoutParams.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    36f,
                    Resources.getSystem().displayMetrics
                ).toInt()
                (ivAvatar.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt()
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                tvTitle.paint.isFakeBoldText = true
                layoutTags.setTags(item.tags)
                layoutTags.show()
            } else {
                itemView.layoutParams.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    28f,
                    Resources.getSystem().displayMetrics
                ).toInt()
                ivAvatar.layoutParams.width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    28f,
                    Resources.getSystem().displayMetrics
                ).toInt()
                ivAvatar.layoutParams.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    28f,
                    Resources.getSystem().displayMetrics
                ).toInt()
                (ivAvatar.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics).toInt()
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                tvTitle.paint.isFakeBoldText = false
                layoutTags.hide()
            }

            // In an unordered list, a row with an image gets a 16 dp start margin on the avatar;
            // in an ordered list it gets 0. Rows without an image hide the avatar.
            if (item.image.isNotEmpty()) {
                (ivAvatar.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart = if (ordered) {
                    0
                } else {
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).toInt()
                }
                ivAvatar.show()
                ivAvatar.setImageURI(item.image)
            } else {
                ivAvatar.hide()
            }

            // The index and the description share one text color, and the title uses a separate
            // pair of day and night colors.
            val isDarkMode = DotsThemeUtils.isDarkMode(itemView.context)
            val textColor = ContextCompat.getColor(
                itemView.context,
                if (!isDarkMode) R.color.dots_source_text_color else R.color.dots_source_text_color_night
            )
            tvIndex.setTextColor(textColor)
            tvDesc.setTextColor(textColor)

            val descColor = ContextCompat.getColor(
                itemView.context,
                if (!isDarkMode) {
                    R.color.alioth_search_result_dots_text_color
                } else {
                    R.color.alioth_search_result_dots_text_color_night
                }
            )
            tvTitle.setTextColor(descColor)

            // Ordered lists show item.index as given, not the computed position. Unordered lists
            // show the dot only for rows without an image, so a row with an image shows neither an
            // index nor a dot.
            if (ordered) {
                tvIndex.show()
                tvIndex.text = item.index
                vDot.hide()
            } else {
                tvIndex.hide()
                if (item.image.isEmpty()) {
                    vDot.show()
                } else {
                    vDot.hide()
                }
            }
            tvTitle.text = item.title
            tvDesc.text = item.desc

            // position is already 1-based here and goes unchanged to the click handler and on to
            // tracking.
            itemView.setOnClickListener {
                dotsLogger.d("DotsCanvasAnchor", "list item click: item.id=${item.id}, position=$position")
                onAnchorClick(item.id, position)
            }
        }
    }


    /**
     * Shows an image page in a frame of fixed size, with optional text either centered or at the
     * bottom left.
     */
    class ImagePageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val container: View = itemView.findViewById(R.id.container)
        private val imageView: SimpleDraweeView = itemView.findViewById(R.id.iv_canvas_image)

        private val centerContainer: View = itemView.findViewById(R.id.centerContainer)
        private val centerTitle: TextView = itemView.findViewById(R.id.centerTitle)
        private val centerContent: TextView = itemView.findViewById(R.id.centerContent)

        private val leftBottomContainer: View = itemView.findViewById(R.id.leftBottomContainer)
        private val leftBottomTitle: TextView = itemView.findViewById(R.id.leftBottomTitle)
        private val leftBottomContent: TextView = itemView.findViewById(R.id.leftBottomContent)

        fun bind(item: DotsCanvasItemData, availableWidth: Int) {
            val imageData = item.image ?: return
            //  3:4 宽高比
            val imageHeightPx = (availableWidth * 4 / 3f).toInt()
            // The height is the width times 4/3, truncated; for example, 696 px wide gives 928 px.
            // Existing params are reused and overwritten, then assigned back so that the new size
            // takes effect.
            container.layoutParams = (container.layoutParams ?: ViewGroup.LayoutParams(
                availableWidth,
                imageHeightPx
            )).apply {
                height = imageHeightPx
                width = availableWidth
            }

            imageView.setImageURI(Uri.parse(imageData.url))

            // A location type that is neither MIDDLE nor BOTTOM_LEFT hides both text overlays,
            // leaving only the image.
            when (DotsCanvasItemImageData.LocationType.fromInt(imageData.textLocationType)) {
                DotsCanvasItemImageData.LocationType.MIDDLE -> {
                    centerContainer.show()
                    leftBottomContainer.hide()
                    centerTitle.text = imageData.text
                    centerContent.text = imageData.desc
                }

                DotsCanvasItemImageData.LocationType.BOTTOM_LEFT -> {
                    leftBottomContainer.show()
                    centerContainer.hide()
                    leftBottomTitle.text = imageData.text
                    leftBottomContent.text = imageData.desc
                }

                else -> {
                    centerContainer.hide()
                    leftBottomContainer.hide()
                }
            }
        }
    }

    /**
     * Dispatch and tracking are independent: the click is still tracked when dispatchAnchorClick
     * skips, and tracking is skipped when there is no tracker or no message track info.
     */
    fun onListItemClick(itemId: String, position: Int) {
        dotsLogger.d("DotsCanvasAnchor", "onListItemClick: elementId=$itemId, position=$position")
        dispatchAnchorClick(itemId)
        consumerContext?.trackHelper?.let { tracker ->
            val messageTrackInfo = aiMessageInfoProvider?.messageTrackInfo() ?: return@let
            tracker.trackMessageItemClick(messageTrackInfo, itemId, position)
        }
    }

    /**
     * Follows the same flow as onListItemClick, but tracks an area click with the side in place of
     * a position.
     */
    fun onBattleSideClick(itemId: String, clickArea: DotsClickArea) {
        dotsLogger.d("DotsCanvasAnchor", "onBattleSideClick: elementId=$itemId, clickArea=$clickArea")
        dispatchAnchorClick(itemId)
        consumerContext?.trackHelper?.let { tracker ->
            val messageTrackInfo = aiMessageInfoProvider?.messageTrackInfo() ?: return@let
            tracker.trackMessageAreaClick(messageTrackInfo, itemId, clickArea)
        }
    }

    /**
     * Sends an anchor action that pairs the message id, as the card id, with the element id. The
     * preconditions are checked in order: a non-empty element id, an injected dispatcher and a
     * non-empty message id. When one is unmet, the method only logs and returns.
     */
    private fun dispatchAnchorClick(itemId: String) {
        if (itemId.isEmpty()) {
            dotsLogger.d(TAG_ANCHOR, "dispatchAnchorClick skip: empty elementId")
            return
        }
        val dispatcher = pageActionDispatcher
        if (dispatcher == null) {
            dotsLogger.d(TAG_ANCHOR, "dispatchAnchorClick skip: pageActionDispatcher=null, elementId=$itemId")
            return
        }
        val messageId = aiMessageInfoProvider?.messageId ?: ""
        if (messageId.isEmpty()) {
            dotsLogger.d(TAG_ANCHOR, "dispatchAnchorClick skip: empty cardId, elementId=$itemId, infoProvider=${aiMessageInfoProvider != null}")
            return
        }
        dotsLogger.d(TAG_ANCHOR, "dispatchAnchorClick send: cardId=$messageId, elementId=$itemId")
        dispatcher.sendAction(
            DotsPageActivityAction.AnchorElementAction(
                cardId = messageId,
                elementId = itemId
            )
        )
    }

    companion object {
        /**
         * Outer horizontal padding around a message in dp, subtracted in
         * computeBubbleAvailableWidth.
         */
        private const val MESSAGE_OUTER_HORIZONTAL_PADDING_DP = 32
        private const val TAG_ANCHOR = "DotsCanvasAnchor"
    }
}
