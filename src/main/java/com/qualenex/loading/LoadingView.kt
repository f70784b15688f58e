/*
 * A FrameLayout that shows a loading bubble with a Lottie animation and a text line, using two
 * stacked content layers (old and new) that take turns being visible. update() sends "init" data
 * to an immediate reset: the old layer is shown at a fixed 86dp width. Any other action launches a
 * main-dispatcher coroutine that loads the idle layer, fades the active layer out, stretches the
 * bubble, background and this view to a measured width, and fades the idle layer in. When the
 * AnimatorSet ends, a posted step flips isNewLayerActive and hides the previous layer, then sizes
 * the widths after the next layout pass. The state shared across calls is isNewLayerActive,
 * currentData and animationJob, and every step touches views, so calls belong on the main thread.
 */
package com.qualenex.loading

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Interpolator
import android.widget.FrameLayout

import com.airbnb.lottie.LottieDrawable
import com.qualenex.loading.databinding.LoadingLayoutBinding

import io.sentry.android.core.SentryLogcatAdapter

import kotlin.coroutines.resume
import kotlin.math.sqrt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 加载视图 - 纯 UI 组件
 *
 * 只负责接收状态数据并执行 UI 变化，不包含业务逻辑。
 * 支持双层内容动画：旧内容淡出 + 新内容淡入 + 气泡拉伸。
 */
