/*
 * Drives a screen of outfit try-on records: a hero image area, a horizontal thumbnail strip, a
 * history sheet that slides up over the hero, an input bar and a toolbar whose buttons sit on
 * blurred copies of the hero background. Data moves one way: OutfitPageViewModel's state flow
 * reaches renderState, which calls renderPlaceholder, updateToolbar, updateStrip,
 * transitionHistory and updateHistoryLayout in that order. User input goes back through
 * viewModel.handleAction or, for work the page cannot do itself, through hostAdapter. When
 * stripEnabled is true the hero becomes a three-page pager with neighbour previews, and the strip
 * gains a pinned "more" card and automatic paging. The viewCreated flag is set in
 * onViewBindingCreated and cleared in onDestroy; every posted task and listener checks it, so that
 * nothing touches views outside that window.
 */
package com.lorvodex.dots.component.outfit.page

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.RenderEffect
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.animation.PathInterpolator
import android.widget.FrameLayout

import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorvodex.base.terpsi.TerpsiConfig
import com.lorvodex.base.terpsi.TerpsiLogger
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IViewBindingPage
import com.lorvodex.base.terpsi.tracker.initElementTrackerList
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.api.DotsSkinChangeListener
import com.lorvodex.dots.component.R
import com.lorvodex.dots.component.databinding.DotsOutfitDeleteConfirmDialogBinding
import com.lorvodex.dots.component.databinding.DotsOutfitPageBinding
import com.lorvodex.dots.component.databinding.DotsOutfitSaveActionsheetBinding
import com.lorvodex.dots.component.input.ui.InputBarHostCapabilities
import com.lorvodex.dots.component.input.ui.InputBarKeyboardDismissMask
import com.lorvodex.dots.component.input.ui.InputBarLayoutState
import com.lorvodex.dots.component.outfit.data.OutfitPageState
import com.lorvodex.dots.component.outfit.data.OutfitPageSurface
import com.lorvodex.dots.component.outfit.data.OutfitRecord
import com.lorvodex.dots.component.outfit.data.OutfitRepository
import com.lorvodex.dots.component.outfit.data.OutfitTryOnStatus
import com.lorvodex.dots.component.outfit.element.OutfitSurfaceShadowDrawable
import com.lorvodex.dots.component.outfit.element.card.OutfitCardMode
import com.lorvodex.dots.component.outfit.element.card.OutfitImageCard
import com.lorvodex.dots.component.outfit.element.card.OutfitImageCardAdapter
import com.lorvodex.dots.component.outfit.element.card.OutfitQueueShadowDecoration
import com.lorvodex.dots.component.outfit.element.hero.OutfitHeroElement
import com.lorvodex.dots.component.outfit.element.hero.OutfitPageLoadState
import com.lorvodex.dots.component.outfit.element.hero.resultSize
import com.lorvodex.dots.component.outfit.element.hero.toOutfitHeroPresentation
import com.lorvodex.dots.component.outfit.element.history.OutfitHistoryElement
import com.lorvodex.dots.component.outfit.image.setImageUri
import com.lorvodex.dots.component.outfit.input.DotsOutfitInputBarElement
import com.lorvodex.dots.component.outfit.integration.OutfitHostAction
import com.lorvodex.dots.component.outfit.integration.OutfitHostAdapter
import com.lorvodex.dots.component.outfit.track.IDotsOutfitTrackHelper
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.xhs.xhsstorage.XhsKV

import java.lang.ref.WeakReference

import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.reflect.KClass

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * Converts a dp count to pixels using the system display metrics, and truncates rather than
 * rounds. For example, at density 3 the value 48.dp becomes 144 and 15.dp becomes 45.
 */
private val Int.dp: Int
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        toFloat(),
        Resources.getSystem().displayMetrics,
    ).toInt()

/**
 * Page controller that owns view wiring, layout math and dialogs, while records and surface
 * selection live in OutfitPageViewModel. stripEnabled is fixed for the page's lifetime and selects
 * between pager-plus-strip mode and a single hero with a plain history row. initialRecordIds and
 * launchArguments are read only at start.
 */
