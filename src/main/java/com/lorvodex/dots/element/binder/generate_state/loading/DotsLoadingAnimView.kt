/*
 * Shows a loading bubble with a looping Lottie animation, a line of text and an optional tool
 * suffix (icon plus label). It uses two stacked layers, old and new, and hands the display between
 * them on each content change. update() decides how to show new data. The first data, or an init
 * placeholder, is drawn at once on the old layer. Any later change runs a transition: the visible
 * layer fades out, the bubble width stretches to the measured width of the other layer, and that
 * layer fades in. finishTransition() then flips isNewLayerActive and waits for a global layout
 * before restoring WRAP_CONTENT widths. The running AnimatorSet, the coroutine job and the
 * one-shot layout listener are shared state, so every entry point ends or discards them before
 * starting new work.
 */
package com.lorvodex.dots.element.binder.generate_state.loading

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.view.SimpleDraweeView
import com.lorvodex.dots.RebekaDotsConfigCenter
import com.lorvodex.dots.element.binder.util.DotsBubbleWidthUtil
import com.lorvodex.dots.element.output.DotsThinkingSuffix
import com.lorvodex.dots.util.DotsThemeUtils
import com.lorvodex.rebeka.dots.R
import com.lorvodex.rebeka.dots.databinding.DotsLoadingAnimLayoutBinding
import com.lorvodex.redview.extension.loadImageToView
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhstheme.SkinManager
import com.lorvodex.xhstheme.skin.base.ISkinUpdate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.math.sqrt

/**
 * Dots 加载动画视图
 * 负责思考气泡中加载状态的展示与动画切换。
 * 支持双层动画切换和宽度自适应效果
 */
class DotsLoadingAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ISkinUpdate {

    /**
     * enableLog lives in the companion, so one switch controls logging for every instance of this
     * view.
     */
    companion object {
        private const val TAG = "DotsLoadingAnimView"
        /** 是否启用日志打印，默认为 false */
        var enableLog: Boolean = false

        // 动画时间常量
        private const val OLD_CONTENT_FADE_OUT_DURATION = 300L
        /**
         * In the normal case the stretch runs for 500 ms alongside the 300 ms fade-out. The new
         * content starts fading in at 200 ms and lasts 300 ms, so it finishes at 500 ms, together
         * with the stretch.
         */
        private const val BUBBLE_STRETCH_DURATION = 500L
        private const val NEW_CONTENT_FADE_IN_DURATION = 300L
        private const val NEW_CONTENT_DELAY = 200L

        /**
         * Text alpha is always set to this value when a layer is shown; hiding is done through the
         * container alpha.
         */
        private const val FIXED_TEXT_ALPHA = 1f

        /**
         * Width of the square bubble in the default visual. For example, at density 3 this is 86 ×
         * 3 = 258 px.
         */
        private const val INITIAL_SQUARE_DP = 86
        /**
         * Fixed dp amount subtracted, next to the thinking margins and the suffix width, when
         * computing the text's maxWidth.
         */
        private const val TEXT_LEFT_STRUCTURAL_DP = 58
    }

    /** 动画 action 到 resId 的映射表 */
    var animationMap: Map<String, Int> = DotsLoadingAnimations.DEFAULT_MAP

    // Views
    internal val binding = DotsLoadingAnimLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    // 动画状态
    private var currentData: DotsLoadingAnimData? = null
    /**
     * The AnimatorSet of the transition in progress. The listeners compare identity against this
     * field, so a set that has been replaced neither clears it nor swaps the layers.
     */
    private var transitionAnimator: AnimatorSet? = null
    /**
     * Coroutine that suspends until the transition set ends. Cancelling it triggers
     * invokeOnCancellation in performTransitionAnimation.
     */
    private var animationJob: Job? = null
    /**
     * The target and listener registered by finishTransition. They are kept so the listener can be
     * removed before a later transition, a cancel or a reset touches the widths.
     */
    private var pendingLayoutTarget: View? = null
    private var pendingLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    // true = 新层在上层
    private var isNewLayerActive = false