class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * enableLog gates all three log helpers, and while it is false none of them writes
         * anything.
         */
        private const val TAG = "dian-LoadingView"
        private var enableLog = false

        /**
         * Durations are in milliseconds and all run inside one AnimatorSet started at time zero.
         */
        private const val OLD_CONTENT_FADE_OUT_DURATION = 300L  // 旧内容淡出时长

        private const val NEW_CONTENT_FADE_IN_DURATION = 300L   // 新内容淡入时长

        /**
         * With these values the old layer fades from 0 to 300 ms and the new layer fades from 200
         * to 500 ms, so both are partly visible between 200 and 300 ms. The new layer finishes at
         * 500 ms, together with the 500 ms bubble stretch.
         */
        private const val NEW_CONTENT_DELAY = 200L  // 新内容淡入开始延迟

        private const val BUBBLE_STRETCH_DURATION = 500L  // 气泡拉伸时长
        private const val BREATHING_MAX_ALPHA = 0.2f  // 呼吸动画最大alpha
        /**
         * Applied to oldText at construction and on init, and by reset() also to oldContent's
         * alpha.
         */
        private const val FIXED_TEXT_ALPHA = 1f  // 固定文本alpha（始终保持不透明）
    }

    /**
     * 缓动插值器 - easeOutCirc
     *
     * 实现圆形缓动效果。
     * 公式：y = √(1 - (x-1)²)
     */
    class EaseOutCircInterpolator : Interpolator {
        /**
         * Inside 0..1 the curve rises fast and flattens: input 0 gives 0, input 0.5 gives
         * sqrt(0.75) ≈ 0.866, and input 1 gives 1.
         */
        override fun getInterpolation(input: Float): Float {
            return sqrt((1f - (input - 1f) * (input - 1f)).toDouble()).toFloat()
        }
    }

    /**
     * Action 到 Lottie 动画资源 ID 的映射表
     * 使用上层的默认值作为回退
     */
    var animationMap: Map<String, Int> = LoadingAnimations.DEFAULT_MAP

    /**
     * Inflating with attachToParent true adds the layout's views as children of this FrameLayout
     * at construction; internal exposes them to the rest of the module.
     */
    internal val binding: LoadingLayoutBinding = LoadingLayoutBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    // 当前激活的是哪一层：false = 旧内容层激活，true = 新内容层激活
    private var isNewLayerActive = false

    // 当前显示的数据
    private var currentData: LoadingData? = null

    // 动画 Job，用于取消正在执行的动画
    private var animationJob: Job? = null

    /**
     * Only the old layer is visible at first, which matches isNewLayerActive starting as false.
     */
    init {
        // 确保初始透明度正确
        binding.oldText.alpha = FIXED_TEXT_ALPHA
        binding.newText.alpha = 0f  // 新文本从透明开始
        binding.newContent.alpha = 0f
        logD("LoadingView 初始化完成（双层结构）")
    }

    /**
     * 更新加载状态
     *
     * 逻辑说明：
     * - action == "init" → 首次加载，直接显示
     * - action == 其他 → 执行切换动画
     *
     * @param data 加载状态数据
     */
    fun update(data: LoadingData) {
        // The handlers run before currentData is overwritten, so handleSubsequentUpdate still sees
        // the previous data when it checks for changes and derives isFirstSwitch.
        when (data.action) {
            "init" -> handleFirstLoading(data)
            else -> handleSubsequentUpdate(data)
        }
        // This also runs when handleSubsequentUpdate returned early, so an action with no
        // animation resource still becomes the data that later updates are compared against.
        currentData = data
    }

    /**
     * 首次加载 - 直接显示，无动画
     * 恢复到初始的单列布局和初始宽度
     */
    private fun handleFirstLoading(data: LoadingData) {
        // 取消所有进行中的动画
        cancel()

        // 恢复到初始状态（旧内容布局）
        isNewLayerActive = false
        // This null is short-lived, because update() assigns the incoming data right after this
        // method returns.
        currentData = null
        // The init path always uses DEFAULT and never consults animationMap or the incoming
        // action.
        val lottieRes = LoadingAnimations.DEFAULT
        logD("handleFirstLoading: action='${data.action}', animRes=$lottieRes (using DEFAULT)")

        // A resource id of 0 means there is nothing to play, so the old Lottie is hidden instead.
        if (lottieRes != 0) {
            binding.oldLottie.visibility = VISIBLE
            binding.oldLottie.alpha = 1f
            binding.oldLottie.setAnimation(lottieRes)
            // 确保动画先停止再重新播放，避免动画状态重叠
            binding.oldLottie.cancelAnimation()
            binding.oldLottie.repeatCount = LottieDrawable.INFINITE
            binding.oldLottie.repeatMode = LottieDrawable.RESTART
            binding.oldLottie.playAnimation()
        } else {
            binding.oldLottie.visibility = GONE
        }

        // 初始状态使用data.content
        binding.oldText.text = data.content
        binding.oldText.alpha = FIXED_TEXT_ALPHA

        // 旧内容层可见，新内容层透明
        binding.oldContent.alpha = 1f
        binding.newContent.alpha = 0f
        binding.newText.text = ""
        binding.newText.alpha = 0f
        binding.lottieNew.cancelAnimation()
        binding.lottieNew.visibility = GONE

        // 确保窗口大小为初始状态（86dp）
        val density = resources.displayMetrics.density
        // Converts dp to pixels and truncates: at density 2.75 this is 236.5, which becomes 236
        // px.
        val initialWidth = (86 * density).toInt()
        binding.blurBackground.layoutParams.width = initialWidth
        binding.blurBackground.requestLayout()
        binding.bubbleContainer.layoutParams.width = initialWidth
        binding.bubbleContainer.requestLayout()
        // Before this view has a parent its layoutParams are null, and only the two inner views
        // get resized.
        layoutParams?.width = initialWidth
        requestLayout()
    }

    /**
     * 后续更新 - 执行切换动画
     *
     * 只有当 content 或 action 变化时才触发动画。
     */
    private fun handleSubsequentUpdate(data: LoadingData) {
        // 检查内容或 action 是否变化，只有变化时才触发动画
        if (currentData?.content == data.content && currentData?.action == data.action) {
            // With no previous data, the null content never equals the incoming content, so a
            // transition proceeds.
            return  // 内容和 action 都没变化，跳过动画切换
        }

        // 取消之前的动画（内容变化时取消旧动画）
        animationJob?.cancel()
        // Cancelling the job cancels its AnimatorSet through invokeOnCancellation. Layers stop at
        // whatever alpha they reached and isNewLayerActive is not flipped, so the next transition
        // reuses the same active layer.
        animationJob = null

        // 确保 oldLottie 可见
        binding.oldLottie.visibility = VISIBLE

        // 获取新 action 对应的动画资源（使用自定义或默认）
        val lottieRes = LoadingAnimations.getAnimationForAction(data.action, animationMap)
        logD("handleSubsequentUpdate: action='${data.action}', animRes=$lottieRes")
        if (lottieRes == 0) {
            // 未知 action，不触发动画切换
            return
        }

        // 执行切换动画，传递新的 content 和动画资源
        // 始终使用目标内容的 action 对应的动画，不保持旧动画
        // 在协程启动前读取，此时 currentData 仍是上一次的数据
        val isFirstSwitch = currentData?.action == "init"
        // A fresh scope is created for each transition and is reachable only through animationJob,
        // so cancel(), reset() and the next changed update are the ways to stop it.
        animationJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                performTransitionAnimation(lottieRes, data.content, isFirstSwitch)
            } catch (e: Exception) {
                // Cancelling the job throws CancellationException from the suspended call, and
                // that exception also lands here and is logged when logging is enabled.
                logE("动画切换失败: ${e.message}", e)
            }
        }
    }

    /**
     * 执行双层切换动画
     *
     * 激活层淡出，非激活层载入新内容后延迟淡入，同时气泡拉伸到新内容宽度。
     *
     * @param lottieRes 新动画资源ID
     * @param newContent 新文字内容
     * @param isFirstSwitch 是否为 init 之后的第一次切换
     */
    private suspend fun performTransitionAnimation(
        lottieRes: Int,
        newContent: String,
        isFirstSwitch: Boolean = false
    ) = suspendCancellableCoroutine<Unit> { continuation ->
        val interpolator = EaseOutCircInterpolator()

        // 确定激活层（旧内容）和非激活层（备用层）
        logD("performTransitionAnimation: isNewLayerActive=$isNewLayerActive")

        // The pair swaps with the flag: while the new layer is active, the old layer and its
        // Lottie and text become the ones that receive the next content.
        val (activeLayer, inactiveLayer, inactiveLottie, inactiveText) =
            if (isNewLayerActive) {
                Quadruple(
                    binding.newContent, binding.oldContent,
                    binding.oldLottie, binding.oldText
                )
            } else {
                Quadruple(
                    binding.oldContent, binding.newContent,
                    binding.lottieNew, binding.newText
                )
            }

        // The idle Lottie stays hidden until the fade-in animator starts, and it only gets its new
        // resource loaded here.
        inactiveLottie.visibility = GONE
        // 强制停止动画并重置，避免旧动画继续播放
        inactiveLottie.cancelAnimation()
        inactiveLottie.setAnimation(lottieRes)
        inactiveLottie.repeatCount = LottieDrawable.INFINITE
        inactiveLottie.repeatMode = LottieDrawable.RESTART

        // 设置新文本
        inactiveText.text = newContent

        // 测量内容宽度（确保用新文本测量）
        inactiveLayer.measure(
            MeasureSpec.UNSPECIFIED,
            MeasureSpec.UNSPECIFIED
        )

        // This is the bubble's laid-out width, so the stretch starts from 0 if no layout has
        // happened yet.
        val currentWidth = binding.bubbleContainer.width
        // 计算目标宽度（包含旧内容层的 margin）
        val newContentWidth = inactiveLayer.measuredWidth +
            ((binding.oldContent.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0) +
            ((binding.oldContent.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0)
        // Measured width plus oldContent's start, end and top margins: for example 180 + 12 + 12 +
        // 8 = 212 px. The margins come from oldContent even when newContent is the layer being
        // measured.
        val targetWidth = newContentWidth +
            ((binding.oldContent.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)

        // 编排动画
        val animatorSet = AnimatorSet()

        val currentTextAlpha = binding.oldText.alpha

        // 为第一次切换（init -> 业务数据）使用更慢的动画时间，让动画更柔和
        val effectiveFadeOutDuration = if (isFirstSwitch) 400L else OLD_CONTENT_FADE_OUT_DURATION
        // On the first switch after init the timings become 400 fade-out, 700 stretch, 300 delay
        // and 400 fade-in, so the new layer ends at 700 ms together with the stretch.
        val effectiveFadeInDuration = if (isFirstSwitch) 700L else BUBBLE_STRETCH_DURATION  // 气泡拉伸动画时长
        val effectiveNewContentDelay = if (isFirstSwitch) 300L else NEW_CONTENT_DELAY
        val effectiveFadeInDurationAlpha = if (isFirstSwitch) 400L else NEW_CONTENT_FADE_IN_DURATION

        // 动画1: 激活层（旧内容）淡出
        val fadeOutAnimator = ObjectAnimator.ofFloat(activeLayer, "alpha", 1f, 0f).apply {
            duration = effectiveFadeOutDuration
            this.interpolator = interpolator
        }

        // 动画2: 气泡拉伸到新内容宽度（使用ValueAnimator直接控制宽度）
        val stretchAnimator = ValueAnimator.ofInt(currentWidth, targetWidth).apply {
            duration = effectiveFadeInDuration
            this.interpolator = interpolator
            // Each frame writes the same width to the bubble, the background and this view, and
            // reassigns the LayoutParams so the next layout pass picks up the value.
            addUpdateListener { animator ->
                val animatedValue = animator.animatedValue as Int
                // 直接设置bubbleContainer宽度
                val layoutParams = binding.bubbleContainer.layoutParams
                layoutParams.width = animatedValue
                binding.bubbleContainer.layoutParams = layoutParams
                // 直接设置blurBackground宽度（与bubbleContainer同步）
                val bgLayoutParams = binding.blurBackground.layoutParams
                bgLayoutParams.width = animatedValue
                binding.blurBackground.layoutParams = bgLayoutParams
                // 强制请求布局更新
                binding.bubbleContainer.requestLayout()
                binding.blurBackground.requestLayout()
                // 同步更新外部窗口 FrameLayout (this) 的宽度
                val windowParams = this@LoadingView.layoutParams
                // A null parent LayoutParams leaves this view's own width unchanged while the
                // inner views still stretch.
                windowParams?.width = animatedValue
                this@LoadingView.layoutParams = windowParams
                this@LoadingView.requestLayout()
            }
        }

        // 动画3: 非激活层（新内容）淡入，延迟启动
        inactiveLayer.alpha = 0f  // 确保新层从透明开始
        val fadeInAnimator = ObjectAnimator.ofFloat(inactiveLayer, "alpha", 0f, 1f).apply {
            duration = effectiveFadeInDurationAlpha
            startDelay = effectiveNewContentDelay
            this.interpolator = interpolator
            addListener(object : AnimatorListenerAdapter() {
                // The new Lottie only starts playing and the text only becomes opaque once this
                // fade-in animator reports its start, not when the set starts.
                override fun onAnimationStart(animation: Animator) {
                    // 动画开始时，播放新的 Lottie 动画并显示新文本
                    inactiveLottie.visibility = VISIBLE
                    inactiveLottie.playAnimation()
                    // newText is left at 0 by init and reset, so it needs this explicit alpha;
                    // oldText is already at 1.
                    inactiveText.alpha = 1f
                }
            })
        }

        // The set ends when the longest child ends, after 500 ms normally or 700 ms on the first
        // switch.
        animatorSet.playTogether(fadeOutAnimator, stretchAnimator, fadeInAnimator)

        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // 使用 post 在动画结束后执行收尾逻辑
                binding.root.post {
                    // A job cancelled by a newer update or a reset leaves the layers to it.
                    if (!continuation.isActive) return@post
                    // The layers are swapped before the coroutine resumes, so animationJob
                    // completes only after the state is consistent.
                    finishTransition(newContent)
                    // 动画完成，恢复 continuation
                    continuation.resume(Unit)
                }
            }
        })

        // AnimatorSet.cancel() also reports onAnimationEnd, and the posted block then sees an
        // inactive continuation and returns without swapping the layers.
        continuation.invokeOnCancellation { animatorSet.cancel() }
        animatorSet.start()
    }

    /**
     * 完成动画切换
     *
     * 交换激活层，隐藏上一激活层，并在新激活层布局完成后确定最终宽度。
     */
    private fun finishTransition(newContent: String) {
        // 交换激活层状态
        isNewLayerActive = !isNewLayerActive

        logD("finishTransition: isNewLayerActive=$isNewLayerActive")

        // After the flip, the active layer is the one that just faded in. For example, a flag
        // going from false to true makes newContent active and hides oldContent and oldLottie.
        val activeContent = if (isNewLayerActive) binding.newContent else binding.oldContent
        val inactiveContent = if (isNewLayerActive) binding.oldContent else binding.newContent
        val inactiveLottie = if (isNewLayerActive) binding.oldLottie else binding.lottieNew

        // 隐藏并重置非激活层的 Lottie 动画
        inactiveLottie.cancelAnimation()
        inactiveLottie.visibility = GONE

        // 隐藏非激活层
        inactiveContent.alpha = 0f

        // Waiting for the next global layout lets activeContent.width reflect the new text. The
        // listener removes itself on its first call, so it runs once.
        activeContent.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                activeContent.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val visibleWidth = activeContent.width

                val bgParams = binding.blurBackground.layoutParams
                // 计算 content 布局总宽度 (width + margins)
                val contentLp = binding.oldContent.layoutParams as? ViewGroup.MarginLayoutParams
                // Uses the same margin sum as targetWidth, but with the laid-out width instead of
                // the unspecified measurement.
                val contentTotalWidth = visibleWidth +
                        (contentLp?.marginStart ?: 0) +
                        (contentLp?.marginEnd ?: 0) +
                        (contentLp?.topMargin ?: 0)

                // 应用最终宽度
                bgParams.width = contentTotalWidth
                binding.blurBackground.layoutParams = bgParams
                binding.blurBackground.requestLayout()

                val bubbleParams = binding.bubbleContainer.layoutParams
                // 气泡长度恢复为 WRAP_CONTENT
                bubbleParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.bubbleContainer.layoutParams = bubbleParams
                binding.bubbleContainer.requestLayout()

                // 同步更新外部窗口 FrameLayout (this) 的宽度
                val currentParams = this@LoadingView.layoutParams
                currentParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
                this@LoadingView.layoutParams = currentParams
                this@LoadingView.requestLayout()
            }
        })
    }

    /**
     * 取消动画
     *
     * 取消正在执行的动画任务，停止所有动画。
     */
    fun cancel() {
        // 取消正在执行的动画 Job
        animationJob?.cancel()
        // Only the job and both Lotties are stopped; layer alphas, texts and widths remain as they
        // were at that moment.
        animationJob = null
        // 同时停止两个层的动画
        binding.oldLottie.cancelAnimation()
        binding.lottieNew.cancelAnimation()
    }

    /**
     * 生命周期 - 挂载到窗口
     *
     * 确保动画状态与视图可见性一致。
     */
    override fun onAttachedToWindow() {
        // Only the Lottie of the active layer is resumed, and only if it is visible and not
        // already running.
        super.onAttachedToWindow()
        // 如果有活跃的动画，恢复播放
        if (isNewLayerActive) {
            if (binding.lottieNew.visibility == VISIBLE && !binding.lottieNew.isAnimating) {
                binding.lottieNew.resumeAnimation()
                logD("onAttachedToWindow: 恢复新层动画")
            }
        } else {
            if (binding.oldLottie.visibility == VISIBLE && !binding.oldLottie.isAnimating) {
                binding.oldLottie.resumeAnimation()
                logD("onAttachedToWindow: 恢复旧层动画")
            }
        }
    }

    /**
     * 生命周期 - 从窗口移除
     *
     * 停止所有正在进行的动画。
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This stops both Lotties when the view leaves the window; a running transition goes on.
        binding.oldLottie.cancelAnimation()
        binding.lottieNew.cancelAnimation()
    }

    /**
     * 重置视图到初始状态
     *
     * 清除所有状态和动画，使视图回到初始可用状态。
     */
    fun reset() {
        // Unlike the init path, this leaves all widths, the old Lottie's visibility and its
        // animation resource unchanged.
        cancel()
        // With currentData cleared, the next non-init update always runs a transition, whatever
        // its content.
        currentData = null
        isNewLayerActive = false
        // 重置两个层的状态
        binding.oldContent.alpha = FIXED_TEXT_ALPHA
        binding.newContent.alpha = 0f
        binding.oldText.text = ""
        binding.oldText.alpha = FIXED_TEXT_ALPHA
        binding.newText.text = ""
        binding.newText.alpha = 0f
        binding.lottieNew.visibility = GONE
    }

    /**
     * 日志输出 - Debug
     */
    private fun logD(message: String) {
        // Debug output goes to Logcat directly, while the warning and error helpers go through
        // SentryLogcatAdapter.
        if (enableLog) {
            Log.d(TAG, message)
        }
    }

    /**
     * 日志输出 - Warning
     */
    private fun logW(message: String) {
        if (enableLog) {
            SentryLogcatAdapter.w(TAG, message)
        }
    }

    /**
     * 日志输出 - Error
     */
    private fun logE(message: String, throwable: Throwable? = null) {
        if (enableLog) {
            SentryLogcatAdapter.e(TAG, message, throwable)
        }
    }
}