open class DotsOutfitPage(
    private val context: Context,
    private val repository: OutfitRepository,
    private val hostAdapter: OutfitHostAdapter,
    private val launchArguments: Bundle?,
    private val initialRecordIds: List<String>,
    private val trackHelper: IDotsOutfitTrackHelper,
    private val source: String?,
    private val inputCapabilities: InputBarHostCapabilities?,
    private val stripEnabled: Boolean,
) : IViewBindingPage<Unit, OutfitPageEvent, OutfitPageViewModel, DotsOutfitPageBinding>() {
    // Filled only by the window-insets listener, and zero until it first runs. updateHistoryLayout
    // clamps and offsets its geometry with these values.
    private var statusBarHeight: Int = 0
    private var navigationBarHeight: Int = 0
    // Always equal to navigationBarHeight; the IME inset is not added here.
    private var bottomInset: Int = 0
    // Cursor for which updateStrip last requested a page, so that repeated renders with the same
    // cursor send only one load request.
    private var lastAnchorId: String? = null
    // Card list last submitted to cardAdapter. trackVisibleItems reads it to map adapter positions
    // back to record ids, so it must stay in step with the adapter.
    private var cards: List<OutfitImageCard> = emptyList()
    // Stays null until the first render. This lets renderState tell the first surface it applies
    // (no animation) apart from a real switch between main and history.
    private var lastHistorySurface: Boolean? = null
    private var started = false
    private var resumed = false
    private var lastRecordCount = 0
    // Tells whether updateHistoryLayout has already applied the current progress. While it is
    // false the hero layout is snapped with applyBubbleLayout instead of animated, and
    // transitionHistory will not start an animator.
    private var progressApplied = false
    // Ids already reported by trackVisibleItems. The set is never cleared, so each card is
    // reported at most once per page instance.
    private val trackedRecordIds = mutableSetOf<String>()
    // The URL and local flag now loaded into the backdrop views. updateToolbar reloads images only
    // when either one changes.
    private var currentBackdropUrl: String? = null
    private var backdropVariant = false
    // True while the backdrops show a live capture of the hero background instead of a loaded
    // image. captureBackdrops does nothing while it is false.
    private var backdropBlurred = false
    // Ordered back, more, share. That index order also picks the slot in blurBitmaps and
    // blurCanvases.
    private var backdropViews: List<SimpleDraweeView> = emptyList()
    private var selectedRecordId: String? = null
    // Selected id that the strip last scrolled to. Setting it to null forces the next updateStrip
    // to re-position the strip, even if the selection has not changed.
    private var scrolledRecordId: String? = null
    // Selection whose strip position still waits on a page load started near either end. While it
    // matches, a change in the record tail triggers a re-scroll.
    private var pendingScrollTarget: String? = null
    private var stripWidth = 0
    // Holds the strip content width (row width minus the pinned card slot) at the last scroll, not
    // a padding value. A change here forces a re-scroll.
    private var stripEndPadding = 0
    // Scratch arrays reused by the location math, so that no arrays are allocated per frame.
    private val rootLocation = IntArray(2)
    private val layoutLocation = IntArray(2)
    private val viewLocation = IntArray(2)
    // One offscreen bitmap and canvas per backdrop view. A bitmap is recreated only when its
    // view's size changes.
    private val blurBitmaps = arrayOfNulls<Bitmap>(3)
    private val blurCanvases = Array(3) { Canvas() }
    // Weak references to the drawables made by createMoreBackdrop, so that updateMoreAppearance
    // can invalidate them on skin changes without keeping recycled card views alive.
    private val backdropDrawables = ArrayList<WeakReference<Drawable>>()
    // Sheet openness from 0 (closed) to 1 (open). transitionProgress is the value shown now and
    // targetProgress is where the running or last transition is heading.
    private var transitionProgress = 0f
    private var targetProgress = 0f
    private var transitionAnimator: ValueAnimator? = null
    // Whether the record row was visible at the last layout. It is used to detect the frame on
    // which the row appears.
    private var historyVisible = false
    // Guards the one-time row impression (and, outside strip mode, the more impression).
    private var historyShown = false
    private var moreExposed = false
    private var viewCreated = false
    private var skinSubscription: AutoCloseable? = null
    // Latest layout state from the input bar. Its inputHeight feeds the hero geometry and its
    // imeVisible flag picks the night input colour.
    private var inputLayoutState = InputBarLayoutState(imeVisible = false)
    private var keyboardDismissMask: InputBarKeyboardDismissMask? = null

    // Built lazily. The lambda reads the selected record when it is called, not when the element
    // is created, so the input bar always sees the current selection.
    private val inputBarElement by lazy {
        createInputBarElement(launchArguments) { viewModel.state.value.overview.findSelectedRecord() }
    }
    private val heroElement = OutfitHeroElement()
    // Preview heroes keyed by pager offset: -1 is the page before the selected record and 1 is the
    // page after. The map is empty without the strip, so each loop over it does nothing.
    private val previewHeroElements: Map<Int, OutfitHeroElement> = if (stripEnabled) {
        mapOf(-1 to OutfitHeroElement(), 1 to OutfitHeroElement())
    } else {
        emptyMap()
    }
    // Pager index and record id of the preview being shown, or null. It is combined into the
    // preview elements' data flow so that they redraw when the preview changes even if the page
    // state stays the same.
    private val previewState = MutableStateFlow<Pair<Int, String>?>(null)
    // Selected id saved when a thumbnail slide starts and cleared when the slide settles or the
    // preview ends. onSettled uses it to skip a duplicate selection, and it is combined into the
    // hero's data flow.
    private val pendingSelectionId = MutableStateFlow<String?>(null)
    private val historyElement = OutfitHistoryElement()
    private val cardAdapter = OutfitImageCardAdapter(
        mode = OutfitCardMode.STRIP,
        onImage = ::onFixedCardClick,
        drawableProvider = ::createMoreBackdrop,
    )
    // A second adapter that holds only the pinned "more" card shown next to the strip in strip
    // mode. It is created only when first used.
    private val fixedMoreAdapter by lazy {
        OutfitImageCardAdapter(
            mode = OutfitCardMode.STRIP,
            onImage = ::onFixedCardClick,
            drawableProvider = ::createMoreBackdrop,
        )
    }
    private val shadowDecoration = OutfitQueueShadowDecoration()
    // Lazy because it needs the page coroutine scope. It asks shouldShowReportTip before showing,
    // and it toggles the tip view through the callback.
    private val reportTipController by lazy {
        OutfitReportTipController(getCoroutineScope(), ::shouldShowReportTip) { viewBinding.reportTip.isVisible = it }
    }
    private val backBackground by lazy { OutfitToolbarBackground(context, true) }
    private val moreBackground by lazy { OutfitToolbarBackground(context, true) }
    private val shareBackground by lazy { OutfitToolbarBackground(context, true) }
    // Dialogs that are showing now. show() adds each one and its dismiss listener removes it, so
    // onDestroy can close whatever is left open.
    private val dialogs = mutableSetOf<Dialog>()

    // Runnables are kept in fields so that each post can first remove a pending copy, which leaves
    // at most one queued at a time.
    private val backdropCaptureTask = Runnable { captureBackdrops() }
    private val trackVisibleTask = Runnable { if (viewCreated) trackVisibleItems() }

    // Many children can attach during one layout pass. Removing any pending task before posting
    // merges them into a single tracking pass after that layout.
    private val stripChildListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            viewBinding.root.removeCallbacks(trackVisibleTask)
            viewBinding.root.post(trackVisibleTask)
        }

        override fun onChildViewDetachedFromWindow(view: View) = Unit
    }
    private val stripScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            trackVisibleItems()
        }
    }
    // Shared by the root and the history row. Any size or position change of either re-runs the
    // history layout math.
    private val layoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        updateHistoryLayout()
    }
    // Reapplies day and night resources after a skin change. It returns early when no view exists,
    // since these calls read viewBinding.
    private val skinChangeListener = DotsSkinChangeListener { _ ->
        if (!viewCreated) return@DotsSkinChangeListener
        val state = viewModel.state.value
        refreshHistoryRow()
        renderPlaceholder(state)
        updateToolbar(state)
    }

    override fun getContext(): Context = context

    // The page's own data is always a ready Unit. The real content arrives through the view model
    // state and the child elements.
    override fun createDataFlow(): MutableStateFlow<DataState<Unit>> =
        MutableStateFlow(DataState.Success(Unit))

    override fun viewModelClass(): KClass<OutfitPageViewModel> = OutfitPageViewModel::class

    override fun inflateBinding(context: Context, parent: ViewGroup?): DotsOutfitPageBinding {
        return DotsOutfitPageBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    private fun createInputBarElement(
        arguments: Bundle?,
        selectedRecord: () -> OutfitRecord?,
    ): DotsOutfitInputBarElement = DotsOutfitInputBarElement(arguments, selectedRecord, inputCapabilities)

    // Builds a drawable that paints the hero background as if seen through the target view. The
    // canvas is shifted by the root position minus the target position. For example, with the root
    // at (0,0) and the target at (300,1800) it translates by (-300,-1800), so the hero pixel at
    // (300,1800) lands at the drawable's origin. The drawable is registered weakly for later
    // invalidation.
    private fun createMoreBackdrop(target: View): Drawable {
        val sourceOffset = IntArray(2)
        val targetOffset = IntArray(2)
        val paint = Paint()
        val drawable = object : Drawable() {
            override fun draw(canvas: Canvas) {
                if (!viewCreated) return
                viewBinding.root.getLocationInWindow(sourceOffset)
                target.getLocationInWindow(targetOffset)
                // An offscreen layer is used only when alpha or a colour filter must be
                // composited. Otherwise a plain save is enough and costs less.
                val layer = if (paint.alpha == 255 && paint.colorFilter == null) canvas.save() else canvas.saveLayer(
                    bounds.left.toFloat(), bounds.top.toFloat(), bounds.right.toFloat(), bounds.bottom.toFloat(), paint,
                )
                canvas.translate(
                    (sourceOffset[0] - targetOffset[0]).toFloat(),
                    (sourceOffset[1] - targetOffset[1]).toFloat(),
                )
                heroElement.drawBackground(canvas)
                canvas.restoreToCount(layer)
            }

            override fun setAlpha(alpha: Int) {
                paint.alpha = alpha
                invalidateSelf()
            }

            @Deprecated("Drawable requires this platform override.")
            override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

            override fun setColorFilter(colorFilter: ColorFilter?) {
                paint.colorFilter = colorFilter
                invalidateSelf()
            }
        }
        backdropDrawables.add(WeakReference(drawable))
        return drawable
    }

    override fun bindViewBinding(viewBinding: DotsOutfitPageBinding) = Unit

    // Wires every view-level listener and collector. It runs once per view creation, and onDestroy
    // undoes it.
    override fun onViewBindingCreated(viewBinding: DotsOutfitPageBinding) {
        viewCreated = true
        // Closes any previous subscription first, so that creating the view again never leaves two
        // skin listeners registered.
        skinSubscription?.close()
        skinSubscription = DotsModuleCenter.appAbilityModule.registerSkinChangeListener(context, skinChangeListener)
        val pager = viewBinding.heroContainer
        val heroView = heroElement.view(context, pager)
        if (stripEnabled) {
            // Page order is previous preview, current hero, next preview, which matches the -1 and
            // 1 keys of previewHeroElements.
            pager.setPages(
                previewHeroElements.getValue(-1).view(context, pager),
                heroView,
                previewHeroElements.getValue(1).view(context, pager),
            )
            // Neighbours are looked up in overview.records. A null result (no selection or no
            // neighbour) means there is no page in that direction.
            pager.setAdjacent { offset ->
                getAdjacentRecordId(viewModel.state.value, offset)
            }
            // Gives the sign of the target's position relative to the current selection in
            // visibleRecords: negative for earlier, positive for later. It returns 0 when either
            // id is not found, so the pager gets no direction.
            pager.setDirectionTo { targetId ->
                val state = viewModel.state.value
                val currentIndex = state.visibleRecords.indexOfFirst { it.id == state.overview.selectedId }
                val targetIndex = state.visibleRecords.indexOfFirst { it.id == targetId }
                if (currentIndex >= 0 && targetIndex >= 0) targetIndex.compareTo(currentIndex) else 0
            }
            pager.setOnEdge(::requestHistoryPage)
            // On a thumbnail slide the old selection is saved before the new one is applied. Any
            // strip fling is stopped so the strip can be re-positioned straight away.
            pager.setOnThumbnailSlideStarted { recordId ->
                pendingSelectionId.value = viewModel.state.value.overview.selectedId
                viewBinding.historyList.stopScroll()
                viewModel.handleAction(OutfitAction.SelectRecord(recordId))
                updateStrip(viewModel.state.value)
            }
            // When a swipe settles, alreadySelected is true only if a thumbnail slide already
            // applied this same id, which avoids a second SelectRecord. If the record has
            // disappeared in the meantime, for example because it was deleted, the pager is reset
            // instead.
            pager.setOnSettled { recordId ->
                val overview = viewModel.state.value.overview
                val alreadySelected = pendingSelectionId.value != null && overview.selectedId == recordId
                pendingSelectionId.value = null
                if (overview.records.any { it.id == recordId }) {
                    if (!alreadySelected) viewModel.handleAction(OutfitAction.SelectRecord(recordId))
                    pager.mediaPresented(heroElement.currentImagePathValue())
                } else {
                    pager.reset()
                }
            }
            heroElement.onMediaChanged = pager::mediaPresented
            // A null recordId means the preview ended. It then also drops any pending slide
            // selection.
            pager.setOnPreview { index, recordId ->
                previewState.value = recordId?.let { index to it }
                if (recordId == null) pendingSelectionId.value = null
            }
        } else {
            pager.addView(heroView)
        }
        val historyContainer = viewBinding.historyContainer
        historyContainer.addView(historyElement.view(context, historyContainer))
        refreshHistoryRow()
        // The outside overlay is raised first and the sheet container last, so the sheet draws
        // above the overlay that closes it on tap.
        viewBinding.historyOutside.bringToFront()
        viewBinding.historyContainer.bringToFront()
        viewBinding.historyOutside.setOnClickListener {
            trackHelper.trackHistoryOutsideClick()
            viewModel.handleAction(OutfitAction.ShowSurface(OutfitPageSurface.MAIN))
        }
        // Backdrop captures follow the hero's transitions. After an animation the system bar
        // colours are re-sampled and a capture is posted for after the next frame.
        heroElement.onTransitionEnd = { captureBackdrops() }
        heroElement.onAnimationEnd = {
            updateSystemBars(viewModel.state.value)
            scheduleBackdropCapture()
        }
        heroElement.setOnHistoryClick { showMoreTab() }
        backdropViews = listOf(viewBinding.backBackdrop, viewBinding.moreBackdrop, viewBinding.shareBackdrop)
        listOf(
            viewBinding.backShadow,
            viewBinding.moreShadow,
            viewBinding.shareShadow,
        ).forEach { shadow ->
            shadow.background = OutfitSurfaceShadowDrawable(
                context,
                21.dp.toFloat(),
                20,
                R.color.dots_outfit_control_shadow,
            )
        }
        viewBinding.historyList.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        viewBinding.historyList.adapter = cardAdapter
        viewBinding.historyList.itemAnimator = null
        viewBinding.historyList.clipChildren = !stripEnabled
        if (stripEnabled) {
            viewBinding.fixedMore.layoutManager = object : LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false,
            ) {}
            viewBinding.fixedMore.adapter = fixedMoreAdapter
            viewBinding.fixedMore.itemAnimator = null
            fixedMoreAdapter.submit(listOf(createMoreCard().copy(flushEnd = true)))
            // The outline reaches one radius past the right edge. Only the left corners are
            // rounded, and the right side is cut square by the view bounds.
            viewBinding.historyList.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    val radius = 15.dp.toFloat()
                    outline.setRoundRect(0, 0, view.width + radius.toInt(), view.height, radius)
                }
            }
            viewBinding.historyList.clipToOutline = true
        }
        viewBinding.historyList.addItemDecoration(shadowDecoration)
        // Force-dark is turned off on Android 10 and later so that the system does not recolour
        // the thumbnails in dark mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            viewBinding.historyList.isForceDarkAllowed = false
        }
        viewBinding.historyList.addOnScrollListener(stripScrollListener)
        viewBinding.historyList.addOnChildAttachStateChangeListener(stripChildListener)
        viewBinding.back.setOnClickListener { onBackClick() }
        viewBinding.more.setOnClickListener(::onProfileClick)
        viewBinding.reportTip.setOnClickListener { reportTipController.dismiss() }
        viewBinding.share.setOnClickListener(::onShareClick)
        viewBinding.back.background = backBackground
        viewBinding.pageErrorContent.setOnClickListener(::onRetryClick)
        viewBinding.more.background = moreBackground
        viewBinding.share.background = shareBackground
        // RenderEffect exists only from Android 12. On older versions the backdrop views are
        // hidden in updateToolbar, so no blur is needed there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val radius = 6.dp.toFloat()
            listOf(viewBinding.backBackdrop, viewBinding.moreBackdrop, viewBinding.shareBackdrop)
                .forEach { it.setRenderEffect(RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP)) }
        }
        // Retries do nothing without a record id. The tracked label is the localized failure text.
        heroElement.onRetryClick = onRetryClick@{ recordId ->
            trackHelper.trackRetryClick(DotsModuleCenter.appAbilityModule.getString(R.string.dots_outfit_tryon_failed))
            viewModel.handleAction(OutfitAction.RetryTryOn(recordId ?: return@onRetryClick))
        }
        // Opens the colour report only when the overview has a profile id. A blank id is logged
        // and skipped.
        heroElement.onReportClick = onReportClick@{ contentName ->
            trackHelper.trackReportClick(contentName, "color_test")
            val profileId = viewModel.state.value.overview.colorReport.profileId
            if (profileId.isBlank()) {
                dotsLogger.w("DotsOutfitPage", "skip report navigation: profileId is missing")
                return@onReportClick
            }
            val url = Uri.parse("exampleapp://rn/outfit/outfit-report")
                .buildUpon()
                .appendQueryParameter("profile_id", profileId)
                .build()
                .toString()
            DotsModuleCenter.routerModule.openLink(context, url)
        }
        heroElement.onLongPress = onLongPress@{ recordId ->
            recordId ?: return@onLongPress
            val record = viewModel.state.value.overview.records.firstOrNull { it.id == recordId }
            trackHelper.trackSaveClick(record?.imageUri.orEmpty(), record?.imageFileId.orEmpty())
            showSaveActionSheet(recordId)
        }
        // One button with three meanings. After a failed first page it retries the overview. With
        // no records after loading it asks the host to create a profile. Otherwise it asks the
        // host to analyse the selected record.
        heroElement.onActionClick = {
            val state = viewModel.state.value
            when {
                state.firstPageFailed -> viewModel.handleAction(OutfitAction.RetryOverview)
                state.overview.records.isEmpty() && !state.firstPageLoading -> requestCreateProfile()
                else -> dispatchHostAction(OutfitHostAction.Analysis(state.overview.selectedId))
            }
        }
        addInputBarView(inputBarElement.view(context, viewBinding.inputSlot))
        keyboardDismissMask = InputBarKeyboardDismissMask(
            viewBinding.root,
            viewBinding.inputSlot,
            { inputBarElement.dismissKeyboard() },
        )
        // heightChanged is computed before the stored state is replaced. The heavy layout pass
        // runs only when the input height changes, since that is the only field the hero geometry
        // reads.
        inputBarElement.layoutState.onEach { state ->
            val heightChanged = inputLayoutState.inputHeight != state.inputHeight
            inputLayoutState = state
            keyboardDismissMask?.setLayoutState(state)
            updateInputBackground()
            if (heightChanged) {
                updateHistoryLayout()
            }
        }.launchIn(getCoroutineScope())
        // Saves the bar heights and pushes them into margins, then re-runs the layout math. The
        // insets are returned unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(viewBinding.root) { _, insets ->
            statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            bottomInset = navigationBarHeight
            (viewBinding.toolbar.layoutParams as FrameLayout.LayoutParams).topMargin = statusBarHeight
            (viewBinding.shareContainer.layoutParams as FrameLayout.LayoutParams).topMargin =
                statusBarHeight + 61.dp
            (viewBinding.reportTip.layoutParams as FrameLayout.LayoutParams).topMargin =
                statusBarHeight + 56.dp
            (viewBinding.inputSlot.layoutParams as FrameLayout.LayoutParams).bottomMargin =
                bottomInset
            val navigationBackground = viewBinding.inputNavigationBackground
            navigationBackground.layoutParams = navigationBackground.layoutParams
                .also { it.height = navigationBarHeight }
            viewBinding.root.requestLayout()
            updateHistoryLayout()
            insets
        }
        viewBinding.root.addOnLayoutChangeListener(layoutChangeListener)
        viewBinding.historyRow.addOnLayoutChangeListener(layoutChangeListener)
        // After the first layout the root has a real size. Asking for insets again then makes the
        // listener run with non-zero dimensions.
        viewBinding.root.doOnLayout { root ->
            updateHistoryLayout()
            ViewCompat.requestApplyInsets(root)
        }
        viewModel.state.onEach { state -> renderState(state) }.launchIn(getCoroutineScope())
        // One-off effects from the view model turn into dialogs. Other effect types are ignored
        // here.
        event.effectFlow.onEach { effect ->
            when {
                effect == OutfitEffect.CreateProfile -> showCreateProfileDialog()
                effect is OutfitEffect.Message -> showMessageDialog(effect.stringId)
            }
        }.launchIn(getCoroutineScope())
    }

    // Registers the tracking helper in the element DI scope before super.onCreate, then starts the
    // view model and attaches the child elements with their data flows.
    override fun onCreate() {
        diScope.initElementTrackerList()
        val scope = diScope
        val helper = trackHelper
        val name = IDotsOutfitTrackHelper::class.java.name
        // 注入类型不允许是匿名内部类，调试包直接抛出。
        if (TerpsiConfig.isDebug() && IDotsOutfitTrackHelper::class.qualifiedName == null) {
            if (TerpsiConfig.isDebug()) {
                throw IllegalStateException("\u7c7b\u578b\u6ce8\u5165\u65f6\uff0c\u7981\u6b62\u4f7f\u7528\u533f\u540d\u5185\u90e8\u7c7b")
            }
            TerpsiLogger.error(
                "Terpsi",
                "errorIfDebug " + "\u7c7b\u578b\u6ce8\u5165\u65f6\uff0c\u7981\u6b62\u4f7f\u7528\u533f\u540d\u5185\u90e8\u7c7b",
            )
        }
        scope.register(name, helper, false)
        super.onCreate()
        // Strip mode starts from a single id: the "selected_record" argument, or else the first
        // non-blank initial id. For example, ["", "a", "b"] with no argument gives ["a"]. Without
        // the strip the full initial list is passed on.
        viewModel.start(
            repository,
            OutfitPageSnapshot.restoreSurface(launchArguments),
            if (stripEnabled) {
                listOfNotNull(
                    launchArguments?.getString("selected_record")
                        ?: initialRecordIds.firstOrNull { it.isNotBlank() },
                )
            } else {
                initialRecordIds
            },
        )
        addChild(inputBarElement) { it }
        // The hero's flow also re-emits when pendingSelectionId changes, even though its value is
        // ignored here, so the hero redraws at the start and end of a slide.
        addChild(heroElement) {
            combine(viewModel.state, pendingSelectionId) { state, _ -> DataState.Success(state) }
        }
        for (element in previewHeroElements.values) {
            addChild(element) {
                combine(viewModel.state, previewState) { state, _ -> DataState.Success(state) }
            }
        }
        addChild(historyElement) {
            viewModel.state.map { DataState.Success(it) }
        }
        // Restores the saved scroll state of the history list, if one was passed in the launch
        // arguments.
        historyElement.setPendingState(launchArguments?.getParcelable<Parcelable>("history_scroll"))
        historyElement.event.actions.onEach { action ->
            when {
                action == OutfitAction.RequestDeleteAll -> {
                    trackHelper.trackDeleteAllClick()
                    showDeleteAllConfirm()
                }
                action is OutfitAction.RequestSaveImage -> showSaveActionSheet(action.recordId)
                // Positions are 1-based, and takeIf drops the 0 that an unknown id produces. In
                // strip mode scrolledRecordId is cleared so the strip re-scrolls to the chosen
                // record.
                action is OutfitAction.SelectRecord -> {
                    getRecordPosition(action.id).takeIf { it > 0 }
                        ?.let { trackHelper.trackHistorySelect(it) }
                    if (stripEnabled) scrolledRecordId = null
                    viewModel.handleAction(action)
                }
                action is OutfitAction.DeleteRecord -> {
                    getRecordPosition(action.id).takeIf { it > 0 }
                        ?.let { trackHelper.trackHistoryDelete(it) }
                    viewModel.handleAction(action)
                }
                action == OutfitAction.ExitManageMode -> {
                    trackHelper.trackExitManageClick()
                    viewModel.handleAction(action)
                }
                else -> viewModel.handleAction(action)
            }
        }.launchIn(getCoroutineScope())
    }

    // Tears down in an order that keeps callbacks harmless. Tasks are removed and viewCreated is
    // cleared before listeners and adapters are detached.
    override fun onDestroy() {
        resumed = false
        reportTipController.dismiss()
        historyElement.setVisible(false)
        cancelTransitionAnimator()
        keyboardDismissMask?.close()
        keyboardDismissMask = null
        viewBinding.root.removeCallbacks(trackVisibleTask)
        viewBinding.root.removeCallbacks(backdropCaptureTask)
        viewCreated = false
        skinSubscription?.close()
        skinSubscription = null
        // The set is copied first because each dismiss runs a listener that removes its dialog
        // from the set.
        dialogs.toList().forEach(Dialog::dismiss)
        viewBinding.root.removeOnLayoutChangeListener(layoutChangeListener)
        heroElement.onTransitionEnd = null
        heroElement.onAnimationEnd = null
        heroElement.setOnHistoryClick(null)
        backdropBlurred = false
        backdropViews = emptyList()
        backdropDrawables.clear()
        // Drops the references to the backdrop bitmaps and detaches them from their canvases. A
        // later capture starts again from null.
        blurBitmaps.fill(null)
        blurCanvases.forEach { it.setBitmap(null) }
        viewBinding.historyRow.removeOnLayoutChangeListener(layoutChangeListener)
        ViewCompat.setOnApplyWindowInsetsListener(viewBinding.root, null)
        viewBinding.historyList.adapter = null
        if (stripEnabled) {
            viewBinding.heroContainer.reset()
            viewBinding.fixedMore.adapter = null
            fixedMoreAdapter.release()
        }
        viewBinding.historyList.removeItemDecoration(shadowDecoration)
        shadowDecoration.clearCache()
        viewBinding.historyList.removeOnScrollListener(stripScrollListener)
        viewBinding.historyList.removeOnChildAttachStateChangeListener(stripChildListener)
        cardAdapter.release()
        super.onDestroy()
    }

    // Resets the pager so that no half-swiped preview stays visible, and hides the tip before
    // telling the view model the page is hidden.
    override fun onPause() {
        resumed = false
        if (viewCreated && stripEnabled) viewBinding.heroContainer.reset()
        reportTipController.dismiss()
        viewModel.handleAction(OutfitAction.PageHidden)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // resumed is set before updateToolbar because updateReportTip shows a tip only while the
        // page is resumed.
        resumed = true
        viewModel.handleAction(OutfitAction.PageVisible)
        if (viewCreated) updateToolbar(viewModel.state.value)
    }

    override fun onStart() {
        super.onStart()
        // started is set before the layout pass, since history visibility and animations both
        // require it.
        started = true
        heroElement.setActive(true)
        if (viewCreated) {
            renderPlaceholder(viewModel.state.value)
            updateToolbar(viewModel.state.value)
            refreshHistoryRow()
            updateHistoryLayout()
        }
    }

    // A running transition jumps to its target. Clearing progressApplied makes the next layout
    // snap the hero instead of animating it.
    override fun onStop() {
        started = false
        historyElement.setVisible(false)
        if (viewCreated) {
            cancelTransitionAnimator()
            transitionProgress = targetProgress
            progressApplied = false
            updateHistoryLayout()
        }
        heroElement.setActive(false)
        super.onStop()
    }

    // Main layout pass. It places the history sheet, input bar, hero bubble and record row from
    // transitionProgress. It hides everything while a placeholder covers the page, and does
    // nothing until the root has a height.
    private fun updateHistoryLayout() {
        if (!viewCreated) return
        val rootHeight = viewBinding.root.height
        if (rootHeight <= 0) {
            historyElement.setVisible(false)
            return
        }
        val state = viewModel.state.value
        if (state.toOutfitHeroPresentation().pageLoadState != OutfitPageLoadState.CONTENT) {
            // 首屏占位需要完整遮住历史层，隐藏内部交互避免透出上层视觉资源。
            historyElement.setVisible(false)
            viewBinding.historyRow.visibility = View.GONE
            viewBinding.historyOutside.visibility = View.GONE
            viewBinding.historyContainer.visibility = View.GONE
            viewBinding.inputSlot.visibility = View.GONE
            viewBinding.inputNavigationBackground.visibility = View.GONE
            return
        }
        val progress = transitionProgress
        // The sheet takes 46% of the root height. For example, a 2000px root gives a 920px sheet.
        val sheetHeight = (rootHeight * 0.46f).roundToInt()
        val container = viewBinding.historyContainer
        if (container.layoutParams.height != sheetHeight) {
            container.layoutParams = container.layoutParams.also { it.height = sheetHeight }
        }
        if (container.paddingBottom != navigationBarHeight) {
            container.setPadding(0, 0, 0, navigationBarHeight)
        }

        // The sheet stays visible while it is closing. It is hidden only when both the target and
        // the current progress have reached 0.
        val sheetVisible = targetProgress > 0f || progress > 0f
        container.visibility = if (sheetVisible) View.VISIBLE else View.GONE
        val inputProgress = 1f - progress
        // The sheet slides up as progress grows. With a 920px sheet, progress 0 gives 920 (fully
        // below), 0.5 gives 460 and 1 gives 0. The input bar fades by the same inverse amount.
        container.translationY = sheetHeight * inputProgress
        // History counts as shown (its records are reported as seen) only when the page is started,
        // the history surface is active, the sheet is fully open and no animation is running.
        historyElement.setVisible(
            started &&
                state.surface == OutfitPageSurface.HISTORY &&
                progress == 1f &&
                transitionAnimator == null
        )
        viewBinding.historyOutside.visibility = if (sheetVisible) View.VISIBLE else View.GONE
        viewBinding.inputSlot.visibility = if (inputProgress > 0f) View.VISIBLE else View.GONE
        viewBinding.inputSlot.alpha = inputProgress
        viewBinding.inputNavigationBackground.visibility = if (inputProgress > 0f) View.VISIBLE else View.GONE
        viewBinding.inputNavigationBackground.alpha = inputProgress

        // Falls back to 80dp until the input bar reports a measured height.
        val inputHeight = inputLayoutState.inputHeight.takeIf { it > 0 } ?: 80.dp
        // detailTop is the top edge of the input bar, never above the status bar. For example,
        // root 2000 minus inset 100 minus input 240 gives 1660.
        val detailTop = (rootHeight - bottomInset - inputHeight).coerceAtLeast(statusBarHeight)
        val mainBottom = statusBarHeight + viewBinding.toolbar.height
        val rootWidth = viewBinding.root.width
        val footerHeight = context.resources.getDimensionPixelSize(R.dimen.dots_outfit_bottom_solid_height)
        // Hero heights for the two end states come from resultSize with the hero's aspect ratio.
        // Only main mode reserves the footer height.
        val mainHeight = resultSize(
            rootWidth,
            rootHeight,
            footerHeight,
            false,
            heroElement.heroAspectRatio(),
        )
        val historyHeight = resultSize(
            viewBinding.root.width,
            rootHeight,
            0,
            true,
            heroElement.heroAspectRatio(),
        )
        // Linear interpolation between the two heights. For example, main 1200, history 800 and
        // progress 0.25 give 1100.
        val heroHeight = (mainHeight + (historyHeight - mainHeight) * progress).roundToInt()
        val mainTop = detailTop - 8.dp
        // The hero bottom moves from 8dp above the input bar to 12dp above the sheet top. At 3x
        // density: mainTop = 1660 - 24 = 1636, target = 2000 - 920 - 36 = 1044, so progress 0.5
        // gives 1340.
        val heroBottom = (mainTop + (rootHeight - sheetHeight - 12.dp - mainTop) * progress).roundToInt()
        // The hero animates only for a layout change outside a transition, after progress has been
        // applied once. During an animator, or on the first pass, each frame is applied directly.
        if (transitionAnimator == null && progressApplied) {
            heroElement.animateLayout(heroHeight, heroBottom, mainBottom, progress == 0f)
        } else {
            heroElement.applyBubbleLayout(heroHeight, heroBottom, mainBottom, progress)
        }
        for (element in previewHeroElements.values) {
            element.applyBubbleLayout(heroHeight, heroBottom, mainBottom, progress)
        }

        // Uses the strip content bottom when it is known, and otherwise the row height, to work
        // out how much space the record row needs above the hero image.
        val contentBottom = viewBinding.historyList.bottom - viewBinding.historyList.paddingBottom
        val historyRecordHeight = contentBottom.takeIf { it > 0 } ?: viewBinding.historyRow.height
        val visibleDetailHeight = heroElement.imageTop() - 12.dp - historyRecordHeight
        // The row shows only while the input area is visible, records exist, and the row fits
        // below the toolbar bottom.
        val recordVisible =
            inputProgress > 0f && state.overview.records.isNotEmpty() && visibleDetailHeight >= mainBottom
        viewBinding.historyRow.visibility = if (recordVisible) View.VISIBLE else View.GONE
        viewBinding.historyRow.alpha = inputProgress
        // On the frame the row appears, the one-time impressions are sent. A visibility pass is
        // then posted for after the list lays out.
        if (recordVisible && !historyVisible) {
            if (!historyShown) {
                historyShown = true
                trackHelper.trackHistoryRowImpression()
                if (!stripEnabled && state.shouldShowMore) trackHelper.trackMoreImpression()
            }
            viewBinding.historyList.post { trackVisibleItems() }
        }
        historyVisible = recordVisible
        if (stripEnabled && recordVisible) {
            if (viewBinding.fixedMore.visibility == View.VISIBLE && !moreExposed) {
                moreExposed = true
                trackHelper.trackMoreImpression()
            }
        }
        // Places the row directly above the hero image, clamped so that it never rises above the
        // toolbar bottom.
        viewBinding.historyRow.translationY = visibleDetailHeight.coerceAtLeast(mainBottom.toFloat())
        progressApplied = true
        updateToolbarBackdrops()
    }

    // Moves the sheet toward open (1) or closed (0). It does nothing if that is already the
    // target. It animates only when asked to, started, already laid out once, and the root is laid
    // out; otherwise it sets the progress for the caller's next layout pass.
    private fun transitionHistory(toHistory: Boolean, animate: Boolean) {
        val target = if (toHistory) 1f else 0f
        if (targetProgress == target) return
        historyElement.setVisible(false)
        cancelTransitionAnimator()
        targetProgress = target
        if (animate && started && progressApplied && viewBinding.root.isLaidOut) {
            val animator = ValueAnimator.ofFloat(transitionProgress, target)
            // The duration scales with the remaining distance. For example, from 0.4 to 1 it is
            // 300 × 0.6 = 180ms, never below 1ms.
            animator.duration = (300L * abs(target - transitionProgress)).toLong().coerceAtLeast(1L)
            // An ease-out curve is used for opening and an ease-in curve for closing.
            animator.interpolator = if (toHistory) {
                PathInterpolator(0f, 0f, 0.58f, 1f)
            } else {
                PathInterpolator(0.42f, 0f, 1f, 1f)
            }
            animator.addUpdateListener {
                transitionProgress = it.animatedValue as Float
                updateHistoryLayout()
            }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // End callbacks from an animator that has since been replaced are ignored.
                    if (transitionAnimator !== animation) return
                    transitionAnimator = null
                    transitionProgress = target
                    updateHistoryLayout()
                }
            })
            transitionAnimator = animator
            animator.start()
            return
        }
        // renderState calls updateHistoryLayout right after this. The cleared progressApplied flag
        // makes that pass snap without animating.
        transitionProgress = target
        progressApplied = false
    }

    // Listeners are removed before cancel because cancel also fires onAnimationEnd. Otherwise the
    // end handler would run and overwrite the new progress.
    private fun cancelTransitionAnimator() {
        transitionAnimator?.apply {
            removeAllListeners()
            removeAllUpdateListeners()
            cancel()
        }
        transitionAnimator = null
    }

    // Light mode always uses the glass colour. In night mode the colour also depends on whether
    // the keyboard is showing.
    private fun updateInputBackground() {
        val module = DotsModuleCenter.appAbilityModule
        val day = module.isLightMode()
        viewBinding.inputNavigationBackground.setBackgroundColor(
            module.getColor(
                context,
                if (day) {
                    R.color.dots_outfit_glass
                } else if (inputLayoutState.imeVisible) {
                    R.color.dots_outfit_input_glass_keyboard_night
                } else {
                    R.color.dots_outfit_input_glass_night
                },
            ),
        )
    }

    private fun updateReportTip(state: OutfitPageState, day: Boolean, placeholder: Boolean) {
        val module = DotsModuleCenter.appAbilityModule
        viewBinding.reportTipText.background = module.getDrawable(
            context,
            if (day) R.drawable.dots_outfit_report_tip_background else R.drawable.dots_outfit_report_tip_background_night,
        )
        viewBinding.reportTipText.setTextColor(
            module.getColor(
                context,
                if (day) R.color.dots_outfit_report_tip_text else R.color.dots_outfit_report_tip_text_night,
            ),
        )
        viewBinding.reportTipArrow.setImageDrawable(
            module.getDrawable(
                context,
                if (day) R.drawable.dots_outfit_report_tip_arrow else R.drawable.dots_outfit_report_tip_arrow_night,
            ),
        )
        // The tip is keyed by the ready selected record. Otherwise null is passed, while paused or
        // while a placeholder shows.
        val tipId = state.overview.getReadySelectedId()
        reportTipController.showForKey(if (resumed && !placeholder) tipId else null)
    }

    // Returns true only the first time for a given user and record pair, and records that fact at
    // once. For example, the key "dots_outfit_report_tip_42_r1" is true once and false on every
    // later call.
    private fun shouldShowReportTip(recordId: String): Boolean {
        val userId = DotsModuleCenter.accountModule.userId
        val key = "dots_outfit_report_tip_${userId}_$recordId"
        val storage = XhsKV.getDefaultKV()
        if (storage.getBoolean(key, false)) return false
        storage.putBoolean(key, true)
        return true
    }

    private fun onBackClick() {
        trackHelper.trackBackClick()
        hostAdapter.handle(OutfitHostAction.Back)
    }

    private fun onProfileClick(view: View) {
        reportTipController.dismiss()
        trackHelper.trackProfileClick()
        val uri = Uri.parse("exampleapp://rn/outfit/outfit-profile")
            .buildUpon()
            .appendQueryParameter("source", source ?: "")
            .build()
        DotsModuleCenter.routerModule.openLink(context, uri.toString())
    }

    // Sharing works only for a ready record. Other states do nothing, which matches the share
    // button being disabled in renderState.
    private fun onShareClick(view: View) {
        val record = viewModel.state.value.overview.findSelectedRecord()
        if (record?.status == OutfitTryOnStatus.READY) {
            trackHelper.trackShareClick()
            dispatchHostAction(OutfitHostAction.Share(record.id, record.hasShareImage))
        }
    }

    // Retry is taken only after a failed first page, and not while a load is already running.
    private fun onRetryClick(view: View) {
        if (viewModel.state.value.firstPageFailed && !viewModel.state.value.firstPageLoading) {
            viewModel.handleAction(OutfitAction.RetryOverview)
        }
    }

    // Reapplies skin-dependent sheet colours. Each bound card's selection view is invalidated so
    // it redraws with the new colours.
    private fun refreshHistoryRow() {
        val module = DotsModuleCenter.appAbilityModule
        viewBinding.historyContainer.background = module.getDrawable(
            context,
            if (module.isLightMode()) R.drawable.dots_outfit_sheet_background else R.drawable.dots_outfit_sheet_background_night,
        )
        historyElement.applyColors()
        for (index in 0 until viewBinding.historyList.childCount) {
            viewBinding.historyList.getChildAt(index).findViewById<View>(R.id.selection)?.invalidate()
        }
    }

    // Chooses status bar icon contrast and button activation. While a sheet animation runs with
    // content shown it does nothing, and onAnimationEnd calls it again afterwards.
    private fun updateSystemBars(state: OutfitPageState) {
        val placeholder = state.toOutfitHeroPresentation().pageLoadState != OutfitPageLoadState.CONTENT
        if (!placeholder && transitionAnimator != null) return
        val day = DotsModuleCenter.appAbilityModule.isLightMode()
        // With content shown, the contrast comes from sampling the hero background under the
        // status bar and toolbar. With a placeholder it simply follows day mode.
        val lightStatusBar = if (placeholder) day else heroElement.isBackgroundLight(
            RectF(0f, 0f, viewBinding.root.width.toFloat(), (statusBarHeight + viewBinding.toolbar.height).toFloat()),
            "top",
        )
        val activated = !placeholder && !day
        listOf(viewBinding.back, viewBinding.more, viewBinding.share).forEach { button ->
            if (button.isActivated != activated) button.isActivated = activated
        }
        val controller = ViewCompat.getWindowInsetsController(viewBinding.root)
        // Each property is written only when it differs, so repeated calls do not restart window
        // appearance updates.
        controller?.apply {
            if (isAppearanceLightStatusBars != lightStatusBar) isAppearanceLightStatusBars = lightStatusBar
            if (isAppearanceLightNavigationBars != day) isAppearanceLightNavigationBars = day
        }
    }

    // Updates the unread notch flag on both adapters, then invalidates the live backdrop
    // drawables. Collected references are pruned in the same pass.
    private fun updateMoreAppearance() {
        if (!viewCreated) return
        cardAdapter.setHasUnreadNotch(DotsModuleCenter.appAbilityModule.isLightMode())
        if (stripEnabled) fixedMoreAdapter.setHasUnreadNotch(DotsModuleCenter.appAbilityModule.isLightMode())
        backdropDrawables.removeAll { reference ->
            val drawable = reference.get()
            drawable?.invalidateSelf()
            drawable == null
        }
    }

    // Aligns each toolbar backdrop image with the hero. The scale type maps the image onto the
    // root width and the hero media height at the view's offset from the root. Nothing happens
    // until both of those sizes are known.
    private fun updateToolbarBackdrops() {
        val width = viewBinding.root.width
        val backdropHeight = heroElement.mediaHeight()
        if (width <= 0 || backdropHeight <= 0) return
        viewBinding.root.getLocationInWindow(rootLocation)
        listOf(viewBinding.backBackdrop, viewBinding.moreBackdrop, viewBinding.shareBackdrop).forEach { view ->
            view.getLocationInWindow(layoutLocation)
            view.hierarchy.setActualImageScaleType(
                OutfitToolbarBackdropScaleType(
                    width.toFloat(),
                    backdropHeight.toFloat(),
                    (layoutLocation[0] - rootLocation[0]).toFloat(),
                    (layoutLocation[1] - rootLocation[1]).toFloat(),
                ),
            )
        }
        // Each shadow view is moved 36dp up and to the left of its container, so that a larger
        // shadow centres on the button.
        val shadowOutset = 36.dp
        listOf(
            viewBinding.backContainer to viewBinding.backShadow,
            viewBinding.moreContainer to viewBinding.moreShadow,
            viewBinding.shareContainer to viewBinding.shareShadow,
        ).forEach { (container, shadow) ->
            container.getLocationInWindow(layoutLocation)
            shadow.translationX = (layoutLocation[0] - rootLocation[0] - shadowOutset).toFloat()
            shadow.translationY = (layoutLocation[1] - rootLocation[1] - shadowOutset).toFloat()
        }
        captureBackdrops()
    }

    // Repaints the hero background into each backdrop's bitmap, to be blurred by its RenderEffect.
    // It runs only in live backdrop mode on Android 12 and later, and skips views that are hidden
    // or not measured.
    private fun captureBackdrops() {
        if (!viewCreated || !backdropBlurred) return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return
        viewBinding.root.getLocationInWindow(rootLocation)
        backdropViews.forEachIndexed { index, view ->
            val width = view.width
            val height = view.height
            if (!view.isShown || width <= 0 || height <= 0) return@forEachIndexed
            var bitmap = blurBitmaps[index]
            val canvas = blurCanvases[index]
            // The bitmap is kept and erased when the size is unchanged. A new bitmap is made only
            // on the first capture or after a resize.
            val sizeChanged = bitmap == null || bitmap.width != width || bitmap.height != height
            if (sizeChanged) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                blurBitmaps[index] = bitmap
                canvas.setBitmap(bitmap)
            }
            if (bitmap == null) return@forEachIndexed
            bitmap.eraseColor(0)
            view.getLocationInWindow(viewLocation)
            canvas.save()
            // Moves the canvas so that root coordinates line up with the view. A view at (40,120)
            // with the root at (0,0) translates by (-40,-120).
            canvas.translate(
                (rootLocation[0] - viewLocation[0]).toFloat(),
                (rootLocation[1] - viewLocation[1]).toFloat(),
            )
            heroElement.drawBackground(canvas)
            canvas.restore()
            // When the bitmap is reused, the existing placeholder already wraps it. Then only an
            // invalidate is needed, not a new drawable.
            if (sizeChanged || !view.hierarchy.hasPlaceholderImage()) {
                view.hierarchy.setPlaceholderImage(BitmapDrawable(context.resources, bitmap), ScalingUtils.ScaleType.FIT_XY)
            }
            view.invalidate()
        }
    }

    private fun scheduleBackdropCapture() {
        if (!viewCreated) return
        viewBinding.root.removeCallbacks(backdropCaptureTask)
        viewBinding.root.post(backdropCaptureTask)
    }

    // Applies a full state snapshot. Order matters: the placeholder decision feeds paging and
    // transitions, and the final layout needs the strip and progress already updated.
    private fun renderState(state: OutfitPageState) {
        val placeholder = renderPlaceholder(state)
        updateToolbar(state)
        // The empty hint appears only once loading has settled with neither records nor a colour
        // report, and with no failure.
        val showEmpty = state.overview.records.isEmpty() &&
            !state.overview.colorReport.available &&
            !state.firstPageLoading &&
            !state.firstPageFailed
        viewBinding.emptyHint.visibility = if (showEmpty) View.VISIBLE else View.INVISIBLE
        // Coming back from history to main clears the strip anchor, so the strip re-centres on the
        // selection picked in history.
        if (stripEnabled && lastHistorySurface == true && state.surface == OutfitPageSurface.MAIN) {
            scrolledRecordId = null
        }
        updateStrip(state)
        if (stripEnabled && selectedRecordId != state.overview.selectedId) {
            selectedRecordId = state.overview.selectedId
            viewBinding.heroContainer.setCurrentId(selectedRecordId)
        }
        // Swiping between records is allowed only in strip mode on the main surface with content
        // and at least one record.
        viewBinding.heroContainer.setPagingEnabled(
            stripEnabled &&
                state.surface == OutfitPageSurface.MAIN &&
                !placeholder &&
                state.overview.records.isNotEmpty(),
        )
        val historySurface = state.surface == OutfitPageSurface.HISTORY
        // On entering history the input loses focus, the keyboard is hidden and the impression is
        // sent once per entry.
        if (historySurface && lastHistorySurface != true) {
            viewBinding.inputSlot.clearFocus()
            ViewCompat.getWindowInsetsController(viewBinding.root)
                ?.hide(WindowInsetsCompat.Type.ime())
            trackHelper.trackHistorySurfaceImpression()
        }
        val previousSurface = lastHistorySurface
        // Stays false on the first render, so the initial surface is applied without animation.
        val historySurfaceChanged = previousSurface != null && previousSurface != historySurface
        lastHistorySurface = historySurface
        // While a placeholder covers the page, the sheet is forced closed with no animation.
        if (placeholder) {
            cancelTransitionAnimator()
            targetProgress = 0f
            transitionProgress = 0f
            progressApplied = false
        } else {
            transitionHistory(historySurface, historySurfaceChanged)
        }
        viewBinding.share.isEnabled = state.overview.findSelectedRecord()?.status == OutfitTryOnStatus.READY
        updateHistoryLayout()
        // A second pass after the next frame, so that layout and toolbar use the sizes measured
        // after this render.
        viewBinding.root.post {
            if (!viewCreated) return@post
            updateHistoryLayout()
            updateToolbar(viewModel.state.value)
        }
    }

    // Shows the loading or failure cover with day or night resources. It returns true whenever the
    // hero is not in the content state.
    private fun renderPlaceholder(state: OutfitPageState): Boolean {
        val loadState = state.toOutfitHeroPresentation().pageLoadState
        val placeholder = loadState != OutfitPageLoadState.CONTENT
        val module = DotsModuleCenter.appAbilityModule
        val day = module.isLightMode()
        val viewBinding = viewBinding
        viewBinding.pageLoadState.visibility = if (placeholder) View.VISIBLE else View.GONE
        viewBinding.heroContainer.visibility = if (!placeholder) View.VISIBLE else View.GONE
        viewBinding.pageErrorContent.visibility =
            if (loadState == OutfitPageLoadState.FAILED) View.VISIBLE else View.GONE
        viewBinding.pageLoadProgress.visibility =
            if (loadState == OutfitPageLoadState.LOADING) View.VISIBLE else View.GONE
        viewBinding.pageLoadState.setBackgroundColor(
            module.getColor(
                context,
                if (day) R.color.dots_outfit_page_load_background else R.color.dots_outfit_page_load_background_night,
            ),
        )
        viewBinding.pageErrorAvatar.setImageDrawable(
            module.getDrawable(
                context,
                if (day) R.drawable.dots_outfit_error_avatar else R.drawable.dots_outfit_error_avatar_night,
            ),
        )
        viewBinding.pageErrorRetryIcon.setImageDrawable(
            module.getDrawable(
                context,
                if (day) R.drawable.dots_outfit_retry_light else R.drawable.dots_outfit_retry_night,
            ),
        )
        viewBinding.pageErrorText.setTextColor(
            module.getColor(
                context,
                if (day) R.color.dots_outfit_page_load_text else R.color.dots_outfit_page_load_text_night,
            ),
        )
        val retryRow = viewBinding.pageErrorRetryRow
        val params = retryRow.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = (if (day) 8 else 12).dp
        retryRow.layoutParams = params
        // The keyboard is hidden under a placeholder because the input slot is hidden too.
        if (placeholder) {
            viewBinding.inputSlot.clearFocus()
            ViewCompat.getWindowInsetsController(viewBinding.root)
                ?.hide(WindowInsetsCompat.Type.ime())
        }
        return placeholder
    }

    // Reconfigures toolbar buttons, shadows, system bars and backdrops for the current load state
    // and backdrop mode. It then refreshes the capture and the report tip.
    private fun updateToolbar(state: OutfitPageState) {
        val presentation = state.toOutfitHeroPresentation()
        val placeholder = presentation.pageLoadState != OutfitPageLoadState.CONTENT
        val module = DotsModuleCenter.appAbilityModule
        val day = module.isLightMode()
        val liveBackdrop = !placeholder && presentation.liveBackdrop
        // When the backdrop mode flips, the old image and placeholder are cleared and the blur
        // radius is reset. Clearing currentBackdropUrl forces the URL check below to load again.
        if (backdropBlurred != liveBackdrop) {
            for (view in backdropViews) {
                view.controller = null
                view.hierarchy.setPlaceholderImage(null)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val radius = (if (liveBackdrop) 7 else 6).dp.toFloat()
                    view.setRenderEffect(RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP))
                }
            }
            currentBackdropUrl = null
        }
        backdropBlurred = liveBackdrop
        viewBinding.inputSlot.background = null
        viewBinding.inputNavigationBackground.setBackgroundColor(
            module.getColor(
                context,
                if (day) R.color.dots_outfit_glass else R.color.dots_outfit_input_glass_night,
            ),
        )
        updateInputBackground()
        listOf(viewBinding.backShadow, viewBinding.moreShadow, viewBinding.shareShadow).forEach { shadow ->
            shadow.visibility = if (!placeholder) View.VISIBLE else View.GONE
        }
        viewBinding.moreContainer.visibility = if (!placeholder) View.VISIBLE else View.GONE
        viewBinding.shareContainer.visibility = if (!placeholder) View.VISIBLE else View.GONE
        viewBinding.more.background = moreBackground
        viewBinding.share.background = shareBackground
        viewBinding.back.background = if (placeholder) null else backBackground
        viewBinding.back.setImageDrawable(
            module.getDrawable(
                context,
                if (placeholder) {
                    if (day) R.drawable.dots_outfit_back_plain else R.drawable.dots_outfit_back_plain_night
                } else {
                    R.drawable.dots_outfit_ic_back
                },
            ),
        )
        // The placeholder back icon has no left padding and extra right padding. With content, the
        // icon is padded equally inside its round background.
        viewBinding.back.setPadding(
            if (placeholder) 0 else 9.dp,
            9.dp,
            (if (placeholder) 18 else 9).dp,
            9.dp,
        )
        updateSystemBars(state)
        updateMoreAppearance()
        val backdropTargets = listOf(viewBinding.backBackdrop, viewBinding.moreBackdrop, viewBinding.shareBackdrop)
        // Backdrops need Android 12 for blur, and either a URL image or live capture mode.
        backdropTargets.forEach { view ->
            view.visibility = if (
                !placeholder &&
                (presentation.backdropUrl != null || liveBackdrop) &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        // URL images are used only in non-live mode. They are reloaded only when the URL or its
        // local flag changes.
        val backdropUrl = if (!placeholder && !liveBackdrop) presentation.backdropUrl else null
        if (backdropUrl != currentBackdropUrl || backdropVariant != presentation.backdropLocal) {
            currentBackdropUrl = backdropUrl
            backdropVariant = presentation.backdropLocal
            for (view in backdropTargets) {
                if (backdropUrl != null) {
                    view.setImageUri(backdropUrl, presentation.backdropLocal)
                } else {
                    view.controller = null
                }
            }
        }
        captureBackdrops()
        updateReportTip(state, day, placeholder)
    }

    // Rebuilds the strip cards from state and keeps the selected card in view. In strip mode it
    // also loads pages when the strip is short or the selection nears an end.
    private fun updateStrip(state: OutfitPageState) {
        val historyList = viewBinding.historyList
        val layoutManager = historyList.layoutManager as? LinearLayoutManager ?: return
        val records = state.visibleRecords
        val rowWidth = viewBinding.historyRow.width
        val cardWidth = 48.dp
        val cardSpacing = 4.dp
        // previousCursor wins over cursor, so paging toward older records is handled first.
        val cursor = state.previousCursor ?: state.cursor
        // Without the strip pinMore is always false. With it, canFitItems decides from the record
        // count, whether a cursor exists and the widths.
        val pinMore = stripEnabled && canFitItems(records.size, cursor != null, rowWidth, cardWidth, cardSpacing)
        viewBinding.fixedMore.visibility = if (pinMore) View.VISIBLE else View.GONE
        // RecyclerView does not accept adapter updates while it computes a layout. The update is
        // retried after that pass with the newest state.
        if (stripEnabled && historyList.isComputingLayout) {
            historyList.post {
                if (viewCreated) {
                    updateStrip(viewModel.state.value)
                }
            }
            return
        }
        val nextCards = ArrayList<OutfitImageCard>(records.size + 2)
        for (record in records) {
            nextCards.add(
                OutfitImageCard(
                    id = record.id,
                    uri = record.imageUri,
                    description = DotsModuleCenter.appAbilityModule.getString(R.string.dots_outfit_history),
                    busy = record.status == OutfitTryOnStatus.GENERATING,
                    failed = record.status == OutfitTryOnStatus.FAILED,
                    unread = record.status == OutfitTryOnStatus.READY && !record.isRead,
                    selected = record.id == state.overview.selectedId,
                    removeImageAlpha = record.isSourceTypeOne,
                ),
            )
        }
        if (!stripEnabled && state.shouldShowMore) {
            nextCards.add(createMoreCard())
        }
        // Two placeholder cards mark a page in flight. Their fixed ids keep them stable across
        // renders.
        if (stripEnabled && state.loadingMore) {
            for (index in 0 until 2) {
                nextCards.add(
                    OutfitImageCard(
                        id = "__page_loading_$index",
                        uri = "",
                        description = DotsModuleCenter.appAbilityModule.getString(R.string.dots_outfit_page_loading),
                        loading = true,
                    ),
                )
            }
        }
        // In strip mode the last card of any kind is marked flushEnd.
        if (stripEnabled && nextCards.isNotEmpty()) {
            nextCards[nextCards.lastIndex] = nextCards.last().copy(flushEnd = true)
        }
        // The head, tail and first visible card with its pixel offset are captured before
        // submitting. Afterwards they show what changed and where the reader was.
        val previousFirstId = cards.firstOrNull()?.id
        val previousLastId = cards.lastOrNull { !it.more }?.id
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val previousTopId = cards.getOrNull(firstVisible)?.id
        val previousTopOffset = layoutManager.findViewByPosition(firstVisible)
            ?.let { layoutManager.getDecoratedLeft(it) }
        // Submits only when the new list differs, which saves rebinding on renders that leave the
        // cards unchanged.
        if (nextCards != cards) {
            cardAdapter.submit(nextCards)
            cards = nextCards
        }
        // Positioning needs strip mode, a measured row and an idle list, so that no scroll fights
        // the user.
        if (!stripEnabled || rowWidth <= 0 || historyList.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            return
        }
        // When the pinned card is not shown and a cursor exists, exactly one page request is sent
        // per cursor: previous if a previous cursor exists, otherwise next.
        if (!pinMore && cursor != null && !state.firstPageLoading) {
            if (lastAnchorId != cursor) {
                lastAnchorId = cursor
                requestHistoryPage(if (state.previousCursor != null) -1 else 1)
            }
        } else {
            lastAnchorId = null
        }
        val selectedId = state.overview.selectedId ?: run {
            scrolledRecordId = null
            return
        }
        val selectedIndex = records.indexOfFirst { it.id == selectedId }
        if (selectedIndex < 0) return
        // The scrollable width excludes the pinned card slot. For example, 1080 - (144 + 12) =
        // 924, never below 1.
        val contentWidth = (rowWidth - if (pinMore) cardWidth + cardSpacing else 0).coerceAtLeast(1)
        val headChanged = previousFirstId != null && previousFirstId != nextCards.firstOrNull()?.id
        val selectedChanged = selectedId != scrolledRecordId
        val tailChanged = headChanged ||
            previousLastId != records.lastOrNull()?.id ||
            records.size != lastRecordCount
        // Scrolling is skipped when the selection and widths are unchanged, unless a pending
        // preload target just received new records.
        if (!selectedChanged &&
            rowWidth == stripWidth &&
            contentWidth == stripEndPadding &&
            (pendingScrollTarget != selectedId || !tailChanged)
        ) {
            // 头部插入新记录时保持当前阅读位置。
            if (headChanged && previousTopOffset != null) {
                val topPosition = nextCards.indexOfFirst { it.id == previousTopId }
                if (topPosition >= 0) {
                    layoutManager.scrollToPositionWithOffset(topPosition, previousTopOffset)
                }
            }
            return
        }
        val targetOffset = computeStripOffset(selectedIndex, records.size, rowWidth, contentWidth, cardWidth, cardSpacing)
        val targetView = layoutManager.findViewByPosition(selectedIndex)
        // A smooth scroll is used only when moving from an earlier anchored selection with the
        // head unchanged and the target view laid out. Otherwise the strip jumps.
        if (selectedChanged &&
            scrolledRecordId != null &&
            !headChanged &&
            targetView != null &&
            historyList.isLaidOut
        ) {
            historyList.smoothScrollBy(layoutManager.getDecoratedLeft(targetView) - targetOffset, 0)
        } else {
            layoutManager.scrollToPositionWithOffset(selectedIndex, targetOffset)
        }
        scrolledRecordId = selectedId
        stripWidth = rowWidth
        stripEndPadding = contentWidth
        lastRecordCount = records.size
        pendingScrollTarget = null
        // Within 4 of either end, the adjacent page is requested. The selection is kept pending so
        // the strip re-centres when the records arrive. For example, index 17 of 20 with more
        // available loads the next page.
        if (selectedChanged) {
            // 选中项靠近两端时预加载相邻分页。
            if (selectedIndex < 4 && state.previousCursor != null) {
                pendingScrollTarget = selectedId
                requestHistoryPage(-1)
            }
            if (selectedIndex >= records.size - 4 && state.hasMore) {
                pendingScrollTarget = selectedId
                requestHistoryPage(1)
            }
        }
    }

    // The "__more__" id is what onFixedCardClick matches to open the history surface.
    private fun createMoreCard(): OutfitImageCard {
        return OutfitImageCard(
            id = "__more__",
            uri = "",
            description = DotsModuleCenter.appAbilityModule.getString(R.string.dots_outfit_history_more),
            more = true,
        )
    }

    // The neighbour in overview.records at the given offset. For example, selected index 0 with
    // offset -1 gives null, as does a missing selection.
    private fun getAdjacentRecordId(state: OutfitPageState, offset: Int): String? {
        val records = state.overview.records
        val currentIndex = records.indexOfFirst { it.id == state.overview.selectedId }
        return if (currentIndex >= 0) records.getOrNull(currentIndex + offset)?.id else null
    }

    // Reports each visible record card once, by 1-based position. Loading and more cards are
    // skipped, and the range is clamped to the cards list.
    private fun trackVisibleItems() {
        if (viewBinding.historyRow.visibility != View.VISIBLE) return
        val layoutManager = viewBinding.historyList.layoutManager as? LinearLayoutManager ?: return
        val start = layoutManager.findFirstVisibleItemPosition()
        val end = layoutManager.findLastVisibleItemPosition()
        if (start < 0 || end < start) return
        val visibleCards = cards
        for (index in start..minOf(end, visibleCards.size - 1)) {
            val card = visibleCards.getOrNull(index) ?: continue
            if (!card.loading && !card.more && trackedRecordIds.add(card.id)) {
                trackHelper.trackCardImpression(index + 1)
            }
        }
    }

    // The pager is reset first so that no preview remains when the history sheet opens.
    private fun showMoreTab() {
        if (stripEnabled) viewBinding.heroContainer.reset()
        trackHelper.trackHistoryEntryClick()
        viewModel.handleAction(OutfitAction.ShowSurface(OutfitPageSurface.HISTORY))
    }

    private fun onFixedCardClick(recordId: String) {
        when (recordId) {
            "__more__" -> showMoreTab()
            else -> setSelectedRecord(recordId)
        }
    }

    // Unknown ids are ignored. On the main strip surface the pager is reset and the strip updated
    // at once, without waiting for the state flow.
    private fun setSelectedRecord(recordId: String) {
        val records = viewModel.state.value.overview.records
        if (records.none { it.id == recordId }) return
        getStripPosition(recordId).takeIf { it > 0 }?.let { trackHelper.trackCardClick(it) }
        val state = viewModel.state.value
        if (stripEnabled && state.surface == OutfitPageSurface.MAIN) {
            viewBinding.heroContainer.reset()
            viewModel.handleAction(OutfitAction.SelectRecord(recordId))
            updateStrip(viewModel.state.value)
        } else {
            viewModel.handleAction(OutfitAction.SelectRecord(recordId))
        }
    }

    // 1-based position in the visible strip records, or 0 when absent.
    private fun getStripPosition(recordId: String): Int =
        viewModel.state.value.visibleRecords.indexOfFirst { it.id == recordId } + 1

    // 1-based position among all overview records, or 0 when absent.
    private fun getRecordPosition(recordId: String): Int =
        viewModel.state.value.overview.records.map { it.id }.indexOf(recordId) + 1

    // Negative directions load previous history. Zero or positive load more.
    private fun requestHistoryPage(direction: Int) {
        viewModel.handleAction(
            if (direction < 0) OutfitAction.LoadPreviousHistory else OutfitAction.LoadMoreHistory,
        )
    }

    // Clears the slot first so that only one input bar view is ever attached.
    private fun addInputBarView(view: View) {
        viewBinding.inputSlot.removeAllViews()
        viewBinding.inputSlot.addView(view)
    }

    private fun requestCreateProfile() {
        dispatchHostAction(OutfitHostAction.CreateProfile)
    }

    // Shows an "unavailable" message whenever the host declines an action. The return value tells
    // callers whether it was handled.
    private fun dispatchHostAction(action: OutfitHostAction): Boolean {
        val handled = hostAdapter.handle(action)
        if (!handled) {
            showMessageDialog(R.string.dots_outfit_unavailable)
        }
        return handled
    }

    private fun showCreateProfileDialog() {
        val module = DotsModuleCenter.appAbilityModule
        val dialog = AlertDialog.Builder(context)
            .setTitle(module.getString(R.string.dots_outfit_profile_prompt))
            .setMessage(module.getString(R.string.dots_outfit_profile_prompt_detail))
            .setNegativeButton(module.getString(R.string.dots_outfit_later), null)
            .setPositiveButton(module.getString(R.string.dots_outfit_create_profile)) { _, _ ->
                requestCreateProfile()
            }
            .create()
        show(dialog)
    }

    private fun showMessageDialog(stringId: Int) {
        val module = DotsModuleCenter.appAbilityModule
        val dialog = AlertDialog.Builder(context)
            .setMessage(module.getString(stringId))
            .setPositiveButton(module.getString(R.string.dots_outfit_ok), null)
            .create()
        show(dialog)
    }

    private fun showDeleteAllConfirm() = showConfirmDialog(R.string.dots_outfit_delete_all_title) {
        viewModel.handleAction(OutfitAction.DeleteAllRecords)
    }

    // Custom confirm dialog whose title and colours are applied in a skin listener. The
    // subscription lives until the dialog is dismissed. Confirm dismisses, tracks and then runs
    // onConfirm.
    private fun showConfirmDialog(titleId: Int, onConfirm: () -> Unit) {
        val dialogBinding = DotsOutfitDeleteConfirmDialogBinding.inflate(LayoutInflater.from(context))
        val module = DotsModuleCenter.appAbilityModule
        val subscription = module.registerSkinChangeListener(context) { _ ->
            dialogBinding.title.text = module.getString(titleId)
            val day = module.isLightMode()
            dialogBinding.root.background = module.getDrawable(
                context,
                if (day) R.drawable.dots_outfit_delete_confirm_bg else R.drawable.dots_outfit_delete_confirm_bg_night,
            )
            val titleColor = module.getColor(
                context,
                if (day) R.color.dots_outfit_title else R.color.dots_outfit_sheet_title_night,
            )
            val lineColor = module.getColor(
                context,
                if (day) R.color.dots_outfit_divider else R.color.dots_outfit_sheet_divider_night,
            )
            dialogBinding.title.setTextColor(titleColor)
            dialogBinding.cancel.setTextColor(titleColor)
            dialogBinding.titleDivider.setBackgroundColor(lineColor)
            dialogBinding.actionDivider.setBackgroundColor(lineColor)
        }
        val dialog = AlertDialog.Builder(context).setView(dialogBinding.root).create()
        dialogBinding.cancel.setOnClickListener {
            dialog.dismiss()
            trackHelper.trackConfirmDialogClick(dialogBinding.cancel.text.toString())
        }
        dialogBinding.confirm.setOnClickListener {
            dialog.dismiss()
            trackHelper.trackConfirmDialogClick(dialogBinding.confirm.text.toString())
            onConfirm()
        }
        // Window background and width are set after show, fixing the dialog at 270dp wide with a
        // transparent frame.
        show(dialog) { subscription.close() }
        dialog.window?.setBackgroundDrawable(module.getDrawable(context, android.R.color.transparent))
        dialog.window?.setLayout(270.dp, ViewGroup.LayoutParams.WRAP_CONTENT)
        trackHelper.trackConfirmDialogImpression()
    }

    // Save sheet for one record. The record is looked up again at click time, so a record deleted
    // meanwhile saves nothing.
    private fun showSaveActionSheet(recordId: String) {
        val sheetBinding = DotsOutfitSaveActionsheetBinding.inflate(LayoutInflater.from(context))
        val module = DotsModuleCenter.appAbilityModule
        val subscription = module.registerSkinChangeListener(context) { _ ->
            val day = module.isLightMode()
            sheetBinding.root.background = module.getDrawable(
                context,
                if (day) R.drawable.dots_outfit_actionsheet_bg else R.drawable.dots_outfit_actionsheet_bg_night,
            )
            val titleColor = module.getColor(
                context,
                if (day) R.color.dots_outfit_title else R.color.dots_outfit_sheet_title_night,
            )
            val itemColor = module.getColor(
                context,
                if (day) R.color.dots_outfit_surface else R.color.dots_outfit_dialog_background_night,
            )
            val lineColor = module.getColor(
                context,
                if (day) R.color.dots_outfit_divider else R.color.dots_outfit_sheet_divider_night,
            )
            sheetBinding.save.setTextColor(titleColor)
            sheetBinding.cancel.setTextColor(titleColor)
            sheetBinding.save.setBackgroundColor(itemColor)
            sheetBinding.cancel.setBackgroundColor(itemColor)
            sheetBinding.divider.setBackgroundColor(lineColor)
        }
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(sheetBinding.root)
        sheetBinding.root.clipToOutline = true
        dialog.window?.setBackgroundDrawable(module.getDrawable(context, android.R.color.transparent))
        // The sheet container's own background is removed so that the root's rounded background,
        // clipped by its outline, is the only one visible.
        dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            ?.background = null
        trackHelper.trackSaveSheetImpression()
        sheetBinding.save.setOnClickListener {
            dialog.dismiss()
            val record = viewModel.state.value.overview.records.firstOrNull { it.id == recordId }
            val imageUrl = record?.imageUri
            if (record != null && !imageUrl.isNullOrEmpty()) {
                trackHelper.trackSaveSheetClick(
                    sheetBinding.save.text.toString(),
                    imageUrl,
                    record.imageFileId.orEmpty(),
                )
                // The record's bottom colour is used, with the default bottom background colour as
                // a fallback.
                val backgroundColor = record.bottomColor
                    ?: DotsModuleCenter.appAbilityModule.getColor(context, R.color.dots_outfit_bottom_background)
                dispatchHostAction(OutfitHostAction.SaveImageToAlbum(imageUrl, record.isSourceTypeOne, backgroundColor))
            }
        }
        sheetBinding.cancel.setOnClickListener {
            dialog.dismiss()
            val record = viewModel.state.value.overview.records.firstOrNull { it.id == recordId }
            trackHelper.trackSaveSheetClick(
                sheetBinding.cancel.text.toString(),
                record?.imageUri.orEmpty(),
                record?.imageFileId.orEmpty(),
            )
        }
        show(dialog) { subscription.close() }
    }

    // Tracks the dialog while it is open and runs onDismiss once it closes. This replaces any
    // dismiss listener set earlier.
    private fun show(dialog: Dialog, onDismiss: () -> Unit = {}) {
        dialogs += dialog
        dialog.setOnDismissListener {
            dialogs -= dialog
            onDismiss()
        }
        dialog.show()
    }

    companion object
}