    /**
     * Starts with the old layer visible and the new layer fully transparent, which matches
     * isNewLayerActive = false.
     */
    init {
        // 初始化透明度状态
        binding.textOld.alpha = FIXED_TEXT_ALPHA
        binding.textNew.alpha = 0f
        binding.flNewContent.alpha = 0f

        applyBg()

        // Computes an initial maxWidth for both text views; bindToolSuffix recomputes it whenever
        // the suffix changes.
        applyTextMaxWidth()

        // 打标，支持后续的主题切换
        SkinManager.getInstance(context).trackView(this)
    }

    /**
     * 根据当前模式应用对应的背景资源
     */
    private fun applyBg() {
        // Picks the night or day fog drawable; onThemeUpdate calls this again so the background
        // follows theme switches.
        val bgResId = if (DotsThemeUtils.isDarkMode(context)) {
            R.drawable.dots_loading_fog_bg_night
        } else {
            R.drawable.dots_loading_fog_bg
        }
        binding.blurBackground.background = ContextCompat.getDrawable(context, bgResId)
    }

    /**
     * Both layers need their own limit because each one pairs its text with a different suffix
     * container.
     */
    private fun applyTextMaxWidth() {
        applyTextMaxWidth(
            textView = binding.textOld,
            trailingView = binding.toolSuffixOldContainer
        )
        applyTextMaxWidth(
            textView = binding.textNew,
            trailingView = binding.toolSuffixNewContainer
        )
    }

    /**
     * tool-suffix 的图标 URL 随明暗主题而变，切换主题时按当前 suffix 重新加载图标。
     */
    private fun reloadToolSuffixIcon(iconView: SimpleDraweeView) {
        // The tag holds the displayable suffix stored by bindToolSuffix. When the tag is null or
        // not a suffix, nothing is reloaded and the cleared icon stays empty.
        val suffix = iconView.tag as? DotsThinkingSuffix ?: return
        iconView.loadImageToView(suffix.iconForCurrentTheme(DotsThemeUtils.isDarkMode(context)))
    }

