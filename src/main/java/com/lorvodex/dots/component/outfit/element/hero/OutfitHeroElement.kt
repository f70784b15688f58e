package com.lorvodex.dots.component.outfit.element.hero

import android.animation.ValueAnimator
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.RenderEffect
import android.graphics.Shader
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.widget.TextViewCompat
import com.airbnb.lottie.LottieOnCompositionLoadedListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.imagepipeline.image.CloseableBitmap
import com.lorvodex.base.terpsi.element.IViewBindingElement
import com.lorvodex.base.terpsi.injectOrNull
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.component.R
import com.lorvodex.dots.component.databinding.DotsOutfitHeroBinding
import com.lorvodex.dots.component.outfit.data.OutfitPageState
import com.lorvodex.dots.component.outfit.data.OutfitTryOnStatus
import com.lorvodex.dots.component.outfit.element.OutfitElementViewModel
import com.lorvodex.dots.component.outfit.element.OutfitSurfaceShadowDrawable
import com.lorvodex.dots.component.outfit.image.createImageRequest
import com.lorvodex.dots.component.outfit.image.setImageUri
import com.lorvodex.dots.component.outfit.image.setImageReference
import com.lorvodex.dots.component.outfit.page.OutfitElementEvent
import com.lorvodex.dots.component.outfit.track.IDotsOutfitTrackHelper
import kotlin.reflect.KClass
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class OutfitHeroElement : IViewBindingElement<OutfitPageState, OutfitElementEvent, OutfitElementViewModel, DotsOutfitHeroBinding>() {

    override fun viewModelClass(): KClass<OutfitElementViewModel> = OutfitElementViewModel::class

    override fun inflateBinding(context: Context, parentView: ViewGroup?): DotsOutfitHeroBinding =
        DotsOutfitHeroBinding.inflate(LayoutInflater.from(context), parentView, false)

    private val trackHelperLazy: Lazy<IDotsOutfitTrackHelper?> = injectOrNull<IDotsOutfitTrackHelper>()
    private val bubbleTintDrawableLazy = lazy { GradientDrawable() }

    private val heroReflectionLazy = lazy { OutfitHeroReflection(context) }
    private val backgroundSampler = OutfitBackgroundSampler()
    /**
     * This re-samples the tint without animation once layout values have settled. It does nothing
     * after detach.
     */
    private val updateRunnable = Runnable {
        if (attached) {
            updateTintAnimation(animate = false)
            onAnimationEnd?.invoke()
        }
    }
    private val scoreShadowLazy = lazy {
        OutfitSurfaceShadowDrawable(
            context,
            20.dp.toFloat(),
            20,
            R.color.dots_outfit_control_shadow
        )
    }
    private val generatingShadowLazy = lazy { OutfitSurfaceShadowDrawable(context, 20.dp.toFloat()) }
    private val failedBorderLazy = lazy { OutfitFailureBubbleBorder(context) }
    private val generatingBorderLazy = lazy { OutfitFailureBubbleBorder(context, true) }

    /**
     * The composition can change heroAspectRatio, so the host is notified before the animations
     * are started or stopped.
     */
    private val compositionListener = LottieOnCompositionLoadedListener {
        if (attached) {
            onReady?.invoke()
            updateLottieAnimations()
        }
    }

    /**
     * This fires on every frame of the generating animation, not only when it ends.
     */
    private val animatorUpdateListener = ValueAnimator.AnimatorUpdateListener {
        onTransitionEnd?.invoke()
    }

    /**
     * Only size changes notify the host, because the bubble's height feeds the translationY
     * computed in layoutStatusBubble.
     */
    private val layoutChangeListener = View.OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            onReady?.invoke()
        }
    }

    private var lastPresentationFlag = false
    private var lastPresentationDimmed = false
    private var lastRecordId: String? = null
    private var bindJob: Job? = null
    private var imageLoading = false
    private var animationsEnabled = false
    private var attached = false
    private var lastBackgroundColor: Int? = null
    /**
     * This is null when the bubble kind has no impression name.
     */
    private var lastTrackTriple: Triple<String?, String?, String?>? = null
    private var failureTrackSent = false
    private var heightAnimator: ValueAnimator? = null
    /**
     * While true, non-score tint colors are frozen at their current progress.
     */
    private var tintPinned = false
    private var tintPending = false
    private var tintAnimator: ValueAnimator? = null
    /**
     * Null means no target is known yet, and the first resolution snaps.
     */
    private var lastTintTarget: Boolean? = null
    private var generatingRawRes = 0

    var isEmbedded = false
        private set

    private var fillWidth = false
    var onMediaChanged: ((String?) -> Unit)? = null
        set(value) {
            field = value
        }
    private var currentImagePath: String? = null
    var onActionClick: (() -> Unit)? = null
    var onReportClick: ((String?) -> Unit)? = null
    var onReady: (() -> Unit)? = null
    var onAnimationEnd: (() -> Unit)? = null
    var onTransitionEnd: (() -> Unit)? = null
    var onRetryClick: ((String?) -> Unit)? = null
    var onLongPress: ((String?) -> Unit)? = null
    private var lastText: String? = null
    private var lastFailed = false
    private var bubbleKind = OutfitBubbleKind.LOADING
    private var surfacePalette = OutfitSurfacePalette.AVATAR
    /**
     * A value of -1 makes the first layout call always apply the height.
     */
    private var lastHeroHeight = -1
    /**
     * 1 shows the light-background colors and 0 the dark-background colors.
     */
    private var tintProgress: Float = 1f

    override fun bindViews(binding: DotsOutfitHeroBinding) = Unit

    override fun onViewCreated(view: View) {
        val binding = getBinding()
        attached = true
        // Sampler tracing is on only in debuggable builds.
        backgroundSampler.traceEnabled = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        // This is cleared so the first color application always paints.
        lastBackgroundColor = null
        binding.action.setOnClickListener {
            // The report bubble passes its current text, and every other kind uses the generic
            // action.
            if (bubbleKind == OutfitBubbleKind.REPORT) {
                onReportClick?.invoke(binding.message.text.toString())
            } else {
                onActionClick?.invoke()
            }
        }
        binding.statusBubble.addOnLayoutChangeListener(layoutChangeListener)
        binding.retryButton.setOnClickListener {
            // A missing retryRecordId makes the click a no-op.
            onRetryClick?.invoke(viewModel.state.value.overview.findSelectedRecord()?.id ?: return@setOnClickListener)
        }
        TextViewCompat.setLineHeight(binding.message, 22.dp)
        binding.bubbleBorder.background = failedBubbleBorder()
        binding.bubbleShadow.background = generatingShadowDrawable()
        generatingRawRes = R.raw.dots_outfit_hero_generating
        binding.heroGenerating.addLottieOnCompositionLoadedListener(compositionListener)
        binding.heroGenerating.addAnimatorUpdateListener(animatorUpdateListener)
        binding.heroImage.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
        binding.bubbleBackdrop.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
        // The blur radius is set again on each render, depending on failure.
        if (Build.VERSION.SDK_INT >= 31) {
            binding.bubbleBackdrop.setRenderEffect(RenderEffect.createBlurEffect(6.dp.toFloat(), 6.dp.toFloat(), Shader.TileMode.CLAMP))
        }
        binding.heroImage.setOnLongClickListener {
            val overview = viewModel.state.value.overview
            val record = overview.findSelectedRecord()
            // A preview needs a READY record with no image bind in flight. Returning false lets
            // the long press fall through.
            val canPreview = record != null &&
                record.status == OutfitTryOnStatus.READY &&
                bindJob?.isActive != true
            return@setOnLongClickListener if (canPreview) {
                onLongPress?.invoke(record?.id)
                true
            } else {
                false
            }
        }
        viewModel.state
            .onEach(::renderState)
            .launchIn(getCoroutineScope())
    }

    /**
     * A non-animated call cancels any running height animation so the immediate value wins.
     */
    fun layoutStatusBubble(heroHeight: Int, contentHeight: Int, bottomPadding: Int, coverAlpha: Float, animate: Boolean) {
        val imageWrap = getBinding().heroMedia
        if (!animate) {
            heightAnimator?.cancel()
            heightAnimator = null
        }
        // Heights are reapplied when the target changes, or when a non-animated call finds the
        // layout params off target, as after a cancelled animation.
        if (lastHeroHeight != heroHeight || (!animate && imageWrap.layoutParams.height != heroHeight)) {
            lastHeroHeight = heroHeight
            heightAnimator?.cancel()
            heightAnimator = null
            val currentHeight = imageWrap.height
            // The height animates only once the view is measured and differs from the target.
            // Otherwise it jumps.
            if (animate && currentHeight > 0 && currentHeight != heroHeight) {
                heightAnimator = ValueAnimator.ofInt(currentHeight, heroHeight).apply {
                    duration = 220L
                    addUpdateListener {
                        imageWrap.updateLayoutParams {
                            height = it.animatedValue as Int
                        }
                        layoutBackdrop(it.animatedValue as Int)
                        onReady?.invoke()
                    }
                    start()
                }
            } else {
                imageWrap.updateLayoutParams {
                    height = heroHeight
                }
            }
        }
        val statusBubble = getBinding().statusBubble
        // The bubble sits at the bottom of the content but never above bottomPadding. For example,
        // content 600 and bubble 120 give 480, while content 100 gives the 40 padding.
        val translationY = (contentHeight - statusBubble.height).coerceAtLeast(bottomPadding).toFloat()
        if (statusBubble.translationY != translationY) {
            statusBubble.translationY = translationY
        }
        // For example, a hero of 800px with 40px padding and 24dp = 72px gives (800 + 40 - 72) / 2
        // = 384.
        getBinding().imageLoading.translationY = ((heroHeight + bottomPadding - 24.dp) / 2f).coerceAtLeast(bottomPadding.toFloat())
        // The shadow extends 36dp past the bubble on every side, so it is sized bubble + 72dp and
        // offset by -36dp.
        val shadowMargin = 36.dp
        val shadow = getBinding().bubbleShadow
        val shadowWidth = statusBubble.width + shadowMargin * 2
        val shadowHeight = statusBubble.height + shadowMargin * 2
        if (shadow.layoutParams.width != shadowWidth || shadow.layoutParams.height != shadowHeight) {
            shadow.updateLayoutParams {
                width = shadowWidth
                height = shadowHeight
            }
        }
        shadow.translationX = statusBubble.left.toFloat() - shadowMargin
        shadow.translationY = translationY - shadowMargin
        // A coverAlpha of 1 hides the shade. Otherwise its alpha is the remainder, so 0.3 gives
        // 0.7.
        getBinding().bottomShade.isGone = coverAlpha >= 1f
        getBinding().bottomShade.alpha = 1f - coverAlpha
        getBinding().root.setBackgroundColor(resolveBackgroundColor())
        // The target height from the layout params is used, not the measured one, so the backdrop
        // matches the final size.
        layoutBackdrop(imageWrap.layoutParams.height)
        scheduleUpdate()
    }

    fun animateLayout(heroHeight: Int, contentHeight: Int, bottomPadding: Int, fromTop: Boolean) {
        updateTintState(pinned = false)
        layoutStatusBubble(heroHeight, contentHeight, bottomPadding, coverAlpha = if (fromTop) 0f else 1f, animate = true)
    }

    fun applyBubbleLayout(heroHeight: Int, contentHeight: Int, bottomPadding: Int, progress: Float) {
        // The tint is pinned only while progress is strictly between 0 and 1. Both endpoints unpin
        // it.
        updateTintState(pinned = progress > 0f && progress < 1f)
        layoutStatusBubble(heroHeight, contentHeight, bottomPadding, coverAlpha = progress, animate = false)
    }

    fun refreshAppearance() {
        if (!attached) return
        if (surfacePalette == OutfitSurfacePalette.GENERATING) {
            showGeneratingAnimation()
        }
        applyBubbleColors(animate = true)
        getBinding().root.setBackgroundColor(resolveBackgroundColor())
        getBinding().imageLoadingLabel.setTextColor(DotsModuleCenter.appAbilityModule.getColor(
            context,
            if (DotsModuleCenter.appAbilityModule.isLightMode()) R.color.dots_outfit_title else R.color.dots_outfit_bubble_dark_text
        ))
        // Clearing the target means hadTarget is false on the next update, so the new theme's
        // colors snap instead of animating.
        lastTintTarget = null
        updateTintAnimation(animate = true)
        scheduleUpdate()
        updateLottieAnimations()
    }

    private fun renderState(state: OutfitPageState) {
        val binding = getBinding()
        val overview = state.overview
        val presentation = state.toOutfitHeroPresentation()
        bubbleKind = presentation.bubble
        surfacePalette = presentation.surfacePalette
        binding.bottomGradient.isInvisible = presentation.hasTryOnImage
        binding.bottomSolid.isInvisible = presentation.hasTryOnImage
        binding.bottomShade.background = if (presentation.hasTryOnImage) heroReflection() else null
        if (presentation.generating) {
            showGeneratingAnimation()
        }
        applyBubbleColors()
        val record = overview.findSelectedRecord()
        val imagePath = presentation.imageUri?.takeIf { !presentation.generating }
        // Media is rebound only when the record, path, failure or image flags change. A null path
        // always rebinds, which clears the hero image.
        if (imagePath == null || record?.id != lastRecordId || imagePath != lastText || lastFailed != presentation.failed || lastPresentationFlag != presentation.removeImageAlpha || lastPresentationDimmed != presentation.hasTryOnImage) {
            lastText = imagePath
            lastFailed = presentation.failed
            lastPresentationFlag = presentation.removeImageAlpha
            lastPresentationDimmed = presentation.hasTryOnImage
            lastRecordId = record?.id
            bindHeroMedia(imagePath = imagePath, presentation = presentation, recordId = record?.id)
        }
        binding.topShade.isVisible = presentation.hasTryOnImage || presentation.failed
        binding.heroImage.isVisible = !presentation.generating
        binding.heroGenerating.isVisible = presentation.generating
        binding.reportAnimation.isVisible = bubbleKind == OutfitBubbleKind.REPORT
        val failed = bubbleKind == OutfitBubbleKind.FAILED
        binding.avatarIcon.isVisible = !binding.reportAnimation.isVisible && !failed
        binding.failedAvatar.isVisible = failed
        val generatingBubble = bubbleKind == OutfitBubbleKind.GENERATING
        binding.bubbleBorder.isVisible = failed || generatingBubble
        binding.bubbleBorder.background = if (generatingBubble) generatingBubbleBorder() else failedBubbleBorder()
        val scoreBubble = bubbleKind == OutfitBubbleKind.SCORE
        binding.bubbleShadow.isVisible = generatingBubble || scoreBubble
        binding.bubbleShadow.background = if (scoreBubble) scoreShadowDrawable() else generatingShadowDrawable()
        // Failed uses a 45x52dp container with a 12dp end margin, and other kinds use 50x50dp with
        // 6dp. The two widths differ, so checking width alone is enough to reapply all three
        // values.
        val topMarginDp = if (failed) 45 else 50
        if (binding.avatarSlot.layoutParams.width != topMarginDp.dp) {
            binding.avatarSlot.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                width = topMarginDp.dp
                height = (if (failed) 52 else 50).dp
                marginEnd = (if (failed) 12 else 6).dp
            }
        }
        binding.failedMask.isVisible = presentation.failed
        // A failure is reported once until the state stops being failed. When embedded, the flag
        // is still set but nothing is sent.
        if (presentation.failed && !failureTrackSent) {
            failureTrackSent = true
            if (!isEmbedded) {
                trackHelper()?.reportFailure(DotsModuleCenter.appAbilityModule.getString(R.string.dots_outfit_tryon_failed))
            }
        } else if (!presentation.failed) {
            failureTrackSent = false
        }
        // Retry is disabled and dimmed while this record is being retried.
        val retrying = record != null && record.id in state.retryingRecordIds
        binding.retryButton.isEnabled = !retrying
        binding.retryButton.alpha = if (retrying) 0.5f else 1f
        binding.retryLabel.text = DotsModuleCenter.appAbilityModule.getString(if (retrying) R.string.dots_outfit_retry_tryon_pending else R.string.dots_outfit_retry_tryon)
        binding.retryButton.contentDescription = binding.retryLabel.text

        // The && binds tighter than ||, so the headline shows for a score bubble that has a score,
        // or for any empty bubble.
        binding.headline.isVisible = scoreBubble && record?.score != null || bubbleKind == OutfitBubbleKind.EMPTY
        binding.action.isVisible = bubbleKind in listOf(OutfitBubbleKind.REPORT, OutfitBubbleKind.EMPTY, OutfitBubbleKind.ERROR)
        val singleLine = bubbleKind == OutfitBubbleKind.SCORE || failed
        binding.message.maxLines = if (singleLine) 1 else Int.MAX_VALUE
        binding.message.ellipsize = if (singleLine) TextUtils.TruncateAt.END else null
        when (bubbleKind) {
            OutfitBubbleKind.LOADING -> {
                binding.message.text = DotsModuleCenter.appAbilityModule.getString(R.string.dots_outfit_loading)
            }
            OutfitBubbleKind.ERROR -> {
                binding.message.text = DotsModuleCenter.appAbilityModule.getString(R.string.dots_outfit_retry)
                binding.action.text = DotsModuleCenter.appAbilityModule.getString(R.string.dots_outfit_retry)
            }
            OutfitBubbleKind.EMPTY -> {
                binding.headline.text = DotsModuleCenter.appAbilityModule.getString(R.string.dots_outfit_start_title)
                binding.message.text = DotsModuleCenter.appAbilityModule.getString(R.string.dots_outfit_start_description)
                binding.action.text = DotsModuleCenter.appAbilityModule.getString(R.string.dots_outfit_start_test)
            }
            OutfitBubbleKind.AVATAR -> {
                binding.message.text = DotsModuleCenter.appAbilityModule.getString(R.string.dots_outfit_avatar_ready)
            }
            OutfitBubbleKind.REPORT -> {
                binding.message.text = DotsModuleCenter.appAbilityModule.getString(R.string.dots_outfit_report_ready)
                binding.action.text = DotsModuleCenter.appAbilityModule.getString(R.string.dots_outfit_report)
            }
            OutfitBubbleKind.SCORE -> {
                binding.headline.text = record?.score?.toDouble()?.let {
                    DotsModuleCenter.appAbilityModule.getString(R.string.dots_outfit_score_label) +
                        DotsModuleCenter.appAbilityModule.getString(R.string.dots_outfit_score, it)
                }
                    .orEmpty()
                binding.message.text = record?.suggestion?.takeIf { it.isNotBlank() }
                    ?: DotsModuleCenter.appAbilityModule.getString(R.string.dots_outfit_score_description)
            }
            OutfitBubbleKind.GENERATING -> {
                binding.message.text = DotsModuleCenter.appAbilityModule.getString(R.string.dots_outfit_tryon_generating)
            }
            OutfitBubbleKind.FAILED -> {
                binding.message.text = DotsModuleCenter.appAbilityModule.getString(R.string.dots_outfit_tryon_failed)
            }
        }
        val track = when (bubbleKind) {
            OutfitBubbleKind.AVATAR -> "only_ai_avatar"
            OutfitBubbleKind.REPORT -> "color_test"
            OutfitBubbleKind.SCORE -> if (record?.score == null && record?.suggestion.isNullOrBlank()) {
                "try_on_success_without_rating"
            } else {
                "try_on_success"
            }
            OutfitBubbleKind.FAILED -> "try_on_fail"
            else -> null
        }
        val text = binding.message.text.toString()
        val trackTriple = track?.let { Triple(record?.id, it, text) }
        // An impression is sent each time the record id, track name or bubble text changes. Kinds
        // with no track name store null, so returning to a tracked kind reports again.
        if (trackTriple != lastTrackTriple) {
            lastTrackTriple = trackTriple
            if (track != null && !isEmbedded) {
                trackHelper()?.trackContentBrowse(text, track)
            }
        }
        // The blurred backdrop needs RenderEffect, which only exists from Android S, and an actual
        // image that is not generating. It is never shown when embedded.
        val recursive = !isEmbedded && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && presentation.imageUri != null && !presentation.generating
        binding.bubbleBackdrop.isGone = !recursive
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // A failed bubble gets a 12dp blur, other kinds 6dp.
            val radius = if (failed) 12.dp.toFloat() else 6.dp.toFloat()
            binding.bubbleBackdrop.setRenderEffect(RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP))
        }
        updateTintAnimation(animate = true)
        scheduleUpdate()
        updateLottieAnimations()
        onReady?.invoke()
    }

    /**
     * Progress is carried across the resource swap, so a theme change does not restart the
     * animation. The same resource is never reloaded.
     */
    private fun showGeneratingAnimation() {
        val rawRes = if (DotsModuleCenter.appAbilityModule.isLightMode()) {
            R.raw.dots_outfit_hero_generating
        } else {
            R.raw.dots_outfit_hero_generating_night
        }
        if (generatingRawRes == rawRes) return
        generatingRawRes = rawRes
        val generating = getBinding().heroGenerating
        val progress = generating.getProgress()
        generating.setAnimation(rawRes)
        generating.setProgress(progress)
    }

    private fun loadHeroImage(imagePath: String?, failed: Boolean, isRemoveImageAlpha: Boolean, targetWidth: Int) {
        if (imagePath == null) {
            getBinding().heroImage.setController(null)
            getBinding().heroImage.hierarchy.reset()
        } else {
            // Hero images use a 3:4 aspect ratio
            getBinding().heroImage.setImageUri(imagePath, isRemoveImageAlpha, targetWidth, targetWidth * 4 / 3, isEmbedded)
        }
        // A failed image is blurred by 10dp, and the blur is cleared otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            getBinding().heroImage.setRenderEffect(if (failed) {
                RenderEffect.createBlurEffect(10.dp.toFloat(), 10.dp.toFloat(), Shader.TileMode.CLAMP)
            } else {
                null
            })
        }
    }

    /**
     * With animate = true the unchanged-color check is skipped and the colors are still applied at
     * once. The gradient fades from a transparent copy of the color to the opaque color.
     */
    private fun applyBubbleColors(animate: Boolean = false) {
        val color = resolveBackgroundColor()
        if (!animate && lastBackgroundColor == color) return
        lastBackgroundColor = color
        getBinding().bottomSolid.setBackgroundColor(color)
        getBinding().bottomGradient.background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(ColorUtils.setAlphaComponent(color, 0), color)
        )
    }

    /**
     * Pending runs are removed before posting, so several calls within one frame collapse into a
     * single run on the next animation frame.
     */
    private fun scheduleUpdate() {
        if (!attached) return
        getBinding().root.removeCallbacks(updateRunnable)
        getBinding().root.postOnAnimation(updateRunnable)
    }

    /**
     * Pinning cancels a running tint animation and leaves the colors at their current progress.
     * Unpinning marks the tint pending, so the next update animates toward the sampled target.
     */
    private fun updateTintState(pinned: Boolean) {
        if (tintPinned == pinned) return
        tintPinned = pinned
        tintPending = !pinned
        if (pinned) {
            tintAnimator?.cancel()
            tintAnimator = null
        }
    }

    private fun setImageLoading(loading: Boolean) {
        if (imageLoading == loading) return
        imageLoading = loading
        getBinding().imageLoading.isVisible = loading
        getBinding().imageLoadingLabel.setTextColor(DotsModuleCenter.appAbilityModule.getColor(
            context,
            if (DotsModuleCenter.appAbilityModule.isLightMode()) R.color.dots_outfit_title else R.color.dots_outfit_bubble_dark_text
        ))
        applyBubbleColors(animate = true)
        getBinding().root.setBackgroundColor(resolveBackgroundColor())
        scheduleUpdate()
    }

    /**
     * Going inactive drops any pin or animation and snaps to the last known target. Going active
     * refreshes the appearance for the current theme.
     */
    fun setActive(active: Boolean) {
        animationsEnabled = active
        if (!active) {
            tintPinned = false
            tintPending = false
            tintAnimator?.cancel()
            tintAnimator = null
            if (attached) {
                lastTintTarget?.let { applyTintProgress(if (it) 1f else 0f) }
            }
        }
        if (active) {
            refreshAppearance()
        }
        updateLottieAnimations()
    }

    /**
     * The score bubble uses the toolbar palette, and only it gets a stroke, and only in dark mode.
     * For example, 0.5dp at density 3 gives 1.5, truncated to a 1px stroke.
     */
    private fun applyTintProgress(progress: Float) {
        val binding = getBinding()
        tintProgress = progress
        val score = bubbleKind == OutfitBubbleKind.SCORE
        bubbleTintDrawable().setColor(blendBubbleColor(
            progress,
            if (score) R.color.dots_outfit_toolbar_light_background else R.color.dots_outfit_bubble_light,
            if (score) R.color.dots_outfit_toolbar_gray_background else R.color.dots_outfit_bubble_dark
        ))
        bubbleTintDrawable().setStroke(
            if (score && !DotsModuleCenter.appAbilityModule.isLightMode()) 0.5f.dp.toInt() else 0,
            DotsModuleCenter.appAbilityModule.getColor(context, R.color.dots_outfit_control_border_dark)
        )
        // The background is compared by identity, so the shared drawable is assigned once and
        // later calls only mutate it.
        if (binding.bubbleTint.background !== bubbleTintDrawable()) {
            binding.bubbleTint.background = bubbleTintDrawable()
        }
        binding.headline.setTextColor(blendBubbleColor(
            progress,
            R.color.dots_outfit_title,
            if (bubbleKind == OutfitBubbleKind.SCORE) R.color.dots_outfit_surface else R.color.dots_outfit_bubble_dark_text
        ))
        binding.message.setTextColor(blendBubbleColor(
            progress,
            R.color.dots_outfit_bubble_light_text,
            if (bubbleKind == OutfitBubbleKind.FAILED) R.color.dots_outfit_surface else R.color.dots_outfit_bubble_dark_description
        ))
    }

    /**
     * Progress 0 gives the dark-side color and 1 the light-side color. For example, 0.5 is their
     * midpoint, so tintProgress 1 means the bubble sits on a light background.
     */
    private fun blendBubbleColor(progress: Float, lightRes: Int, darkRes: Int): Int {
        val from = DotsModuleCenter.appAbilityModule.getColor(context, darkRes, true)
        val to = DotsModuleCenter.appAbilityModule.getColor(context, lightRes, false)
        return ColorUtils.blendARGB(from, to, progress)
    }

    /**
     * The loading state overrides the surface palette.
     */
    private fun resolveBackgroundColor(): Int {
        if (imageLoading) {
            return DotsModuleCenter.appAbilityModule.getColor(
                context,
                if (DotsModuleCenter.appAbilityModule.isLightMode()) {
                    R.color.dots_outfit_image_load_background
                } else {
                    R.color.dots_outfit_image_load_background_night
                }
            )
        }
        return DotsModuleCenter.appAbilityModule.getColor(
            context,
            when (surfacePalette) {
                OutfitSurfacePalette.AVATAR -> R.color.dots_outfit_avatar_background
                OutfitSurfacePalette.REPORT -> R.color.dots_outfit_report_background
                OutfitSurfacePalette.GENERATING -> if (DotsModuleCenter.appAbilityModule.isLightMode()) {
                    R.color.dots_outfit_generating_background
                } else {
                    R.color.dots_outfit_generating_background_night
                }
                OutfitSurfacePalette.TRY_ON -> R.color.dots_outfit_bottom_background
            }
        )
    }

    private fun updateLottieAnimations() {
        if (!attached) return
        listOf(getBinding().heroGenerating, getBinding().reportAnimation).forEach { view ->
            if (!animationsEnabled || !view.isVisible) {
                view.pauseAnimation()
            } else if (!view.isAnimating) {
                view.resumeAnimation()
            }
        }
    }

    /**
     * This renders the background the way it appears on screen, for sampling: the root color, then
     * the image at media height, then the visible shades at their positions. For example, a shade
     * alpha of 0.4 saves a layer at 102.
     */
    fun drawBackground(canvas: Canvas) {
        if (!attached) return
        val root = getBinding().root
        (root.background as? ColorDrawable)?.let {
            canvas.drawColor(it.color)
        } ?: canvas.drawColor(resolveBackgroundColor())
        if (getBinding().heroImage.isVisible) {
            backgroundSampler.drawImage(canvas, root.width, mediaHeight())
        }
        listOf(
            getBinding().bottomShade,
            getBinding().topShade
        ).forEach { view ->
            if (view.isVisible && view.width > 0 && view.height > 0) {
                val saved = if (view.alpha < 1f) {
                    canvas.saveLayerAlpha(null, (view.alpha * 255).toInt())
                } else {
                    canvas.save()
                }
                canvas.translate(view.x, view.y)
                view.draw(canvas)
                canvas.restoreToCount(saved)
            }
        }
    }

    fun drawGenerating(canvas: Canvas) {
        if (!attached) return
        if (getBinding().heroGenerating.isVisible) {
            getBinding().heroGenerating.draw(canvas)
        }
    }

    /**
     * This is width divided by height. The fallback constant is used when the composition or its
     * height is missing, and 0.75 is the 3:4 ratio requested for hero images.
     */
    fun heroAspectRatio(): Float {
        if (attached && getBinding().heroGenerating.isVisible) {
            val bounds = getBinding().heroGenerating.composition?.bounds
            return if (bounds != null && bounds.height() > 0) {
                bounds.width() / bounds.height().toFloat()
            } else {
                0.6359223f
            }
        }
        return 0.75f
    }

    /**
     * Deactivation runs while still attached, so the tint snaps. Afterwards queued runnables and
     * listeners see attached = false and do nothing.
     */
    override fun onDestroy() {
        setActive(false)
        attached = false
        getBinding().root.removeCallbacks(updateRunnable)
        bindJob?.cancel()
        imageLoading = false
        onMediaChanged = null
        currentImagePath = null
        backgroundSampler.close()
        heroReflection().reset()
        onAnimationEnd = null
        lastText = null
        getBinding().heroGenerating.removeLottieOnCompositionLoadedListener(compositionListener)
        getBinding().heroGenerating.removeUpdateListener(animatorUpdateListener)
        onTransitionEnd = null
        getBinding().heroGenerating.cancelAnimation()
        getBinding().reportAnimation.cancelAnimation()
        onActionClick = null
        onReportClick = null
        onReady = null
        getBinding().statusBubble.removeOnLayoutChangeListener(layoutChangeListener)
        onRetryClick = null
        onLongPress = null
        heightAnimator?.cancel()
        heightAnimator = null
        super.onDestroy()
    }

    /**
     * The tint target for the score bubble follows the app's light mode. Other bubbles sample the
     * background under the bubble's on-screen rect, using translationY as its top. While pinned,
     * non-score bubbles keep their current colors.
     */
    private fun updateTintAnimation(animate: Boolean) {
        val binding = getBinding()
        val score = bubbleKind == OutfitBubbleKind.SCORE
        if (score) {
            tintAnimator?.cancel()
            tintAnimator = null
        }
        if (score || !tintPinned) {
            val target = if (score) {
                DotsModuleCenter.appAbilityModule.isLightMode()
            } else {
                isBackgroundLight(RectF(
                    binding.statusBubble.left.toFloat(),
                    binding.statusBubble.translationY,
                    binding.statusBubble.right.toFloat(),
                    binding.statusBubble.translationY + binding.statusBubble.height
                ))
            }
            val pending = !score && (tintPending || (tintAnimator?.isRunning == true))
            tintPending = false
            val targetProgress = if (target) 1f else 0f
            // This also catches a progress left between 0 and 1 by a cancelled animation, even
            // when the target itself is unchanged.
            if (lastTintTarget != target || (tintProgress != targetProgress && tintAnimator?.isRunning != true)) {
                val hadTarget = lastTintTarget != null
                lastTintTarget = target
                tintAnimator?.cancel()
                tintAnimator = null
                // The tint animates only when an unpin left it pending, an earlier target existed,
                // animations are enabled and the progress is off target. In every other case it
                // snaps, so the first resolution and inactive states never animate.
                if (pending && hadTarget && animationsEnabled && tintProgress != targetProgress) {
                    tintAnimator = ValueAnimator.ofFloat(tintProgress, targetProgress).apply {
                        duration = 150L
                        addUpdateListener {
                            applyTintProgress(it.animatedValue as Float)
                        }
                        start()
                    }
                } else {
                    applyTintProgress(targetProgress)
                }
            } else if (animate) {
                applyTintProgress(tintProgress)
            }
        } else if (animate) {
            applyTintProgress(tintProgress)
        }
    }

    /**
     * The fallback judges 64 copies of the resolved background color. It is used when detached or
     * when the rect lies fully outside the root, and any other rect is clipped to the root first.
     */
    fun isBackgroundLight(rect: RectF, source: String = "bubble"): Boolean {
        val color = resolveBackgroundColor()
        val colors = IntArray(64) { color }
        val fallbackIsLight = isLight(colors)
        if (!attached) return fallbackIsLight
        val root = getBinding().root
        val sampleRect = RectF(rect)
        if (!sampleRect.intersect(0f, 0f, root.width.toFloat(), root.height.toFloat())) {
            return fallbackIsLight
        }
        return backgroundSampler.sampleRegion(sampleRect, "$source/${bubbleKind.name}", ::drawBackground)
    }

    private fun updateImagePath(imagePath: String?) {
        currentImagePath = imagePath
        onMediaChanged?.invoke(imagePath)
    }

    private fun failedBubbleBorder(): OutfitFailureBubbleBorder = failedBorderLazy.value

    private fun generatingBubbleBorder(): OutfitFailureBubbleBorder = generatingBorderLazy.value

    private fun generatingShadowDrawable(): OutfitSurfaceShadowDrawable = generatingShadowLazy.value

    private fun scoreShadowDrawable(): OutfitSurfaceShadowDrawable = scoreShadowLazy.value

    private fun heroReflection(): OutfitHeroReflection = heroReflectionLazy.value

    private fun bubbleTintDrawable(): GradientDrawable = bubbleTintDrawableLazy.value

    private fun trackHelper(): IDotsOutfitTrackHelper? = trackHelperLazy.value

    fun statusBubbleTranslationY(): Float = getBinding().statusBubble.translationY

    /**
     * Negative layout param heights are clamped to 0.
     */
    fun mediaHeight(): Int {
        if (!attached) return 0
        return getBinding().heroMedia.layoutParams.height.coerceAtLeast(0)
    }

    fun currentImagePathValue(): String? = currentImagePath

    /**
     * Nothing is done until the root is measured. The backdrop is sized to root width by hero
     * height and shifted by the bubble's negative offset, so the blur lines up behind the bubble.
     */
    private fun layoutBackdrop(heroHeight: Int) {
        val binding = getBinding()
        val width = binding.root.width
        if (width <= 0 || heroHeight <= 0) return
        heroReflection().setReflectionHeight(heroHeight)
        // For example, a 300px solid block with an 800px hero in a 1000px root gives 100.
        binding.bottomShade.translationY = (binding.bottomSolid.layoutParams.height + heroHeight - binding.root.height).toFloat()
        val blurParams = binding.bubbleBackdrop.layoutParams
        if (blurParams.width != width || blurParams.height != heroHeight) {
            binding.bubbleBackdrop.updateLayoutParams {
                blurParams.width = width
                blurParams.height = heroHeight
            }
        }
        binding.bubbleBackdrop.translationX = -binding.statusBubble.left.toFloat()
        binding.bubbleBackdrop.translationY = -binding.statusBubble.translationY
    }

    private fun bindHeroMedia(
        imagePath: String?,
        presentation: OutfitHeroPresentation,
        recordId: String?
    ) {
        bindJob?.cancel()
        // A width of 0 is passed to the image request when fillWidth is off.
        val targetWidth = if (fillWidth) {
            getBinding().root.width.takeIf { it > 0 } ?: context.resources.displayMetrics.widthPixels
        } else {
            0
        }
        // Without a try-on image the hero loads directly and the sampler drops its image. When
        // embedded, nothing further is loaded.
        if (!presentation.hasTryOnImage) {
            setImageLoading(false)
            heroReflection().reset()
            backgroundSampler.replaceImage(null)
            loadHeroImage(imagePath, presentation.failed, presentation.removeImageAlpha, targetWidth)
            if (imagePath == null || isEmbedded) {
                getBinding().bubbleBackdrop.setController(null)
            } else {
                getBinding().bubbleBackdrop.setImageUri(imagePath, presentation.removeImageAlpha)
            }
            if (isEmbedded) return
        }
        // A blank path reports only the record id and starts no load.
        if (imagePath.isNullOrBlank()) {
            updateImagePath(recordId)
            return
        }
        val request = createImageRequest(
            imagePath,
            presentation.removeImageAlpha,
            targetWidth,
            targetWidth * 4 / 3,
            isEmbedded
        )
        // A cached copy is shown at once so the hero does not flash empty, and the loading state
        // is raised only on a cache miss. The local cached reference is closed in every path.
        if (fillWidth && presentation.hasTryOnImage) {
            currentImagePath = null
            heroReflection().reset()
            val cachedImage = backgroundSampler.getCachedImage(request)
            try {
                val originalImage = backgroundSampler.replaceImage(cachedImage)
                if (cachedImage != null) {
                    getBinding().heroImage.hierarchy.setPlaceholderImage(null)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        getBinding().heroImage.setRenderEffect(null)
                    }
                }
                getBinding().heroImage.setImageReference(originalImage)
                getBinding().bubbleBackdrop.setImageReference(if (isEmbedded) null else originalImage)
                setImageLoading(cachedImage == null)
            } finally {
                cachedImage?.close()
            }
        }
        // The load runs asynchronously and is cancelled by the next bind. Its result is applied
        // only if it still matches the latest record and path.
        bindJob = getCoroutineScope().launch {
            val image = backgroundSampler.loadImage(request)
            try {
                // A newer record or image may have been bound while loading
                if (lastRecordId != recordId || lastText != imagePath) return@launch
                if (presentation.hasTryOnImage) {
                    val bitmap = (image?.get() as? CloseableBitmap)?.underlyingBitmap
                    if (bitmap == null) {
                        heroReflection().reset()
                    } else {
                        heroReflection().prepare(bitmap)
                    }
                }
                // The match is checked again after the reflection is prepared, before the
                // displayed image is swapped.
                if (lastRecordId != recordId || lastText != imagePath) return@launch
                val originalImage = backgroundSampler.replaceImage(image)
                if (presentation.hasTryOnImage) {
                    getBinding().heroImage.hierarchy.setPlaceholderImage(null)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        getBinding().heroImage.setRenderEffect(null)
                    }
                    getBinding().heroImage.setImageReference(originalImage)
                    if (!isEmbedded) {
                        getBinding().bubbleBackdrop.setImageReference(originalImage)
                    }
                }
                setImageLoading(false)
                scheduleUpdate()
                // The record id, not the image path, is what reaches currentImagePath and
                // onMediaChanged.
                updateImagePath(recordId)
            } finally {
                image?.close()
            }
        }
    }


    fun render(state: OutfitPageState) = renderState(state)
}

// Converts dp to pixels, truncated to whole pixels
private val Int.dp: Int
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), Resources.getSystem().displayMetrics).toInt()

/**
 * Unlike the Int form, this keeps the fractional pixel value.
 */
private val Float.dp: Float
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)