    /**
     * The fields are nulled before removal, so a listener that still fires fails its own identity
     * check. Removal is attempted only while the observer is alive, because ViewTreeObserver
     * throws when used after it dies.
     */
    private fun clearPendingLayoutListener() {
        val target = pendingLayoutTarget
        val listener = pendingLayoutListener
        pendingLayoutTarget = null
        pendingLayoutListener = null
        if (target != null && listener != null && target.viewTreeObserver.isAlive) {
            target.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
    }

    /**
     * Listeners are removed before cancel(), so onAnimationEnd never runs finishTransition or
     * resumes the continuation. The layers therefore stay as they were, which renderImmediately
     * relies on when it rebuilds the old layer.
     */
    private fun discardOngoingTransition() {
        clearPendingLayoutListener()
        transitionAnimator?.let { animator ->
            transitionAnimator = null
            animator.removeAllListeners()
            animator.cancel()
        }
        animationJob?.cancel()
        animationJob = null
    }

    /**
     * 完成正在进行的切换动画，并取消动画协程
     */
    private fun completeOngoingTransition() {
        // end() jumps every animator to its final value and fires onAnimationEnd with wasCancelled
        // still false. The layer swap therefore still happens, and the suspended coroutine is
        // resumed before the job is cancelled.
        transitionAnimator?.end()
        animationJob?.cancel()
        animationJob = null
    }

    /**
     * 更新数据入口
     * 根据当前状态和新数据类型，路由到不同的处理逻辑
     */
    fun update(data: DotsLoadingAnimData) {
        // 去重：数据未变化则跳过
        if (currentData == data) return

        // Only an exact placeholder (action init, empty content, no suffix) counts here; an init
        // action that carries text is treated as real data.
        val isPlaceholder = isInitialPlaceholder(data)

        // 分支 1：首次展示（无旧数据）
        if (currentData == null) {
            // The first data on a fresh or reset view. A placeholder shows the default square;
            // anything else uses its mapped animation and its content width.
            renderImmediately(data, useDefaultVisual = isPlaceholder)
        }
        // 分支 2：新数据为 init 占位
        else if (isPlaceholder) {
            // Going back to the placeholder after real data skips animation and snaps to the
            // default square on the old layer.
            handleFirstLoading(data)
        }
        // 分支 3：后续正式数据更新
        else {
            handleSubsequentUpdate(data)
        }

        // Stored even when handleSubsequentUpdate returns early (same visible fields or no
        // animation resource), so the next call compares against this data.
        currentData = data
    }

    /**
     * 重置到默认状态
     * 会停止动画、清空 content/suffix，并在 renderImmediately 时将 lottieNew 置为 GONE
     */
    fun reset() {
        // Draws empty default data through the immediate path, then stops both Lotties. Because
        // currentData is cleared afterwards, the next update() is treated as a first display.
        renderImmediately(DotsLoadingAnimData(), useDefaultVisual = true)
        binding.lottieOld.cancelAnimation()
        binding.lottieNew.cancelAnimation()
        currentData = null
    }

    /**
     * 当 View 从窗口脱离时取消正在进行的动画
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ends any transition (so the layers still swap) and stops both animations.
        // onAttachedToWindow later resumes only the active layer.
        cancel()
    }

    /**
     * 主题切换回调：刷新背景，并重新加载 tool-suffix 图标。
     */
    override fun onThemeUpdate() {
        // Only the background and the suffix icons depend on the theme; the Lottie resources are
        // not reloaded.
        applyBg()

        reloadToolSuffixIcon(binding.toolSuffixIconOld)
        reloadToolSuffixIcon(binding.toolSuffixIconNew)
    }

    /**
     * 当 View 重新附加到窗口时，确保动画处于播放状态
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 重新启动当前活跃层的动画
        if (isNewLayerActive) {
            // Only the active layer is resumed; the inactive layer's Lottie is GONE after
            // finishTransition or renderImmediately.
            if (binding.lottieNew.visibility == View.VISIBLE && !binding.lottieNew.isAnimating()) {
                binding.lottieNew.resumeAnimation()
            }
        } else {
            if (binding.lottieOld.visibility == View.VISIBLE && !binding.lottieOld.isAnimating()) {
                binding.lottieOld.resumeAnimation()
            }
        }
    }

    /**
     * 手动取消当前动画
     */
    fun cancel() {
        // Unlike discardOngoingTransition, this finishes a running transition, so its layer swap
        // completes instead of being dropped.
        completeOngoingTransition()
        clearPendingLayoutListener()
        binding.lottieOld.cancelAnimation()
        binding.lottieNew.cancelAnimation()
    }

    /**
     * 新数据为 init 占位时，直接以默认视觉渲染
     */
    private fun handleFirstLoading(newData: DotsLoadingAnimData) {
        // The update arrives as a placeholder while data is already shown, so it skips the
        // transition and snaps back to the default visual.
        renderImmediately(newData, useDefaultVisual = true)
    }

    private fun handleSubsequentUpdate(newData: DotsLoadingAnimData) {
        // Read before update() overwrites currentData; this is what isTransitionFromInit is
        // derived from.
        val oldData = currentData

        // content、action、suffix 都没变化，无需动画
        if (oldData?.content == newData.content
            && oldData?.action == newData.action
            && oldData?.suffix == newData.suffix) {
            // Data that differs only in fields other than content, action and suffix changes no
            // visuals.
            return
        }
        // A transition still in flight is completed first, swapping the layers, so the "current"
        // layer chosen below is the one it just revealed.
        completeOngoingTransition()
        clearPendingLayoutListener()
        // 确保旧层 Lottie 可见
        binding.lottieOld.visibility = View.VISIBLE
        // 获取新动画资源
        val newAnimSnippet = DotsLoadingAnimations.getAnimationForAction(
            newData.action,
            animationMap
        )

        // 异常（动画未配置）
        if (newAnimSnippet == 0) return

        // 使用协程执行过渡动画
        animationJob = CoroutineScope(Dispatchers.Main).launch {
            // The scope is created here and only tracked through animationJob, so cancelling that
            // job is the only way to stop this coroutine. Errors are logged only when enableLog is
            // on.
            try {
                // Leaving the init state uses the longer timings chosen inside
                // performTransitionAnimation.
                performTransitionAnimation(
                    newSnippetId = newAnimSnippet,
                    newText = newData.content,
                    newSuffix = newData.suffix,
                    isTransitionFromInit = oldData?.action == "init"
                )
            } catch (e: Exception) {
                logE("动画切换失败: ${e.message}", e)
            }
        }
    }

    /**
     * 执行过渡动画的核心实现
     */
    private suspend fun performTransitionAnimation(
        newSnippetId: Int,
        newText: String,
        newSuffix: DotsThinkingSuffix?,
        isTransitionFromInit: Boolean = false
    ) {
        // 使用 EaseOutCirc 作为统一的缓动函数
        val easeOutCirc = EaseOutCircInterpolator()

        // The active layer fades out and the other one receives the new content. For example, with
        // the old layer active, old is current and new is next.
        val currentContainerRef = if (isNewLayerActive) binding.flNewContent else binding.flOldContent
        val nextContainerRef = if (isNewLayerActive) binding.flOldContent else binding.flNewContent

        // Only the next layer's Lottie is configured here; the current one keeps playing until
        // finishTransition stops it.
        val nextLottieRef = if (isNewLayerActive) binding.lottieOld else binding.lottieNew

        // Text Views
        val nextTextRef = if (isNewLayerActive) binding.textOld else binding.textNew

        // Tool-suffix Views（按层分流，取目标层）
        val nextSuffixContainerRef: View
        // The suffix views follow the same layer choice as the container.
        val nextSuffixIconRef: SimpleDraweeView
        val nextSuffixTextRef: TextView
        if (isNewLayerActive) {
            nextSuffixContainerRef = binding.toolSuffixOldContainer
            nextSuffixIconRef = binding.toolSuffixIconOld
            nextSuffixTextRef = binding.toolSuffixTextOld
        } else {
            nextSuffixContainerRef = binding.toolSuffixNewContainer
            nextSuffixIconRef = binding.toolSuffixIconNew
            nextSuffixTextRef = binding.toolSuffixTextNew
        }

        // ==================== 准备目标层 ====================

        // 配置目标动画
        nextLottieRef.visibility = View.GONE
        // The next Lottie stays GONE until the fade-in starts. Cancelling it stops whatever it
        // played before this layer was last hidden.
        nextLottieRef.cancelAnimation()
        // Uses a preloaded composition when one exists, otherwise loads the resource directly.
        setLottieAnimation(nextLottieRef, newSnippetId)

        // 无限循环播放
        nextLottieRef.repeatCount = ValueAnimator.INFINITE
        // Loops without end until finishTransition, renderImmediately or cancel stops it.
        nextLottieRef.repeatMode = ValueAnimator.RESTART

        // 填充数据
        nextTextRef.text = newText
        // Besides filling the suffix, this recomputes the next text's maxWidth for the suffix
        // width, and the measurement below depends on that.
        bindToolSuffix(
            suffix = newSuffix,
            container = nextSuffixContainerRef,
            iconView = nextSuffixIconRef,
            textView = nextSuffixTextRef,
            contentTextRef = nextTextRef
        )

        // 测量目标层宽度（边距取 flOldContent 的）
        nextContainerRef.measure(
            android.view.View.MeasureSpec.UNSPECIFIED,
            android.view.View.MeasureSpec.UNSPECIFIED
        )
        // The start width is the bubble's current laid-out width. The target is the next container
        // measured without limits plus flOldContent's margins. For example, a measured 240 with
        // margins of 12 and 12 gives 264, so the bubble animates from its current width to 264.
        val oldWidth = binding.bubbleContainer.width
        val targetWidth = (
            nextContainerRef.measuredWidth +
                (
                    (binding.flOldContent.layoutParams as? ViewGroup.MarginLayoutParams)
                        ?.marginStart ?: 0
                    ) +
                (
                    (binding.flOldContent.layoutParams as? ViewGroup.MarginLayoutParams)
                        ?.marginEnd ?: 0
                    )
            )

        // ==================== 构建动画序列 ====================
        suspendCancellableCoroutine<Unit> { continuation ->
            val animSet = AnimatorSet()
            // Set by onAnimationCancel so that a cancelled set resumes the coroutine without
            // swapping layers.
            var wasCancelled = false
            // After init the timings are 400 ms fade-out, 700 ms stretch, and a fade-in delayed
            // 300 ms lasting 400 ms. The fade-in then ends at 700 ms, together with the stretch.
            val oldFadeOutDuration = if (isTransitionFromInit) 400L else OLD_CONTENT_FADE_OUT_DURATION
            val stretchDuration = if (isTransitionFromInit) 700L else BUBBLE_STRETCH_DURATION
            val newFadeInDelay = if (isTransitionFromInit) 300L else NEW_CONTENT_DELAY
            val newFadeInDuration = if (isTransitionFromInit) 400L else NEW_CONTENT_FADE_IN_DURATION

            // 1. 旧内容淡出（脱落动效）
            val oldOut = ObjectAnimator.ofFloat(
                currentContainerRef, "alpha", 1f, 0f
            ).apply {
                duration = oldFadeOutDuration
                // The same EaseOutCirc curve is shared by all three animators.
                interpolator = easeOutCirc
            }

            // 2. 容器宽度拉伸（扩张动效）
            val stretch = ValueAnimator.ofInt(oldWidth, targetWidth).apply {
                // Each frame writes the width to the bubble, the blur background and this view's
                // own layout params, then requests layout so the parent also resizes.
                duration = stretchDuration
                interpolator = easeOutCirc
                addUpdateListener { animator ->
                    val w = animator.animatedValue as Int
                    // 带动 Background 的容器
                    binding.bubbleContainer.layoutParams = binding.bubbleContainer.layoutParams.apply {
                        width = w
                    }
                    // The background sits in a separate view, so it gets its own width to stay
                    // aligned with the bubble.
                    binding.bubbleContainer.requestLayout()

                    binding.blurBackground.layoutParams = binding.blurBackground.layoutParams.apply {
                        width = w
                    }
                    binding.blurBackground.requestLayout()

                    // 同时撑开根容器
                    layoutParams?.let {
                        // The root's params may be null before the view is attached, in which case
                        // only the inner views resize.
                        layoutParams = it.apply {
                            width = w
                        }
                    }
                    requestLayout()
                }
            }

            // 3. 新内容淡入（显现动效）
            // 使用 startDelay 实现延迟，与宽度拉伸并行执行
            nextContainerRef.alpha = 0f
            // The container alpha is preset to 0, so nothing shows during the start delay.
            val newIn = ObjectAnimator.ofFloat(
                nextContainerRef, "alpha", 0f, 1f
            ).apply {
                duration = newFadeInDuration
                // The fade-in waits for this delay while the other animators play together.
                startDelay = newFadeInDelay
                interpolator = easeOutCirc
                addListener(object : AnimatorListenerAdapter() {
                    // This fires once the start delay has passed, so the Lottie appears and starts
                    // looping at the moment the fade-in begins.
                    override fun onAnimationStart(animation: Animator) {
                        // 激活新层 Lottie 并锁死 Alpha
                        nextLottieRef.visibility = View.VISIBLE
                        nextLottieRef.playAnimation()
                        nextTextRef.alpha = FIXED_TEXT_ALPHA
                    }
                })
            }

            // 组装并执行
            animSet.playTogether(oldOut, stretch, newIn)

            // This listener is the only thing that resumes the coroutine on a normal end or on
            // end(), which keeps the suspension from hanging.
            animSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    wasCancelled = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Only the set stored in transitionAnimator may clear the field or swap
                    // layers; an older set ending late does neither.
                    val isCurrentAnimation = transitionAnimator === animSet
                    if (isCurrentAnimation) {
                        transitionAnimator = null
                    }
                    // The swap happens on a natural end or an end() call, never after a cancel.
                    if (!wasCancelled && isCurrentAnimation) {
                        // 动画结束后交换层级
                        finishTransition()
                    }
                    // The continuation may already be cancelled, and resuming it again would
                    // throw.
                    if (continuation.isActive) {
                        continuation.resume(Unit)
                    }
                }
            })

            // On job cancellation, a set that is still current is stopped with its listeners
            // removed, so no swap happens. completeOngoingTransition has already cleared the field
            // through end(), so in that path this does nothing.
            continuation.invokeOnCancellation {
                if (transitionAnimator === animSet) {
                    transitionAnimator = null
                    animSet.removeAllListeners()
                    animSet.cancel()
                }
            }

            // The field is stored before start(), so the identity checks in the listeners see this
            // set as current from the first callback.
            transitionAnimator = animSet
            animSet.start()
        }
    }

    /**
     * 按 suffix 数据渲染 tool-suffix 容器：
     * - null 或不可展示 => 整体隐藏 (GONE)
     * - 正常 => SimpleDraweeView 加载 icon；TextView 展示文本
     */
    private fun bindToolSuffix(
        suffix: DotsThinkingSuffix?,
        container: View,
        iconView: SimpleDraweeView,
        textView: TextView,
        contentTextRef: TextView
    ) {
        // A suffix that isn't displayable is treated exactly like null.
        val normalized = suffix?.takeIf { isDisplayable(it) }
        container.visibility = if (normalized == null) View.GONE else View.VISIBLE
        // reloadToolSuffixIcon reads this tag on theme changes; null keeps that reload from
        // running.
        iconView.tag = normalized
        if (normalized == null) {
            // Clearing the controller drops the previously loaded image, so a hidden layer keeps
            // no stale icon.
            iconView.controller = null
            textView.text = ""
        } else {
            textView.text = normalized.text
            iconView.loadImageToView(
                normalized.iconForCurrentTheme(DotsThemeUtils.isDarkMode(context))
            )
        }
        // Runs after the visibility is set, because applyTextMaxWidth only subtracts a trailing
        // view that is VISIBLE.
        applyTextMaxWidth(textView = contentTextRef, trailingView = container)
    }

    /**
     * Needs non-blank text and at least one non-blank icon. iconForCurrentTheme falls back to the
     * other icon, so one icon is enough.
     */
    private fun isDisplayable(suffix: DotsThinkingSuffix): Boolean {
        return suffix.text.isNotBlank() && (
            suffix.icon.isNotBlank() || suffix.iconDark.isNotBlank()
        )
    }

    private fun applyTextMaxWidth(textView: TextView, trailingView: View?) {
        // The width cap is derived from the available bubble width, not from this view's current
        // size, so it holds before layout.
        val bubbleAvailableWidth = DotsBubbleWidthUtil.computeBubbleAvailableWidth(context)
        // The configured left and right dp margins are summed and converted with the system
        // display metrics.
        val thinkingMargin = RebekaDotsConfigCenter.getThinkingMarginDp().let { (leftDp, rightDp) ->
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                (leftDp + rightDp).toFloat(),
                android.content.res.Resources.getSystem().displayMetrics
            )
        }
        // A GONE suffix takes up no space, so it counts as zero width.
        val trailingView = trailingView?.takeIf { it.visibility == View.VISIBLE }
        val trailingWidth = if (trailingView == null) {
            0
        } else {
            // Measured without limits, so the suffix keeps its natural width and the text absorbs
            // the shortfall.
            trailingView.measure(
                android.view.View.MeasureSpec.UNSPECIFIED,
                android.view.View.MeasureSpec.UNSPECIFIED
            )
            trailingView.measuredWidth +
                ((trailingView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0) +
                ((trailingView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0)
        }

        // Example: an available width of 1000 px, margins of 32 dp and 58 dp at density 3 (96 +
        // 174 px), and a 150 px suffix give 580 px. A negative result is clamped to 0.
        val labelAvailableWidth =
            (bubbleAvailableWidth - thinkingMargin -
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    TEXT_LEFT_STRUCTURAL_DP.toFloat(),
                    android.content.res.Resources.getSystem().displayMetrics
                )
                - trailingWidth).toInt().coerceAtLeast(0)

        textView.maxWidth = labelAvailableWidth
    }

    /**
     * All three conditions must hold; an init action with text or a suffix counts as real data.
     */
    private fun isInitialPlaceholder(data: DotsLoadingAnimData): Boolean {
        return data.action == "init" && data.content.isEmpty() && data.suffix == null
    }

    /**
     * 立即渲染指定数据（跳过动画）
     */
    private fun renderImmediately(data: DotsLoadingAnimData, useDefaultVisual: Boolean) {
        // Discards rather than completes, so an unfinished transition never swaps layers after
        // this rebuild.
        discardOngoingTransition()
        binding.lottieOld.cancelAnimation()
        binding.lottieNew.cancelAnimation()
        // The old layer always becomes active, so the old-layer views are filled below and the new
        // layer is cleared.
        isNewLayerActive = false // 总是回到 Old 层

        // useDefaultVisual 时使用默认动画，否则按 action 映射
        val resId = when {
            // The default visual ignores the action and its mapping.
            useDefaultVisual -> DotsLoadingAnimations.DEFAULT
            else -> DotsLoadingAnimations.getAnimationForAction(data.action, animationMap)
        }

        // A resource id of 0 means the action has no mapped animation, so the Lottie is hidden
        // instead.
        if (resId != 0) {
            binding.lottieOld.visibility = View.VISIBLE
            binding.lottieOld.alpha = 1f
            setLottieAnimation(binding.lottieOld, resId)
            // The animation is stopped before the repeat settings so that playAnimation restarts
            // the new composition from its beginning.
            binding.lottieOld.cancelAnimation()
            binding.lottieOld.repeatCount = ValueAnimator.INFINITE
            binding.lottieOld.repeatMode = ValueAnimator.RESTART
            binding.lottieOld.playAnimation()
        } else {
            binding.lottieOld.visibility = View.GONE
        }

        binding.textOld.text = data.content
        bindToolSuffix(
            suffix = data.suffix,
            container = binding.toolSuffixOldContainer,
            iconView = binding.toolSuffixIconOld,
            textView = binding.toolSuffixTextOld,
            contentTextRef = binding.textOld
        )
        binding.textOld.alpha = FIXED_TEXT_ALPHA
        binding.flOldContent.alpha = 1f

        // 隐藏 New 层
        binding.flNewContent.alpha = 0f
        // The new layer is emptied so a later transition starts from a blank, hidden layer.
        binding.lottieNew.cancelAnimation()
        binding.lottieNew.visibility = View.GONE
        binding.textNew.text = ""
        bindToolSuffix(
            suffix = null,
            container = binding.toolSuffixNewContainer,
            iconView = binding.toolSuffixIconNew,
            textView = binding.toolSuffixTextNew,
            contentTextRef = binding.textNew
        )

        // The text alpha is set separately from the container; newIn's start callback raises it
        // back to full.
        binding.textNew.alpha = 0f

        // 强制同步容器尺寸
        // 默认视觉使用方形尺寸，否则使用内容尺寸
        val newWidth = if (useDefaultVisual) {
            // 默认视觉：使用方形尺寸
            (INITIAL_SQUARE_DP * resources.displayMetrics.density).toInt()
        } else {
            // 使用内容测量出的宽度
            binding.flOldContent.measure(
                android.view.View.MeasureSpec.UNSPECIFIED,
                android.view.View.MeasureSpec.UNSPECIFIED
            )
            // Measured without limits plus the container's margins, the same rule the transition
            // uses for its target width.
            binding.flOldContent.measuredWidth +
                ((binding.flOldContent.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0) +
                ((binding.flOldContent.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0)
        }

        // The widths are set directly, without animation, so the bubble immediately matches the
        // content drawn at once.
        binding.blurBackground.layoutParams.width = newWidth
        binding.blurBackground.requestLayout()

        binding.bubbleContainer.layoutParams.width = newWidth
        binding.bubbleContainer.requestLayout()

        // The root width is only set when the view already has layout params.
        layoutParams?.width = newWidth
        requestLayout()
    }

    /**
     * A cached composition from LottiePreloader skips loading; otherwise the view loads the raw
     * resource itself.
     */
    private fun setLottieAnimation(lottieView: LottieAnimationView, resId: Int) {
        val composition = LottiePreloader.getComposition(resId)
        if (composition != null) {
            lottieView.setComposition(composition)
        } else {
            lottieView.setAnimation(resId)
        }
    }

    /**
     * Flips the active flag, stops and hides the layer that faded out, and sets its container
     * alpha to 0 so it stays invisible.
     */
    private fun finishTransition() {
        isNewLayerActive = !isNewLayerActive

        val nextContainer = if (isNewLayerActive) {
            binding.lottieOld.cancelAnimation()
            binding.lottieOld.visibility = View.GONE
            binding.flOldContent.alpha = 0f
            binding.flNewContent
        } else {
            binding.lottieNew.cancelAnimation()
            binding.lottieNew.visibility = View.GONE
            binding.flNewContent.alpha = 0f
            binding.flOldContent
        }

        clearPendingLayoutListener()
        // One-shot listener: it removes itself on the first layout and does nothing more if it is
        // no longer the registered listener.
        val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                nextContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (pendingLayoutListener !== this) return
                pendingLayoutTarget = null
                pendingLayoutListener = null

                // The blur background takes a fixed pixel width from the laid-out container plus
                // margins, while the bubble and the root return to WRAP_CONTENT and follow the
                // content from then on.
                val finalWidth = nextContainer.width + (
                    (binding.flOldContent.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0
                    ) + (
                    (binding.flOldContent.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0
                    )

                binding.blurBackground.layoutParams = binding.blurBackground.layoutParams.apply {
                    width = finalWidth
                }
                binding.blurBackground.requestLayout()

                binding.bubbleContainer.layoutParams = binding.bubbleContainer.layoutParams.apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                binding.bubbleContainer.requestLayout()

                layoutParams?.let { layoutParams = it.apply { width = ViewGroup.LayoutParams.WRAP_CONTENT } }
                requestLayout()
            }
        }
        // Stored so that clearPendingLayoutListener can remove it if another transition or a
        // cancel comes before the layout.
        pendingLayoutTarget = nextContainer
        pendingLayoutListener = layoutListener
        nextContainer.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * 根据主题返回当前应使用的 icon URL；其中一个为空白时降级到另一个。
     */
    private fun DotsThinkingSuffix.iconForCurrentTheme(isNight: Boolean): String {
        // For example, in night mode with a blank iconDark, the day icon is returned; if both are
        // blank the result is blank.
        return if (isNight) {
            iconDark.ifBlank { icon }
        } else {
            icon.ifBlank { iconDark }
        }
    }

    /**
     * Logging is off unless enableLog is true, so failures caught in handleSubsequentUpdate are
     * silent by default.
     */
    private fun logE(message: String, throwable: Throwable? = null) {
        if (enableLog) {
            XHSLog.errorAppLogWithThrowable(TAG, message, throwable)
        }
    }

    /**
     * Computes sqrt(1 − (t − 1)²). For example, t = 0 gives 0, t = 0.5 gives about 0.866, and t =
     * 1 gives 1, so most of the change happens early.
     */
    class EaseOutCircInterpolator : Interpolator {
        override fun getInterpolation(input: Float): Float {
            return sqrt(1 - (input - 1) * (input - 1))
        }
    }

    /**
     * Generic holder for four values. As a data class it gets equals, hashCode, copy and
     * component1 to component4 for destructuring.
     */
    data class Quadruple<A, B, C, D>(
        val first: A,
        val second: B,
        val third: C,
        val fourth: D
    )
}
